/*
 * Turns a string into digits and back. encrypt writes a random three-digit offset, followed by
 * each character's code plus that offset. dencrypt reads the text back in three-digit groups,
 * subtracting the first group from each later one.
 */
package com.altania.wapp.platform.util;

import java.security.SecureRandom;

/**
 * 加密工具类
 * 
 */
public class PwdUtil {
    /**
     * Offsets come from [MODE_CIRCLE, 2 * MODE_CIRCLE), that is 100 to 199, so the prefix is
     * always three digits.
     */
    private static final int MODE_CIRCLE = 100;

    /**
     * 加密方法
     *
     * @param inputStr
     *            需要加密的字符串
     * @return 返回加密好的字符串（String类型）
     */
    public static String encrypt(String inputStr) {
        if (inputStr == null) {
            return inputStr;
        }

        SecureRandom rand = new SecureRandom();
        // Example: "ab" with seek 150 gives "150", then 97+150 as "247" and 98+150 as "248", so
        // "150247248".
        int seek = rand.nextInt(MODE_CIRCLE) + MODE_CIRCLE;
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf(seek));
        char[] chars = inputStr.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int c = chars[i] + seek;
            sb.append(String.valueOf(c));
        }
        return sb.toString();
    }

    /**
     * 解密方法
     *
     * @param codeStr
     *            需要解密的字符串
     * @return 返回解密好的字符串（String类型）
     */
    public static String dencrypt(String codeStr) {
        if (codeStr == null) {
            return "";
        }

        int locationLen = 3;
        // Input shorter than one group is returned as is.
        if (codeStr.length() < locationLen) {
            return codeStr;
        }

        // Decoding assumes every group is exactly three digits. "150247248" has 9 / 3 - 1 = 2
        // groups, and 247 - 150 = 97 gives 'a'. Leftover characters that do not fill a group are
        // ignored, and non-digit text makes Integer.parseInt throw NumberFormatException.
        int len = codeStr.length() / locationLen - 1;
        StringBuffer sb = new StringBuffer();
        int seed = Integer.parseInt(codeStr.substring(0, locationLen));

        for (int i = 0; i < len; i++) {
            int s = Integer.parseInt(codeStr.substring((i + 1) * locationLen,
                    (i + 2) * locationLen));
            int c = s - seed;
            sb.append(String.valueOf((char) c));
        }
        return sb.toString();
    }
}
