/*
 * Passes insert and getById straight to DcmFileMapper; by the mapper's contract insert writes the
 * generated id back into the entity and returns the row count.
 */
package com.tormeria.oss.server.service.impl;

import com.tormeria.oss.common.model.DcmFileEntity;
import com.tormeria.oss.server.dao.DcmFileMapper;
import com.tormeria.oss.server.service.DcmFileService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * dcm文件服务实现类
 */
@Service
public class DcmFileServiceImpl implements DcmFileService {

    @Autowired
    private DcmFileMapper dcmFileMapper;

    @Override
    public int insert(DcmFileEntity dcmFileEntity) {
        return dcmFileMapper.insert(dcmFileEntity);
    }

    @Override
    public DcmFileEntity getById(Long id) {
        return dcmFileMapper.getById(id);
    }
}
