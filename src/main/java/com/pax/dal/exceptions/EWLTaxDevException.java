package com.pax.dal.exceptions;

import com.pax.dal.utils.Utils;

/**
 * \brief Defined to give error message of Tax module's exception.
 */

public enum EWLTaxDevException {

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
     * \n Communication failure.
     */
    DEVICES_ERR_COMMUNICATION_FAILURE(-1006, "Communication failure", "通讯失败"),

    /**
     * \n NO PERMISSION CALL ERROR
     */
    NO_PERMISSION_CALL_ERROR(-52, "no permission error","无调用权限");


    /**
     * The device errors use 97 to 100, but communication failure uses -1006, so the category
     * cannot be found by range-checking the code.
     */
    EWLTaxDevException(int errCodeFromBasement, String errMsgEn,String errMsgCn) {
        this.errCodeFromBasement = errCodeFromBasement;
        this.errMsgCn = errMsgCn;
        this.errMsgEn = errMsgEn;
    }


    /**
     * Utils.isZh() is checked on every call; any other result returns the English text.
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
