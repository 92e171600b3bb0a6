package com.altania.wapp.ui.maintain.ticketmgrxiexin.utils;

/**
 * The data of a refused plain ticket reply: its message and the exception the server reports.
 */
public class BaseErrorBean {

    private String message;
    private Object exception;

    public String getMessage() {
        return message;
    }

    public Object getException() {
        return exception;
    }
}
