package com.tormeria.oss.server.enums;

/**
 * <p>
 *   状态码 接口
 * </p>
 */
public interface IBaseEnum {

    /**
     * 获取枚举值
     * @return Integer
     */
    public Integer getValue();

    /**
     * 获取描述
     * @return String
     */
    public String getDisplay();

}
