/*
 * Lists ticket filters (to-do, done, all, undefined), each with a fixed int code read through
 * getTicketmgrType.
 */
package com.altania.wapp.ui.maintain.ticketmgr;

public enum TicketmgrType {
    
    /** todo */
    TODO(0),
    /** done */
    DONE(1),
    /** all */
    ALL(2),
    /** UNDEFINED */
    UNDEFINED(-1);

    // 成员变量
    private final int mTicketmgrType;

    private TicketmgrType(final int value) {
        mTicketmgrType = value;
    }
    
    public int getTicketmgrType() {
        return mTicketmgrType;
    }
}
