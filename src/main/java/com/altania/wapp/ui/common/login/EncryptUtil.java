package com.altania.wapp.ui.common.login;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes the "externs" value of the login request: the text is XORed with the key (when one is
 * given) and Base64-encoded.
 */
public class EncryptUtil
{
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encrypt(String data, String key)
    {
        if (data == null)
        {
            return null;
        }
        byte[] bytes = data.getBytes(UTF8);
        if (key != null && key.length() > 0)
        {
            byte[] k = key.getBytes(UTF8);
            for (int i = 0; i < bytes.length; i++)
            {
                bytes[i] = (byte) (bytes[i] ^ k[i % k.length]);
            }
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
