package com.pax.dal.exceptions;

import com.pax.dal.utils.Utils;

/**
 * \brief Defined to give error message of EKU module's exception.
 */

public enum EWLEKUDevException {
    /**
     * \n Type error.
     */
    EKU_TYPE_ERROR(-10, "type error", "类型错误"),
    /**
     * \n Formatting is running.
     */
    FORMAT_TASK_RUNNING(-54, "formatting is running", "格式化正在运行"),

    /**
     * \n NO PERMISSION CALL ERROR
     */
    NO_PERMISSION_CALL_ERROR(-52, "no permission error","无调用权限"),

    /**
     * \n SERVICE NOT AVAILABLE
     */
    SERVICE_NOT_AVAILABLE(1, "service not available", "服务不可用错误");




    /**
     * SERVICE_NOT_AVAILABLE uses code 1, so a positive value is still an error, not success.
     */
    EWLEKUDevException(int errCodeFromBasement, String errMsgEn,String errMsgCn) {
        this.errCodeFromBasement = errCodeFromBasement;
        this.errMsgCn = errMsgCn;
        this.errMsgEn = errMsgEn;

    }


    /**
     * The language is chosen per call, with English as the fallback.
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
