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
import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * @ClassName OssFeignClientService
 */
@FeignClient(name = ("service-oss-server"))
@Component
public interface OssFeignClientService {

    @PostMapping("/api/file/store/v1/delete")
    ResultInfo delete(@RequestParam(value = "id" ,defaultValue = "0")Long id);

    @PostMapping(value = "/api/file/v1/save",consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    ResultInfo save(@RequestParam("file") CommonsMultipartFile file);

    @GetMapping("/api/file/v1/detail/id/{id}")
    ResultInfo detailById(@PathVariable("id")Long id);

    @GetMapping("/api/file/v1/detail/viewId/{viewId}")
    ResultInfo detailByViewId(@PathVariable("viewId")Long viewId);

    @PostMapping(value = "/api/file/v1/update",consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    ResultInfo updateOssFile(@RequestParam(value = "id",defaultValue = "0")Long id,
                             @RequestParam("file")CommonsMultipartFile file);
    @PostMapping(value = "/api/file/v1/saveLargerFile",consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    ResultInfo saveLargerFile(@RequestParam("file") CommonsMultipartFile file);

    @PostMapping(value = "/api/file/v1/saveFiles",consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
    ResultInfo saveFiles(@RequestParam("files") List<CommonsMultipartFile> files);


}
