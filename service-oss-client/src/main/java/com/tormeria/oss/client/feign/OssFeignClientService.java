/*
 * Declares a Feign client that calls the service named service-oss-server to delete, store, update
 * and look up stored files. Each method maps to an endpoint under /api/file/store/v1 and returns
 * the server's reply as a ResultInfo. Uploads are sent as multipart form parts.
 */
package com.tormeria.oss.client.feign;

import com.tormeria.oss.common.common.ResultInfo;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * @ClassName OssFeignClientService
 */
@FeignClient(name = "service-oss-server")
@Component
public interface OssFeignClientService {

    /**
     * This POST carries the id as a request parameter, not in a body.
     */
    @PostMapping("/api/file/store/v1/delete")
    ResultInfo delete(@RequestParam(value = "id" ,defaultValue = "0")Long id);

    /**
     * The part name "file" must match the name the server reads.
     */
    @PostMapping(value = "/api/file/store/v1/saveFile",consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    ResultInfo save(@RequestPart("file") CommonsMultipartFile file);

    /**
     * Looks up by numeric id; the method below looks up by the string viewId. Both put the key in
     * the URL path.
     */
    @GetMapping("/api/file/store/v1/detail/id/{id}")
    ResultInfo detailById(@PathVariable("id")Long id);

    @GetMapping("/api/file/store/v1/detail/viewId/{viewId}")
    ResultInfo detailByViewId(@PathVariable("viewId")String viewId);

    /**
     * Sends the id as a request parameter alongside the multipart file part.
     */
    @PostMapping(value = "/api/file/store/v1/update",consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    ResultInfo updateOssFile(@RequestParam(value = "id",defaultValue = "0")Long id,
                             @RequestPart("file")CommonsMultipartFile file);
    @PostMapping(value = "/api/file/store/v1/saveLargerFile",consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    ResultInfo saveLargerFile(@RequestPart("file") CommonsMultipartFile file);

    /**
     * The whole list goes under the single part name "files".
     */
    @PostMapping(value = "/api/file/store/v1/saveFiles",consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    ResultInfo saveFiles(@RequestPart("files") List<CommonsMultipartFile> files);


}
