package com.altania.wapp.platform.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Thin wrappers over Gson; each call creates a new Gson instance.
 */
public class JsonParser
{
    /**
     * 将json字串转为指定的json实例
     * 
     * @param json
     *            json字串
     * @param cls
     *            目标类型
     */
    public static <T> T fromJson(String json, Class<T> cls)
    {
        Gson gson = new Gson();
        return gson.fromJson(json, cls);
    }
    
    /**
     * 将Json字串转为指定的json实例列表
     * 
     * @param json
     *            json字串
     * @param typeOfT
     *            列表类型
     */
    public static <T> ArrayList<T> fromJson(String json, Type typeOfT)
    {
        // typeOfT must describe an ArrayList type. Any other type makes the caller's implicit cast
        // fail.
        Gson gson = new Gson();
        return gson.fromJson(json, typeOfT);
    }
}
