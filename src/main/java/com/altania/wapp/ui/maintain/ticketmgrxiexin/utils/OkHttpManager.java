/*
 * Sends the ticket module's HTTP calls through the OkHttpUtils wrapper and hands results to a
 * BaseCallBack or FileCallBack on the main thread. The JSON posts are ticketPost, which joins a
 * relative path to the stored base address, post, which takes a full URL, and ticketPagePost. They
 * share configerHeader for headers and a response check that ends in onSuccess with a JSON string
 * or onFailure with a code and message. uploadAttachment sends one file as a multipart form
 * through upLoadDefectApx. getFile downloads into a directory through dealFileResponse. Callbacks
 * reach callers only through the handler field, so one shared instance from getInstance serves all
 * of them.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.altania.wapp.business.common.CharacterType;
import com.altania.wapp.business.common.IUserDatabuilder;
import com.altania.wapp.business.defect.DefectReqType;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.http.HttpUtil;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * OkHttpManager 使用方式
 * 1. 工程中需要添加gson，OkHttpUtils相关的依赖
 * 2. 使用之前需要先调用getInstance() 来获取OkHttpManager实例
 * 3. 调用ticketPost 方法，传入请求参数reqMaps 和 回调BaseCallBack 即可
 * 4. 如果有上传文件的功能，另外独立设计了一套上传的逻辑，传入请求参数 reqMaps ，以及文件路径即可
 */
public class OkHttpManager {
    public static final String TAG = "OkHttpManager";
    //操作成功的返回码
    private static final String OK_RETCODE = "000";
    /**
     * Parses the response envelopes in post and ticketPagePost; the upload path and the failure
     * helpers use GsonUtil instead.
     */
    private Gson mGson;
    /**
     * Created lazily by getInstance and stays null until the first call.
     */
    private static OkHttpManager mOkHttpManager;
    /**
     * Bound to the main looper in the constructor. The callBack helpers and the file callbacks
     * post through it, so onSuccess and onFailure run on the UI thread whatever thread the network
     * result arrived on.
     */
    private Handler handler;
    /**
     * Read timeout in milliseconds (30 seconds), applied only to the string posts in post and
     * ticketPagePost.
     */
    private static final int TIME_OUT = 30000;

    /**
     * Private, so instances come only from getInstance.
     */
    private OkHttpManager() {
        mGson = new Gson();
        //回调为主线程, 可直接进行UI操作
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns the cached instance, creating it on the first call.
     */
    public static OkHttpManager getInstance() {
        if (mOkHttpManager == null) {
            mOkHttpManager = new OkHttpManager();
        }
        return mOkHttpManager;
    }

    /**
     * Header set for the string posts: the shared Accept, source, language and Cookie headers,
     * then Content-Type application/json.
     */
    private void configerHeader(OkHttpRequestBuilder requestBuilder) {
        configHeaderForLog(requestBuilder);
        requestBuilder.addHeader("Content-Type", "application/json");
    }

    /**
     * A null builder is ignored. The configured language is read from the application context and
     * sent both as two headers and inside the Cookie.
     */
    private static void configHeaderForLog(OkHttpRequestBuilder requestBuilder) {
        if (requestBuilder == null) {
            return;
        }

        requestBuilder.addHeader("Accept", "application/json");
        requestBuilder.addHeader("source", "APP");

        requestBuilder.addHeader("language_code", Utils.getConfigLanguge(WApplication.getContext()));
        requestBuilder.addHeader("Prefer_Lang", Utils.getConfigLanguge(WApplication.getContext()));

        // Only an SSO login whose character type is GROUP_USER gets the extra majorServerIp and
        // GroupIp cookie entries. Example:
        // loginType=SSO;token=...;language_code=...;Prefer_Lang=...;majorServerIp=host;GroupIp=...
        // Any other login sends loginType, token and the two language values.
        if ("SSO".equals(AuthMgr.getInstance().getLoginType()) && SvrVarietyLocalData.getInstance().getCharacterType() == CharacterType.GROUP_USER) {
            requestBuilder.addHeader("Cookie", "loginType=" + AuthMgr.getInstance().getLoginType() + ";token="
                    + AuthMgr.getInstance().getSSOToken() + ";language_code=" + Utils.getConfigLanguge(WApplication.getContext())
                    + ";Prefer_Lang=" + Utils.getConfigLanguge(WApplication.getContext()) + ";majorServerIp=" + getMajorServerIp()
                    + ";GroupIp="+ SvrVarietyLocalData.getInstance().getGroupIP());
        } else {
            requestBuilder.addHeader("Cookie", "loginType=" + AuthMgr.getInstance().getLoginType() + ";token="
                    + AuthMgr.getInstance().getSSOToken() + ";language_code=" + Utils.getConfigLanguge(WApplication.getContext())
                    + ";Prefer_Lang=" + Utils.getConfigLanguge(WApplication.getContext()));
        }
    }

    private static String getMajorServerIp() {
        // Concatenating with an empty string yields a String; if the getter returns null, the text
        // becomes "null".
        String majorServerIp = LocalData.getInstance().getMaJorServerIp720() + "";
        try {
            if (majorServerIp.contains("//")) {
                majorServerIp = majorServerIp.split("//")[1]; // 去除协议
            }
            if (majorServerIp.contains(":")) {
                majorServerIp = majorServerIp.split(":")[0]; // 去除端口
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return majorServerIp;
    }
    public static String parseUrl(String url){

        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (!url.startsWith("http://")){
            url = "http://"+url;
        }

        return  url;
    }

    /**
     * 普通post请求
     * @param url        相对路径
     * @param reqMaps    请求参数
     * @param callback   回调
     */
    public void ticketPost(String url, Map<String, String> reqMaps, BaseCallBack callback) {
        // The base address is read from local storage under the xmpp_kpi710_key entry and
        // normalized before HttpUtil.urlCat joins the relative path.
        String BasePath = LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key");
        BasePath = com.altania.wapp.ui.common.Utils.parseUrl(BasePath);
        String requestUrl = HttpUtil.urlCat(BasePath, url);
        post(requestUrl, reqMaps, callback);
    }

    /**
     * 普通post请求
     * @param requstUrl  完整地址
     * @param reqMaps    请求参数
     * @param callBack   回调
     */
    public void post(String requstUrl, Map<String, String> reqMaps, final BaseCallBack callBack) {
        // A null URL or null params only logs and returns; the callback is not invoked in this
        // case.
        if (requstUrl == null || reqMaps == null) {
            Log.e("post", "Invalid request args:(url,reqMaps)");
            return;
        }
        // Utils.createReqArgs turns the map into the body string; a null result is sent as an
        // empty body.
        String reqArgs = Utils.createReqArgs(reqMaps);
        Log.d("post----->", "post-----> rquestUrl is " + requstUrl + ":" + (reqArgs == null ? "" : reqArgs));
        PostStringBuilder requestBuilder = OkHttpUtils.postString();
        configerHeader(requestBuilder);
        requestBuilder.url(requstUrl)
                .content(reqArgs == null ? "" : reqArgs)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .readTimeOut(TIME_OUT)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "response error appMsgType = " + id, e);
                        // Transport errors report an empty code and the generic failure text.
                        callBackFailure(callBack, new DataBean(null,"","网络请求失败"));
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        Log.d(TAG, "result = " + result);
                        try {
                        // Fallback failure with code -2, used when the body is empty or carries no
                        // usable data.
                        DataBean mDataBean = new DataBean(null,"-2","网络请求失败");
                        if (!TextUtils.isEmpty(result)) {
                            // The envelope type is chosen by counting the substring "data".
                            // Example: {"success":true,"data":{...}} has one occurrence, splits
                            // into two pieces and is read as BaseTicketBean.
                            // {"data":{"retCode":"000","data":[...]}} splits into three and is
                            // read as BaseDataBean. Any key or value containing "data" also
                            // counts.
                            String[] dataCounts = result.split("data");
                            if (dataCounts.length <= 2) {
                                BaseTicketBean bean = mGson.fromJson(result, BaseTicketBean.class);
                                // A successful BaseTicketBean passes the raw response text to
                                // onSuccess. A null or failed bean goes to the BaseTicketBean
                                // failure overload, which handles null.
                                if (bean != null && bean.isSuccess()) {
                                    callBackSuccess(callBack, result);
                                } else {
                                    callBackFailure(callBack, bean);
                                }
                            } else {
                                BaseDataBean baseDataBean = mGson.fromJson(result, BaseDataBean.class);
                                if (baseDataBean != null && baseDataBean.getData() != null && baseDataBean.isSuccess()) {
                                        BaseDataBean.DataBeanX dataBean = baseDataBean.getData();
                                        if (dataBean != null) {
                                            // The inner retCode must equal "000". On success the
                                            // innermost data is re-serialized by GsonUtil and
                                            // passed on, or null if absent. Any other code
                                            // forwards the server's retCode and message through
                                            // the DataBeanX overload.
                                            if (OK_RETCODE.equals(dataBean.getRetCode())) {
                                                if (dataBean.getData() != null) {
                                                    callBackSuccess(callBack, GsonUtil.gsonString(dataBean.getData()));
                                                } else {
                                                    callBackSuccess(callBack, null);
                                                }
                                                Log.d(TAG, "Response result is:" + result);
                                            } else {
                                                callBackFailure(callBack, dataBean);
                                            }
                                        } else {
                                            Log.d(TAG, "Response data is empty");
                                            callBackFailure(callBack, mDataBean);
                                        }
                                } else if (baseDataBean != null && baseDataBean.getData() != null && !baseDataBean.isSuccess()) {
                                    Log.d(TAG, "网络请求失败");
                                    callBackFailure(callBack, mDataBean);

                                } else {
                                    // A null parse result or missing data also ends with code -2.
                                    Log.d(TAG, "Response result_data is empty");
                                    callBackFailure(callBack, mDataBean);
                                }
                            }

                        } else {
                            Log.d(TAG, "Response result is empty");
                            callBackFailure(callBack, mDataBean);
                        }
                        } catch (JsonParseException e) {
                            Log.e(TAG, "JsonParseException error:json 格式错误", e);
                            callBackFailure(callBack, new DataBean(null, "", "返回数据格式错误"));
                        }
                    }
                });

    }

    /**
     * 工单post请求，成功时回调整个data对象
     * @param url        相对路径
     * @param reqMaps    请求参数
     * @param callBack   回调
     */
    public void ticketPagePost(String url, Map<String, String> reqMaps, final BaseCallBack callBack) {
        // Builds the URL from the stored base address like ticketPost, and always reads the
        // BaseDataBean envelope without the "data" count check. Null arguments return without a
        // callback.
        if (url == null || reqMaps == null) {
            Log.e("post", "Invalid request args:(url,reqMaps)");
            return;
        }
        String BasePath = LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key");
        BasePath = com.altania.wapp.ui.common.Utils.parseUrl(BasePath);
        String requstUrl = HttpUtil.urlCat(BasePath, url);
        String reqArgs = Utils.createReqArgs(reqMaps);
        Log.d("post----->", "post-----> rquestUrl is " + requstUrl + ":" + (reqArgs == null ? "" : reqArgs));
        PostStringBuilder requestBuilder = OkHttpUtils.postString();
        configerHeader(requestBuilder);
        requestBuilder.url(requstUrl)
                .content(reqArgs == null ? "" : reqArgs)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .readTimeOut(TIME_OUT)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "response error appMsgType = " + id, e);
                        // Transport errors here report code -1, where post reports an empty code.
                        callBackFailure(callBack, new DataBean(null,"-1","网络请求失败"));
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        Log.d(TAG, "result = " + result);
                        try {

                        DataBean mDataBean = new DataBean(null,"-2","网络请求失败");
                        if (!TextUtils.isEmpty(result)) {
                            BaseDataBean baseDataBean = mGson.fromJson(result, BaseDataBean.class);
                            if (baseDataBean != null && baseDataBean.getData() != null && baseDataBean.isSuccess()) {
                                    BaseDataBean.DataBeanX dataBean = baseDataBean.getData();
                                    if (dataBean != null) {
                                        if (OK_RETCODE.equals(dataBean.getRetCode())) {
                                            if (dataBean.getData() != null) {
                                                // On retCode "000" with inner data, the whole
                                                // DataBeanX is serialized and passed, including
                                                // retCode, message and data; post passes only the
                                                // inner data. With no inner data, null is passed.
                                                callBackSuccess(callBack, GsonUtil.gsonString(baseDataBean.getData()));
                                            } else {
                                                callBackSuccess(callBack, null);
                                            }
                                            Log.d(TAG, "Response result is:" + result);

                                        } else {
                                            callBackFailure(callBack, dataBean);
                                        }
                                    } else {
                                        Log.d(TAG, "Response data is empty");
                                        callBackFailure(callBack, mDataBean);
                                    }
                            } else if (baseDataBean != null && baseDataBean.getData() != null && !baseDataBean.isSuccess()) {
                                Log.d(TAG, "网络请求失败");
                                // An outer success of false with data present reports -1 here,
                                // where post reports -2.
                                callBackFailure(callBack, new DataBean(null,"-1","网络请求失败"));

                            } else {
                                Log.d(TAG, "Response result_data is empty");
                                // A null parse result or missing data ends with code -2.
                                callBackFailure(callBack, mDataBean);
                            }

                        } else {
                            Log.d(TAG, "Response result is empty");
                            callBackFailure(callBack, mDataBean);
                        }
                        } catch (JsonParseException e) {
                            Log.e(TAG, "JsonParseException error:json 格式错误", e);
                            // Malformed JSON reports an empty code with the format-error message,
                            // as in post.
                            callBackFailure(callBack, new DataBean(null, "", "返回数据格式错误"));
                        }
                    }
                });

    }

    /**
     * 上传文件post请求
     * @param reqMaps    请求参数
     * @param filePath   文件路径
     * @param taskid     任务id
     * @param callback   回调
     * @return filePath 为空或文件不存在时返回 false，否则返回 true
     */
    public boolean uploadAttachment(HashMap<String, String> reqMaps, String filePath, String taskid, final BaseCallBack callback){
        // The stored base address is normalized twice, by the common ui parseUrl and by
        // Utils.generateUrlWithHttp, then joined with appTicket/uploadAttachmentFile.
        String BaseUrl = LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key");
        BaseUrl = com.altania.wapp.ui.common.Utils.parseUrl(BaseUrl);

        BaseUrl = Utils.generateUrlWithHttp(BaseUrl);
        String url = HttpUtil.urlCat(BaseUrl, "appTicket/uploadAttachmentFile");
        // A null path or a missing file returns false with no callback. A true result only means
        // the upload was queued, not that it succeeded.
        if (filePath != null) {
            File file = new File(filePath);
            if (!file.exists()) {
                Log.e(TAG, "there is no image file!");
                return false;
            }
            //拼装请求参数
            String args = null;
            try {
                // Each map entry becomes a string property of one JSON object, so {id=7} gives
                // {"id":"7"}. On JSONException, args stays null.
                JSONStringer stringer = new JSONStringer().object();
                for (Map.Entry<String, String> entry : reqMaps.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    stringer.key(key).value(value);
                }
                stringer.endObject();
                args = stringer.toString();
            } catch (JSONException e) {
                Log.e(TAG, "create Upload File args error", e);
            }
            // The map's id entry becomes the businessId form field and 1515 becomes the request
            // tag. The DefectReqType message object must be non-null, or upLoadDefectApx drops the
            // request without a callback.
            upLoadDefectApx(url, args, DefectReqType.createRetMsgObj(DefectReqType.UPLOAD_PIC), file, callback, 1515, reqMaps.get("id"), taskid);
        }else {
            return false;
        }
        return true;
    }

    /**
     * 上传文件
     * @param url           上传地址
     * @param args          参数
     * @param databuilder   数据构造器，为空时不发请求
     * @param upload        上传文件
     * @param callBack      网络回调
     * @param appMsgType    消息类型
     * @param dfId          工单id（注意不是taskid）
     * @param taskId        taskid
     */
    private void upLoadDefectApx(String url, String args, final IUserDatabuilder databuilder, File upload, final BaseCallBack callBack,
                                 final int appMsgType, String dfId,String taskId){
        // Drops the request with only a log when url, databuilder or callBack is null.
        if (url == null || databuilder == null || callBack == null) {
            Log.e(TAG, "Invalid request args:(url, databuilder or msgHandler)");
            return;
        }
        MultipartBody requestBody =null;
        // The file is sent as application/octet-stream in the part named file, under its own file
        // name. args, dfId and taskId go as plain form fields.
        final RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), upload);
        requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("info", args)
                .addFormDataPart("file", upload.getName(), fileBody)
                .addFormDataPart("businessId",dfId)
                .addFormDataPart("taskId",taskId)
                .build();

         // Headers are set directly here. Unlike configHeaderForLog, the Cookie never carries
         // majorServerIp or GroupIp, and the multipart body supplies its own content type.
         Request request = new Request.Builder()
                 .addHeader("Accept", "application/json")
                 .addHeader("source", "APP")
                 .addHeader("language_code", Utils.getConfigLanguge(WApplication.getContext()))
                 .addHeader("Prefer_Lang", Utils.getConfigLanguge(WApplication.getContext()))
                 .addHeader("Cookie", "loginType=" + AuthMgr.getInstance().getLoginType() + ";token="
                         + AuthMgr.getInstance().getSSOToken() + ";language_code=" + Utils.getConfigLanguge(WApplication.getContext())
                         + ";Prefer_Lang=" + Utils.getConfigLanguge(WApplication.getContext()))
                 .url(url)
                 .post(requestBody)
                 .tag(appMsgType)
                 .build();
        Log.d(TAG, "uploadFile--->\nurl:" + url + "\nargs:" + args + "\nfile:" + upload.toString() + "\nappMsgType:" + appMsgType);
        // Uses the OkHttpUtils client directly, so both methods run on an OkHttp worker thread and
        // rely on the callBack helpers to reach the main thread.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "upload failed", e);
                callBackFailure(callBack, new DataBean(null, "", "网络请求失败"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i(TAG, "upload success");
                String messageRet = null;
                try {
                    // A read failure leaves messageRet null, which falls through to the generic
                    // failure.
                    messageRet = response.body().string();
                } catch (IOException e) {
                    Log.e(TAG, "parse upload response failed", e);
                }

                if (!TextUtils.isEmpty(messageRet)) {
                    Log.i("upload ret", messageRet);
                    BaseDataBean baseDataBean = GsonUtil.gsonToBean(messageRet, BaseDataBean.class);
                    // Success passes the whole raw response text rather than an unwrapped data
                    // field. A failed envelope with data forwards that data's retCode and message.
                    if (baseDataBean.isSuccess()) {
                        callBackSuccess(callBack, messageRet);
                    } else if (baseDataBean.getData() != null) {
                        callBackFailure(callBack, baseDataBean.getData());
                    } else {
                        callBackFailure(callBack, new DataBean(null, "", "网络请求失败"));
                    }
                } else {
                    callBackFailure(callBack, new DataBean(null, "", "网络请求失败"));
                }


            }
        });

    }

    /**
     * 下载文件
     * @param url          下载文件路径
     * @param fileName     存储的文件名字
     * @param storeDir     存储的文件夹
     * @param ticketType   工单类型
     * @param id           工单id
     * @param callBack     回调
     */
    public void getFile(String url,final String fileName, final File storeDir, String ticketType, String id, final FileCallBack callBack) {
        // A null url or callBack only logs; no callback fires.
        if (url == null || callBack == null) {
            Log.e(TAG, "Invalid request args:(url or msgHandler)");
            return;
        }
        String BasePath = LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key");
        BasePath = com.altania.wapp.ui.common.Utils.parseUrl(BasePath);
        // id and ticketType are appended as query parameters, for example path?id=12&ticketType=A.
        String request_url = HttpUtil.urlCat(BasePath, url)+"?id="+id+"&ticketType="+ticketType;
        // Headers are built by hand here: Content-Type and Accept as JSON, plus loginType, token
        // and both language values, each in its own Cookie header rather than one joined header.
        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")
                .addHeader("source", "APP")
                .addHeader("Cookie", "loginType=" + AuthMgr.getInstance().getLoginType())
                .addHeader("Cookie", "token=" + AuthMgr.getInstance().getSSOToken())
                .addHeader("Cookie", "language_code=" + Utils.getConfigLanguge(WApplication.getContext()))
                .addHeader("Cookie", "Prefer_Lang=" + Utils.getConfigLanguge(WApplication.getContext()))
                .url(request_url)
                .build();

        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Get file failed", e);
                // The failure is posted to the main thread with an empty code.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure("", "网络请求失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.i(TAG, "get file response" + response.toString());
                // Parsing and file writing run on the OkHttp callback thread; only the
                // FileCallBack calls are posted to the main thread.
                dealFileResponse(response, fileName, callBack, storeDir);
            }
        });


    }

    /**
     * Writes the response body to storeDir/fileName and reports that File. A missing
     * Content-Disposition header counts as a failed download. The header's part after the first
     * "=" is only checked for emptiness; the saved name always comes from fileName.
     */
    private void dealFileResponse(Response response,final String fileName, FileCallBack callBack, File storeDir) {
        String headStr = response.header("Content-Disposition");
        if (TextUtils.isEmpty(headStr)) {
            response.close();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure("", "网络请求失败");
                }
            });
            return;
        }

        // Example: "attachment; filename=a.pdf" becomes "a.pdf".
        if (headStr.contains("=")) {
            headStr = headStr.split("=")[1];
        }
        if (TextUtils.isEmpty(headStr)) {
            return;
        }

        InputStream is = null;
        byte[] buf = new byte[4096];
        int len = 0;
        FileOutputStream fos = null;
        File file = null;
        try {
            is = response.body().byteStream();
            response.body().contentLength();
            // With a null storeDir, File(File, String) resolves fileName on its own.
            file = new File(storeDir, fileName);
            if (storeDir != null && !storeDir.exists()) {
                storeDir.mkdirs();
            }

            // 文件已存在时不再重新写入
            if (!file.exists()) {
                // An existing file is left untouched and still reported as success, without
                // reading the body.
                fos = new FileOutputStream(file);
                // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
            }

            // file is assigned more than once, so this final copy is what the posted Runnable
            // captures.
            final File downloaded = file;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(downloaded);
                }
            });
        } catch (IOException e) {
            Log.e(TAG, "Download file failed", e);
            // fos is non-null only after the output file was opened, so only a file created by
            // this call is deleted after a failed write.
            if (fos != null) {
                file.delete();
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure("", "网络请求失败");
                }
            });
        } finally {
            // Both streams are closed on every path out of the try; close errors are only printed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * 网络请求成功回调
     */
    private void callBackSuccess(final BaseCallBack callBack, final String result) {
        // Posts onSuccess to the main thread; result is null when the envelope carried no inner
        // data.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(result);
            }
        });
    }
    /**
     * 网络请求失败回调
     */
    private void callBackFailure(final BaseCallBack callBack, final DataBean mDataBean) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An empty message falls back to the generic failure text; retCode is passed
                // through as is.
                String message = mDataBean.getMessage();
                message = TextUtils.isEmpty(message) ? "网络请求失败" : message;
                String errorCode = mDataBean.getRetCode();
                callBack.onFailure(errorCode, message);
            }
        });
    }

    /**
     * 网络请求失败回调
     */
    private void callBackFailure(final BaseCallBack callBack, final BaseDataBean.DataBeanX retData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Same rule as the DataBean overload, applied to the inner envelope returned by
                // the server.
                String message = retData.getMessage();
                message = TextUtils.isEmpty(message) ? "网络请求失败" : message;
                String errorCode = retData.getRetCode();
                callBack.onFailure(errorCode, message);
            }
        });
    }

    /**
     * 网络请求失败回调
     */
    private void callBackFailure(final BaseCallBack callBack, final BaseTicketBean mDataBean) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String message;
                String errorCode;
                // A null bean, as a null parse result gives, reports -1 with the generic text.
                if (null == mDataBean) {
                    errorCode = "-1";
                    message = "网络请求失败";
                } else {
                    // The bean's data is re-serialized and read as BaseErrorBean for its message
                    // and exception. A non-null exception replaces any message with 操作异常, while
                    // retCode comes from the outer bean.
                    BaseErrorBean errorBean = GsonUtil.gsonToBean(GsonUtil.gsonString(mDataBean.getData()), BaseErrorBean.class);
                    message = errorBean.getMessage();
                    Object exception = errorBean.getException();
                    message = TextUtils.isEmpty(message) ? "网络请求失败" : message;
                    if (exception != null) {
                        message = "操作异常";
                    }
                    errorCode = mDataBean.getRetCode();
                }
                callBack.onFailure(errorCode, message);
            }
        });
    }

}
