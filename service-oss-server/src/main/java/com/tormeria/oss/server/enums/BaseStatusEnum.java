/*
 * Maps record states to stored integers, VALID_STATUS 1 and DELETE_STATUS 0, each with a display
 * label exposed through IBaseEnum.
 */
package com.tormeria.oss.server.enums;

/**
 * 数据状态枚举
 */
public enum BaseStatusEnum implements IBaseEnum {

    VALID_STATUS(1,"有效"),
    DELETE_STATUS(0,"已删除");

    private Integer value;
    private String display;

    BaseStatusEnum(Integer value, String display) {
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
}
