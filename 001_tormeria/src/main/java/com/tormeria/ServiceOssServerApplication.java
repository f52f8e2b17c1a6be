package com.tormeria;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;

@SpringBootApplication
@EnableEurekaClient
@MapperScan(basePackages = {"com.tormeria.oss.server.dao"})
public class ServiceOssServerApplication {

    public static void main(String[] args) {
        SpringApplication.run(ServiceOssServerApplication.class, args);

    }

}
