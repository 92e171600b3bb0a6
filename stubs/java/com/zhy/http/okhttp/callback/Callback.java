package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for okhttputils' Callback (not served by Maven Central): parseNetworkResponse runs on
 * the network thread, onError/onResponse on the main thread.
 */
public abstract class Callback<T>
{
    /** Only a 2xx reply is parsed; any other goes to onError. */
    public boolean validateReponse(Response response, int id)
    {
        return response.isSuccessful();
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
