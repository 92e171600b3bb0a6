/*
 * An IQ packet that answers a push-server challenge. setChallenge stores the MD5 hex digest of the
 * challenge followed by SECRET_KEY. getChildElementXML writes a query element in the token
 * namespace containing cmdname, devid, appid, challenge and any extension XML. Any string field
 * that was never set is appended as the text "null", so devid and the challenge should be set
 * before the packet is sent.
 */
package com.altania.wapp.business.xmpp.packet;

import java.security.MessageDigest;

import org.jivesoftware.smack.packet.IQ;

/**
 * 移动web推送相关,token类定义
 * 
 * <pre>
 * 移动web推送相关,token类定义。
 * </pre>
 * 
 */
public class TokenPacket extends IQ
{
    private static final String cmdname = "GetToken";

    private static final String SECRET_KEY = "PUSH_SECRET_KEY_PLACEHOLDER";

    private String devid;

    /**
     * Stays "001" unless setAppid is called; SendPacketUtil does not call it.
     */
    private String appid = "001";

    private String challenge;

    public static final String NAMESPACE = "http://push.example/token";

    public static final String ELEMENT_NAME = "query";

    public TokenPacket()
    {

    }

    public void setDevid(String devid)
    {
        this.devid = devid;
    }

    public void setAppid(String appid)
    {
        this.appid = appid;
    }

    public void setChallenge(String challenge)
    {
        // md5加密，生成的token值
        this.challenge = MD5(challenge + SECRET_KEY);
    }

    @Override
    public String getChildElementXML()
    {
        return new StringBuffer()
            .append("<")
            .append(ELEMENT_NAME)
            .append(" xmlns=\"")
            .append(NAMESPACE)
            .append("\">")
            .append("<cmdname>")
            .append(cmdname)
            .append("</cmdname>")
            .append("<devid>")
            .append(devid)
            .append("</devid>")
            .append("<appid>")
            .append(appid)
            .append("</appid>")
            .append("<appid>")
            .append(appid)
            .append("</appid>")
            .append("<challenge>")
            .append(challenge)
            .append("</challenge>")
            .append(getExtensionsXML())
            .append("</")
            .append(ELEMENT_NAME)
            .append(">")
            .toString();
    }

    /**
     * 对传入的参数进行原样md5加密
     */
    public static String MD5(String inStr)
    {
        // Computes the digest and returns it as 32 lowercase hex characters, or the literal
        // "error" when no MD5 provider is available.
        MessageDigest md5 = null;
        try
        {
            md5 = MessageDigest.getInstance("MD5");
        }
        catch (Exception e)
        {
            return "error";
        }
        char[] charArray = inStr.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        for (int i = 0; i < charArray.length; i++)
        {
            // Each char is narrowed to its low 8 bits, which matches Latin-1 encoding for chars
            // below 256; higher chars lose their upper bits.
            byteArray[i] = (byte)charArray[i];
        }
        byte[] md5Bytes = md5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++)
        {
            // The mask turns the signed byte into 0 to 255, and values below 16 get a leading zero
            // so every byte yields two digits. For example, byte -1 becomes "ff" and byte 10
            // becomes "0a".
            int val = ((int)md5Bytes[i]) & 0xff;
            if (val < 16)
                hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
}
