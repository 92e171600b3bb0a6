package com.altania.wapp.ui.maintain.ticketmgrxiexin.utils;

/**
 * Answer of an OkHttpManager request, handed over on the main thread: the reply text on success,
 * the error code and message otherwise.
 */
public abstract class BaseCallBack {

    protected abstract void onFailure(String retCode, String message);

    protected abstract void onSuccess(String response);
}
