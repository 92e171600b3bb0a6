/*
 * Contract for uploading logs: upLoadLog sends them to the address in request and reports the
 * result to msgHandler; urlCat takes a base URL and a further URL part.
 */
package com.altania.wapp.platform.logmgr;

import android.os.Handler;

/**
 * 日志上传服务
 */
public interface IUpLoadLog
{
    /**
     * 压缩日志并上传到 request 所指服务器，结果发给 msgHandler
     */
    void upLoadLog(Handler msgHandler, String request);

    String urlCat(String baseUrl, String newUrl);
}
