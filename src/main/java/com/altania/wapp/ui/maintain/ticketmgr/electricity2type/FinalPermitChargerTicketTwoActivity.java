package com.altania.wapp.ui.maintain.ticketmgr.electricity2type;

import com.altania.wapp.R;

/**
 * 工作票终结审核: the charger approves the end; the process ends here, so nobody is chosen.
 */
public class FinalPermitChargerTicketTwoActivity extends Elec2TypeStepActivity {

    @Override
    protected int getStepTitle() {
        return R.string.ticket_two_step_final_permit_charger;
    }

    @Override
    protected boolean hasStepTime() {
        return false;
    }

    @Override
    protected boolean hasNextPersonnel() {
        return false;
    }

    @Override
    protected void updateData() {
        mElec2TypeTicketFormObj.setmFinalCharger(mSignature.getText().toString());
        mElec2TypeTicketFormObj.setmRemark(mRemark.getText().toString());
    }
}
