/*
 * Sends the app's HTTP traffic through OkHttp and the OkHttpUtils wrapper: JSON GET, POST and PUT
 * calls, multipart uploads and file downloads. Most entry points check their arguments and, in
 * DEMO mode, answer at once with simulated data. Otherwise they add the shared headers and the
 * login cookie through configerHeader, or build them inline, and tag the call with appMsgType so
 * cancelRequest can drop it. Results reach the caller as a Handler Message whose what is
 * appMsgType, and the body is parsed by dealSuccessData or marked failed by dealErrorData. The
 * asynPostJson and map-based asynGet overloads instead pass results to a library Callback through
 * request(), which logs the body and puts it back for the callback to read again.
 */
package com.altania.wapp.platform.http;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.altania.wapp.business.common.IUserDatabuilder;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthMode;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.maintain.patrol.bean.GeorelationAreaBean;
import com.altania.wapp.ui.maintain.patrol.bean.GeorelationAreaDateBean;
import com.altania.wapp.ui.maintain.patrol.bean.NavNetworkBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器通信请求
 */
public class NetRequest {
    public static final String TAG = "NetRequest";

    public static final String AUTH_ACCEPT = "application/json";
    public static final String AUTH_CONTENT_TYPE = "application/json";
    /**
     * Sent as the Content-Type header by uploadFile only; the other upload methods leave that
     * header to the multipart body.
     */
    public static final String AUTH_CONTENT_TYPE2 = "multipart/form-data;boundary=----TD-TechFormDataBoundary";

    /**
     * CLIENT_NAME is the value of the "source" header named by CLIENT_SOURCE, so every request
     * built here carries source: APP.
     */
    public static final String CLIENT_NAME = "APP";
    public static final String CLIENT_SOURCE = "source";
    public static final String COOKIE = "Cookie";

    public static final String HEADER_ACCEPT = "Accept";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";

    /**
     * These names are used both as header names and as name=value keys inside the single Cookie
     * header string assembled in configHeaderForLog and the upload methods.
     */
    public static final String LANGUAGE_CODE = "language_code";
    public static final String EQUAL_MARK = "=";

    public static final String LOGIN_TYPE = "loginType";
    public static final String MAJOR_SERVER_IP = "majorServerIp";
    public static final String GROUP_IP = "GroupIp";
    public static final String PREFER_LANG = "Prefer_Lang";

    String KEY_SUCCESS = "success";

    /**
     * Lazily created shared instance; the class keeps no per-request fields, so every caller of
     * getInstance works through this one object.
     */
    private static NetRequest netRequest = null;

    private NetRequest() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NetRequest getInstance() {
        if (netRequest == null) {
            synchronized (NetRequest.class) {
                netRequest = new NetRequest();
            }
        }
        return netRequest;
    }

    /**
     * 异步 POST 请求
     *
     * @param url         （ 不包含http protocol。示例
     *                    172.18.0.18:31943/ha/impha/auth/loginAuth）
     * @param args        传输参数请求 (可以为空)
     * @param databuilder 执行类
     * @param msgHandler  消息处理类
     * @param appMsgType  消息标记
     * @param authMode    鉴权方式 filed: AuthMode
     */
    public void asynPost(String url, String args, final IUserDatabuilder databuilder,
                         final Handler msgHandler, final int appMsgType, AuthMode authMode) {
        // A request with a null url, databuilder or handler is dropped after logging, and the
        // caller's handler receives no message for it.
        if ((url == null) || (databuilder == null) || (msgHandler == null)) {
            Log.e(TAG, "Invalid request args:(url,databuilder or msgHandler)");
            return;
        }

        // The read timeout is in milliseconds: 30000 by default, and 60000 when the URL contains
        // the big-screen power KPI path.
        long timeOutTime = 30 * 1000;
        if (url.contains("appKpi/getProductPowerKpi/bigScreen")) {
            timeOutTime = 60 * 1000;
        }
        // DEMO mode makes no network call; dealDemoData fills simulated data and posts an OK
        // message on the calling thread before this method returns.
        if (authMode == AuthMode.DEMO) {
            dealDemoData(databuilder, msgHandler, appMsgType);
        } else {
            // okhttp 异步请求
            PostStringBuilder postStringBuilder = OkHttpUtils.postString();
            configerHeader(postStringBuilder);
            final String urls = parseUrl(url);
            // id returns appMsgType to the callbacks, and tag lets cancelRequest(appMsgType) match
            // this call; a null args is sent as an empty body.
            postStringBuilder
                    .url(urls)
                    .id(appMsgType)
                    .tag(appMsgType)
                    .content(null == args ? "" : args)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .readTimeOut(timeOutTime)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(TAG, "response error appMsgType = " + id, e);
                            // socket closed 异常不作为错误结果下发
                            if (e != null && e.getMessage() != null && e.getMessage().contains("Socket closed")) {
                                Log.e(TAG, "OKhttp Socket closed");
                            } else {
                                dealErrorData(databuilder, msgHandler, appMsgType);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The raw body string goes to dealSuccessData, which parses it as a
                            // JSON object and posts the databuilder.
                            dealSuccessData(response, databuilder, msgHandler, appMsgType);
                            Log.d("asynPost----->", "rquestUrl is " + urls + ":" + "respons:" + response);
                        }
                    });
            Log.d("asynPost----->",  "asynPost-----> rquestUrl is " + urls + ":" + (null == args ? "" : args) + " --- appMsgType = " + appMsgType);
        }

    }

    /**
     * 一键巡检，正线网络地图，经纬度到空间关系ID的转换
     *
     * @param url
     * @param args
     * @param databuilder
     * @param msgHandler
     * @param appMsgType
     * @param authMode
     */
    public void asynPostSuperMap(final String url, String args, final IUserDatabuilder databuilder,
                                 final Handler msgHandler, final int appMsgType, AuthMode authMode) {
        // Same argument checks, timeout choice and DEMO shortcut as asynPost; only the success
        // handling differs.
        if ((url == null) || (databuilder == null) || (msgHandler == null)) {
            Log.e(TAG, "Invalid request args:(url,databuilder or msgHandler)");
            return;
        }
        long timeOutTime = 30 * 1000;
        if (url.contains("appKpi/getProductPowerKpi/bigScreen")) {
            timeOutTime = 60 * 1000;

        }
        if (authMode == AuthMode.DEMO) {
            dealDemoData(databuilder, msgHandler, appMsgType);
        } else {
            // okhttp 异步请求
            PostStringBuilder postStringBuilder = OkHttpUtils.postString();
            configerHeader(postStringBuilder);
            postStringBuilder
                    .url(parseUrl(url))
                    .id(appMsgType)
                    .tag(appMsgType)
                    .content(null == args ? "" : args)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build()
                    .readTimeOut(timeOutTime)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(TAG, "response error appMsgType = " + id, e);
                            // Unlike asynPost, a "Socket closed" error here is reported to the
                            // handler like any other error.
                            dealErrorData(databuilder, msgHandler, appMsgType);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                // Only appMsgType 1007 is handled: the whole body is mapped by
                                // Gson to GeorelationAreaBean and that bean, not the databuilder,
                                // becomes Message.obj; for any other type a successful response
                                // posts nothing.
                                if (appMsgType == 1007) {
                                    GeorelationAreaBean georelationAreaBean = new Gson().fromJson(response.toString(), GeorelationAreaBean.class);
                                    if (georelationAreaBean != null) {
                                        Message msg = Message.obtain(msgHandler, appMsgType, georelationAreaBean);
                                        msgHandler.sendMessage(msg);
                                    }

                                }
                            } catch (Exception e) {
                                // A parse failure falls back to dealErrorData, so the handler sees
                                // the databuilder with ILLEGAL_STATE_EXCEPTION instead of a bean
                                // and must check the type of obj.
                                android.util.Log.d(TAG, "onResponse: " + e);
                                dealErrorData(databuilder, msgHandler, appMsgType);
                            }

                        }
                    });

        }

    }

    /**
     * 一键巡检，正线网络地图，经纬度到空间关系ID的转换
     *
     * @param url
     * @param databuilder
     * @param msgHandler
     * @param appMsgType
     * @param authMode
     */
    public void asynGetSuperMap(final String url, final IUserDatabuilder databuilder,
                                final Handler msgHandler, final int appMsgType, AuthMode authMode) {
        // Same argument checks and DEMO shortcut as asynGet; the success branch maps the body to
        // beans by appMsgType instead of using the databuilder.
        if ((url == null) || (databuilder == null) || (msgHandler == null)) {
            Log.e(TAG, "Invalid request args:(url,databuilder or msgHandler)");
            return;
        }
        Log.d("asynGet----->", "asynGet-----> rquestUrl is " + url + " --- appMsgType = " + appMsgType);
        if (authMode == AuthMode.DEMO) {
            dealDemoData(databuilder, msgHandler, appMsgType);
        } else {
            GetBuilder getBuilder = OkHttpUtils.get();
            configerHeader(getBuilder);
            // okhttp 异步请求
            getBuilder
                    .url(url)
                    .id(appMsgType)
                    .tag(appMsgType)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(TAG, "response error", e);
                            dealErrorData(databuilder, msgHandler, appMsgType);
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                // Type 1006 maps the whole body to NavNetworkBean and sends the
                                // bean as Message.obj.
                                if (appMsgType == 1006) { //正线网络地图，获取信息
                                    NavNetworkBean navNetworkBean = new Gson().fromJson(response.toString(), NavNetworkBean.class);
                                    if (navNetworkBean != null) {
                                        Message msg = Message.obtain(msgHandler, appMsgType, navNetworkBean);
                                        msgHandler.sendMessage(msg);
                                    }
                                } else if (appMsgType == 1008) {
                                    JSONArray jsonArray = new JSONArray(response);
                                    if (jsonArray.length() != 0) {
                                        GeorelationAreaDateBean georelationAreaDateBean = new Gson().fromJson(jsonArray.get(0).toString(), GeorelationAreaDateBean.class);
                                        if (georelationAreaDateBean != null) {
                                            Message msg = Message.obtain(msgHandler, appMsgType, georelationAreaDateBean);
                                            msgHandler.sendMessage(msg);
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                android.util.Log.d(TAG, "onResponse: " + e);
                                dealErrorData(databuilder, msgHandler, appMsgType);
                            }

                        }
                    });

        }

    }

    /**
     * 异步 Get请求
     *
     * @param url         （http://+ ip + port + protocol 示例
     *                    http:// 172.18.0.18:31943/ha/impha/auth/loginAuth）
     * @param databuilder 执行类
     * @param msgHandler  消息处理类
     * @param appMsgType  消息标记
     * @param authMode    鉴权方式
     */
    public void asynGet(String url, final IUserDatabuilder databuilder,
                        final Handler msgHandler, final int appMsgType, AuthMode authMode) {
        // Handler-based GET; unlike asynPost the url is not passed through parseUrl and the
        // client's default read timeout is kept.
        if ((url == null) || (databuilder == null) || (msgHandler == null)) {
            Log.e(TAG, "Invalid request args:(url,databuilder or msgHandler)");
            return;
        }
        Log.d("asynGet----->", "asynGet-----> rquestUrl is " + url + " --- appMsgType = " + appMsgType);
        if (authMode == AuthMode.DEMO) {
            dealDemoData(databuilder, msgHandler, appMsgType);
        } else {

            // okhttp 异步请求
            GetBuilder getBuilder = OkHttpUtils.get();
            configerHeader(getBuilder);
            // The call is tagged with appMsgType so cancelRequest can cancel it; both callbacks
            // post to msgHandler with the same what value.
            getBuilder
                    .url(url)
                    .id(appMsgType)
                    .tag(appMsgType)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(TAG, "response error", e);
                            dealErrorData(databuilder, msgHandler, appMsgType);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dealSuccessData(response, databuilder, msgHandler, appMsgType);
                        }
                    });

        }

    }

    /**
     * Multipart upload with an "info" form field built from parameters by Utils.createReqArgs and,
     * when hasFiles is true, a "file" part read from filePath.
     */
    public void upLoadPatrolDevPic(String url,HashMap<String, String> parameters, String filePath, final IUserDatabuilder databuilder, final Handler msgHandler, final int appMsgType, AuthMode authMode, boolean hasFiles) {
        if ((url == null) || (databuilder == null) || (msgHandler == null)) {
            Log.e(TAG, "Invalid request args:(url, databuilder or msgHandler)");
            return;
        }

        if (authMode == AuthMode.DEMO) {
            dealDemoData(databuilder, msgHandler, appMsgType);
        } else {
            //okhttp 文件上传
            File file = new File(filePath);
            final RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);

            MultipartBody.Builder builder=new MultipartBody.Builder();

            // The file part is added before the info part, so it comes first in the body when
            // present.
            if(hasFiles){
                builder.addFormDataPart("file", file.getName(), fileBody);
            }
            MultipartBody requestBody = builder
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("info", Utils.createReqArgs(parameters))
                    .build();

            // Headers are set directly instead of through configerHeader, so this request never
            // gets the majorServerIp header or the GroupIp cookie field of the SSO branch.
            Request request = new Request.Builder()
                    .addHeader(HEADER_ACCEPT, AUTH_ACCEPT)
                    .addHeader(CLIENT_SOURCE, CLIENT_NAME)
                    .addHeader(LANGUAGE_CODE, Utils.getConfigLanguge(WApplication.getContext()))
                    .addHeader(PREFER_LANG, Utils.getConfigLanguge(WApplication.getContext()))
                    .addHeader(COOKIE, LOGIN_TYPE + EQUAL_MARK + AuthMgr.getInstance().getLoginType()
                            + ";token" + EQUAL_MARK + AuthMgr.getInstance().getSSOToken()
                            + ";" + LANGUAGE_CODE + EQUAL_MARK + Utils.getConfigLanguge(WApplication.getContext())
                            + ";" + PREFER_LANG + EQUAL_MARK + Utils.getConfigLanguge(WApplication.getContext())
                    )
                    .url(url)
                    .post(requestBody)
                    .tag(appMsgType)
                    .build();

            Log.d(TAG, "uploadFile--->" +
                    "\nurl:" + url +
                    "\nargs:" + Utils.createReqArgs(parameters) +
                    "\nfile:" + file.toString() +
                    "\nappMsgType:" + appMsgType
            );
            // The call is enqueued on OkHttp's own client rather than through OkHttpUtils, so
            // these callbacks run on OkHttp's dispatcher thread and results reach the app only
            // through msgHandler.
            OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "upload failed", e);
                    dealErrorData(databuilder, msgHandler, appMsgType);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i(TAG, "upload success");
                    String result = null;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        Log.e(TAG, "parse upload response failed", e);
                    }
                    if (!TextUtils.isEmpty(result)) {
                        Log.i("upload ret", result);
                        dealSuccessData(result, databuilder, msgHandler, appMsgType);
                    } else {
                        dealErrorData(databuilder, msgHandler, appMsgType);
                    }
                }
            });
        }
    }


    /**
     * 上传文档
     *
     * @param url         （http://+ ip + port + protocol 示例
     *                    http:// 172.18.0.18:31943/ha/impha/auth/loginAuth）
     * @param args        传输参数请求
     * @param databuilder 执行类
     * @param upload      File类文件
     * @param msgHandler  消息处理类
     * @param appMsgType  消息标记
     * @param authMode    鉴权方式
     */
    public void uploadFile(String url, String args, final IUserDatabuilder databuilder, File upload, final Handler msgHandler, final int appMsgType, AuthMode authMode) {
        // upload must be non-null outside DEMO mode, since its name and content go into the "file"
        // part.
        if ((url == null) || (databuilder == null) || (msgHandler == null)) {
            Log.e(TAG, "Invalid request args:(url, databuilder or msgHandler)");
            return;
        }

        if (authMode == AuthMode.DEMO) {
            dealDemoData(databuilder, msgHandler, appMsgType);
        } else {
            //okhttp 文件上传
            final RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), upload);
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("info", args)
                    .addFormDataPart("file", upload.getName(), fileBody)
                    .build();

            // This is the only upload that also sets an explicit Content-Type header, using the
            // fixed boundary text of AUTH_CONTENT_TYPE2.
            Request request = new Request.Builder()
                    .addHeader(HEADER_CONTENT_TYPE, AUTH_CONTENT_TYPE2)
                    .addHeader(HEADER_ACCEPT, AUTH_ACCEPT)
                    .addHeader(CLIENT_SOURCE, CLIENT_NAME)
                    .addHeader(LANGUAGE_CODE, Utils.getConfigLanguge(WApplication.getContext()))
                    .addHeader(PREFER_LANG, Utils.getConfigLanguge(WApplication.getContext()))
                    .addHeader(COOKIE, LOGIN_TYPE + EQUAL_MARK + AuthMgr.getInstance().getLoginType()
                            + ";token" + EQUAL_MARK + AuthMgr.getInstance().getSSOToken()
                            + ";" + LANGUAGE_CODE + EQUAL_MARK + Utils.getConfigLanguge(WApplication.getContext())
                            + ";" + PREFER_LANG + EQUAL_MARK + Utils.getConfigLanguge(WApplication.getContext())
                    )
                    .url(url)
                    .post(requestBody)
                    .tag(appMsgType)
                    .build();

            Log.d(TAG, "uploadFile--->" +
                    "\nurl:" + url +
                    "\nargs:" + args +
                    "\nfile:" + upload.toString() +
                    "\nappMsgType:" + appMsgType
            );
            OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "upload failed", e);
                    dealErrorData(databuilder, msgHandler, appMsgType);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String result = null;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        Log.e(TAG, "parse upload response failed", e);
                    }
                    // Here "upload success" is logged only after a non-empty body has been handed
                    // to dealSuccessData.
                    if (!TextUtils.isEmpty(result)) {
                        Log.i("upload ret", result);
                        dealSuccessData(result, databuilder, msgHandler, appMsgType);
                        Log.i(TAG, "upload success");
                    } else {
                        dealErrorData(databuilder, msgHandler, appMsgType);
                    }
                }
            });
        }
    }

    /**
     * Same multipart upload as uploadFile with an extra "businessId" field carrying dfId, and
     * without the explicit Content-Type header.
     */
    public void upLoadDefectApx(String url, String args, final IUserDatabuilder databuilder, File upload, final Handler msgHandler, final int appMsgType, AuthMode authMode, String dfId) {
        if ((url == null) || (databuilder == null) || (msgHandler == null)) {
            Log.e(TAG, "Invalid request args:(url, databuilder or msgHandler)");
            return;
        }

        if (authMode == AuthMode.DEMO) {
            dealDemoData(databuilder, msgHandler, appMsgType);
        } else {
            //okhttp 文件上传
            final RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), upload);
            MultipartBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("info", args)
                    .addFormDataPart("file", upload.getName(), fileBody)
                    .addFormDataPart("businessId", dfId)
                    .build();

            Request request = new Request.Builder()
                    .addHeader(HEADER_ACCEPT, AUTH_ACCEPT)
                    .addHeader(CLIENT_SOURCE, CLIENT_NAME)
                    .addHeader(LANGUAGE_CODE, Utils.getConfigLanguge(WApplication.getContext()))
                    .addHeader(PREFER_LANG, Utils.getConfigLanguge(WApplication.getContext()))
                    .addHeader(COOKIE, LOGIN_TYPE + EQUAL_MARK + AuthMgr.getInstance().getLoginType()
                            + ";token" + EQUAL_MARK + AuthMgr.getInstance().getSSOToken()
                            + ";" + LANGUAGE_CODE + EQUAL_MARK + Utils.getConfigLanguge(WApplication.getContext())
                            + ";" + PREFER_LANG + EQUAL_MARK + Utils.getConfigLanguge(WApplication.getContext())
                    )
                    .url(url)
                    .post(requestBody)
                    .tag(appMsgType)
                    .build();

            Log.d(TAG, "uploadFile--->" +
                    "\nurl:" + url +
                    "\nargs:" + args +
                    "\nfile:" + upload.toString() +
                    "\nappMsgType:" + appMsgType
            );
            OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "upload failed", e);
                    dealErrorData(databuilder, msgHandler, appMsgType);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Status and body are not checked yet at this point; the branch below decides
                    // between the success and error paths.
                    Log.i(TAG, "upload success");
                    String result = null;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        Log.e(TAG, "parse upload response failed", e);
                    }
                    if (!TextUtils.isEmpty(result)) {
                        Log.i("upload ret", result);
                        dealSuccessData(result, databuilder, msgHandler, appMsgType);
                    } else {
                        dealErrorData(databuilder, msgHandler, appMsgType);
                    }
                }
            });
        }
    }

    /**
     * 获取文档
     *
     * @param url
     * @param mhandler
     * @param appMsgType
     * @param authMode
     * @param mFileName
     * @param dir
     */
    public void getFile(String url, final Handler mhandler, final int appMsgType, AuthMode authMode, final String mFileName, final File dir) {
        // Downloads url into a file named mFileName under dir; no databuilder is used, and the
        // handler learns the outcome from Message.obj alone.
        if ((url == null) || (mhandler == null)) {
            Log.e(TAG, "Invalid request args:(url or msgHandler)");
            return;
        }
        // In DEMO mode nothing is downloaded and no message is sent.
        if (authMode == AuthMode.DEMO) {
            return;
        }
        // Here the login type, token and language values go out as four separate Cookie headers of
        // one pair each, not as one joined Cookie string.
        Request request = new Request.Builder()
                .addHeader(HEADER_CONTENT_TYPE, AUTH_CONTENT_TYPE)
                .addHeader(HEADER_ACCEPT, AUTH_ACCEPT)
                .addHeader(CLIENT_SOURCE, CLIENT_NAME)
                .addHeader(COOKIE, LOGIN_TYPE + EQUAL_MARK + AuthMgr.getInstance().getLoginType())
                .addHeader(COOKIE, "token" + EQUAL_MARK + AuthMgr.getInstance().getSSOToken())
                .addHeader(COOKIE, LANGUAGE_CODE + EQUAL_MARK + Utils.getConfigLanguge(WApplication.getContext()))
                .addHeader(COOKIE, PREFER_LANG + EQUAL_MARK + Utils.getConfigLanguge(WApplication.getContext()))
                .url(url)
                .tag(appMsgType)
                .build();

        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Get file failed", e);
                // Failure is signalled by a Message whose what is appMsgType and whose obj is
                // null, while success carries the File in obj.
                mhandler.sendMessage(Message.obtain(mhandler, appMsgType));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i(TAG, "get file response" + response.toString());
                // For a non-2xx status the body is closed so the connection is released, and the
                // same obj-less message reports failure.
                if (!response.isSuccessful()) {
                    response.body().close();
                    mhandler.sendMessage(Message.obtain(mhandler, appMsgType));
                    return;
                }
                dealFileResponse(response, appMsgType, mFileName, mhandler, dir);
            }
        });
    }

    /**
     * 异步 PUT请求
     *
     * @param url （ http://+ ip + port + protocol 示例
     *            * http:// 172.18.0.18:31943/ha/impha/auth/loginAuth）
     * @param args        传输参数请求(必填)
     * @param databuilder 执行类
     * @param msgHandler  消息处理类
     * @param appMsgType  消息标记
     * @param authMode    鉴权方式
     */
    public void asynPut(String url, String args, final IUserDatabuilder databuilder, final Handler msgHandler, final int appMsgType, AuthMode authMode) {
        // Handler-based PUT with a JSON body; like asynGet it uses url as given without parseUrl.
        if ((url == null) || (databuilder == null) || (msgHandler == null)) {
            Log.e(TAG, "Invalid request args:(url,databuilder or msgHandler)");
            return;
        }

        if (authMode == AuthMode.DEMO) {
            dealDemoData(databuilder, msgHandler, appMsgType);
        } else {
            // okhttp 异步请求
            if (TextUtils.isEmpty(args)) args = "";
            Log.d("asynPut----->", "asynPut-----> rquestUrl is " + url + ":" + args + " --- appMsgType = " + appMsgType);
            OtherRequestBuilder builder = OkHttpUtils.put();
            configerHeader(builder);
            builder.url(url)
                    .id(appMsgType)
                    .tag(appMsgType)
                    .requestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), args))
                    .build() //传递参数
                    .execute(new StringCallback() {
                        // Errors are passed on with no logging and no "Socket closed" filtering.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dealErrorData(databuilder, msgHandler, appMsgType);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dealSuccessData(response, databuilder, msgHandler, appMsgType);
                        }
                    });

        }

    }

    /**
     * Ends by posting the databuilder as Message.obj, so the handler must read ServerRet to know
     * whether parsing worked.
     */
    private void dealSuccessData(String response, IUserDatabuilder databuilder, Handler msgHandler, int appMsgType) {
        // An empty response is only logged here; it then fails in the JSONObject constructor below
        // and ends as ILLEGAL_STATE_EXCEPTION.
        if (TextUtils.isEmpty(response)) {
            Log.d(TAG, "Response result is empty");
        }
        Log.d(TAG, "Response result is:" + response);
        // OK is set first so it stands unless one of the branches below downgrades it.
        databuilder.setServerRet(ServerRet.OK);
        JSONObject retJsonObject = null;
        try {
            // Only a JSON object is accepted; a top-level array such as "[...]" throws
            // JSONException and leaves retJsonObject null.
            retJsonObject = new JSONObject(response);
        } catch (JSONException e) {
            Log.e(TAG, "retJsonObject error:json 格式错误", e);
        }
        if (retJsonObject == null) {
            Log.e(TAG, "retJsonObject error");
            databuilder.setServerRet(ServerRet.ILLEGAL_STATE_EXCEPTION);
        } else {
            try {
                Log.d(TAG, "Request Response :" + retJsonObject);
                // The databuilder fills itself from the object, and any exception it throws is
                // turned into ILLEGAL_STATE_EXCEPTION instead of reaching the OkHttp callback.
                databuilder.preParse(retJsonObject);
            } catch (Exception e) {
                databuilder.setServerRet(ServerRet.ILLEGAL_STATE_EXCEPTION);
                Log.e(TAG, "parse JsonObject error", e);
            }
        }

        msgHandler.sendMessage(Message.obtain(msgHandler, appMsgType, databuilder));
    }

    /**
     * Marks the databuilder as failed and posts it under appMsgType, so the handler sees the same
     * Message shape on success and on failure.
     */
    private void dealErrorData(IUserDatabuilder databuilder, Handler msgHandler, int appMsgType) {
        databuilder.setServerRet(ServerRet.ILLEGAL_STATE_EXCEPTION);
        // Handler.sendMessage returns false when the target looper is exiting; the result is only
        // logged, and nothing is retried.
        boolean ret = msgHandler.sendMessage(Message.obtain(msgHandler, appMsgType, databuilder));
        if (ret) {
            Log.i(TAG, "response send success");
        } else {
            Log.i(TAG, "response send failed");
        }
    }

    /**
     * Adds the shared headers and cookie, then Content-Type application/json; the
     * OkHttpUtils-based requests in this class all call it before building.
     */
    public void configerHeader(OkHttpRequestBuilder okhttpBuilder) {
        configHeaderForLog(okhttpBuilder);
        okhttpBuilder
                .addHeader(HEADER_CONTENT_TYPE, AUTH_CONTENT_TYPE);
    }

    /**
     * A null builder is ignored. Each call reads the current language, login type and token, so a
     * request carries the values current when it is built.
     */
    private static void configHeaderForLog(OkHttpRequestBuilder okhttpBuilder) {
        if (okhttpBuilder == null) return;
        okhttpBuilder
                .addHeader(HEADER_ACCEPT, AUTH_ACCEPT)
                .addHeader(CLIENT_SOURCE, CLIENT_NAME)
                .addHeader(LANGUAGE_CODE, Utils.getConfigLanguge(WApplication.getContext()))
                .addHeader(PREFER_LANG, Utils.getConfigLanguge(WApplication.getContext()));

        // The SSO branch needs login type "SSO" and a non-null group IP for WAPP_APP_OPREATION. It
        // then adds a majorServerIp header and appends majorServerIp and GroupIp to the cookie.
        // Otherwise the cookie reads loginType=...;token=...;language_code=...;Prefer_Lang=....
        if ("SSO".equals(AuthMgr.getInstance().getLoginType())
                && (SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_OPREATION) != null)) { // GroupIp 为空时不添加主服务器和 GroupIp 信息
            okhttpBuilder
                    .addHeader(MAJOR_SERVER_IP, "" + getMajorServerIp())
                    .addHeader(COOKIE, LOGIN_TYPE + EQUAL_MARK + AuthMgr.getInstance().getLoginType()
                            + ";token" + EQUAL_MARK + AuthMgr.getInstance().getSSOToken()
                            + ";" + LANGUAGE_CODE + EQUAL_MARK + Utils.getConfigLanguge(WApplication.getContext())
                            + ";" + PREFER_LANG + EQUAL_MARK + Utils.getConfigLanguge(WApplication.getContext())
                            + ";" + MAJOR_SERVER_IP + EQUAL_MARK + getMajorServerIp()
                            + ";" + GROUP_IP + EQUAL_MARK + SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_OPREATION)
                    );
        } else {
            okhttpBuilder
                    .addHeader(COOKIE, LOGIN_TYPE + EQUAL_MARK + AuthMgr.getInstance().getLoginType()
                            + ";token" + EQUAL_MARK + AuthMgr.getInstance().getSSOToken()
                            + ";" + LANGUAGE_CODE + EQUAL_MARK + Utils.getConfigLanguge(WApplication.getContext())
                            + ";" + PREFER_LANG + EQUAL_MARK + Utils.getConfigLanguge(WApplication.getContext())
                    );
        }
    }

    private static String getMajorServerIp() {
        // Concatenating with "" turns a null stored value into the text "null" instead of
        // throwing.
        String ip = "" + LocalData.getInstance().getMaJorServerIp720();
        try {
            if (ip.contains("//")) {
                ip = ip.split("//")[1];
            }
            if (ip.contains(":")) {
                ip = ip.split(":")[0];
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return ip;
    }

    public static String parseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!url.startsWith("http://")) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * The databuilder fills itself with simulated data and is posted as OK, so callers in DEMO
     * mode get the same Message shape as a real success.
     */
    private void dealDemoData(IUserDatabuilder databuilder, Handler msgHandler, int appMsgType) {
        Log.i(TAG, databuilder.getClass().getName() + " demo data in");
        databuilder.fillSimulationData(databuilder);
        // 解析成功
        databuilder.setServerRet(ServerRet.OK);
        msgHandler.sendMessage(Message.obtain(msgHandler, appMsgType, databuilder));
    }

    /**
     * Streams the response body into dir/fileName and posts the File as Message.obj; this runs on
     * OkHttp's callback thread.
     */
    private void dealFileResponse(Response response, int appMsgType, String fileName, Handler uiHandler, File dir) {

        InputStream is = null;
        byte[] buf = new byte[4096];
        int len = 0;
        FileOutputStream fos = null;
        String szContentDisposition = null;
        // Only for appMsgType 1521 the server-sent name is checked: for
        // "attachment;filename=report.pdf" the text after the first '=' gives "report.pdf", which
        // must equal fileName exactly.
        if (appMsgType == 1521) {
            szContentDisposition = response.header("Content-Disposition");
            if (szContentDisposition != null && szContentDisposition.contains(EQUAL_MARK)) {
                szContentDisposition = szContentDisposition.split(EQUAL_MARK)[1];
            }
            // A missing Content-Disposition header closes the body and returns without posting, so
            // the handler receives nothing for this download.
            if (TextUtils.isEmpty(szContentDisposition)) {
                response.body().close();
                return;
            }
            // A name mismatch is logged, the body is closed and nothing is posted or written.
            if (!szContentDisposition.equals(fileName)) {
                Log.e(TAG, "File downloaded is unexpected" +
                        "\nneed:" + fileName +
                        "\nactually:" + szContentDisposition);
                response.body().close();
                return;
            }
        }
        File newFile = new File(dir, fileName);
        try {
            is = response.body().byteStream();
            // An existing file of that name is not overwritten; the stream is left unread and the
            // existing File is posted as the result.
            if (!newFile.exists()) {
                fos = new FileOutputStream(newFile);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
            }
            // The success message has what set to appMsgType and obj set to the File, matching the
            // null-obj failure messages sent from getFile.
            Message message = new Message();
            message.what = appMsgType;
            message.obj = newFile;
            uiHandler.sendMessage(message);
        } catch (IOException e) {
            Log.e(TAG, "Download file failed", e);
            // After an I/O error the partly written file is deleted only when this call opened the
            // output stream, and no message is posted.
            if (fos != null) newFile.delete();
        } finally {
            // Both streams are closed separately, so a failure closing one still lets the other
            // close; close errors are only logged.
            try {
                if (is != null) is.close();
            } catch (IOException e) {
                Log.e(TAG, "Download file failed", e);
            }
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {
                Log.e(TAG, "Download file failed", e);
            }
        }
    }

    /**
     * 取消请求
     */
    public void cancelRequest(int appMsgType) {
        // Cancels queued and running calls whose tag equals the boxed appMsgType, which is the tag
        // the Handler-based methods set; calls sent through request() are tagged with their url
        // and do not match.
        OkHttpUtils.getInstance().cancelTag(appMsgType);
    }

    /**
     * post 请求， 使用 okhttp 请求
     *
     */
    public void asynPostJson(String url, Map paramMap, com.zhy.http.okhttp.callback.Callback callback) {
        // Headers are added after the url; configerHeader only adds headers, so the order does not
        // matter.
        PostStringBuilder postStringBuilder = OkHttpUtils.postString().url(url);
        configerHeader(postStringBuilder);
        String paramStr;
        // A null or empty map is sent as "{}", and any other map is serialized by Gson, e.g. {a=1}
        // becomes {"a":1}.
        if (paramMap != null && paramMap.size() > 0) {
            paramStr = new Gson().toJson(paramMap);
        } else {
            paramStr = "{}";
        }
        postStringBuilder.content(paramStr)
                .mediaType(MediaType.parse("application/json; charset=utf-8"));
        request(postStringBuilder, url, callback);
    }

    /**
     * post 请求， 使用 okhttp 请求
     *
     * @param url
     * @param paramStr
     * @param callback
     */
    public void asynPostJson(String url, String paramStr, com.zhy.http.okhttp.callback.Callback callback) {
        PostStringBuilder postStringBuilder = OkHttpUtils.postString().url(url);
        configerHeader(postStringBuilder);
        // A null or empty string is sent as "{}", so the server never receives an empty body.
        postStringBuilder.content(TextUtils.isEmpty(paramStr) ? "{}" : paramStr)
                .mediaType(MediaType.parse("application/json; charset=utf-8"));
        request(postStringBuilder, url, callback);
    }

    /**
     * get 请求， 使用 okhttp 请求
     *
     * @param url
     * @param paramMap
     * @param callback
     */
    public void asynGet(String url, Map<String, String> paramMap, final com.zhy.http.okhttp.callback.Callback callback) {
        // okhttp 异步请求
        GetBuilder getBuilder = OkHttpUtils.get();
        // The builder's url call returns the same builder type, and reassigning keeps the typed
        // reference for addParams below.
        getBuilder = getBuilder.url(url);
        configerHeader(getBuilder);

        // Each entry becomes a query parameter added by GetBuilder; a null or empty map leaves the
        // url unchanged.
        if (paramMap != null && paramMap.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                getBuilder.addParams(next.getKey(), next.getValue());
            }
        }
        request(getBuilder, url, callback);
    }

    /**
     * 接口的请求封装，log设置
     *
     * @param builder
     * @param url
     * @param callback
     */
    private void request(OkHttpRequestBuilder builder, final Object url, final com.zhy.http.okhttp.callback.Callback callback) {
        // Sends the built request with the caller's callback wrapped for logging; reflection on
        // the builder's fields is caught, and the request is still sent when it fails.
        String paramsStr = "";
        if (builder instanceof PostStringBuilder) {
            PostStringBuilder postStringBuilder = (PostStringBuilder) builder;
            Field contentField = null;
            try {
                contentField = PostStringBuilder.class.getDeclaredField("content");
                contentField.setAccessible(true);
                try {
                    paramsStr = (String) contentField.get(postStringBuilder);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }else if(builder instanceof GetBuilder){
            GetBuilder getBuilder = (GetBuilder) builder;
            Field paramsField = null;
            try {
                paramsField = OkHttpRequestBuilder.class.getDeclaredField("params");
                paramsField.setAccessible(true);
                Object o = paramsField.get(getBuilder);
                if(o!=null){
                    Map<String, String> params = (Map<String, String>) o;
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // This wrapper owns the response first and hands a re-readable copy to the caller's
        // callback.
        com.zhy.http.okhttp.callback.Callback stringCallback = new com.zhy.http.okhttp.callback.Callback() {

            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                // The body is read into memory once, and the string is decoded from those bytes
                // using the body's content type.
                byte[] bytes = response.body().bytes();
                String string = ResponseBody.create(response.body().contentType(), bytes).string();
                final int MAXLEN = 4*1024;
                // The log output is split into 4096-character pieces, e.g. a 10000-character body
                // logs as 4096, 4096 and 1808 characters.
                if(string.length() > MAXLEN) {
                    int startIndex = 0;
                    while (startIndex < string.length()) {
                        if (startIndex + MAXLEN <= string.length()) {
                            android.util.Log.e("https", "url:" + url + "      response:" + string.substring(startIndex, startIndex + MAXLEN));
                            startIndex += MAXLEN;
                        } else {
                            android.util.Log.e("https", "url:" + url + "      response:" + string.substring(startIndex));
                            // Moves startIndex to the end of the string, so the loop stops after
                            // the last, shorter piece.
                            startIndex += string.length() - startIndex;
                        }
                    }
                }else {
                    android.util.Log.e("https", "url:" + url + "      response:" + string);
                }
                // 响应体已被读取，重新放回一份供后续解析
                Field body = Response.class.getDeclaredField("body");
                body.setAccessible(true);
                body.set(response, ResponseBody.create(response.body().contentType(), bytes));
                // With no caller callback the parsed result is null, and onResponse below has
                // nothing to forward.
                if (callback != null) {
                    Object o = callback.parseNetworkResponse(response, id);
                    return o;
                }
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                android.util.Log.e("https:", "url:" + url + "    response error:" + e.getMessage());
                // 取消订阅，点取消，socket closed
                if (e == null || e.getMessage() == null || (!e.getMessage().contains("Canceled") && !e.getMessage().contains("Socket closed"))) {
                    if (callback != null)
                        callback.onError(call, e, id);
                }
            }

            @Override
            public void onResponse(Object response, int id) {
                if (callback != null)
                    callback.onResponse(response, id);
            }
        };
        // The tag is the url object, so these calls are cancelled through
        // OkHttpUtils.cancelTag(url) rather than cancelRequest(int).
        builder.tag(url).build().execute(stringCallback);
    }

}
