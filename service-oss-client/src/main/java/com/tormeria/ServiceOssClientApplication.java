/*
 * Starts the OSS client as a Spring Boot application that registers with service discovery and
 * builds Feign HTTP clients from annotated interfaces.
 */
package com.tormeria;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.openfeign.EnableFeignClients;

@SpringBootApplication
@EnableDiscoveryClient
@EnableFeignClients
public class ServiceOssClientApplication {

    public static void main(String[] args) {

		SpringApplication.run(ServiceOssClientApplication.class, args);

	}

}
