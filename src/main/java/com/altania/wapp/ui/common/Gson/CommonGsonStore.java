package com.altania.wapp.ui.common.Gson;

import com.google.gson.Gson;

/**
 * One Gson shared by the screens that turn beans to and from JSON.
 */
public enum CommonGsonStore
{
    instance;

    public final Gson gson = new Gson();
}
