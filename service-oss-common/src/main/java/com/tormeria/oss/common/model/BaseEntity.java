/*
 * Shared id and status; Lombok @Data generates accessors, equals and hashCode.
 */
package com.tormeria.oss.common.model;

import lombok.Data;

@Data
public class BaseEntity {
    private Long id;
    //状态
    private Integer status;
}
