package com.altania.wapp.ui.maintain2_0.ticketmgr.electricity2type;

import com.altania.wapp.R;

/**
 * 工作票签发: the issuer signs with the time of signing and chooses the permitter.
 */
public class SignTicketTwoActivity extends Elec2TypeStepActivity {

    @Override
    protected int getStepTitle() {
        return R.string.ticket_two_step_sign;
    }

    @Override
    protected boolean hasStepTime() {
        return true;
    }

    @Override
    protected void updateData() {
        mElec2TypeTicketFormObj.setmSignMan(mSignature.getText().toString());
        mElec2TypeTicketFormObj.setmSignTime(getStepTime());
        mElec2TypeTicketFormObj.setmRemark(mRemark.getText().toString());
    }
}
