/*
 * Runs one prepared HTTP request off the calling thread and reports the outcome to a Handler. run
 * checks its inputs, then either executes the request on a client from
 * HttpClientProxy.httpClientBuilder and lets handleResponse turn the status and JSON body into a
 * result on the IUserDatabuilder, or in DEMO mode asks that builder for simulated data. Failures
 * become a ServerRet on the same builder, through transformException or as a client abort after
 * cancelCurrentRequest. Once the checks pass, a Message with what = mAppMsgType and the builder as
 * obj is sent to the handler in every case.
 */
package com.altania.wapp.platform.http;

import android.os.Handler;
import android.os.Message;

import com.altania.wapp.business.common.IUserDatabuilder;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.auth.AuthMode;
import com.altania.wapp.platform.logmgr.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestRunnable implements Runnable {
    public static final String TAG = "HttpRequestRunnable";

    /**
     * Response field read in handleResponse; a body without it makes getBoolean throw
     * JSONException.
     */
    String KEY_SUCCESS="success";
    /**
     * Handed to fillSimulationData in DEMO mode; a plain Object unless the six-argument
     * constructor supplies one.
     */
    private Object mRequestObj = new Object();

    /**
     * Collects the ServerRet and parsed response, and is itself sent as the obj of the result
     * Message.
     */
    private final IUserDatabuilder mUserDatabuilder;
    private final Handler mMsgHandler;
    private final int mAppMsgType;
    private final HttpUriRequest mHttpUriRequest;
    /**
     * Only compared with DEMO, so a null mode counts as a real request.
     */
    private final AuthMode mAuthMode;

    /*
        method: HttpRequestRunnable
     */
    public HttpRequestRunnable(IUserDatabuilder uniformRetMsg, Handler mainHandler, int appMsgType,
                               HttpUriRequest httpUriRequest, AuthMode authMode) {
        this.mUserDatabuilder = uniformRetMsg;
        this.mMsgHandler = mainHandler;
        this.mAppMsgType = appMsgType;
        this.mHttpUriRequest = httpUriRequest;
        this.mAuthMode = authMode;
    }

    public HttpRequestRunnable(IUserDatabuilder uniformRetMsg, Handler mainHandler, int appMsgType,
                               HttpUriRequest httpUriRequest, AuthMode authMode, Object obj) {
        this(uniformRetMsg, mainHandler, appMsgType, httpUriRequest, authMode);
        this.mRequestObj = obj;
    }

    /*
        method: isConditionMet
     */
    private boolean isConditionMet() {
        // mAuthMode is not checked here, because a null value simply leads to the real network
        // path.
        if (mUserDatabuilder == null) {
            return false;
        }
        if (mMsgHandler == null) {
            return false;
        }
        if (mHttpUriRequest == null) {
            return false;
        }
        return true;
    }

    /*
        method: handleResponse
     */
    private void handleResponse(IUserDatabuilder uniformRetMsg, HttpResponse httpresponse) throws Exception {
        HttpEntity httpEntity = null;
        // Error bodies are never parsed. 401 and 404 record their ServerRet and return; any other
        // status than 200 ends in an exception.
        int statusCode = httpresponse.getStatusLine().getStatusCode();
        if (statusCode != HttpStatus.SC_OK) {
            if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                Log.e(TAG, "Response StatusCode:" + statusCode);
                uniformRetMsg.setServerRet(ServerRet.UNAUTHORIZED);
                return;
            }
            else if (statusCode == HttpStatus.SC_NOT_FOUND) {
                Log.e(TAG, "Response StatusCode:" + statusCode);
                uniformRetMsg.setServerRet(ServerRet.NOTFOUND);
                return;
            }
            Log.e(TAG, "Response StatusCode:" + statusCode);
            // A plain Exception matches none of the types in transformException, so run records
            // ILLEGAL_STATE_EXCEPTION, e.g. for a 500 response.
            throw new Exception();
        }
        Log.d(TAG, "Response StatusCode:" + statusCode);
        // OK is set before the body is read; any later failure in this method is overwritten in
        // run's catch.
        uniformRetMsg.setServerRet(ServerRet.OK);

        // 获取响应消息实体
        httpEntity = httpresponse.getEntity();
        JSONObject jsonRetMsg = HttpUtil.createJSONFromHttpEntity(httpEntity);
        // When no JSON can be built from the entity, a default JSON from HttpUtil.createHttpJson
        // is parsed instead and the result is downgraded, so preParse still gets an object.
        if(null == jsonRetMsg) {
            Log.e(TAG, "Create default Json data.");
            jsonRetMsg = HttpUtil.createHttpJson(ServerRet.ILLEGAL_STATE_EXCEPTION);
            uniformRetMsg.setServerRet(ServerRet.ILLEGAL_STATE_EXCEPTION);
        }

        Log.d(TAG, "Request Response :" + jsonRetMsg);
        // getBoolean throws if success is missing or can't be read as a boolean, which run records
        // as JSON_EXCEPTION before preParse runs.
        Log.d(TAG, "Request AlarmStatus :" + jsonRetMsg.getBoolean(KEY_SUCCESS));

        uniformRetMsg.preParse(jsonRetMsg);
    }

    /*
        method: transformException
     */
    private ServerRet transformException(Exception ex) {
        ServerRet sRet = ServerRet.ILLEGAL_STATE_EXCEPTION;
        // ClientProtocolException is a subclass of IOException, so it is excluded here for the
        // third branch to match; e.g. a socket timeout gives IO_EXCEPTION and a protocol error
        // gives CLIENT_PROTOCOL_EXCEPTION.
        if (ex instanceof IOException && !(ex instanceof ClientProtocolException)) {
            sRet = ServerRet.IO_EXCEPTION;
        }
        else if (ex instanceof JSONException) {
            sRet = ServerRet.JSON_EXCEPTION;
        }
        else if (ex instanceof ClientProtocolException) {
            sRet = ServerRet.CLIENT_PROTOCOL_EXCEPTION;
        }

        return sRet;
    }

    /*
        method: run
     */
    @Override
    public void run() {
        Log.d(TAG, "mHttpUriRequest uri:" + mHttpUriRequest.getURI() + ", Method Name:" + mHttpUriRequest.getMethod());
        // Returns before the try, so an invalid runnable sends no message at all.
        if (!this.isConditionMet()) {
            Log.e(TAG, "Invalid RequestRunnable:" + this.toString());
            return;
        }

        try {
            Log.d(TAG, "mAuthMode:" + mAuthMode);
            if (mAuthMode != AuthMode.DEMO) {
                // 创建HttpClient、发送请求
                HttpClient httpClient = HttpClientProxy.httpClientBuilder();
                try {
                    HttpResponse httpResp = httpClient.execute(mHttpUriRequest);
                    this.handleResponse(mUserDatabuilder, httpResp);
                } finally {
                    // Shutdown comes after handleResponse has read the entity, since closing the
                    // connections earlier would cut off the stream being parsed.
                    httpClient.getConnectionManager().shutdown();
                }
            }
            else {
                // 模拟
                mUserDatabuilder.fillSimulationData(mRequestObj);
                // Demo data always reports OK unless fillSimulationData throws.
                mUserDatabuilder.setServerRet(ServerRet.OK);
            }
        }
        catch (Exception e) {
            // An abort from cancelCurrentRequest makes execute or the body read fail; isAborted
            // separates that from a real network error.
            if (mHttpUriRequest.isAborted()) {
                // 当前是 client主动取消, 将http返回码置为:  ServerRet.CLIENT_ABORT_REQUEST
                mUserDatabuilder.setServerRet(ServerRet.CLIENT_ABORT_REQUEST);
            }
            else {
                mUserDatabuilder.setServerRet(this.transformException(e));
            }
            Log.e(TAG, "Exception", e);
        } finally {
            // Runnables that share one handler send their results one at a time; the message goes
            // out after success, failure and cancel alike.
            synchronized (mMsgHandler) {
                Message msg = Message.obtain(mMsgHandler, mAppMsgType, mUserDatabuilder);
                Log.d(TAG, "send message back to user:" + this.mUserDatabuilder.toString());
                if (!mMsgHandler.sendMessage(msg)) {
                    Log.e(TAG, "send message back to user fail,usually because "
                                                    + "the looper processing the message queue is exiting");
                }
            }
        }
    }

    /*
        method: cancelCurrentRequest
     */
    public void cancelCurrentRequest() {
        if (mHttpUriRequest == null) {
            return;
        }

        try {
            // Meant to be called from another thread while run blocks in execute; run's catch then
            // records CLIENT_ABORT_REQUEST, and errors from abort itself are only logged.
            mHttpUriRequest.abort();
            Log.d(TAG, "cancelCurrentRequest");
        }
        catch (Exception e) {
            Log.e(TAG, "Exception", e);
        }
    }

    /*
        method: toString
     */
    @Override
    public String toString() {
        // Calls getURI on the request, so it is only used after isConditionMet has confirmed a
        // request is present.
        return "RequestRunnable [mUniformRetMsg=" + mUserDatabuilder + ", mAppMsgType=" + mAppMsgType
                + ", mHttpUriRequest=" + mHttpUriRequest.getURI() + "]";
    }

}
