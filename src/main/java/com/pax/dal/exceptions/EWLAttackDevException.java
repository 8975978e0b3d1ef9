package com.pax.dal.exceptions;

import com.pax.dal.utils.Utils;

/**
 * \brief Defined to give error message of trigger module's exception.
 */

public enum EWLAttackDevException {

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
    NO_PERMISSION_CALL_ERROR(-52, "no permission error","无调用权限"),

    /**
     * \n No trigger time.
     */
    NO_ATTACK_TIME(1001, "no trigger time", "无触发时间"),

    /**
     * \n Clear trigger failure.
     */
    CLEAR_ATTACK_ERROR(-101, "Clear trigger failure", "清触发失败");




    /**
     * Both positive and negative codes mark errors here, for example 1001 and -101. Callers must
     * match the exact value, not its sign.
     */
    EWLAttackDevException(int errCodeFromBasement, String errMsgEn,String errMsgCn) {
        this.errCodeFromBasement = errCodeFromBasement;
        this.errMsgCn = errMsgCn;
        this.errMsgEn = errMsgEn;

    }


    /**
     * Utils.isZh() is read on each call, so the language can change without rebuilding the
     * constant. Otherwise English is returned.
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
