/*
 * Token reply IQ from the push server, holding the tokenType and key strings. MessageIQProvider
 * fills it while parsing, and getChildElementXML writes it back as the same query element,
 * including only the non-null children.
 */
package com.altania.wapp.business.xmpp.provider;

import com.altania.wapp.business.xmpp.packet.TokenPacket;

import org.jivesoftware.smack.packet.IQ;

/**
 * 移动web推送相关,推送服务端返回的token类IQ
 * 
 * <pre>
 * tokenType为"challenge"时key是challenge值,为"token"时key是推送token。
 * </pre>
 * 
 */
public class MessageIQ extends IQ
{
    /**
     * Element names shared with MessageIQProvider, which matches them without regard to case when
     * parsing.
     */
    public static final String ELEMENT_TOKEN_TYPE = "tokenType";

    public static final String ELEMENT_KEY = "key";

    private String tokenType;

    private String key;

    public String getTokenType()
    {
        return tokenType;
    }

    public void setTokenType(String tokenType)
    {
        this.tokenType = tokenType;
    }

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    @Override
    public String getChildElementXML()
    {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(TokenPacket.ELEMENT_NAME).append(" xmlns=\"").append(TokenPacket.NAMESPACE).append("\">");
        // A null field omits its element, so an IQ with neither field set serializes to an empty
        // query element.
        if (tokenType != null)
        {
            buf.append("<").append(ELEMENT_TOKEN_TYPE).append(">").append(tokenType).append("</")
                .append(ELEMENT_TOKEN_TYPE).append(">");
        }
        if (key != null)
        {
            buf.append("<").append(ELEMENT_KEY).append(">").append(key).append("</").append(ELEMENT_KEY).append(">");
        }
        buf.append("</").append(TokenPacket.ELEMENT_NAME).append(">");
        return buf.toString();
    }
}
