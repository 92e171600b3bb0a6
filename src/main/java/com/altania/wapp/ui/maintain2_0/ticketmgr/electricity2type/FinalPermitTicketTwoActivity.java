package com.altania.wapp.ui.maintain2_0.ticketmgr.electricity2type;

import com.altania.wapp.R;

/**
 * 工作票终结: the permitter ends the work with its time and chooses who approves the end.
 */
public class FinalPermitTicketTwoActivity extends Elec2TypeStepActivity {

    @Override
    protected int getStepTitle() {
        return R.string.ticket_two_step_final_permit;
    }

    @Override
    protected boolean hasStepTime() {
        return true;
    }

    @Override
    protected void updateData() {
        mElec2TypeTicketFormObj.setmFinalPermiter(mSignature.getText().toString());
        mElec2TypeTicketFormObj.setmFinalTime(getStepTime());
        mElec2TypeTicketFormObj.setmRemark(mRemark.getText().toString());
    }
}
