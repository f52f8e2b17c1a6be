/*
 * Dcm file record, inheriting id and status from BaseEntity.
 */
package com.tormeria.oss.common.model;

import lombok.Data;

@Data
public class DcmFileEntity extends BaseEntity {
    //dcm文件名称
    private String fileName;
    //文件搜索使用key
    private String searchKey;
    private String viewId;
}
