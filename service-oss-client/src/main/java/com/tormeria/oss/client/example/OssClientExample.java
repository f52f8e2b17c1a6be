/*
 * Starts a non-web ServiceOssClientApplication context, takes OssFeignClientService from it, and
 * calls each of its methods once, printing every ResultInfo the server returns. The first argument
 * is the file to upload, and all arguments also reach Spring as --key=value properties. The id and
 * viewId read from the first save's data feed the lookups, the update and the final delete, so
 * save must run first.
 */
package com.tormeria.oss.client.example;

import com.tormeria.ServiceOssClientApplication;
import com.tormeria.oss.client.feign.OssFeignClientService;
import com.tormeria.oss.common.common.ResultInfo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * 示例: 启动客户端上下文, 经服务名 service-oss-server 调用每个方法, 打印服务端返回的 ResultInfo
 * 参数: 要上传的文件路径, 其余参数作为 Spring 配置 (例 --eureka.client.service-url.defaultZone=...)
 */
public class OssClientExample {

    public static void main(String[] args) throws IOException {
        File file = new File(args[0]);
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(ServiceOssClientApplication.class)
                .web(WebApplicationType.NONE).properties("eureka.client.register-with-eureka=false").run(args)) {
            OssFeignClientService ossFeignClientService = context.getBean(OssFeignClientService.class);
            ResultInfo saved = ossFeignClientService.save(toMultipartFile("file", file));
            System.out.println("save: " + saved);
            // The untyped data arrives as a Map, so fields are read by key; the id may come as any
            // Number, hence longValue.
            Map<?, ?> ossFile = (Map<?, ?>) saved.getData();
            Long id = ((Number) ossFile.get("id")).longValue();
            System.out.println("detailById: " + ossFeignClientService.detailById(id));
            System.out.println("detailByViewId: " + ossFeignClientService.detailByViewId((String) ossFile.get("viewId")));
            System.out.println("updateOssFile: " + ossFeignClientService.updateOssFile(id, toMultipartFile("file", file)));
            System.out.println("saveLargerFile: " + ossFeignClientService.saveLargerFile(toMultipartFile("file", file)));
            System.out.println("saveFiles: " + ossFeignClientService.saveFiles(
                    Arrays.asList(toMultipartFile("files", file), toMultipartFile("files", file))));
            System.out.println("delete: " + ossFeignClientService.delete(id));
        }
    }

    /**
     * 把本地文件包装成 CommonsMultipartFile
     */
    public static CommonsMultipartFile toMultipartFile(String fieldName, File file) throws IOException {
        // Each call builds a fresh item holding its own copy of the bytes; the field name becomes
        // the part name, "file" for single uploads and "files" for saveFiles.
        FileItem fileItem = new DiskFileItemFactory().createItem(fieldName, "application/octet-stream", false, file.getName());
        try (OutputStream out = fileItem.getOutputStream()) {
            Files.copy(file.toPath(), out);
        }
        return new CommonsMultipartFile(fileItem);
    }
}
