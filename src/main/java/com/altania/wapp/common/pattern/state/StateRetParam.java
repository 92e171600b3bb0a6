/*
 * Result a StateNode returns to StateHandler: a RetState telling the handler how to move on, plus
 * up to two nodes it reads. The constructors chain, each setting one more field and leaving the
 * rest null.
 */
package com.altania.wapp.common.pattern.state;

/**
 * 状态返回值
 * 
 */
public class StateRetParam
{
    /**
     * RESUME 阻塞状态机已停，只能返回父处理状态，或不返回任何状态。
     * 
     * WAIT 阻塞状态机已停止，直到下一个消息到来才开始处理。
     * 
     * GOOON 状态机并未停止，直接将状态机转到下一个状态。
     * 
     * BREAK_GOOON 状态机并未停止，将父状态机保存，并设置新的状态。
     */
    public enum RetState {
        /**
         * For BREAK_GOON the handler pushes mNextState and runs mBreakState. WAIT and DONE are
         * handled the same way: both store mNextState and end the loop.
         */
        BREAK_GOON,
        RESUME,
        WAIT,
        DONE,
        GOON
    };

    RetState mRetState;

    /**
     * For GOON, WAIT and DONE this is the node that becomes current. For BREAK_GOON it is the node
     * pushed for a later RESUME. RESUME does not read it.
     */
    StateNode mNextState;

    /**
     * Read only for BREAK_GOON, as the node run at once.
     */
    StateNode mBreakState;

    /**
     * @param retState
     *            retState
     */
    public StateRetParam(final RetState retState)
    {
        super();
        this.mRetState = retState;
        this.mNextState = null;
        this.mBreakState = null;
    }

    /**
     * @param retState
     *            retState
     * @param nextState
     *            nextState
     */
    public StateRetParam(final RetState retState, final StateNode nextState)
    {
        this(retState);
        this.mNextState = nextState;
    }

    /**
     * @param retState
     *            retState
     * @param nextState
     *            nextState
     * @param breakState
     *            breakState
     */
    public StateRetParam(final RetState retState, final StateNode nextState,
        final StateNode breakState)
    {
        this(retState, nextState);
        this.mBreakState = breakState;
    }

    @Override
    public String toString()
    {
        // Prints node names rather than the nodes, and leaves a field blank when it is null.
        StringBuffer sb = new StringBuffer();
        sb.append("StateRetParam [mRetState=");
        if (this.mRetState != null)
        {
            sb.append(mRetState);
        }
        sb.append(", mNextState=");
        if (this.mNextState != null)
        {
            sb.append(mNextState.mStateMachineName);
        }
        sb.append(", mBreakState=");
        if (this.mBreakState != null)
        {
            sb.append(mBreakState.mStateMachineName);
        }
        sb.append(']');

        return sb.toString();
    }

}
