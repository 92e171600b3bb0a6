package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for okhttputils' OtherRequestBuilder (not served by Maven Central): a request with a
 * given method (PUT, DELETE, ...) and body.
 */
public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder>
{
    private final String method;

    private RequestBody requestBody;

    public OtherRequestBuilder(String method)
    {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody)
    {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    public RequestCall build()
    {
        RequestBody body = requestBody != null ? requestBody : RequestBody.create(null, "");
        Request.Builder rb = RequestCall.requestBuilder(url, tag, headers);
        return new RequestCall(rb.method(method, body), id);
    }
}
