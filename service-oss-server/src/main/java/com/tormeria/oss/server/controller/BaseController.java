/*
 * Gives controllers shared helpers that return ResultInfo objects carrying a code from
 * ReturnCodeEnum. The returnSucceed, returnFailure and returnNoAuth helpers build a new object,
 * with null data unless data is passed. The returnWith helpers overwrite the code and message on a
 * caller's ResultInfo and return that same object, so its data is kept.
 */
package com.tormeria.oss.server.controller;

import com.tormeria.oss.common.common.ResultInfo;
import com.tormeria.oss.server.enums.ReturnCodeEnum;

import org.springframework.transaction.interceptor.TransactionAspectSupport;

public class BaseController {

    protected ResultInfo returnSucceed(String message) {
        return new ResultInfo(ReturnCodeEnum.SUCCEED.getValue(), message, null);
    }

    protected ResultInfo returnSucceed(Object resultData, String message) {
        return new ResultInfo(ReturnCodeEnum.SUCCEED.getValue(), message, resultData);
    }

    protected ResultInfo returnFailure(String message) {
        return new ResultInfo(ReturnCodeEnum.FAILURE.getValue(), message, null);
    }

    protected ResultInfo returnNoAuth(String message) {
        return new ResultInfo(ReturnCodeEnum.NO_AUTH.getValue(), message, null);
    }

    /**
     * Marks the current Spring transaction rollback-only before tagging the result, so it must be
     * called inside a transactional method; with no active transaction, currentTransactionStatus
     * throws.
     */
    protected ResultInfo returnWithTransaction(ResultInfo resultBean, String message) {
        TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
        resultBean.setCode(ReturnCodeEnum.BUSINESS_ERROR.getValue());
        resultBean.setMsg(message);
        return resultBean;
    }

    protected ResultInfo returnWithBusiness(ResultInfo resultBean, String message) {
        resultBean.setCode(ReturnCodeEnum.BUSINESS_ERROR.getValue());
        resultBean.setMsg(message);
        return resultBean;
    }

    protected ResultInfo returnWithParameter(ResultInfo resultBean, String message) {
        resultBean.setCode(ReturnCodeEnum.PARAMETER_ERROR.getValue());
        resultBean.setMsg(message);
        return resultBean;
    }

    protected ResultInfo returnWithPermission(ResultInfo resultBean, String message) {
        resultBean.setCode(ReturnCodeEnum.NO_DATA_PERMISSION.getValue());
        resultBean.setMsg(message);
        return resultBean;
    }
}
