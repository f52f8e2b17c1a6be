/*
 * Returns a random six-digit string by scaling Math.random() into 100000 to just under 1000000.
 */
package com.tormeria.oss.server.utils;

/**
 * 随机数工具类
 *
 */
public class RandomUtil {

    /**
     * 随机获取 6 位数
     *
     * @return
     */
    public static String getRandom() {

        int random = (int) ((Math.random() * 9 + 1) * 100000);
        return String.valueOf(random);
    }
}
