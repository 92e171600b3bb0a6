/*
 * Turns an HTTP response body into a BaseResult with Gson. The target type is the one the subclass
 * returns from getDataType, or a generic BaseResult type when that is null.
 */
package com.altania.wapp.platform.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altania.wapp.bean.BaseResult;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 网络数据抽象解析类
 */
public abstract class BaseCallback<T> extends Callback<BaseResult<T>> {
    @Override
    public BaseResult<T> parseNetworkResponse(Response response, int id) throws Exception {
        // string() reads the whole body and consumes it, so the response body cannot be read a
        // second time.
        String str = response.body().string();
        Gson gson = new Gson();
        // Because T is erased at runtime, this token describes BaseResult with a bare type
        // variable, and Gson then builds data as generic maps, lists or primitives. Subclasses
        // that need a concrete type return it from getDataType.
        Type type = new TypeToken<BaseResult<T>>() {
        }.getType();

        if (getDataType() != null) {
            BaseResult<T> result = gson.fromJson(str, getDataType());
            return result;
        } else {
            BaseResult<T> result = gson.fromJson(str, type);
            return result;
        }
    }

    /**
     * 获取整个结果的解析类型
     *
     * @return 整个结果的类型，为 null 时按 BaseResult&lt;T&gt; 解析
     */
    public abstract Type getDataType();
}
