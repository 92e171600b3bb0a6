/*
 * Drives a state machine on an Android Handler, where each message goes to the current StateNode
 * and the StateRetParam it returns picks the next node. GOON, BREAK_GOON and RESUME loop at once
 * with the same message. Any other result stores the next node and waits for the next message.
 * StateParameters carries the current node, the final node and a stack of nodes to resume, and is
 * passed to every node. start(), stop() and handleMessage all lock this same handler instance.
 */
package com.altania.wapp.common.pattern.state;

import android.os.Handler;
import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.logmgr.Log;

/**
 * 处理状态
 * 
 */
public class StateHandler extends Handler
{
    /**
     * TAG
     */
    public static final String TAG = "StateHandler";

    /**
     * Shared with every node; a non-null current state is what marks the machine as running.
     */
    private final StateParameters mParameters;

    /**
     * 构造函数，带各类共享参数，为空时使用默认参数
     * 
     * @param parameters
     *            parameters
     */
    public StateHandler(final StateParameters parameters)
    {
        if (parameters == null)
        {
            mParameters = new StateParameters();
        }
        else
        {
            mParameters = parameters;
        }
    }

    @Override
    public void handleMessage(final Message msg)
    {
        synchronized (this)
        {
            Log.i(TAG, "handleMessage");

            // 停止状态机消息
            if (2702 == msg.what)
            {
                StateNode stopState = (StateNode) msg.obj;
                mParameters.setCurrentState(stopState);
            }

            while (true)
            {
                StateRetParam retParam;

                try
                {
                    StateNode currentState = mParameters.getCurrentState();
                    Log.i(TAG, "cueernt State:" + currentState.mStateMachineName);
                    retParam = currentState.handleMessage(mParameters, msg);
                    Log.i(TAG, "retState:" + retParam);
                }
                catch (Exception exc)
                {
                    Log.e(TAG, "Exception", exc);
                    // Clearing the current state ends the run and lets start() succeed again. The
                    // final state gets a fresh message whose obj is
                    // ServerRet.ILLEGAL_STATE_EXCEPTION, and any exception it throws is not caught
                    // here.
                    mParameters.setCurrentState(null);
                    StateNode finalState = mParameters.getFinalState();
                    if (null != finalState)
                    {
                        Message msg2 = Message.obtain();
                        msg2.obj = ServerRet.ILLEGAL_STATE_EXCEPTION;
                        finalState.handleMessage(mParameters, msg2);
                    }
                    return;
                }

                // Example: A returns BREAK_GOON with next C and break B, so C is pushed and B
                // runs. B then returns RESUME, so C is popped and runs with the same message. A
                // RESUME with nothing pushed makes Stack.pop throw EmptyStackException outside the
                // try.
                if (retParam.mRetState == StateRetParam.RetState.RESUME)
                {
                    // 将状态机设置成上层状态机
                    StateNode nextState = mParameters.popState();
                    mParameters.setCurrentState(nextState);
                }
                else if (retParam.mRetState == StateRetParam.RetState.GOON)
                {
                    // 将状态机设置成下一层状态机
                    mParameters.setCurrentState(retParam.mNextState);
                }
                else if (retParam.mRetState == StateRetParam.RetState.BREAK_GOON)
                {
                    // 将父状态机保存，并设置新的状态
                    mParameters.pushState(retParam.mNextState);
                    mParameters.setCurrentState(retParam.mBreakState);
                }
                else
                {
                    // 将状态机设置成保持当前状态
                    mParameters.setCurrentState(retParam.mNextState);
                    // WAIT and DONE both land here. A null next state leaves the machine idle, so
                    // start() succeeds again.
                    break;
                }
            }
        }
    }

    /**
     * 启动状态机，成功返回true，已在运行时返回false
     * 
     * @param nextState
     *            第一个状态
     * @param finalState
     *            最后的状态
     * @return true or false
     */
    public synchronized boolean start(final StateNode nextState, final StateNode finalState)
    {
        boolean ret;
        if (mParameters.getCurrentState() != null)
        {
            Log.w(TAG, "Task already running, please create a new task.");
            ret = false;
        }
        else
        {
            // Drops every pending message and callback, including a queued stop request, before
            // sending the empty message that triggers the first handleMessage.
            removeCallbacksAndMessages(null);
            mParameters.setCurrentState(nextState);
            mParameters.setFinalState(finalState);
            Message msg = obtainMessage();
            msg.sendToTarget();
            ret = true;
        }
        return ret;
    }

    /**
     * 停止状态机
     * 
     * @param nextState
     *            nextState
     * @return true
     */
    public synchronized boolean stop(final StateNode nextState)
    {
        // Always returns true; the stop takes effect only when the posted message is handled on
        // this handler's thread.
        boolean ret = true;

        // 停止状态机，有可能当前状态机是WAIT状态
        obtainMessage(2702, nextState).sendToTarget();

        return ret;
    }

}
