package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1;

import com.altania.wapp.R;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1.bean.WorkTicketOne;

/**
 * Node classStaffConfirm (工作班组人员确认): the work team signs that it knows the measures; commit
 * hands the ticket to the charge person who applies to end the work.
 */
public class WorkTicketOneActivity10 extends WorkTicketOneNodeActivity {

    private static final NodeField[] FIELDS = {
            new NodeField(R.string.class_staff_sign, "classStaffSign", false)
    };

    @Override
    protected int getCurrentStep() {
        return 9;
    }

    @Override
    protected String getTaskDefKey() {
        return "classStaffConfirm";
    }

    @Override
    protected String getNextTaskDefKey() {
        return "endChargeConfirm";
    }

    @Override
    protected NodeField[] getNodeFields() {
        return FIELDS;
    }

    @Override
    protected String[] getNodeValues(WorkTicketOne ticket) {
        return new String[]{ticket.getClassStaffSign()};
    }
}
