/*
 * Registers BaseIntercepter with Spring MVC so that it runs on every request path except /swagger.
 */
package com.tormeria.oss.server.config;

import com.tormeria.oss.server.intercepter.BaseIntercepter;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class IntercepterConfig implements WebMvcConfigurer {

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        // The interceptor is built with new, so the container does not manage it; the exclusion
        // matches only /swagger itself, not paths below it.
        registry.addInterceptor(new BaseIntercepter()).addPathPatterns("/**").excludePathPatterns("/swagger");
    }

}
