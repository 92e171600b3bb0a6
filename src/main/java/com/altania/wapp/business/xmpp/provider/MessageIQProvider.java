/*
 * Parses a token reply IQ into a MessageIQ. It scans the children of the current element and takes
 * the text of tokenType and key, matched without regard to case, ignoring any other children.
 * Parsing stops at the element's own end tag or at the end of the document.
 */
package com.altania.wapp.business.xmpp.provider;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 移动web推送相关,把推送服务端的token类IQ解析为MessageIQ
 * 
 * <pre>
 * 读取query元素下的tokenType与key子元素的文本,其他子元素忽略。
 * </pre>
 * 
 */
public class MessageIQProvider implements IQProvider
{
    public MessageIQProvider()
    {
    }

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception
    {
        MessageIQ messageIQ = new MessageIQ();
        // The parser stands on the start of the provider's element; read until its end tag.
        int depth = parser.getDepth();
        while (true)
        {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG)
            {
                String name = parser.getName();
                if (MessageIQ.ELEMENT_TOKEN_TYPE.equalsIgnoreCase(name))
                {
                    // nextText leaves the parser on the child's end tag, so the loop resumes with
                    // the next sibling. If a name appears twice, the last value wins.
                    messageIQ.setTokenType(parser.nextText());
                }
                else if (MessageIQ.ELEMENT_KEY.equalsIgnoreCase(name))
                {
                    messageIQ.setKey(parser.nextText());
                }
            }
            else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == depth)
            {
                // Only the end tag at the starting depth ends the loop; end tags of children sit
                // one level deeper and are skipped.
                break;
            }
            else if (eventType == XmlPullParser.END_DOCUMENT)
            {
                // Handles a truncated stream; the IQ is returned with whatever was read so far.
                break;
            }
        }
        return messageIQ;
    }
}
