/*
 * Copies the oss.* properties into public static fields through @Value setters, which Spring calls
 * when it creates this configuration bean, so static code can read END_POINT, ACCESS_URL and the
 * others. The fields stay null until then, and startup fails if any of the five properties is
 * undefined.
 */
package com.tormeria.oss.server.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * oss配置, 从配置文件 oss.* 读入静态字段
 */
@Configuration
public class OssConfig {

    public static String END_POINT;

    public static String ACCESSKEY_ID;

    public static String ACCESSKEY_SECRET;

    public static String BUCKETNAME;

    /**
     * 文件访问地址前缀
     */
    public static String ACCESS_URL;

    @Value("${oss.end-point}")
    public void setEndPoint(String endPoint) {
        END_POINT = endPoint;
    }

    @Value("${oss.accesskey-id}")
    public void setAccesskeyId(String accesskeyId) {
        ACCESSKEY_ID = accesskeyId;
    }

    @Value("${oss.accesskey-secret}")
    public void setAccesskeySecret(String accesskeySecret) {
        ACCESSKEY_SECRET = accesskeySecret;
    }

    @Value("${oss.bucketname}")
    public void setBucketname(String bucketname) {
        BUCKETNAME = bucketname;
    }

    @Value("${oss.access-url}")
    public void setAccessUrl(String accessUrl) {
        ACCESS_URL = accessUrl;
    }
}
