package com.altania.wapp.ui.maintain2_0.ticketmgr.electricity2type;

import com.altania.wapp.R;

/**
 * 工作票许可: the permitter signs with the permit time and chooses the plant's permitter.
 */
public class PermitTicketTwoActivity extends Elec2TypeStepActivity {

    @Override
    protected int getStepTitle() {
        return R.string.ticket_two_step_permit;
    }

    @Override
    protected boolean hasStepTime() {
        return true;
    }

    @Override
    protected void updateData() {
        mElec2TypeTicketFormObj.setmPermitMan(mSignature.getText().toString());
        mElec2TypeTicketFormObj.setmPermitTime(getStepTime());
        mElec2TypeTicketFormObj.setmRemark(mRemark.getText().toString());
    }
}
