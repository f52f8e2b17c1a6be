/*
 * Defines the response codes an interface can return, each pairing an integer value with display
 * text, and turns a code back into its constant through a lookup map built once when the enum
 * class loads.
 */
package com.tormeria.oss.server.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口返回值枚举
 */
public enum ReturnCodeEnum implements IBaseEnum {


    SUCCEED(200,"成功"),
    FAILURE(201,"失败"),
    EXCEPTION(202,"服务端异常"),
    NO_AUTH(401,"接口访问未授权"),
    PARAMETER_ERROR(402,"参数错误"),
    NO_DATA_PERMISSION(403,"数据访问未授权"),
    NO_SECURITY_PERMISSION(404,"安全账户访问未授权"),
    BUSINESS_ERROR(700,"业务错误");


    private Integer value;
    private String display;
    private static Map<Integer, ReturnCodeEnum> valueMap;

    static{
        // Filled in after all constants exist, so getByValue can find any of the eight codes; the
        // values are distinct, so no entry overwrites another.
        valueMap = new HashMap<>();
        for(ReturnCodeEnum e : ReturnCodeEnum.values()){
            valueMap.put(e.value,e);
        }
    }

    ReturnCodeEnum(Integer value, String display) {
        this.value = value;
        this.display = display;
    }

    @Override
    public Integer getValue() {
        return this.value;
    }

    @Override
    public String getDisplay() {
        return this.display;
    }


    public static ReturnCodeEnum getByValue(Integer value) {
        ReturnCodeEnum result = valueMap.get(value);
        // An unknown code such as 500 is not in the map, so it raises IllegalArgumentException
        // instead of returning null.
        if (result == null) {
            throw new IllegalArgumentException("No element matches " + value);
        }
        return result;
    }



}
