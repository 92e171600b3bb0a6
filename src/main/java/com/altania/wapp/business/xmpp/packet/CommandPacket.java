/*
 * Shared base for push command IQs. Subclasses fix the command name, and getChildElementXML builds
 * the query element from it, an optional device id and the application id. It reuses TokenPacket's
 * element name and namespace, the same ones MessageIQ writes for replies.
 */
package com.altania.wapp.business.xmpp.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * 移动web推送相关,发给推送服务端的命令IQ的公共部分
 * 
 * <pre>
 * &lt;query xmlns="http://push.example/token"&gt;&lt;cmdname&gt;…&lt;/cmdname&gt;[&lt;devid&gt;…&lt;/devid&gt;]&lt;appid&gt;001&lt;/appid&gt;&lt;/query&gt;
 * </pre>
 * 
 */
abstract class CommandPacket extends IQ
{
    private final String cmdname;

    /**
     * Null by default, in which case the devid element is left out entirely.
     */
    private String devid;

    /**
     * Defaults to "001" unless setAppid replaces it. A null set here is appended as the text
     * "null", since StringBuffer writes null that way.
     */
    private String appid = "001";

    CommandPacket(String cmdname)
    {
        this.cmdname = cmdname;
    }

    public void setDevid(String devid)
    {
        this.devid = devid;
    }

    public void setAppid(String appid)
    {
        this.appid = appid;
    }

    @Override
    public String getChildElementXML()
    {
        StringBuffer buffer = new StringBuffer()
            .append("<")
            .append(TokenPacket.ELEMENT_NAME)
            .append(" xmlns=\"")
            .append(TokenPacket.NAMESPACE)
            .append("\">")
            .append("<cmdname>")
            .append(cmdname)
            .append("</cmdname>");
        if (devid != null)
        {
            buffer.append("<devid>").append(devid).append("</devid>");
        }
        // Smack's extension XML is added before the closing tag, so extensions stay inside the
        // query element.
        return buffer.append("<appid>")
            .append(appid)
            .append("</appid>")
            .append(getExtensionsXML())
            .append("</")
            .append(TokenPacket.ELEMENT_NAME)
            .append(">")
            .toString();
    }
}
