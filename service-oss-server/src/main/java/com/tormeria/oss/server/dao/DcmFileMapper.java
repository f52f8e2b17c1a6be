package com.tormeria.oss.server.dao;

import com.tormeria.oss.common.model.DcmFileEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * dcm文件表
 */
@Mapper
public interface DcmFileMapper {

    /**
     * 新增数据, 回写生成的id
     *
     * @param entity 实体对象
     * @return 写入行数
     */
    int insert(DcmFileEntity entity);

    /**
     * 根据id查询
     *
     * @param id
     * @return
     */
    DcmFileEntity getById(Long id);
}
