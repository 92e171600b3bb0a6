package com.altania.wapp.ui.maintain2_0.ticketmgr.electricity2type;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.ticketmgr.bean.PlantWorker;
import com.altania.wapp.business.ticketmgr.bean.PlantWorkerReqType;
import com.altania.wapp.business.ticketmgr.bean.PlantWorkerRet;
import com.altania.wapp.ui.maintain2_0.ticketmgr.DateTimePickerDialog;
import com.altania.wapp.ui.maintain2_0.ticketmgr.UserListDialog;

import java.util.List;

/**
 * One step of the second-type work ticket on an older server before its end is approved (sign,
 * permit, permit charge, final permit; follows ui.maintain's Elec2TypeStepActivity). The form,
 * its correlated devices, the signature, submit and blank out work as on the last step,
 * FinalPermitChargerTicketTwoActivity, which this extends; a step adds its own time where it has
 * one (the clock icon) and the next person (the person icon, chosen in UserListDialog), to whom
 * the process is handed on, and fills its own fields of the form (updateData).
 */
abstract class Elec2TypeStepActivity extends FinalPermitChargerTicketTwoActivity {

    private EditText mStepTime;
    private EditText mNextPersonnel;

    /** The workers last offered for the next step; the chosen name is looked up among them. */
    private List<PlantWorker> mNextWorkers;

    /** Title string of the step. */
    protected abstract int getStepTitle();

    /** Whether the step records its own time (sign time, permit time, final time). */
    protected abstract boolean hasStepTime();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle.setText(getStepTitle());
        mStepTime = (EditText) findViewById(R.id.et_step_time);
        mNextPersonnel = (EditText) findViewById(R.id.et_next_personnel);
        findViewById(R.id.iv_step_time).setOnClickListener(this);
        findViewById(R.id.iv_next_personnel).setOnClickListener(this);
        findViewById(R.id.ll_step_time).setVisibility(hasStepTime() ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_next_personnel).setVisibility(View.VISIBLE);
    }

    /**
     * Besides the loaded form and the signature, the step's time (where it has one) and the next
     * person must be given.
     */
    @Override
    protected boolean checkData() {
        if (!super.checkData()) {
            return false;
        }
        if ((hasStepTime() && TextUtils.isEmpty(getStepTime())) || TextUtils.isEmpty(getAssignee())) {
            Toast.makeText(mContext, R.string.formNotFinished, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** The time the user chose for this step. */
    protected String getStepTime() {
        return mStepTime.getText().toString();
    }

    /** The user id of the worker whose name was chosen for the next step, or "". */
    @Override
    public String getAssignee() {
        String name = mNextPersonnel.getText().toString();
        if (mNextWorkers != null) {
            for (PlantWorker worker : mNextWorkers) {
                if (name.equals(worker.getmName())) {
                    return worker.getmUserId();
                }
            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_step_time:
                new DateTimePickerDialog(mContext, getString(getStepTitle()), mStepTime).show();
                break;
            case R.id.iv_next_personnel:
                getPlantWorkerList(PlantWorkerReqType.PLANT_WORKER_LIST);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /** The workers who may take the next step, to choose one from. */
    private void showNextPersonnel(Object obj) {
        mNextWorkers = obj instanceof PlantWorkerRet ? parsePlantWorkerRet((PlantWorkerRet) obj) : null;
        if (mNextWorkers == null) {
            Toast.makeText(mContext, R.string.personnel_list_obtaining_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        UserListDialog dialog = new UserListDialog(mContext, getString(R.string.select_staff), mNextPersonnel);
        dialog.setData(mNextWorkers, mNextPersonnel.getText().toString());
        dialog.show();
    }

    /** The last step's replies, and the list of workers for the next step (609). */
    @Override
    public void initHandler() {
        super.initHandler();
        final Handler stepHandler = mHandler;
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 609) {
                    dismissProcessDialog();
                    showNextPersonnel(msg.obj);
                } else {
                    stepHandler.handleMessage(msg);
                }
            }
        };
    }
}
