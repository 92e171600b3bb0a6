package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Stand-in for okhttputils (com.zhy:okhttputils 2.6.x, not served by Maven Central): the called
 * members only. Builders make okhttp3 requests that really go out through one shared client;
 * callbacks are delivered on the Android main thread, a non-2xx reply goes to onError.
 */
public class OkHttpUtils
{
    public static final long DEFAULT_MILLISECONDS = 10_000L;

    private static volatile OkHttpUtils sInstance;

    private final OkHttpClient mOkHttpClient;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client)
    {
        mOkHttpClient = client != null ? client : new OkHttpClient.Builder()
            .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
            .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
            .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
            .build();
    }

    public static OkHttpUtils getInstance()
    {
        if (sInstance == null)
        {
            synchronized (OkHttpUtils.class)
            {
                if (sInstance == null)
                {
                    sInstance = new OkHttpUtils(null);
                }
            }
        }
        return sInstance;
    }

    public OkHttpClient getOkHttpClient()
    {
        return mOkHttpClient;
    }

    public static GetBuilder get()
    {
        return new GetBuilder();
    }

    public static PostStringBuilder postString()
    {
        return new PostStringBuilder();
    }

    public static OtherRequestBuilder put()
    {
        return new OtherRequestBuilder("PUT");
    }

    /** Sends the call; the callback's methods run on the main thread. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final RequestCall requestCall, final Callback callback)
    {
        final int id = requestCall.getId();
        requestCall.getCall().enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                sendFail(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response)
            {
                try
                {
                    if (call.isCanceled())
                    {
                        sendFail(call, new IOException("Canceled!"), callback, id);
                        return;
                    }
                    if (callback == null)
                    {
                        return;
                    }
                    if (!callback.validateReponse(response, id))
                    {
                        sendFail(call, new IOException("request failed , reponse's code is : "
                            + response.code()), callback, id);
                        return;
                    }
                    Object result = callback.parseNetworkResponse(response, id);
                    sendSuccess(result, callback, id);
                }
                catch (Exception e)
                {
                    sendFail(call, e, callback, id);
                }
                finally
                {
                    if (response.body() != null)
                    {
                        response.body().close();
                    }
                }
            }
        });
    }

    private void sendFail(final Call call, final Exception e, final Callback<?> callback,
        final int id)
    {
        if (callback == null)
        {
            return;
        }
        mMainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Unlike okhttputils, which calls onAfter(id) on the callback right after onError,
                // this stub calls only onError.
                callback.onError(call, e, id);
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void sendSuccess(final Object result, final Callback callback, final int id)
    {
        mMainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The library follows onResponse with onAfter(id) on the main thread; this stub
                // calls onResponse alone.
                callback.onResponse(result, id);
            }
        });
    }

    /** Cancels the queued and running calls whose tag equals tag. */
    public void cancelTag(Object tag)
    {
        for (Call call : mOkHttpClient.dispatcher().queuedCalls())
        {
            if (tag != null && tag.equals(call.request().tag()))
            {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls())
        {
            if (tag != null && tag.equals(call.request().tag()))
            {
                call.cancel();
            }
        }
    }
}
