package com.tormeria.oss.server.service;

import com.tormeria.oss.common.model.OssFileEntity;

import org.springframework.transaction.annotation.Transactional;

/**
 * 文件存储对象接口类
 */
public interface OssFileService {

    /**
     * 保存文件
     *
     * @param url
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    String save(String url);


    /**
     * 根据id查询
     *
     * @param id
     * @return
     */
    OssFileEntity getById(Long id);


    /**
     * 根据viewId查询
     *
     * @param viewId
     * @return
     */
    OssFileEntity getByViewId(String viewId);


    /**
     * 更新状态
     *
     * @param id
     * @param status 状态
     */
    void updateStatusById(Integer status, Long id);

    /**
     * 根据Url查询
     *
     * @param url
     * @return
     */
    OssFileEntity getByUrl(String url);

}
