package com.altania.wapp.ui.maintain.ticketmgrxiexin.utils;

import java.io.File;

/**
 * Answer of OkHttpManager.getFile: the stored file, or the error code and message.
 */
public abstract class FileCallBack {

    protected abstract void onFailure(String errorCode, String message);

    protected abstract void onSuccess(File file);
}
