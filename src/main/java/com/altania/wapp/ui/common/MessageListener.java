package com.altania.wapp.ui.common;

import android.os.Message;

/**
 * Receives the messages of one type (Message.what) that a MessageHandler dispatches.
 */
public abstract class MessageListener
{
    /**
     * The Message.what this listener answers to.
     */
    protected final int MSG_TYPE;

    public MessageListener(int msgType)
    {
        MSG_TYPE = msgType;
    }

    public int getMsgType()
    {
        return MSG_TYPE;
    }

    /**
     * Called on the handler's thread for every message whose what equals MSG_TYPE.
     */
    public abstract void onMesageReceive(Message msg);
}
