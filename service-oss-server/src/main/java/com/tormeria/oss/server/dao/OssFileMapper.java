package com.tormeria.oss.server.dao;

import com.tormeria.oss.common.model.OssFileEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 文件存储表
 */
 @Mapper
public interface OssFileMapper  {

    /**
     * 新增数据
     *
     * @param entity 实体对象
     */
    void insert(OssFileEntity entity);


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
    void updateStatusById(@Param("status") Integer status, @Param("id") Long id);


    /**
     * 根据url查询
     *
     * @param url
     * @return
     */
    OssFileEntity getByUrl(@Param("url") String url);

}
