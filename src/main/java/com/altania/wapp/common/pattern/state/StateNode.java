package com.altania.wapp.common.pattern.state;

import android.os.Message;

/**
 * 处理状态
 * 
 */
public abstract class StateNode<T extends StateParameters>
{
    /**
     * 状态机名称
     */
    public final String mStateMachineName;

    /**
     * @param stateMachineName
     *            stateMachineName
     */
    public StateNode(final String stateMachineName)
    {
        super();
        this.mStateMachineName = stateMachineName;
    }

    /**
     * @param parameters
     *            parameters
     * @param msg
     *            msg
     * @return StateRetParam
     * @throws StateException
     *             StateException
     */
    public abstract StateRetParam handleMessage(final T parameters, final Message msg)
        throws StateException;

}
