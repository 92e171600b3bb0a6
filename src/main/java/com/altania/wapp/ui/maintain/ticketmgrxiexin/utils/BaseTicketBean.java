package com.altania.wapp.ui.maintain.ticketmgrxiexin.utils;

/**
 * Plain ticket reply {success, retCode, data}: data is whatever the server put there (a number,
 * an object, a list), as Gson reads it.
 */
public class BaseTicketBean {

    private boolean success;
    private String retCode;
    private Object data;

    public boolean isSuccess() {
        return success;
    }

    public String getRetCode() {
        return retCode;
    }

    public Object getData() {
        return data;
    }
}
