package com.altania.wapp.ui.common;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler that hands each message to the listeners registered for its what, in the order they
 * were added. A message no listener answers to is dropped.
 */
public class MessageHandler extends Handler
{
    private final List<MessageListener> mListeners = new ArrayList<MessageListener>();

    public void addMessageListener(MessageListener listener)
    {
        if (listener != null && !mListeners.contains(listener))
        {
            mListeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener listener)
    {
        mListeners.remove(listener);
    }

    /**
     * Drops every listener, so messages still arriving (e.g. after the screen is gone) reach no
     * one.
     */
    public void removeAllListener()
    {
        mListeners.clear();
    }

    @Override
    public void handleMessage(Message msg)
    {
        // A copy, so a listener may add or remove listeners while being called.
        for (MessageListener listener : new ArrayList<MessageListener>(mListeners))
        {
            if (listener.MSG_TYPE == msg.what)
            {
                listener.onMesageReceive(msg);
            }
        }
    }
}
