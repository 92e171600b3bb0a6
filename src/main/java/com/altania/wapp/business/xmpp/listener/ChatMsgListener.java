/*
 * Adds a message listener to every chat that Smack reports as created, whether opened locally or
 * remotely. For each incoming message, the listener serializes the "properties" extension to XML
 * text and pulls the pushmsg and sid values out of it with getTargetMsg, which is a plain string
 * search rather than an XML parser. It then sends a SHOW_NOTIFICATION broadcast limited to the
 * message service's own package. The broadcast goes out only when the recipient address ends with
 * the locally stored XMPP login flag.
 */
package com.altania.wapp.business.xmpp.listener;

import android.content.Intent;
import android.text.TextUtils;

import com.altania.wapp.business.xmpp.connection.XmppManager;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 移动web推送相关魔豆开发服务端提供的推送内容
 * 
 * <pre>
 * 移动web推送相关魔豆开发服务端提供的推送内容。
 * </pre>
 * 
 */
public class ChatMsgListener implements ChatManagerListener
{
    private XmppManager xmppManager;

    public static final String MSGKEY = "pushmsg";

    public ChatMsgListener(XmppManager xmppManager)
    {
        super();
        this.xmppManager = xmppManager;
    }

    @Override
    public void chatCreated(Chat chat, boolean createdLocally)
    {
        // A new anonymous listener is attached per chat, so every chat gets its own instance
        // sharing the outer xmppManager.
        chat.addMessageListener(new MessageListener(){
            @Override
            public void processMessage(Chat chat, Message message)
            {
                PacketExtension ext =
                    message.getExtension("properties",
                        "http://www.jivesoftware.com/xmlns/xmpp/properties");
                // Messages without the properties extension carry no push payload and are dropped.
                if (null == ext)
                {
                    return;
                }
                String pushMsg = ext.toXML().toString();
                if (!"".equals(pushMsg) && null != pushMsg)
                {
                    // Either value comes back as an empty string when its property is absent, so
                    // msg may be empty while sid is still set.
                    String msg = getTargetMsg(pushMsg, MSGKEY);
                    String sid = getTargetMsg(pushMsg, "sid");
                    String to = message.getTo();
                    if (to == null)
                    {
                        return;
                    }
                    Log.i("ChatMsgListener id", "1");
                    Intent intent = new Intent("org.androidpn.client.SHOW_NOTIFICATION");
                    intent.putExtra("msg", msg);
                    if (!TextUtils.isEmpty(sid))
                    {
                        intent.putExtra("msg_sid", sid);
                    }
                    // A recipient that does not end with the current login flag is silently
                    // ignored, so pushes addressed to another login produce nothing.
                    if (to.endsWith(LocalData.getInstance().getXmppLoginFlag()))
                    {
                        // Setting the package keeps the broadcast from reaching receivers in other
                        // apps.
                        intent.setPackage(xmppManager.getMessageService()
                            .getPackageName());
                        xmppManager.getMessageService().sendBroadcast(intent);
                    }
                }
            }
        });
    }

    /**
     * Finds the exact opening markup for a string-typed property and returns the text up to the
     * next "<", or "" when the markup is missing. For example, with "...<name>sid</name><value
     * type='string'>42</value>..." and tagStr "sid", the result is "42". The match depends on the
     * single-quoted type attribute written exactly this way.
     */
    private String getTargetMsg(String data, String tagStr)
    {
        String firstStr =
            "<property><name>" + tagStr + "</name><value type='string'>";
        int tagLength = firstStr.length();
        String target = "";
        int first = data.indexOf(firstStr);
        if (first != -1)
        {
            target = data.substring(first + tagLength);
            int last = target.indexOf("<");
            target = target.substring(0, last);
        }
        return target;
    }

}
