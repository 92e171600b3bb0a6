/*
 * Unchecked exception carrying only a detail message; StateNode.handleMessage declares it, and
 * StateHandler catches it like any other exception and hands over to the final state.
 */
package com.altania.wapp.common.pattern.state;

/**
 * StateException
 * 
 */
public class StateException extends RuntimeException
{

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -1653274842765223305L;

    /**
     * @param detailMessage detailMessage
     */
    public StateException(final String detailMessage)
    {
        super(detailMessage);
    }

}
