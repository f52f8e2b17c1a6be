/*
 * Runs work on Spring's async executor and returns each result as a completed future. uploadFile
 * hands the multipart file and directory to OssManageUtil and resolves to the "urlpath" entry of
 * the map it gets back. getIndex echoes its argument with a fixed suffix.
 */
package com.tormeria.oss.server.manage;

import com.tormeria.oss.server.utils.oss.OssManageUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.AsyncResult;
import org.springframework.stereotype.Component;
import org.springframework.util.concurrent.ListenableFuture;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

@Component
public class OssAsync {
    private static final Logger log = LoggerFactory.getLogger(OssAsync.class);

    @Async
    public ListenableFuture<String> uploadFile(String dir, CommonsMultipartFile commonsMultipartFile) {

        log.info("========开始了上传========="+System.currentTimeMillis());
        Map<String, Object> map = OssManageUtil.uploadFile(dir, commonsMultipartFile);
        // If the returned map lacks "urlpath", toString throws NullPointerException inside the
        // async task, and the caller sees it through the future.
        String url = map.get("urlpath").toString();
        return new AsyncResult<String>(url);
    }

    @Async
    public ListenableFuture<String> getIndex(String ceshi){
        log.info("========" + ceshi);
        // For "abc" the future resolves to "abcdemouser".
        return new AsyncResult<String>(ceshi+"demouser");
    }

}
