/*
 * Exposes two REST endpoints under /api/dcm/file/v1 that store dcm file records and read them back
 * by id through DcmFileService. Each outcome is wrapped in a ResultInfo by the inherited
 * returnSucceed and returnFailure helpers. A save inserts a new record and then re-reads it by id,
 * so the response shows the row as stored.
 */
package com.tormeria.oss.server.controller;

import com.tormeria.oss.common.common.ResultInfo;
import com.tormeria.oss.common.model.DcmFileEntity;
import com.tormeria.oss.server.enums.BaseStatusEnum;
import com.tormeria.oss.server.enums.ReturnCodeEnum;
import com.tormeria.oss.server.service.DcmFileService;
import com.tormeria.oss.server.utils.UUIDUtil;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * dcm文件控制器
 */
@RestController
@RequestMapping("/api/dcm/file/v1")
@Api(description = "dcm文件控制器")
public class DcmFileController extends BaseController {

    private static final Logger log = LoggerFactory.getLogger(DcmFileController.class);

    @Autowired
    private DcmFileService dcmFileService;


    @ApiOperation(value = "保存dcm文件")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "fileName", value = "dcm文件名称", required = true, dataType = "string", paramType = "query"),
            @ApiImplicitParam(name = "searchKey", value = "文件搜索使用key", required = true, dataType = "string", paramType = "query"),
    })
    @PostMapping(value = "/save_dcm_file")
    public ResultInfo<DcmFileEntity> saveDcmFile(@RequestParam(value = "fileName", defaultValue = "") String fileName,
                                                 @RequestParam(value = "searchKey", defaultValue = "") String searchKey) {

        // Absent parameters default to the empty string, so absent, empty and whitespace-only
        // values all stop here before anything is stored.
        if (StringUtils.isBlank(fileName) || StringUtils.isBlank(searchKey)) {

            return returnFailure(ReturnCodeEnum.PARAMETER_ERROR.getDisplay());

        }

        DcmFileEntity dcmFileEntity = new DcmFileEntity();
        dcmFileEntity.setFileName(fileName);
        dcmFileEntity.setSearchKey(searchKey);
        // Status and viewId come from the server, never from the request, and each save gets a
        // fresh viewId.
        dcmFileEntity.setStatus(BaseStatusEnum.VALID_STATUS.getValue());
        dcmFileEntity.setViewId(UUIDUtil.getUUID());

        // The result is treated as an inserted-row count, where zero means nothing was stored.
        int value = dcmFileService.insert(dcmFileEntity);

        if (value != 0) {

            // The id is read after the insert, so the insert must set the generated key on this
            // entity.
            DcmFileEntity savedDcmFileEntity = dcmFileService.getById(dcmFileEntity.getId());

            return returnSucceed(savedDcmFileEntity, ReturnCodeEnum.SUCCEED.getDisplay());

        } else {
            // A failed insert returns the same parameter-error message as bad input.
            return returnFailure(ReturnCodeEnum.PARAMETER_ERROR.getDisplay());

        }
    }


    @ApiOperation(value = "根据id获取dcm文件对象")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "id", value = "dcm文件id", required = true, dataType = "number", paramType = "query"),

    })
    @GetMapping(value = "/getById")
    public ResultInfo<DcmFileEntity> getById(@RequestParam(value = "id", defaultValue = "0") Long id) {

        DcmFileEntity dcmFileEntity = dcmFileService.getById(id);

        if (dcmFileEntity != null) {
            return returnSucceed(dcmFileEntity, ReturnCodeEnum.SUCCEED.getDisplay());

        } else {
            // A record that is not found is reported as a parameter error, with no separate
            // not-found code.
            return returnFailure(ReturnCodeEnum.PARAMETER_ERROR.getDisplay());

        }
    }
}
