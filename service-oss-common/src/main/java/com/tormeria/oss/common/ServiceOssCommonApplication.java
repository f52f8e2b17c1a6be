/*
 * Boots the service as a Spring Boot application, with auto-configuration and component scanning
 * rooted at this package.
 */
package com.tormeria.oss.common;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ServiceOssCommonApplication {

    public static void main(String[] args) {
        // Passes command-line arguments through to Spring's environment.
        SpringApplication.run(ServiceOssCommonApplication.class, args);
    }

}
