/*
 * Builds the application's Druid connection pool. The bean method creates a DruidDataSource and
 * copies the two idle-eviction times from the injected DataSourceDruidConfig. Spring then binds
 * the other spring.datasource.druid properties onto the returned pool.
 */
package com.tormeria.oss.server.config;

import com.alibaba.druid.pool.DruidDataSource;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DataSourceConfig {

    @Autowired
    private DataSourceDruidConfig dataSourceDruidConfig;

    @Bean(name = "dataSource")
    @ConfigurationProperties(prefix = "spring.datasource.druid")
    public DataSource getDataSource() {
        final DruidDataSource dataSource = new DruidDataSource();
        // Both values must be configured, because a null Long fails when unboxed for these
        // setters.
        dataSource.setMinEvictableIdleTimeMillis(dataSourceDruidConfig.getMinEvictableIdleTimeMillis());
        dataSource.setMaxEvictableIdleTimeMillis(dataSourceDruidConfig.getMaxEvictableIdleTimeMillis());
        return dataSource;
    }

    @Bean
    public DataSourceDruidConfig getDruidConfig() {
        return new DataSourceDruidConfig();
    }

}
