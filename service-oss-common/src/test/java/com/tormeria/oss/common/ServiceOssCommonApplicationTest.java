/*
 * Checks that ServiceOssCommonApplication starts as a Spring application with an active context;
 * try-with-resources closes it afterwards.
 */
package com.tormeria.oss.common;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

class ServiceOssCommonApplicationTest {

    @Test
    void startsFromItsMainClass() {
        try (ConfigurableApplicationContext context = SpringApplication.run(ServiceOssCommonApplication.class)) {
            assertTrue(context.isActive());
        }
    }
}
