package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1;

import com.altania.wapp.R;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1.bean.WorkTicketOne;

/**
 * Node chargeManConfirm (值班负责人签名): the on-duty charge person signs the end of the work; commit
 * hands the ticket to the permitter who ends it.
 */
public class WorkTicketOneActivity16 extends WorkTicketOneNodeActivity {

    private static final NodeField[] FIELDS = {
            new NodeField(R.string.on_duty_charge_sign, "onDutyPersionSign", false)
    };

    @Override
    protected int getCurrentStep() {
        return 11;
    }

    @Override
    protected String getTaskDefKey() {
        return "chargeManConfirm";
    }

    @Override
    protected String getNextTaskDefKey() {
        return "endPermitPersonTicket";
    }

    @Override
    protected NodeField[] getNodeFields() {
        return FIELDS;
    }

    @Override
    protected String[] getNodeValues(WorkTicketOne ticket) {
        return new String[]{ticket.getOnDutyPersionSign()};
    }
}
