/*
 * Registers the Commons FileUpload resolver under the bean name multipartResolver, which Spring
 * MVC looks up by that name to parse uploaded files.
 */
package com.tormeria.oss.server.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * 配置文件上传大小以及解析器
 */
@Configuration
public class GlobalFileConfig {

    @Bean(value = "multipartResolver")
    public CommonsMultipartResolver getCommonsMultipartResolver() {

        CommonsMultipartResolver multipartResolver = new CommonsMultipartResolver();
        // The long literal keeps 5*1024*1024*1024 = 5,368,709,120 bytes (5 GiB) from overflowing
        // int arithmetic.
        multipartResolver.setMaxUploadSize(5L * 1024 * 1024 * 1024);
        // Parts above 1,048,576 bytes go to temporary files instead of memory.
        multipartResolver.setMaxInMemorySize(1024 * 1024);
        multipartResolver.setDefaultEncoding("UTF-8");

        return multipartResolver;
    }
}
