package com.tormeria.oss.common.common;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 接口返回结果
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ResultInfo<T> {
    //返回码
    private Integer code;
    //返回信息
    private String msg;
    //返回数据
    private T data;
}
