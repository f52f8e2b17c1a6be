/*
 * Runs OssManageUtil.uploadFile for one file on whatever thread executes it and keeps the result
 * map, so getUrlPath is meaningful only after run has completed.
 */
package com.tormeria.oss.server.utils.oss;

import java.util.HashMap;
import java.util.Map;

import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * 保存图片到阿里云oss线程调用方法, 返回链接
 */
public class OssThread implements Runnable {

    private String dir;
    private CommonsMultipartFile commonsMultipartFile;
    private Map<String, Object> map = new HashMap<String, Object>();

    public OssThread(String dir, CommonsMultipartFile commonsMultipartFile) {
        this.dir = dir;
        this.commonsMultipartFile = commonsMultipartFile;
    }

    @Override
    public void run() {
        // 上传图片到oss
        map = OssManageUtil.uploadFile(dir, commonsMultipartFile);
    }

    public String getUrlPath() {
        // Before run finishes the map is empty, so get returns null and toString throws
        // NullPointerException.
        return map.get("urlpath").toString();
    }
}
