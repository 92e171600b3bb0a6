package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Stand-in for okhttputils' RequestCall (not served by Maven Central): one built request with
 * optional per-call timeouts, sent by execute(callback).
 */
public class RequestCall
{
    private final Request request;

    private final int id;

    private long readTimeOut;

    private long writeTimeOut;

    private long connTimeOut;

    private Call call;

    public RequestCall(Request.Builder builder, int id)
    {
        this.request = builder.build();
        this.id = id;
    }

    /** A request builder with url, tag and headers set. */
    public static Request.Builder requestBuilder(String url, Object tag, Map<String, String> headers)
    {
        Request.Builder rb = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet())
        {
            rb.addHeader(e.getKey(), e.getValue());
        }
        return rb;
    }

    public RequestCall readTimeOut(long readTimeOut)
    {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut)
    {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut)
    {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public Call getCall()
    {
        if (call == null)
        {
            OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
            if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0)
            {
                OkHttpClient.Builder b = client.newBuilder();
                if (readTimeOut > 0)
                {
                    b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
                }
                if (writeTimeOut > 0)
                {
                    b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
                }
                if (connTimeOut > 0)
                {
                    b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
                }
                client = b.build();
            }
            call = client.newCall(request);
        }
        return call;
    }

    public Request getRequest()
    {
        return request;
    }

    public int getId()
    {
        return id;
    }

    public void execute(Callback<?> callback)
    {
        // okhttputils calls callback.onBefore(request, id) before sending the call; this stub
        // hands the call straight to OkHttpUtils with no onBefore.
        OkHttpUtils.getInstance().execute(this, callback);
    }

    public void cancel()
    {
        if (call != null)
        {
            call.cancel();
        }
    }
}
