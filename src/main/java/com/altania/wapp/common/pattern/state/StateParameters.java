/*
 * Shared context of a StateHandler run: the node being executed, the node run after a failure, and
 * a stack of nodes saved by BREAK_GOON for RESUME to return to.
 */
package com.altania.wapp.common.pattern.state;

import java.util.Stack;

/**
 * 参数
 * 
 */
public class StateParameters
{
    /**
     * Last in, first out, so nested BREAK_GOON results resume the innermost saved node first.
     */
    private Stack<StateNode> mStateStack;
    private StateNode mCurrentState;
    private StateNode mFinalState;

    /**
     * 构造函数
     */
    public StateParameters()
    {
        mStateStack = new Stack<StateNode>();
    }

    /**
     * 构造函数
     * 
     * @param initState
     *            initState
     */
    public StateParameters(final StateNode initState)
    {
        mStateStack = new Stack<StateNode>();
        this.mCurrentState = initState;
    }

    public StateNode getCurrentState()
    {
        return mCurrentState;
    }

    /**
     * Package-private, like pushState and popState, so node code outside this package can read the
     * current state but cannot change it or the stack.
     */
    void setCurrentState(final StateNode currentState)
    {
        this.mCurrentState = currentState;
    }

    /**
     * getFinalState
     * 
     * @return mFinalState
     */
    public StateNode getFinalState()
    {
        return mFinalState;
    }

    /**
     * 设置最后的状态
     * 
     * @param finalState
     *            finalState
     */
    public void setFinalState(final StateNode finalState)
    {
        this.mFinalState = finalState;
    }

    void pushState(final StateNode stateNode)
    {
        mStateStack.push(stateNode);
    }

    StateNode popState()
    {
        // Throws EmptyStackException when nothing was pushed.
        return mStateStack.pop();
    }

    @Override
    public String toString()
    {
        return "StateParameters [mStateStack=" + mStateStack + ", mCurrentState=" + mCurrentState
            + "]";
    }
}
