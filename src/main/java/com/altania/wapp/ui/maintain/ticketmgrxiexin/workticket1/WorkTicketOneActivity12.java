package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1;

import com.altania.wapp.R;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1.bean.WorkTicketOne;

/**
 * Node delayChargeConfirm (延期、变更负责人修改): the permitter signs the delay or change the issuer
 * examined; commit returns the ticket to the work team.
 */
public class WorkTicketOneActivity12 extends WorkTicketOneNodeActivity {

    private static final NodeField[] FIELDS = {
            new NodeField(R.string.permit_person_sign, "delayPermitPersonSign", false)
    };

    @Override
    protected int getCurrentStep() {
        return 9;
    }

    @Override
    protected String getTaskDefKey() {
        return "delayChargeConfirm";
    }

    @Override
    protected String getNextTaskDefKey() {
        return "classStaffConfirm";
    }

    @Override
    protected NodeField[] getNodeFields() {
        return FIELDS;
    }

    @Override
    protected String[] getNodeValues(WorkTicketOne ticket) {
        return new String[]{ticket.getDelayPermitPersonSign()};
    }
}
