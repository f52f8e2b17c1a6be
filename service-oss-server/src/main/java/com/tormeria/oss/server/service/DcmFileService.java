package com.tormeria.oss.server.service;

import com.tormeria.oss.common.model.DcmFileEntity;

/**
 * dcm文件接口类
 */
public interface DcmFileService {

    /**
     * 保存dcm文件
     *
     * @param dcmFileEntity
     * @return 写入行数
     */
    int insert(DcmFileEntity dcmFileEntity);

    /**
     * 根据id查询
     *
     * @param id
     * @return
     */
    DcmFileEntity getById(Long id);
}
