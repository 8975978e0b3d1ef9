package com.pax.dal.exceptions;

import com.pax.dal.utils.Utils;

/**
 * \brief Defined to give the message of WL's exception.
 */

public enum EWLCustomerDisplayDevException {

    /**
     * \n An error occurred when calling the function in basement.
     */
    DEVICES_ERR_UNEXPECTED(97, "unexpected error", "未知异常"),

    /**
     * \n The parameter of the called function is invalid.
     */
    DEVICES_ERR_INVALID_ARGUMENT(98, "invalid argument error", "参数错误"),

    /**
     * \n An error occurred when calling the function of AIDL.
     */
    DEVICES_ERR_CONNECT(99, "connect error", "RPC I/O 连接异常"),

    /**
     * \n The function is not supported on current device model.
     */
    DEVICES_ERR_NO_SUPPORT(100, "not support error", "不支持"),

    /**
     * \n NO PERMISSION CALL ERROR
     */
    NO_PERMISSION_CALL_ERROR(-52, "no permission error","无调用权限");




    /**
     * -52 means no permission in every error enum here, so a code alone does not show which module
     * raised it.
     */
    EWLCustomerDisplayDevException(int errCodeFromBasement, String errMsgEn,String errMsgCn) {
        this.errCodeFromBasement = errCodeFromBasement;
        this.errMsgCn = errMsgCn;
        this.errMsgEn = errMsgEn;

    }


    /**
     * The language is chosen on each call through Utils.isZh(), and English is the fallback.
     */
    public String getErrMsg() {
        if(Utils.isZh()){
            return errMsgCn;
        }
        return errMsgEn;
    }

    public int getErrCodeFromBasement() {
        return errCodeFromBasement;
    }


    /**
     * \n The message of the error code.
     */
    private String errMsgEn;
    private String errMsgCn;

    private int errCodeFromBasement;

}
