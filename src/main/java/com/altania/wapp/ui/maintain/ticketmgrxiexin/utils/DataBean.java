package com.altania.wapp.ui.maintain.ticketmgrxiexin.utils;

/**
 * An error OkHttpManager makes itself (no reply, or one it cannot read): code and message.
 */
public class DataBean {

    private Object data;
    private String retCode;
    private String message;

    public DataBean(Object data, String retCode, String message) {
        this.data = data;
        this.retCode = retCode;
        this.message = message;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getMessage() {
        return message;
    }
}
