/*
 * The ticket's last node is step 12. It declares the permitter's end signature and end time as its
 * fields and returns a null next key, so the base class's commit button ends the ticket at once
 * instead of opening a person chooser.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1;

import com.altania.wapp.R;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1.bean.WorkTicketOne;

/**
 * Node endPermitPersonTicket (许可人工作票终结): the permitter signs with the end time and ends the
 * ticket (there is no next node).
 */
public class WorkTicketOneActivity17 extends WorkTicketOneNodeActivity {

    /**
     * The time row is filled only through the shared date picker and is sent as epoch millis. The
     * signature row is typed in or filled by tapping its sign icon.
     */
    private static final NodeField[] FIELDS = {
            new NodeField(R.string.permit_person_sign, "endPermitPersonSign", false),
            new NodeField(R.string.permit_time, "endPermitTime", true)
    };

    @Override
    protected int getCurrentStep() {
        return 12;
    }

    @Override
    protected String getTaskDefKey() {
        return "endPermitPersonTicket";
    }

    @Override
    protected String getNextTaskDefKey() {
        return null;
    }

    @Override
    protected NodeField[] getNodeFields() {
        return FIELDS;
    }

    @Override
    protected String[] getNodeValues(WorkTicketOne ticket) {
        return new String[]{ticket.getEndPermitPersonSign(), formatTime(ticket.getEndPermitTime())};
    }
}
