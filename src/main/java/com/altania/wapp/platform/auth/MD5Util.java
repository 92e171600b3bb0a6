/*
 * Turns a string into its MD5 digest written as 32 lowercase hex characters. Each char is narrowed
 * to one byte before hashing.
 */
package com.altania.wapp.platform.auth;

import com.altania.wapp.platform.logmgr.Log;

import java.security.MessageDigest;

public class MD5Util {
    // Simple TAG
    public static final String TAG = "MD5Util";

    public static String encrypt(String origin) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
            // If MD5 is unavailable, the result is an empty string rather than an exception.
            return "";
        }
        char[] str = origin.toCharArray();
        byte[] byteData = new byte[str.length];
        for (int i = 0; i < str.length; i++) {
            // Only the low 8 bits of each char are kept: 'A' becomes 0x41, while a char such as
            // U+4E2D keeps only 0x2D. This is not UTF-8 encoding.
            byteData[i] = (byte) str[i];
        }
        byte[] md5Data = md.digest(byteData);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Data.length; i++) {
            int val = ((int) md5Data[i]) & 0xff;
            // The zero pad keeps every byte at two characters: 0x0a gives "0a", not "a", so the
            // result is always 32 characters long.
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

}
