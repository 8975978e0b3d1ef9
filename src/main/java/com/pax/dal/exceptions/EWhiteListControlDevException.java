package com.pax.dal.exceptions;

import com.pax.dal.utils.Utils;

/**
 * \brief Defined to give the White list error message.
 */
public enum EWhiteListControlDevException {


    /**
     * \n NO PERMISSION CALL ERROR
     */
    NO_PERMISSION_CALL_ERROR(-52, "no permission error","无调用权限"),

    /**
     * \n SERVICE NOT AVAILABLE
     */
    SERVICE_NOT_AVAILABLE(1, "service not available", "服务不可用错误");




    /**
     * Only two codes exist here, -52 and 1, so any other value from below has no constant.
     */
    EWhiteListControlDevException(int errCodeFromBasement, String errMsgEn,String errMsgCn) {
        this.errCodeFromBasement = errCodeFromBasement;
        this.errMsgCn = errMsgCn;
        this.errMsgEn = errMsgEn;

    }


    /**
     * The language is picked per call, defaulting to English.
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
