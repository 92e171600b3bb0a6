/*
 * The review node is step 6 and has one signature field. initDataView fills it from
 * onDutyChargeSign, and it is sent under the same key. Commit opens the chooser for
 * leadManApproval, and a handover keeps the ticket in watchResponsiblePersonExamine.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1;

import com.altania.wapp.R;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1.bean.WorkTicketOne;

/**
 * Node watchResponsiblePersonExamine (值班负责人审核): the on-duty charge person signs; commit hands the
 * ticket to the shift leader for approval.
 */
public class WorkTicketOneActivity6 extends WorkTicketOneNodeActivity {

    private static final NodeField[] FIELDS = {
            new NodeField(R.string.on_duty_charge_sign, "onDutyChargeSign", false)
    };

    @Override
    protected int getCurrentStep() {
        return 6;
    }

    @Override
    protected String getTaskDefKey() {
        return "watchResponsiblePersonExamine";
    }

    @Override
    protected String getNextTaskDefKey() {
        return "leadManApproval";
    }

    @Override
    protected NodeField[] getNodeFields() {
        return FIELDS;
    }

    @Override
    protected String[] getNodeValues(WorkTicketOne ticket) {
        // This returns one value to match the single entry of FIELDS. The base class indexes both
        // arrays together, so their lengths must agree.
        return new String[]{ticket.getOnDutyChargeSign()};
    }
}
