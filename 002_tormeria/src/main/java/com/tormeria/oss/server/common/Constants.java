package com.tormeria.oss.server.common;

/**
 * 常量类
 */
public class Constants {

}
