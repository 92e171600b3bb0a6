package com.altania.wapp;

/**
 * Automatic generated file,DO NOT modify.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.huadian.wind";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "huadian";
    public static final int VERSION_CODE = 100;
    public static final String VERSION_NAME = "1.0.0";
}
