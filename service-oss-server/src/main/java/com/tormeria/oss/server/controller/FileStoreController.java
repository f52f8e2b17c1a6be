/*
 * Exposes HTTP endpoints under /api/file/store/v1 that put files into object storage and keep a
 * database record of each stored file's URL. Most upload endpoints follow one path: build a
 * year/month/day folder string from the current date, hand the file to OssManageUtil (or OssManage
 * for batches), read the stored URL, save it through OssFileService to get a viewId, reload the
 * entity by that viewId and wrap it with the BaseController returnSucceed/returnFailure helpers.
 * Other endpoints look records up by id, viewId or an id list, set a record's status to the delete
 * value, stream a stored file back to the client, or serve the ue plugin's config and upload
 * calls.
 */
package com.tormeria.oss.server.controller;

import com.tormeria.oss.common.common.ResultInfo;
import com.tormeria.oss.common.model.OssFileEntity;
import com.tormeria.oss.server.common.Constants;
import com.tormeria.oss.server.config.OssConfig;
import com.tormeria.oss.server.enums.BaseStatusEnum;
import com.tormeria.oss.server.enums.ReturnCodeEnum;
import com.tormeria.oss.server.manage.OssManage;
import com.tormeria.oss.server.service.OssFileService;
import com.tormeria.oss.server.utils.Base64SignatureUtil;
import com.tormeria.oss.server.utils.DateTimeUtil;
import com.tormeria.oss.server.utils.ImageUtil;
import com.tormeria.oss.server.utils.UUIDUtil;
import com.tormeria.oss.server.utils.oss.OssManageUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * oss存储文件信息
 */
@Api(description = "oss文件信息相关接口")
@RestController
@RequestMapping(value = "/api/file/store/v1")
public class FileStoreController extends BaseController {

    /**
     * Used only to log the elapsed time of the batch upload in saveFiles.
     */
    private static final Logger log = LoggerFactory.getLogger(FileStoreController.class);

    /**
     * Does every database step: save(url) returns a viewId, getById/getByViewId read records back,
     * and updateStatusById sets a status.
     */
    @Autowired
    private OssFileService ossFileService;

    /**
     * Used only by saveFiles, whose uploadFiles call takes the whole list and returns the stored
     * URLs.
     */
    @Autowired
    private OssManage ossManage;

    /**
     * 删除文件
     *
     * @param id
     * @return
     */
    @ApiOperation(value = "删除文件")
    @ApiImplicitParams({@ApiImplicitParam(value = "存储文件id", name = "id", required = true, dataType = "Long", paramType = "path")})
    @PostMapping(value = "/delete")
    public ResultInfo<String> delete(@RequestParam(value = "id", defaultValue = "0") Long id) {
        // A request without id falls back to 0 and is looked up like any other id; an unknown id
        // gives the parameter-error failure.
        OssFileEntity ossFileEntity = ossFileService.getById(id);
        if (ossFileEntity == null) {
            return returnFailure(ReturnCodeEnum.PARAMETER_ERROR.getDisplay());
        }
        // Only the record's status is set to the delete value; nothing here touches the stored
        // object.
        ossFileService.updateStatusById(BaseStatusEnum.DELETE_STATUS.getValue(), id);
        return returnSucceed(ReturnCodeEnum.SUCCEED.getDisplay());
    }

    /**
     * 存储一般大小的文件
     *
     * @param commonsMultipartFile 上传的文件
     * @return 带文件信息的视图id和根路径
     */
    @ApiOperation(value = "存储文件一般大小的文件")
    @ApiImplicitParams({@ApiImplicitParam(value = "存储文件", name = "file", required = true, dataType = "file", paramType = "form")})
    @PostMapping("/saveFile")
    public ResultInfo<String> save(@RequestParam(value = "file", required = true) CommonsMultipartFile commonsMultipartFile) {
        // 生成图片本地文件的根路径 例 2018/12/3
        String rootDir = DateTimeUtil.getYear(new Date()) + "/" + DateTimeUtil.getMonth(new Date()) + "/" + DateTimeUtil.getDayOfMonth(new Date());
        // 上传小文件
        Map<String, Object> map = OssManageUtil.uploadFile(rootDir, commonsMultipartFile);
        // 根路径文件url 例 2018/12/3/r04awcx123cz56.png
        String picDir = map.get("urlpath").toString();
        // 将文件URL存入数据库中并返回视图id
        String viewId = ossFileService.save(picDir);
        // The entity is read back by the viewId that save returned, so the response carries what
        // the service stored rather than just the URL.
        OssFileEntity ossFileEntity = ossFileService.getByViewId(viewId);
        return returnSucceed(ossFileEntity, ReturnCodeEnum.SUCCEED.getDisplay());
    }

    /**
     * 存储一般大小的文件（multipart/form-data）
     *
     * @param multipartFile
     * @return
     */
    @ApiOperation(value = "存储文件一般大小的文件")
    @ApiImplicitParams({@ApiImplicitParam(value = "存储文件", name = "file", required = true, dataType = "file", paramType = "form")})
    @PostMapping(value = "/saveFileTest", consumes = "multipart/form-data")
    public ResultInfo<String> saveTest(@RequestPart(value = "file", required = true) MultipartFile multipartFile) {
        // Same flow as save, but the file is bound with @RequestPart and the mapping accepts only
        // multipart/form-data requests.
        String rootDir = DateTimeUtil.getYear(new Date()) + "/" + DateTimeUtil.getMonth(new Date()) + "/" + DateTimeUtil.getDayOfMonth(new Date());
        // The upload result is a map; only its "urlpath" entry is used, and it becomes the URL
        // stored in the database.
        Map<String, Object> map = OssManageUtil.uploadFile(rootDir, multipartFile);
        String picDir = map.get("urlpath").toString();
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
    @ApiOperation(value = "根据文件id获取文件详细信息")
    @ApiImplicitParams({@ApiImplicitParam(value = "存储文件id", name = "id", required = true, dataType = "String", paramType = "path")})
    @GetMapping("/detail/id/{id}")
    public ResultInfo<String> detailById(@PathVariable("id") String id) {
        // Long.parseLong throws NumberFormatException for a path id that is not a plain number,
        // such as "abc".
        OssFileEntity ossFileEntity = ossFileService.getById(Long.parseLong(id));
        if (ossFileEntity == null) {
            return returnFailure(ReturnCodeEnum.PARAMETER_ERROR.getDisplay());
        }
        // The signature says ResultInfo<String>, yet the body is the entity returned by getById.
        return returnSucceed(ossFileEntity, ReturnCodeEnum.SUCCEED.getDisplay());
    }

    /**
     * 根据文件viewId获取文件详细信息
     *
     * @param viewId 存储文件viewId
     * @return 文件
     */
    @ApiOperation(value = "根据文件viewId获取文件详细信息")
    @ApiImplicitParams({@ApiImplicitParam(value = "存储文件viewId", name = "viewId", required = true, dataType = "String", paramType = "path")})
    @GetMapping("/detail/viewId/{viewId}")
    public ResultInfo<OssFileEntity> detailByViewId(@PathVariable("viewId") String viewId) {
        // Lookup is by the viewId that save returned, not by the numeric database id.
        OssFileEntity ossFileEntity = ossFileService.getByViewId(viewId);
        if (ossFileEntity == null) {
            return returnFailure(ReturnCodeEnum.PARAMETER_ERROR.getDisplay());
        }
        return returnSucceed(ossFileEntity, ReturnCodeEnum.SUCCEED.getDisplay());
    }

    /**
     * 修改oss文件实体
     * 修改规则  根据id查询实体 修改状态  状态为已删除
     * 保存新的文件
     *
     * @param id
     * @param commonsMultipartFile
     * @return
     */
    @ApiOperation(value = "修改文件")
    @ApiImplicitParams({@ApiImplicitParam(value = "删除文件的id", name = "id", required = true, dataType = "Long", paramType = "query"),
            @ApiImplicitParam(value = "新文件", name = "file", required = true, dataType = "file", paramType = "form")})
    @PostMapping("/update")
    public ResultInfo<OssFileEntity> updateOssFile(@RequestParam(value = "id", defaultValue = "0") Long id,
                                                   @RequestParam("file") CommonsMultipartFile commonsMultipartFile) {
        // A missing id defaults to 0; the old record must exist before anything is changed or
        // uploaded.
        OssFileEntity ossFileEntity = ossFileService.getById(id);
        // Either a missing record or a missing file stops the update before the status change, so
        // nothing is modified.
        if (ossFileEntity == null || commonsMultipartFile == null) {
            return returnFailure(ReturnCodeEnum.PARAMETER_ERROR.getDisplay());
        }
        //变更状态
        ossFileService.updateStatusById(BaseStatusEnum.DELETE_STATUS.getValue(), id);
        //保存新文件
        // 生成图片本地文件的根路径 例 2018/12/3
        String rootDir = DateTimeUtil.getYear(new Date()) + "/" + DateTimeUtil.getMonth(new Date()) + "/" + DateTimeUtil.getDayOfMonth(new Date());
        // 上传小文件
        Map<String, Object> map = OssManageUtil.uploadFile(rootDir, commonsMultipartFile);
        // 根路径文件url 例 2018/12/3/r04awcx123cz56.png
        String picDir = map.get("urlpath").toString();
        // 将文件URL存入数据库中并返回视图id
        String viewId = ossFileService.save(picDir);
        // The result is a new record with its own id and viewId; the old record is only marked,
        // and the caller must switch to the new id.
        OssFileEntity newOssFileEntity = ossFileService.getByViewId(viewId);
        return returnSucceed(newOssFileEntity, ReturnCodeEnum.SUCCEED.getDisplay());
    }

    /**
     * 分片上传并保存较大的文件
     *
     * @param commonsMultipartFile 文件
     * @return 带文件信息的视图id和根路径
     */
    @ApiOperation(value = "存储文件大小较大的文件")
    @ApiImplicitParams({@ApiImplicitParam(value = "存储文件", name = "file", required = true, dataType = "file", paramType = "form")})
    @PostMapping("/saveLargerFile")
    public ResultInfo<OssFileEntity> saveLargerFile(@RequestParam("file") CommonsMultipartFile commonsMultipartFile) {
        // 生成图片本地文件的根路径 例 2018/12/3
        String rootDir = DateTimeUtil.getYear(new Date()) + "/" + DateTimeUtil.getMonth(new Date()) + "/" + DateTimeUtil.getDayOfMonth(new Date());
        // 上传大文件
        String url = OssManageUtil.uploadPartETag(rootDir, commonsMultipartFile);
        // 将文件URL存入数据库中并返回视图id
        String viewId = ossFileService.save(url);
        // Unlike the other uploads, uploadPartETag returns the stored URL as a plain string, so no
        // map lookup is needed.
        OssFileEntity ossFileEntity = ossFileService.getByViewId(viewId);
        return returnSucceed(ossFileEntity, ReturnCodeEnum.SUCCEED.getDisplay());
    }

    /**
     * 多线程上传文件
     *
     * @param files
     * @return
     */
    @ApiOperation(value = "使用多线程批量上传文件")
    @ApiImplicitParams({@ApiImplicitParam(value = "存储文件的数组", name = "files", required = true, dataType = "files", paramType = "query")})
    @PostMapping("/saveFiles")
    public ResultInfo<List<OssFileEntity>> saveFiles(@RequestParam("files") List<CommonsMultipartFile> files) {
        // Timing covers both the batch upload and the database saves that follow.
        long startTime = System.currentTimeMillis();
        List<OssFileEntity> ossFileEntities = new ArrayList<>();

        // The whole list is passed to OssManage at once; the loop below saves one record for each
        // URL returned.
        List<String> urlList = ossManage.uploadFiles(files);
        for (String url : urlList) {
            // Records are created one by one, so the response list follows the order of urlList.
            String viewId = ossFileService.save(url);
            OssFileEntity ossFileEntity = ossFileService.getByViewId(viewId);
            ossFileEntities.add(ossFileEntity);
        }
        long endTime = System.currentTimeMillis();
        // The elapsed milliseconds are divided as longs, so the figure is cut to whole seconds:
        // 2500 ms logs 2s, and anything under 1000 ms logs 0s.
        log.info("=====上传一共花费的时间是:" + (endTime - startTime) / 1000 + "s");
        return returnSucceed(ossFileEntities, ReturnCodeEnum.SUCCEED.getDisplay());
    }

    /**
     * 保存多个文件实体
     *
     * @param urls
     * @return
     */
    @ApiOperation(value = "保存多个文件实体")
    @PostMapping("/saveFileList")
    public ResultInfo<List<OssFileEntity>> saveFileList(@RequestParam("urls") List<String> urls) {
        // Nothing is uploaded here: each given URL is saved as-is and its record is read back, so
        // an empty urls list yields an empty success list.
        List<OssFileEntity> list = new ArrayList<>();
        for (String url : urls) {
            String viewId = ossFileService.save(url);
            OssFileEntity ossFileEntity = ossFileService.getByViewId(viewId);
            list.add(ossFileEntity);
        }
        return returnSucceed(list, ReturnCodeEnum.SUCCEED.getDisplay());
    }

    /**
     * 根据文件id下载图片到本地
     *
     * @param id
     * @param response
     */
    @ApiOperation(value = "根据文件id下载图片到本地")
    @ApiImplicitParams({@ApiImplicitParam(value = "文件id", name = "id", required = true, dataType = "String", paramType = "path")})
    @GetMapping("/download/image/{id}")
    public void downloadFile(@PathVariable("id") String id, HttpServletResponse response) {
        // A non-numeric id makes Long.parseLong throw before any check runs.
        OssFileEntity ossFileEntity = ossFileService.getById(Long.parseLong(id));
        // 只下载存储在oss中的文件
        if (ossFileEntity == null || !ossFileEntity.getUrl().startsWith(OssConfig.ACCESS_URL + "/")) {
            // Returns without writing a body or setting a status when the record is missing or its
            // URL is not under the configured access URL plus "/".
            return;
        }

        BufferedInputStream dis = null;
        BufferedOutputStream fos = null;
        InputStream inputStream = null;
        try {
            // The file is fetched from its own stored URL and copied through to the client.
            URL url = new URL(ossFileEntity.getUrl());
            URLConnection urlConnection = url.openConnection();
            inputStream = urlConnection.getInputStream();
            // 取文件扩展名并设置输出类型
            String prex = ossFileEntity.getUrl().substring(ossFileEntity.getUrl().lastIndexOf(".") + 1);
            // For ".../a.png" the extension is "png", and guessContentTypeFromName(".png") gives
            // "image/png"; when no type is known (null or empty) the response falls back to
            // application/octet-stream.
            response.setContentType(StringUtils.defaultIfEmpty(URLConnection.guessContentTypeFromName("." + prex), "application/octet-stream"));
            // 设置下载文件名
            response.setHeader("content-disposition", "attachment;filename=" + URLEncoder.encode(UUIDUtil.getUUID() + "." + prex, "UTF-8"));
            dis = new BufferedInputStream(inputStream);
            fos = new BufferedOutputStream(response.getOutputStream());
            // Copies in 2048-byte chunks until read returns -1, writing only the bytesRead count
            // so the last partial chunk is not padded.
            byte[] buff = new byte[2048];

            int bytesRead;
            while (-1 != (bytesRead = dis.read(buff, 0, buff.length))) {
                fos.write(buff, 0, bytesRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure after the checks, whether on open, header setup or copy, is printed and
            // answered with status 500.
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            // The raw connection stream is closed first on its own, since it is opened before
            // either buffered wrapper exists.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // fos is created after dis, so whenever fos is non-null dis is too; dis is closed only
            // inside this branch.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * ue插件专用接口
     *
     * @param request
     * @return
     */
    @ApiOperation(value = "ue插件专用接口")
    @RequestMapping(value = "/ue/uploadFile", method = {RequestMethod.GET, RequestMethod.POST})
    @ResponseBody
    public Map<String, Object> ueUploadFile(HttpServletRequest request) {
        // This endpoint returns a plain map instead of ResultInfo; GET answers with the plugin's
        // image settings and POST with "url" and "state" keys.
        Map<String, Object> map = new HashMap<>();
        // The method is compared ignoring case, so every non-GET request mapped here (only POST)
        // takes the upload branch.
        if ("GET".equalsIgnoreCase(request.getMethod())) {
            map.put("imageActionName", Constants.imageActionName);
            map.put("imageFieldName", Constants.imageFieldName);
            map.put("imageMaxSize", Constants.imageMaxSize);
            map.put("imageAllowFiles", Constants.imageAllowFiles);
            map.put("imageCompressEnable", Constants.imageCompressEnable);
            map.put("imageCompressBorder", Constants.imageCompressBorder);
            map.put("imageInsertAlign", Constants.imageInsertAlign);
            map.put("imageUrlPrefix", Constants.imageUrlPrefix);
            map.put("imagePathFormat", Constants.imagePathFormat);
        } else {
            try {
                String rootDir = DateTimeUtil.getYear(new Date()) + "/" + DateTimeUtil.getMonth(new Date()) + "/" + DateTimeUtil.getDayOfMonth(new Date());
                // The request is cast to MultipartHttpServletRequest only when it is one; the file
                // is then read from the "file" part.
                MultipartHttpServletRequest mulRequest = (request instanceof MultipartHttpServletRequest) ? (MultipartHttpServletRequest) request : null;
                MultipartFile multipartFile = mulRequest.getFile("file");
                Map<String, Object> map2 = OssManageUtil.uploadFile(rootDir, multipartFile);
                String picDir = map2.get("urlpath").toString();
                String viewId = ossFileService.save(picDir);
                ossFileService.getByViewId(viewId);
                // The URL reported to the plugin is the stored "urlpath" value, the same string
                // saved in the database.
                map.put("url", picDir);
                map.put("state", "SUCCESS");
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception in the upload branch is printed and reported through "state" as
                // the failure display text, with no "url" key.
                map.put("state", ReturnCodeEnum.FAILURE.getDisplay());
            }
        }
        return map;
    }

    /**
     * Turns a Base64 image string into a temp PNG in /tmp, uploads it, deletes the temp file and
     * saves the URL. Text up to the first comma is dropped: "data:image/png;base64,AAAA" becomes
     * "AAAA", and a string with no comma is kept whole since indexOf gives -1 and substring starts
     * at 0. viewId stays "" when the signature is empty or an IOException is thrown; success then
     * depends only on whether getByViewId finds an entity.
     */
    @ApiOperation(value = "用户端+web端上传签名")
    @ApiImplicitParams({@ApiImplicitParam(value = "签名字符串", name = "signature", required = true, dataType = "String", paramType = "query")})
    @PostMapping("/signatureUpload")
    public ResultInfo<OssFileEntity> signatureUpload(@RequestParam("signature") String signature) {
        String viewId = "";
        try {
            if (StringUtils.isNotEmpty(signature)) {
                String path = "/tmp/";
                // 获取随机文件名字
                String fileName = UUIDUtil.getUUID();
                //签名图片文件名
                String imageName = fileName + ".PNG";
                String signature_ = signature.substring(signature.indexOf(",") + 1);
                Base64SignatureUtil.decodeBase64ToImage(signature_, path, imageName);

                // Here the folder comes from the "yyyy/MM/dd" pattern, not the separate year,
                // month and day calls the other endpoints use.
                String rootDir = DateTimeUtil.formatTime(new Date(), "yyyy/MM/dd");

                File file = new File(path + imageName);
                FileInputStream inputStream = new FileInputStream(file);
                // The decoded PNG is wrapped as a MockMultipartFile so it can go through the same
                // uploadFile path as client uploads.
                MultipartFile multipartFile = new MockMultipartFile(imageName, imageName,
                        "text/plain", inputStream);
                Map<String, Object> ret_map = OssManageUtil.uploadFile(rootDir, multipartFile);
                String url = ret_map.get("urlpath").toString();
                // The temp file is removed only after a successful upload; deleteQuietly does not
                // throw if deletion fails.
                FileUtils.deleteQuietly(file);
                viewId = ossFileService.save(url);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        OssFileEntity ossFileEntity = ossFileService.getByViewId(viewId);
        if (ossFileEntity != null) {
            return returnSucceed(ossFileEntity, ReturnCodeEnum.SUCCEED.getDisplay());
        }
        return returnFailure(ReturnCodeEnum.FAILURE.getDisplay());
    }

    /**
     * Same flow as save, but the file goes through OssManageUtil.uploadArchive and its "urlpath"
     * entry is stored.
     */
    @ApiOperation(value = "上传压缩包")
    @ApiImplicitParams({@ApiImplicitParam(value = "压缩包", name = "file", required = true, dataType = "file", paramType = "form")})
    @PostMapping("/uploadArchive")
    public ResultInfo<OssFileEntity> uploadArchive(@RequestParam("file") CommonsMultipartFile commonsMultipartFile) {
        String rootDir = DateTimeUtil.getYear(new Date()) + "/" + DateTimeUtil.getMonth(new Date()) + "/" + DateTimeUtil.getDayOfMonth(new Date());
        Map<String, Object> map = OssManageUtil.uploadArchive(rootDir, commonsMultipartFile);
        String picDir = map.get("urlpath").toString();
        String viewId = ossFileService.save(picDir);
        OssFileEntity ossFileEntity = ossFileService.getByViewId(viewId);
        return returnSucceed(ossFileEntity, ReturnCodeEnum.SUCCEED.getDisplay());
    }


    /**
     * 安卓 +ios 端 保存用户手写签名图片
     *
     * @param commonsMultipartFile
     * @return
     */
    @ApiOperation(value = "安卓+ios上传用户签名")
    @ApiImplicitParams({@ApiImplicitParam(value = "存储文件", name = "file", required = true, dataType = "file", paramType = "form")})
    @PostMapping(value = "/androidOrIosSaveUserSign")
    public ResultInfo<String> androidAndIosSaveUserSign(@RequestParam(value = "file", required = true) CommonsMultipartFile commonsMultipartFile) {
        // ImageUtil.transferAlpha writes a processed copy of the upload to disk and returns its
        // folder ("rootPath"), the original name ("fileName") and the name on disk
        // ("useFileName").
        String url = "";
        //透明化处理并获取文件信息
        Map<String, String> map = ImageUtil.transferAlpha(commonsMultipartFile);
        //文件路径
        String path = map.get("rootPath");
        //原文件名
        String imageName = map.get("fileName");
        //使用文件名字
        String useFileName = map.get("useFileName");
        // The processed copy is read from rootPath plus useFileName, while the upload below
        // carries the original name.
        File file = new File(path + useFileName);
        try {
            // Any failure while reading or uploading returns the failure result before a database
            // record is created.
            FileInputStream inputStream = new FileInputStream(file);
            MultipartFile multipartFile = new MockMultipartFile(imageName, imageName,
                    "text/plain", inputStream);

            // Uses the "yyyy/MM/dd" pattern for the folder, like signatureUpload.
            String rootDir = DateTimeUtil.formatTime(new Date(), "yyyy/MM/dd");
            Map<String, Object> ret_map = OssManageUtil.uploadFile(rootDir, multipartFile);
            url = ret_map.get("urlpath").toString();
        } catch (Exception e) {
            e.printStackTrace();
            return returnFailure(ReturnCodeEnum.FAILURE.getDisplay());
        } finally {
            //删除
            FileUtils.deleteQuietly(file);
        }
        // Runs only after a successful upload; by then the finally block has already deleted the
        // local processed copy.
        String viewId = ossFileService.save(url);
        OssFileEntity ossFileEntity = ossFileService.getByViewId(viewId);
        return returnSucceed(ossFileEntity, ReturnCodeEnum.SUCCEED.getDisplay());

    }

    /**
     * The optional prex value is passed to uploadInputStream unchanged and defaults to an empty
     * string.
     */
    @ApiOperation(value = "上传流———医生服务专用")
    @PostMapping("/uploadInputstream")
    public ResultInfo<OssFileEntity> uploadInputStream(@RequestParam("inputstream") InputStream inputStream,
                                                       @RequestParam(value = "prex", defaultValue = "") String prex) {

        // Same date-folder, upload, save and reload flow as save, but the source is a raw stream
        // rather than a multipart file.
        String rootDir = DateTimeUtil.getYear(new Date()) + "/" + DateTimeUtil.getMonth(new Date()) + "/" + DateTimeUtil.getDayOfMonth(new Date());
        Map<String, Object> map = OssManageUtil.uploadInputStream(rootDir, inputStream, prex);
        String picDir = map.get("urlpath").toString();
        String viewId = ossFileService.save(picDir);
        OssFileEntity ossFileEntity = ossFileService.getByViewId(viewId);
        return returnSucceed(ossFileEntity, ReturnCodeEnum.SUCCEED.getDisplay());
    }

    /**
     * 获取文件集合
     *
     * @param ids
     * @return
     */
    @GetMapping("/getListByOssFileIds")
    public ResultInfo<OssFileEntity> getListByOssFileIds(@RequestParam(value = "ids", defaultValue = "") String ids) {
        // A blank or absent ids value returns an empty list with a success code.
        List<OssFileEntity> list = new ArrayList<>();
        if (StringUtils.isNotBlank(ids)) {
            // For "3, 7" the split gives "3" and " 7", and trim makes both parse; an empty piece
            // as in "3,,7" throws NumberFormatException.
            if (ids.contains(",")) {
                String[] idArray = ids.split(",");
                for (String id : idArray) {
                    OssFileEntity ossFileEntity = ossFileService.getById(Long.parseLong(id.trim()));
                    // Ids with no record are skipped, so the list can be shorter than the input
                    // and a success result never names the missing ids.
                    if (ossFileEntity != null) {
                        list.add(ossFileEntity);
                    }
                }
            } else {
                // A single id without commas is trimmed and parsed the same way as each piece of a
                // list.
                OssFileEntity ossFileEntity = ossFileService.getById(Long.parseLong(ids.trim()));
                if (ossFileEntity != null) {
                    list.add(ossFileEntity);
                }
            }
        }
        return returnSucceed(list, ReturnCodeEnum.SUCCEED.getDisplay());
    }

    @ApiOperation(value = "医生服务专属头像合成接口--client调用")
    @ApiImplicitParams({@ApiImplicitParam(value = "存储文件", name = "file", required = true, dataType = "file", paramType = "form")})
    @PostMapping("/uploadMultipartFile")
    public ResultInfo<String> uploadMultipartFile(@RequestParam(value = "file", required = true) MultipartFile multipartFile) {
        // Same date-folder, upload, save and reload flow as saveTest, with the file bound by
        // @RequestParam instead of @RequestPart.
        String rootDir = DateTimeUtil.getYear(new Date()) + "/" + DateTimeUtil.getMonth(new Date()) + "/" + DateTimeUtil.getDayOfMonth(new Date());
        Map<String, Object> map = OssManageUtil.uploadFile(rootDir, multipartFile);
        String picDir = map.get("urlpath").toString();
        String viewId = ossFileService.save(picDir);
        OssFileEntity ossFileEntity = ossFileService.getByViewId(viewId);
        return returnSucceed(ossFileEntity, ReturnCodeEnum.SUCCEED.getDisplay());
    }
}
