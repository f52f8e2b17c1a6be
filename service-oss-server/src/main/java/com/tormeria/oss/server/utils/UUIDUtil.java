/*
 * Random UUID with its four hyphens removed, leaving 32 hex characters.
 */
package com.tormeria.oss.server.utils;

import java.util.UUID;

/**
 * UUID工具类
 */
public class UUIDUtil {

    /**
     * 获取不带横线的32位UUID
     *
     * @return
     */
    public static String getUUID() {
        // For example, a 36-character UUID string minus 4 hyphens gives 32 characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
