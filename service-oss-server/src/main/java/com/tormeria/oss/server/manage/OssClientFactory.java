/*
 * Builds a new OSSClient on each call from the endpoint and access key pair held in static
 * OssConfig fields; the caller owns every client returned.
 */
package com.tormeria.oss.server.manage;

import com.aliyun.oss.OSSClient;
import com.tormeria.oss.server.config.OssConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OssClientFactory {
    private static final Logger log = LoggerFactory.getLogger(OssClientFactory.class);
    /**
     * 创建OSSClient客户端
     *
     * @return OSSClient
     */
    public static OSSClient createOSSClient() {
        return new OSSClient(OssConfig.END_POINT, OssConfig.ACCESSKEY_ID, OssConfig.ACCESSKEY_SECRET);
    }
}
