package com.altania.wapp.platform.util;

import java.util.Locale;

/**
 * Checks of server addresses and new passwords typed by the user.
 */
public class StrUtil
{
    private static final String HOST = "(([a-zA-Z0-9]*\\.[a-zA-Z0-9]*\\.[a-zA-Z0-9]*)"
        + "|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:\\d)*";

    private static final String SCHEME_HOST = "((http|ftp|https)://)" + HOST;

    private static final String PORT = "[1-9]\\d*$";

    private static final int PWD_MIN_LENGTH = 8;

    private static final int PWD_MAX_LENGTH = 32;

    private static final int PWD_MIN_KINDS = 2;

    /**
     * Whether the text is a server address: host or IPv4 address, optionally with http(s):// and
     * a port from 1 to 65534 without a leading 0; no path.
     */
    public static boolean ifStandardIpHttps(String httpsStr)
    {
        if (httpsStr == null)
        {
            return false;
        }
        if (httpsStr.contains("//"))
        {
            String[] ids = httpsStr.split(":");
            if (ids.length > 2)
            {
                return (ids[0] + ":" + ids[1]).matches(SCHEME_HOST) && isPort(ids[2]);
            }
            return httpsStr.matches(SCHEME_HOST);
        }
        if (httpsStr.contains(":"))
        {
            int colon = httpsStr.lastIndexOf(":");
            return httpsStr.substring(0, colon).matches(HOST)
                && isPort(httpsStr.substring(colon + 1));
        }
        return httpsStr.matches(HOST);
    }

    private static boolean isPort(String port)
    {
        return port.matches(PORT) && port.length() <= 5 && Integer.valueOf(port) < 65535;
    }

    /**
     * Password rule: 8 to 32 characters without blanks, at least two kinds of lower-case letters,
     * upper-case letters, digits and other characters, and neither the user name nor the user name
     * reversed (ignoring case).
     */
    public static boolean isRightPwd(String pwd, String userName)
    {
        if (pwd == null || pwd.length() < PWD_MIN_LENGTH || pwd.length() > PWD_MAX_LENGTH
            || pwd.matches(".*\\s.*"))
        {
            return false;
        }
        int kinds = (pwd.matches(".*[a-z].*") ? 1 : 0) + (pwd.matches(".*[A-Z].*") ? 1 : 0)
            + (pwd.matches(".*[0-9].*") ? 1 : 0) + (pwd.matches(".*[^a-zA-Z0-9].*") ? 1 : 0);
        if (kinds < PWD_MIN_KINDS)
        {
            return false;
        }
        if (userName != null && userName.length() > 0)
        {
            String lower = pwd.toLowerCase(Locale.ENGLISH);
            String name = userName.toLowerCase(Locale.ENGLISH);
            String reversed = new StringBuilder(name).reverse().toString();
            if (lower.equals(name) || lower.equals(reversed))
            {
                return false;
            }
        }
        return true;
    }
}
