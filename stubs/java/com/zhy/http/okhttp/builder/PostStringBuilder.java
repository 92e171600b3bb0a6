package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Stand-in for okhttputils' PostStringBuilder (not served by Maven Central): a POST whose body is
 * the given text (plain text media type unless set).
 */
public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder>
{
    private String content;

    private MediaType mediaType;

    public PostStringBuilder content(String content)
    {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType)
    {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build()
    {
        MediaType type = mediaType != null ? mediaType
            : MediaType.parse("text/plain;charset=utf-8");
        RequestBody body = RequestBody.create(type, content == null ? "" : content);
        Request.Builder rb = RequestCall.requestBuilder(url, tag, headers);
        return new RequestCall(rb.post(body), id);
    }
}
