package com.altania.wapp.ui.maintain.ticketmgrxiexin.utils;

import com.google.gson.Gson;

/**
 * JSON text to and from beans through one Gson.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static String gsonString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T gsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
