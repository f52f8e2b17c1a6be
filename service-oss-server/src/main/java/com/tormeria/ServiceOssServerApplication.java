/*
 * Starts the service as a Spring Boot application that registers with Eureka and scans the dao
 * package for MyBatis mappers.
 */
package com.tormeria;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;

@EnableEurekaClient
@MapperScan(basePackages = {"com.tormeria.oss.server.dao"})
@SpringBootApplication
public class ServiceOssServerApplication extends SpringBootServletInitializer {
	public static void main(String[] args) {
		SpringApplication.run(ServiceOssServerApplication.class, args);
	}

	// Runs when the service is deployed as a war to an external servlet container, where main is
	// bypassed.
	@Override
	protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {

		return application.sources(ServiceOssServerApplication.class);
	}
}
