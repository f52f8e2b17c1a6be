/*
 * Stores and reads file records through OssFileMapper. save records a URL under a freshly
 * generated UUID view id with the valid status, and returns that view id as the handle callers use
 * later. The lookup and status-update methods pass their arguments straight to the mapper and
 * return its result unchanged.
 */
package com.tormeria.oss.server.service.impl;

import com.tormeria.oss.common.model.OssFileEntity;
import com.tormeria.oss.server.dao.OssFileMapper;
import com.tormeria.oss.server.enums.BaseStatusEnum;
import com.tormeria.oss.server.service.OssFileService;
import com.tormeria.oss.server.utils.UUIDUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 文件存储服务实现类
 */
@Service
public class OssFileServiceImpl  implements OssFileService {

    @Autowired
    private OssFileMapper ossFileMapper;

    /**
     * Runs in a transaction that rolls back on any Exception, checked ones included, so a failed
     * insert leaves no row behind. The view id is made here before the insert, so it can be
     * returned to the caller in place of the numeric id.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String save(String url) {
        OssFileEntity ossFileEntity=new OssFileEntity();
        String viewId= UUIDUtil.getUUID();
        ossFileEntity.setViewId(viewId);
        ossFileEntity.setUrl(url);
        ossFileEntity.setStatus(BaseStatusEnum.VALID_STATUS.getValue());
        ossFileMapper.insert(ossFileEntity);
        return viewId;
    }

    @Override
    public OssFileEntity getById(Long id) {
        return ossFileMapper.getById(id);
    }

    @Override
    public OssFileEntity getByViewId(String viewId) {
        return ossFileMapper.getByViewId(viewId);
    }

    @Override
    public void updateStatusById(Integer status, Long id) {
        ossFileMapper.updateStatusById(status,id);
    }

    @Override
    public OssFileEntity getByUrl(String url) {
        return ossFileMapper.getByUrl(url);
    }
}
