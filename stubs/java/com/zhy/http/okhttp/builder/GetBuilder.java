/*
 * Builds a GET RequestCall, appending the added params to the URL's query string in the order they
 * were added.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Stand-in for okhttputils' GetBuilder (not served by Maven Central): a GET whose params are
 * added to the query string.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder>
{
    public GetBuilder addParams(String key, String val)
    {
        if (params == null)
        {
            params = new LinkedHashMap<String, String>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public RequestCall build()
    {
        String fullUrl = url;
        if (params != null && !params.isEmpty())
        {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed != null)
            {
                HttpUrl.Builder b = parsed.newBuilder();
                for (Map.Entry<String, String> e : params.entrySet())
                {
                    b.addQueryParameter(e.getKey(), e.getValue());
                }
                fullUrl = b.build().toString();
            }
        }
        Request.Builder rb = RequestCall.requestBuilder(fullUrl, tag, headers);
        return new RequestCall(rb.get(), id);
    }
}
