/*
 * Permit-charge step: it has no step time and writes only the signer, as permit charger, and the
 * remark into the form.
 */
package com.altania.wapp.ui.maintain2_0.ticketmgr.electricity2type;

import com.altania.wapp.R;

/**
 * 发电企业许可人许可: the plant's permitter signs and chooses who ends the work.
 */
public class PermitChargeTicketTwoActivity extends Elec2TypeStepActivity {

    @Override
    protected int getStepTitle() {
        return R.string.ticket_two_step_permit_charge;
    }

    @Override
    protected boolean hasStepTime() {
        // False hides the step-time row and makes checkData skip the time.
        return false;
    }

    @Override
    protected void updateData() {
        // The signature text becomes the form's permit charger when the form is saved.
        mElec2TypeTicketFormObj.setmPermitCharger(mSignature.getText().toString());
        mElec2TypeTicketFormObj.setmRemark(mRemark.getText().toString());
    }
}
