/*
 * Carries a file record: the inherited entity fields plus an access URL and viewId.
 */
package com.tormeria.oss.common.model;

import lombok.Data;

/**
 * Lombok generates the accessors, equals, hashCode and toString.
 */
@Data
public class OssFileEntity extends BaseEntity {
    //文件访问URL
    private String url;
    private String viewId;
}
