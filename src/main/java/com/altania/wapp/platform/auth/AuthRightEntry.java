/*
 * Plain holder pairing an AuthRightType with its parent right and a server URL. Fields are set by
 * the three-argument constructor or by direct access.
 */
package com.altania.wapp.platform.auth;

/**
 * 权限对象
 * 
 */

public class AuthRightEntry
{

    /**
     * authRight
     */
    public AuthRightType mAuthRight;

    /**
     * Package-private, so outside this package it is readable only through getParentAuthRight.
     */
    AuthRightType mParentAuthRight;

    /**
     * 正常服务器地址
     */
    public String mServerUrl;

    /**
     * Leaves every field null.
     */
    public AuthRightEntry()
    {
    };

    /**
     * @param authRight
     *            authRight
     * @param parentAuthRight
     *            parentAuthRight
     * @param url
     *            url
     */
    public AuthRightEntry(AuthRightType authRight, AuthRightType parentAuthRight, String url)
    {
        this.mAuthRight = authRight;
        this.mParentAuthRight = parentAuthRight;
        this.mServerUrl = url;
    }

    /**
     * @return authRight
     */
    public AuthRightType getAuthRight()
    {
        return this.mAuthRight;
    }

    /**
     * @return parentAuthRight
     */
    public AuthRightType getParentAuthRight()
    {
        return this.mParentAuthRight;
    }

    /**
     * @return serverip
     */
    public String getServerIP()
    {
        // Returns the server URL string as stored; nothing is parsed out of it.
        return this.mServerUrl;
    }

    @Override
    public String toString()
    {
        return "AuthRightEntry [mAuthRight=" + mAuthRight + ", mParentAuthRight=" + mParentAuthRight
            + ", mServerUrl=" + mServerUrl + "]";
    }

}
