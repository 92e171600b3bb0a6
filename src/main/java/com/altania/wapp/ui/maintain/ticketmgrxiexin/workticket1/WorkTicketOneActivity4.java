package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1;

import com.altania.wapp.R;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1.bean.WorkTicketOne;

/**
 * Node ticketReceivingConfirm (工作票收票确认): the charge person receiving the ticket signs with the time
 * of receipt; commit hands it to the permitter who adds safety measures.
 */
public class WorkTicketOneActivity4 extends WorkTicketOneNodeActivity {

    private static final NodeField[] FIELDS = {
            new NodeField(R.string.recWkt_charge_sign, "recWktChargeSign", false),
            new NodeField(R.string.recv_time, "recvTime", true)
    };

    @Override
    protected int getCurrentStep() {
        return 4;
    }

    @Override
    protected String getTaskDefKey() {
        return "ticketReceivingConfirm";
    }

    @Override
    protected String getNextTaskDefKey() {
        return "replenishSafeItem";
    }

    @Override
    protected NodeField[] getNodeFields() {
        return FIELDS;
    }

    @Override
    protected String[] getNodeValues(WorkTicketOne ticket) {
        return new String[]{ticket.getRecWktChargeSign(), formatTime(ticket.getRecvTime())};
    }
}
