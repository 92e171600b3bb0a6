/*
 * Drives one approval step of the second-type ticket. Subclasses only choose the title, whether a
 * step time and a next person are asked for, and which form fields updateData writes. onCreate
 * wires the views, hides the optional rows by those flags, creates mHandler and calls loadData; a
 * form reply goes through parseElec2TypeTicketForm into fillData. Finish runs checkData, then the
 * subclass's updateData, then submitData. mNextPersonnelId is shared by the worker dialog
 * callback, checkData and getAssignee.
 */
package com.altania.wapp.ui.maintain.ticketmgr.electricity2type;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.ticketmgr.bean.PlantWorker;
import com.altania.wapp.business.ticketmgr.bean.PlantWorkerReqType;
import com.altania.wapp.business.ticketmgr.bean.PlantWorkerRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketFormRet;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.ui.maintain.patrol.ContainsEmojiEditText;
import com.altania.wapp.ui.maintain.ticketmgr.DateTimePickerDialog;
import com.altania.wapp.ui.maintain.ticketmgr.UserListDialog;

import java.util.List;

/**
 * One step of the second-type work ticket (sign, permit, permit charge, final permit, final
 * permit charger): shows the loaded form, takes the signature from the worker list (touching the
 * signature field), the step's time (the clock icon) and, where the step hands the ticket on, the
 * next person (the person icon, chosen in UserListDialog). Submit saves the form with what the
 * step filled in (updateData) and then advances the process to that person; back leaves, blank
 * out sends the step as not passed.
 */
abstract class Elec2TypeStepActivity extends Elec2TypeProcFlowBaseActivity implements View.OnTouchListener,
        View.OnClickListener {

    private static final String TAG = Elec2TypeStepActivity.class.getSimpleName();

    /**
     * Filled from the loaded form in fillData so earlier steps' entries are visible; the step's
     * own signature is read from mSignature, as the subclasses' updateData do.
     */
    protected ContainsEmojiEditText mSignMan;
    protected ContainsEmojiEditText mPermitTime;
    protected ContainsEmojiEditText mPermitMan;
    protected ContainsEmojiEditText mPermitCharger;
    protected ContainsEmojiEditText mFinalTime;
    protected ContainsEmojiEditText mFinalPermiter;
    protected ContainsEmojiEditText mWtDevice;

    /** User id of the person chosen for the next step. */
    private String mNextPersonnelId = "";

    /** Title string of the step. */
    protected abstract int getStepTitle();

    /** Whether the step records its own time (sign time, permit time, final time). */
    protected abstract boolean hasStepTime();

    /** Whether the step hands the ticket on to a chosen person. */
    protected abstract boolean hasNextPersonnel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticketmgr_elec_2_type_step);
        mContext = this;
        // The handler is created here so it exists by the time loadData and the worker-list clicks
        // run.
        initHandler();

        mBack = (ImageView) findViewById(R.id.iv_ticketmgr_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.iv_ticketmgr_title);
        // getStepTitle is a string resource id; it is also reused as the title of the time dialog.
        mTitle.setText(getResources().getString(getStepTitle()));
        mDirectAudit = (TextView) findViewById(R.id.tv_direct_audit);
        mDirectAudit.setOnClickListener(this);
        mWtCode = (ContainsEmojiEditText) findViewById(R.id.et_wtCode);
        mWtUnit = (ContainsEmojiEditText) findViewById(R.id.et_wtUnit);
        mTeams = (ContainsEmojiEditText) findViewById(R.id.et_teams);
        mChangeMan = (ContainsEmojiEditText) findViewById(R.id.et_changeMan);
        mWtMember = (ContainsEmojiEditText) findViewById(R.id.et_wtMember);
        mPeopleCount = (ContainsEmojiEditText) findViewById(R.id.et_peopleCount);
        mWtTask = (ContainsEmojiEditText) findViewById(R.id.et_wtTask);
        mWtAddr = (ContainsEmojiEditText) findViewById(R.id.et_wtAddr);
        mWtDevice = (ContainsEmojiEditText) findViewById(R.id.et_wtDevice);
        mPlanStime = (ContainsEmojiEditText) findViewById(R.id.et_planStime);
        mPlanEtime = (ContainsEmojiEditText) findViewById(R.id.et_planEtime);
        mNeedSafe = (ContainsEmojiEditText) findViewById(R.id.et_needSafe);
        mNeedPersonal = (ContainsEmojiEditText) findViewById(R.id.et_needPersonal);
        mCompleteSafe = (ContainsEmojiEditText) findViewById(R.id.et_completeSafe);
        mCompletePersonal = (ContainsEmojiEditText) findViewById(R.id.et_completePersonal);
        mPerilousStep = (ContainsEmojiEditText) findViewById(R.id.et_perilousStep);
        mSafeItem = (ContainsEmojiEditText) findViewById(R.id.et_safeItem);
        mSignMan = (ContainsEmojiEditText) findViewById(R.id.et_signMan);
        mSignTime = (ContainsEmojiEditText) findViewById(R.id.et_signTime);
        mPermitTime = (ContainsEmojiEditText) findViewById(R.id.et_permitTime);
        mPermitMan = (ContainsEmojiEditText) findViewById(R.id.et_permitMan);
        mPermitCharger = (ContainsEmojiEditText) findViewById(R.id.et_permitCharger);
        mFinalTime = (ContainsEmojiEditText) findViewById(R.id.et_finalTime);
        mFinalPermiter = (ContainsEmojiEditText) findViewById(R.id.et_finalPermiter);
        mSignature = (ContainsEmojiEditText) findViewById(R.id.et_signature_value);
        // Only the signature field gets a touch listener; onTouch turns a finger lift on it into a
        // request for the signing worker list.
        mSignature.setOnTouchListener(this);
        mRemark = (ContainsEmojiEditText) findViewById(R.id.et_remark_value);

        mSignTimeImg = (ImageView) findViewById(R.id.iv_step_time);
        mSignTimeImg.setOnClickListener(this);
        mNextPersonnel = (ContainsEmojiEditText) findViewById(R.id.et_next_personnel);
        mNextPersonnelImg = (ImageView) findViewById(R.id.iv_next_personnel);
        mNextPersonnelImg.setOnClickListener(this);
        // The optional rows are hidden by the subclass flags, and checkData tests the same two
        // flags, so a hidden row is never required. For FinalPermitChargerTicketTwoActivity both
        // flags are false and both rows are gone.
        findViewById(R.id.ll_step_time).setVisibility(hasStepTime() ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_next_personnel).setVisibility(hasNextPersonnel() ? View.VISIBLE : View.GONE);

        mSubmitButton = (Button) findViewById(R.id.btn_finish);
        mSubmitButton.setOnClickListener(this);
        mBackButton = (Button) findViewById(R.id.btn_back);
        mBackButton.setOnClickListener(this);
        findViewById(R.id.btn_blank_out).setOnClickListener(this);

        // Loading comes last, after every view that fillData writes to has been found.
        loadData();
    }

    @Override
    protected void fillData() {
        // Writes every form value into its field, including earlier steps' entries; it runs only
        // after parseElec2TypeTicketForm reports success.
        mWtCode.setText(mElec2TypeTicketFormObj.getmWtCode());
        mWtUnit.setText(mElec2TypeTicketFormObj.getmWtUnit());
        mTeams.setText(mElec2TypeTicketFormObj.getmTeams());
        mChangeMan.setText(mElec2TypeTicketFormObj.getmChangeMan());
        mWtMember.setText(mElec2TypeTicketFormObj.getmWtMember());
        mPeopleCount.setText(mElec2TypeTicketFormObj.getmPeopleCount());
        mWtTask.setText(mElec2TypeTicketFormObj.getmWtTask());
        mWtAddr.setText(mElec2TypeTicketFormObj.getmWtAddr());
        mWtDevice.setText(mElec2TypeTicketFormObj.getDeviceName());
        mPlanStime.setText(mElec2TypeTicketFormObj.getmPlanStime());
        mPlanEtime.setText(mElec2TypeTicketFormObj.getmPlanEtime());
        mNeedSafe.setText(mElec2TypeTicketFormObj.getmNeedSafe());
        mNeedPersonal.setText(mElec2TypeTicketFormObj.getmNeedPersonal());
        mCompleteSafe.setText(mElec2TypeTicketFormObj.getmCompleteSafe());
        mCompletePersonal.setText(mElec2TypeTicketFormObj.getmCompletePersonal());
        mPerilousStep.setText(mElec2TypeTicketFormObj.getmPerilousStep());
        mSafeItem.setText(mElec2TypeTicketFormObj.getmSafeItem());
        mSignMan.setText(mElec2TypeTicketFormObj.getmSignMan());
        mSignTime.setText(mElec2TypeTicketFormObj.getmSignTime());
        mPermitTime.setText(mElec2TypeTicketFormObj.getmPermitTime());
        mPermitMan.setText(mElec2TypeTicketFormObj.getmPermitMan());
        mPermitCharger.setText(mElec2TypeTicketFormObj.getmPermitCharger());
        mFinalTime.setText(mElec2TypeTicketFormObj.getmFinalTime());
        mFinalPermiter.setText(mElec2TypeTicketFormObj.getmFinalPermiter());
        mRemark.setText(mElec2TypeTicketFormObj.getmRemark());
    }

    /**
     * A form must be loaded and the signature given; a step with its own time or a next person
     * needs those too.
     */
    @Override
    protected boolean checkData() {
        // updateData in the subclasses writes into this form, so without it the submit stops here
        // and the user is asked to refresh.
        if (mElec2TypeTicketFormObj == null) {
            Log.i(TAG, "mElec2TypeTicketFormObj is null");
            Toast.makeText(mContext, R.string.refreshUI, Toast.LENGTH_SHORT).show();
            return false;
        }
        // For PermitChargeTicketTwoActivity (no time, next person required), a filled signature
        // with no one chosen fails. mNextPersonnelId is still "" because only the dialog's
        // onSelect sets it, so typing a name into the field is not enough.
        if (TextUtils.isEmpty(mSignature.getText().toString())
                || (hasStepTime() && TextUtils.isEmpty(getStepTime()))
                || (hasNextPersonnel() && TextUtils.isEmpty(mNextPersonnelId))) {
            Toast.makeText(mContext, R.string.formNotFinished, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /** The time the user chose for this step. */
    protected String getStepTime() {
        // Read from the et_step_time view on each call, the same view handed to the clock dialog;
        // it is "" until a time is set there.
        return ((TextView) findViewById(R.id.et_step_time)).getText().toString();
    }

    /** The person chosen for the next step, or "" when the step hands the ticket to nobody. */
    @Override
    public String getAssignee() {
        // A step without a next person returns "" whatever id is stored.
        return hasNextPersonnel() ? mNextPersonnelId : "";
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the finger lift starts the request, so one tap asks once and not also on down or
        // move. Returning false leaves the touch to the EditText itself.
        if (event.getAction() == MotionEvent.ACTION_UP && v.getId() == R.id.et_signature_value) {
            getPlantWorkerList(PlantWorkerReqType.SIGN, getProcessState());
        }
        return false;
    }

    private String getProcessState() {
        // Before the form has loaded, the worker list is asked for with an empty state instead of
        // failing on null.
        return mElec2TypeTicketFormObj == null ? "" : mElec2TypeTicketFormObj.getProcessInsState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_direct_audit:
                // Jumps the detail scroll view to the end of its content.
                scrollToBottom((ScrollView) findViewById(R.id.sv_ticket_detail), findViewById(R.id.ll_ticket_detail));
                break;
            case R.id.iv_ticketmgr_back:
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_step_time:
                // The dialog gets the et_step_time view that getStepTime reads back.
                new DateTimePickerDialog(mContext, getString(getStepTitle()),
                        (TextView) findViewById(R.id.et_step_time)).show();
                break;
            case R.id.iv_next_personnel:
                getPlantWorkerList(PlantWorkerReqType.PLANT_WORKER_LIST, getProcessState());
                break;
            case R.id.btn_finish:
                // checkData gates both calls, because updateData writes into the form, which must
                // be loaded. updateData must come before submitData so the saved form holds the
                // signature, time and remark.
                if (checkData()) {
                    updateData();
                    submitData();
                }
                break;
            case R.id.btn_blank_out:
                // Blanking out skips checkData, so no signature, time or next person is needed to
                // send the step as not passed.
                postElec2TypeTickeProcess(false);
                break;
            default:
                break;
        }
    }

    /** The workers who may take the next step, to choose one from. */
    private void showNextPersonnel(Object obj) {
        // A reply of another type, or one that parsePlantWorkerRet turns into null, ends in the
        // failure toast and no dialog opens.
        List<PlantWorker> workers = obj instanceof PlantWorkerRet ? parsePlantWorkerRet((PlantWorkerRet) obj) : null;
        if (workers == null) {
            Toast.makeText(mContext, R.string.personnel_list_obtaining_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog gets the next-person field and its current text, while the chosen user id is
        // kept apart in mNextPersonnelId, which checkData and getAssignee read.
        UserListDialog dialog = new UserListDialog(mContext, getString(R.string.select_staff), mNextPersonnel);
        dialog.setData(workers, mNextPersonnel.getText().toString());
        dialog.setListener(new UserListDialog.OnSelectListener() {
            @Override
            public void onSelect(String name, String userId) {
                mNextPersonnelId = userId;
            }
        });
        dialog.show();
    }

    @Override
    public void initHandler() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // The progress dialog is dismissed whatever the reply. fillData runs only when
                    // the form parsed, so a failed parse leaves the fields as they were.
                    case 604:
                        if (msg.obj instanceof Elec2TypeTicketFormRet) {
                            if (parseElec2TypeTicketForm((Elec2TypeTicketFormRet) msg.obj)) {
                                fillData();
                            }
                        } else {
                            Toast.makeText(mContext, R.string.unknownTarget, Toast.LENGTH_SHORT).show();
                        }
                        dismissProcessDialog();
                        break;
                    // The dialog is dismissed before showNextPersonnel, so it is also gone when
                    // the list fails and no chooser opens.
                    case 609:
                        dismissProcessDialog();
                        showNextPersonnel(msg.obj);
                        break;
                    // These replies share one path: parseElec2TypeServerRet judges the result,
                    // then the progress dialog is closed.
                    case 605:
                    case 606:
                    case 610:
                        parseElec2TypeServerRet(msg.obj);
                        dismissProcessDialog();
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
