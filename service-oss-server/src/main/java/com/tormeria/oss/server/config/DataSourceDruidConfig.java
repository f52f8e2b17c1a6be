/*
 * Holds the two Druid idle-eviction times in milliseconds, bound from spring.datasource.druid,
 * with getters generated by Lombok for DataSourceConfig.
 */
package com.tormeria.oss.server.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "spring.datasource.druid")
public class DataSourceDruidConfig {

    /**
     * 连接空闲后可回收毫秒数
     */
    private Long minEvictableIdleTimeMillis;

    /**
     * 连接空闲后将被抛弃毫秒数
     */
    private Long maxEvictableIdleTimeMillis;
}
