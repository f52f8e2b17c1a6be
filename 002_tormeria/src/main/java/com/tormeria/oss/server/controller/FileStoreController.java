package com.tormeria.oss.server.controller;

import com.tormeria.oss.common.common.ResultInfo;
import com.tormeria.oss.common.model.OssFileEntity;
import com.tormeria.oss.server.enums.BaseStatusEnum;
import com.tormeria.oss.server.enums.ReturnCodeEnum;
import com.tormeria.oss.server.service.OssFileService;
import com.tormeria.oss.server.utils.DateTimeUtil;
import com.tormeria.oss.server.utils.UUIDUtil;
import com.tormeria.oss.server.utils.oss.OssManageUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * oss存储文件信息
 */
@Api(description = "oss文件信息相关接口")
@RestController
@RequestMapping("/api/file/store/v1")
public class FileStoreController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(FileStoreController.class);

    @Autowired
    private OssFileService ossFileService;

    /**
     * 根据文件id删除oss文件
     *
     * @param id
     * @return
     */
    @ApiOperation("删除文件")
    @ApiImplicitParams(
            @ApiImplicitParam(
                    value = "存储文件id", name = "id", required = true, dataType = "Long", paramType = "path"))
    @PostMapping(value = "/delete")
    public ResultInfo delete(@RequestParam(value = "id", defaultValue = "0") Long id) {
        OssFileEntity ossFileEntity = ossFileService.getById(id);
        if (ossFileEntity == null) {
            return returnFailure(ReturnCodeEnum.PARAMETER_ERROR.getDisplay());
        }
        ossFileService.updateStatusById(BaseStatusEnum.DELETE_STATUS.getValue(), id);
        return returnSucceed(ReturnCodeEnum.SUCCEED.getDisplay());
    }

    /**
     * 一般大小的文件储存
     *
     * @param commonsMultipartFile 上传的文件
     * @return 带文件信息的视图id和根路径
     */
    @ApiOperation("存储文件一般大小的文件")
    @ApiImplicitParams(
            @ApiImplicitParam(
                    value = "存储文件", name = "file", required = true, dataType = "file", paramType = "form"))
    @PostMapping(value = "/saveFile")
    public ResultInfo save(@RequestParam(value = "file", required = true) CommonsMultipartFile commonsMultipartFile) {
        // 生成图片本地文件的根路径 例 2018/12/3
        String rootDir = DateTimeUtil.getYear(new Date()) + "/" + DateTimeUtil.getMonth(new Date()) + "/" + DateTimeUtil.getDayOfMonth(new Date());
        // 上传小文件
        Map<String, Object> map = OssManageUtil.uploadFile(rootDir, commonsMultipartFile);
        // 根路径文件url 例 2018/12/3/r04awcx123cz56.png
        String picDir = map.get("urlpath").toString();
        // 将文件URL存入数据库中并返回视图id
        String viewId = ossFileService.save(picDir);
        OssFileEntity ossFileEntity = ossFileService.getByViewId(viewId);
        return returnSucceed(ossFileEntity, ReturnCodeEnum.SUCCEED.getDisplay());
    }

    /**
     * 根据文件id获取文件详细信息
     *
     * @param id 存储文件id
     * @return 文件
     */
    @ApiOperation("根据文件id获取文件详细信息")
    @ApiImplicitParams(
            @ApiImplicitParam(
                    value = "存储文件id", name = "id", required = true, dataType = "String", paramType = "path"))
    @GetMapping(value = "/detail/id/{id}")
    public ResultInfo detailById(@PathVariable("id") String id) {
        OssFileEntity ossFileEntity = ossFileService.getById(Long.parseLong(id));
        if (ossFileEntity == null) {
            return returnFailure(ReturnCodeEnum.PARAMETER_ERROR.getDisplay());
        }
        return returnSucceed(ossFileEntity, ReturnCodeEnum.SUCCEED.getDisplay());
    }

    /**
     * 根据文件viewId获取文件详细信息
     *
     * @param viewId 存储文件viewId
     * @return 文件
     */
    @ApiOperation("根据文件viewId获取文件详细信息")
    @ApiImplicitParams(
            @ApiImplicitParam(
                    value = "存储文件viewId", name = "viewId", required = true, dataType = "String", paramType = "path"))
    @GetMapping(value = "/detail/viewId/{viewId}")
    public ResultInfo detailByViewId(@PathVariable("viewId") String viewId) {
        OssFileEntity ossFileEntity = ossFileService.getByViewId(viewId);
        if (ossFileEntity == null) {
            return returnFailure(ReturnCodeEnum.PARAMETER_ERROR.getDisplay());
        }
        return returnSucceed(ossFileEntity, ReturnCodeEnum.SUCCEED.getDisplay());
    }

    /**
     * 修改文件
     */
    @ApiOperation("修改文件")
    @ApiImplicitParams(
            {@ApiImplicitParam(value = "删除文件的id", name = "id", required = true, dataType = "Long", paramType = "query"),
                    @ApiImplicitParam(value = "新文件", name = "file", required = true, dataType = "file", paramType = "form")})
    @PostMapping(value = "/update")
    public ResultInfo updateOssFile(@RequestParam(value = "id", defaultValue = "0") Long id, @RequestParam("file") CommonsMultipartFile commonsMultipartFile) {
        OssFileEntity ossFileEntity = ossFileService.getById(id);
        if (null != ossFileEntity && null != commonsMultipartFile) {
            // 删除根据id修改文件
            ossFileService.updateStatusById(BaseStatusEnum.DELETE_STATUS.getValue(), id);
            // 生成图片本地文件的根路径 例 2018/12/3
            String rootDir = DateTimeUtil.getYear(new Date()) + "/" + DateTimeUtil.getMonth(new Date()) + "/" + DateTimeUtil.getDayOfMonth(new Date());
            // 上传小文件
            Map<String, Object> map = OssManageUtil.uploadFile(rootDir, commonsMultipartFile);
            // 根路径文件url 例 2018/12/3/r04awcx123cz56.png
            String picDir = map.get("urlpath").toString();
            // 将文件URL存入数据库中并返回视图id
            String viewId = ossFileService.save(picDir);
            OssFileEntity ossFileEntity1 = ossFileService.getByViewId(viewId);
            return returnSucceed(ossFileEntity1, ReturnCodeEnum.SUCCEED.getDisplay());
        } else {

            return returnFailure(ReturnCodeEnum.PARAMETER_ERROR.getDisplay());
        }

    }

    /**
     * 按照分片上传etag存储文件
     *
     * @param commonsMultipartFile 文件
     * @return 带文件信息的视图id和根路径
     */
    @ApiOperation("存储文件大小较大的文件")
    @ApiImplicitParams(
            @ApiImplicitParam(
                    value = "存储文件", name = "file", required = true, dataType = "file", paramType = "form"))
    @PostMapping(value = "/saveLargerFile")
    public ResultInfo saveLargerFile(@RequestParam("file") CommonsMultipartFile commonsMultipartFile) {
        // 生成图片本地文件的根路径 例 2018/12/3
        String rootDir = DateTimeUtil.getYear(new Date()) + "/" + DateTimeUtil.getMonth(new Date()) + "/" + DateTimeUtil.getDayOfMonth(new Date());
        // 上传大文件
        String url = OssManageUtil.uploadPartETag(rootDir, commonsMultipartFile);
        // 将文件URL存入数据库中并返回视图id
        String viewId = ossFileService.save(url);
        OssFileEntity ossFileEntity = ossFileService.getByViewId(viewId);
        return returnSucceed(ossFileEntity, ReturnCodeEnum.SUCCEED.getDisplay());

    }

    /**
     * 根据oss文件路径下载文件到本地
     *
     * @param urlLink  oss文件路径
     * @param request
     * @param response
     */
    @ApiOperation("下载图片到本地")
    @ApiImplicitParams(
            @ApiImplicitParam(
                    value = "文件路径", name = "urlLink", required = true, dataType = "String", paramType = "path"))
    @GetMapping(value = "/download/image/{urlLink}")
    public void downloadFile(@PathVariable("urlLink") String urlLink, HttpServletRequest request, HttpServletResponse response) {
        OssFileEntity ossFileEntity = ossFileService.getByUrl(urlLink);
        if (ossFileEntity == null) {
            return;
        }
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        ServletOutputStream stream = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(ossFileEntity.getUrl());
            URLConnection con = url.openConnection();
            inputStream = con.getInputStream();
            bufferedInputStream = new BufferedInputStream(inputStream);
            stream = response.getOutputStream();
            bufferedOutputStream = new BufferedOutputStream(stream);

            // 文件扩展名,不含点
            String prex = ossFileEntity.getUrl().substring(ossFileEntity.getUrl().lastIndexOf(".") + 1, ossFileEntity.getUrl().length());
            response.setHeader("Content-Disposition", "attachment; filename=" + UUIDUtil.getUUID() + "." + prex + "");

            int byteRead = 0;
            byte[] buffer = new byte[8192];
            while ((byteRead = bufferedInputStream.read(buffer, 0, 8192)) != -1) {
                bufferedOutputStream.write(buffer, 0, byteRead);
            }
            bufferedOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
