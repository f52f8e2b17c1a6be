/*
 * Uploads several files in parallel into a year/month/day folder. Each file goes to OssAsync,
 * which returns a ListenableFuture, and the futures are then awaited in input order, so the urls
 * line up with the files.
 */
package com.tormeria.oss.server.manage;

import com.tormeria.oss.server.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.concurrent.ListenableFuture;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * 多文件并行上传
 */
@Component
public class OssManage {

    @Autowired
    private OssAsync ossAsync;

    /**
     * 并行上传多个文件到当天目录
     *
     * @param files 上传的文件
     * @return 文件访问地址
     */
    public List<String> uploadFiles(List<CommonsMultipartFile> files) {
        // Parts are unpadded and the month starts at 1, so day 3 of month 1 gives a folder ending
        // in /1/3.
        String rootDir = DateTimeUtil.getYear(new Date()) + "/" + DateTimeUtil.getMonth(new Date()) + "/" + DateTimeUtil.getDayOfMonth(new Date());
        List<ListenableFuture<String>> futures = new ArrayList<>();
        for (CommonsMultipartFile file : files) {
            futures.add(ossAsync.uploadFile(rootDir, file));
        }
        List<String> urlList = new ArrayList<>();
        try {
            for (ListenableFuture<String> future : futures) {
                urlList.add(future.get());
            }
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException("文件上传失败", e);
        }
        return urlList;
    }
}
