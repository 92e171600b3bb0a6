/*
 * Two authentication modes, each with a display name that getModeName returns.
 */
package com.altania.wapp.platform.auth;

public enum AuthMode
{
    DEMO("Demo"), RELASE("Release");

    final String mModeName;

    public String getModeName()
    {
        return mModeName;
    }

    private AuthMode(String modeName)
    {
        this.mModeName = modeName;
    }
}
