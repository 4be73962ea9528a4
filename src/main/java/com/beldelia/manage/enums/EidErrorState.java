/*
 * Lists card identity-check errors, each with a numeric code grouped by hundreds and a message to
 * show the user. valueOf(int) turns a code back into its constant.
 */
package com.beldelia.manage.enums;

/**
 * 实名错误枚举
 */
public enum EidErrorState {
    //内部
    ERR_CARD_NOT_EID(100, "非eID卡,请使用带有eID标识的银行卡"),
    ERR_CARD_NOT_NUB(101,"获取卡号失败"),
    //卡内
    ERR_CARD_UNACTIVATED(200, "eID卡未激活"),
    
    //卡指令
    ERR_ALG_UNSUPPORTED(300, "不支持的算法"), 
    ERR_DATA_LENGTH(301, "数据长度不正确"), 
    ERR_DATA_CONTENT(302, "数据格式不正确"),
    ERR_PIN(400, "密码验证错误"),
    ERR_CARD_CALL(500, "卡访问异常"), 
    ERR_UNKNOW(900, "未知系统错误"),;
    
    
    private int value = 0;
    private String errorMsg ;

    private EidErrorState(int value, String errorMsg) {
        this.value = value;
        this.errorMsg = errorMsg;
    }

    /**
     * Looks up a constant by its numeric code. Codes not listed, such as 0 or 600, return null, so
     * callers must check the result before calling code() or value().
     */
    public static EidErrorState valueOf(int value) {

        switch (value) {
            case 100:
                return ERR_CARD_NOT_EID;
            case 101:
                return ERR_CARD_NOT_NUB;
            case 200:
                return ERR_CARD_UNACTIVATED;
            case 300:
                return ERR_ALG_UNSUPPORTED;
            case 301:
                return ERR_DATA_LENGTH;
            case 302:
                return ERR_DATA_CONTENT;
            case 400:
                return ERR_PIN;
            case 500:
                return ERR_CARD_CALL;
            case 900:
                return ERR_UNKNOW;
            default:
                return null;
        }
    }

    public int code() {
        return this.value;
    }

    /**
     * Returns the user-facing message, not the number; code() returns the number.
     */
    public String value() {
        return errorMsg;
    }

}
