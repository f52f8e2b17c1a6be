/*
 * Hands out one shared, lazily created thread pool for background work. @EnableAsync separately
 * turns on Spring's @Async handling.
 */
package com.tormeria.oss.server.config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;

@Configuration
@EnableAsync
public class ThreadPoolTaskExecutorConfig {

    /**
     * Reading this public field directly before any getArrayInstance call yields null.
     */
    public static ThreadPoolExecutor threadPoolExecutor = null;

    /**
     * Synchronized so that concurrent first calls create only one pool.
     */
    public static synchronized ThreadPoolExecutor getArrayInstance() {
        if (threadPoolExecutor == null) {
            // Runs 250 core threads and queues up to 1000 tasks, then adds threads up to 500.
            // Threads above the core count end after 5 idle minutes.
            threadPoolExecutor = new ThreadPoolExecutor(250, 500, 5, TimeUnit.MINUTES, new ArrayBlockingQueue<Runnable>(1000));
        }
        return threadPoolExecutor;
    }
}
