package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for okhttputils' OkHttpRequestBuilder (not served by Maven Central): url, tag, headers,
 * params and id of a request, turned into a RequestCall by build().
 */
@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder>
{
    protected String url;

    protected Object tag;

    protected Map<String, String> headers = new LinkedHashMap<String, String>();

    protected Map<String, String> params;

    protected int id;

    public T id(int id)
    {
        this.id = id;
        return (T) this;
    }

    public T url(String url)
    {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag)
    {
        this.tag = tag;
        return (T) this;
    }

    public T addHeader(String key, String val)
    {
        headers.put(key, val);
        return (T) this;
    }

    public abstract RequestCall build();
}
