/*
 * Displays a ticket form at the termination-review step and lets the user sign and finish it, or
 * send a process action with false. onCreate creates the handler, binds the views and then calls
 * loadData. A 604 reply carrying a form result is parsed, copied into the fields by fillData, and
 * followed by a request for correlated devices. Touching the signature field requests the plant
 * worker list for signing. Finish runs checkData, updateData and submitData in that order, so the
 * form object changes only once a signature is present. Replies 605, 606, 610 and 611 go to the
 * shared server-result parser and close the dialog.
 */
package com.altania.wapp.ui.maintain2_0.ticketmgr.electricity2type;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.ticketmgr.bean.PlantWorkerReqType;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketFormRet;
import com.altania.wapp.platform.logmgr.Log;

/**
 * 工作票终结审核
 * 
 * 
 */
public class FinalPermitChargerTicketTwoActivity extends Elec2TypeProcFlowBaseActivity implements View.OnTouchListener,
        View.OnClickListener
{
    private static final String TAG = FinalPermitChargerTicketTwoActivity.class.getSimpleName();
    
    // 签发人值
    private EditText mSignMan;
    
    // 许可时间
    private EditText mPermitTime;
    
    // 许可人
    private EditText mPermitMan;
    
    // 发电企业许可人
    private EditText mPermitCharger;
    
    // 终结时间
    private EditText mFinalTime;
    
    // 终结发电许可人
    private EditText mFinalPermiter;
    
    /**
     * Made non-cancelable in onCreate, so neither the back key nor a touch outside it can close
     * it.
     */
    private ProgressDialog mProgressDialog;
    
    // 完结按钮
    private Button mFinishButton;
    
    // 撤销按钮
    private Button mBlankOutButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticketmgr_elec_2_type_final_permit_charger2_0);
        // mContext is set before initHandler and the dialog are created, because the handler's
        // toasts and the dialog both use it.
        mContext = this;
        // The handler is created before the views are looked up and before loadData, so it already
        // exists when loadData runs.
        initHandler();
        
        mBack = (ImageView)findViewById(R.id.iv_ticketmgr_back);
        mBack.setOnClickListener(this);
        mTitle = (TextView)findViewById(R.id.iv_ticketmgr_title);
        mTitle.setText(getResources().getString(R.string.ticketmgr));
        mDirectAudit = (TextView)findViewById(R.id.tv_direct_audit);
        mDirectAudit.setOnClickListener(this);
        mWtCode = (EditText)findViewById(R.id.et_wtCode);
        mWtUnit = (EditText)findViewById(R.id.et_wtUnit);
        mTeams = (EditText)findViewById(R.id.et_teams);
        mChangeMan = (EditText)findViewById(R.id.et_changeMan);
        mWtMember = (EditText)findViewById(R.id.et_wtMember);
        mPeopleCount = (EditText)findViewById(R.id.et_peopleCount);
        mWtTask = (EditText)findViewById(R.id.et_wtTask);
        mWtAddr = (EditText)findViewById(R.id.et_wtAddr);
        mWtDevice = (EditText)findViewById(R.id.et_wtDevice);
        mPlanStime = (EditText)findViewById(R.id.et_planStime);
        mPlanEtime = (EditText)findViewById(R.id.et_planEtime);
        mNeedSafe = (EditText)findViewById(R.id.et_needSafe);
        mNeedPersonal = (EditText)findViewById(R.id.et_needPersonal);
        mCompleteSafe = (EditText)findViewById(R.id.et_completeSafe);
        mCompletePersonal = (EditText)findViewById(R.id.et_completePersonal);
        mPerilousStep = (EditText)findViewById(R.id.et_perilousStep);
        mSafeItem = (EditText)findViewById(R.id.et_safeItem);
        mSignMan = (EditText)findViewById(R.id.et_signMan);
        mSignTime = (EditText)findViewById(R.id.et_signTime);
        mPermitTime = (EditText)findViewById(R.id.et_permitTime);
        mPermitMan = (EditText)findViewById(R.id.et_permitMan);
        mPermitCharger = (EditText)findViewById(R.id.et_permitCharger);
        mFinalTime = (EditText)findViewById(R.id.et_finalTime);
        mFinalPermiter = (EditText)findViewById(R.id.et_finalPermiter);
        mSignature = (EditText)findViewById(R.id.et_signature_value);
        // The signature field responds to touch rather than click. onTouch issues the worker-list
        // request.
        mSignature.setOnTouchListener(this);
        mRemark = (EditText)findViewById(R.id.et_remark_value);
        // 完结按钮
        mFinishButton = (Button)findViewById(R.id.btn_finish);
        mFinishButton.setOnClickListener(this);
        // 返回按钮
        mBackButton = (Button)findViewById(R.id.btn_back);
        mBackButton.setOnClickListener(this);
        mBlankOutButton = (Button)findViewById(R.id.btn_blank_out);
        mBlankOutButton.setOnClickListener(this);
        
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        
        // Called last, once the handler and every field that fillData writes already exist.
        loadData();
    }
    
    @Override
    protected void fillData()
    {
        // Copies the parsed form into the text fields. It is called from the 604 branch only after
        // parseElec2TypeTicketForm returns true, and it reads mElec2TypeTicketFormObj without a
        // null check.
        mWtCode.setText(mElec2TypeTicketFormObj.getmWtCode());
        mWtUnit.setText(mElec2TypeTicketFormObj.getmWtUnit());
        mTeams.setText(mElec2TypeTicketFormObj.getmTeams());
        mChangeMan.setText(mElec2TypeTicketFormObj.getmChangeMan());
        mWtMember.setText(mElec2TypeTicketFormObj.getmWtMember());
        mPeopleCount.setText(mElec2TypeTicketFormObj.getmPeopleCount());
        mWtTask.setText(mElec2TypeTicketFormObj.getmWtTask());
        mWtAddr.setText(mElec2TypeTicketFormObj.getmWtAddr());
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
    
    @Override
    protected boolean checkData()
    {
        boolean rst = false;
        // A null form object stops the submit and shows a refresh prompt, because updateData would
        // otherwise write into it.
        if (mElec2TypeTicketFormObj == null)
        {
            Log.i(TAG, "mElec2TypeTicketFormObj is null");
            Toast.makeText(mContext, R.string.refreshUI, Toast.LENGTH_SHORT).show();
            return rst;
        }
        String signature;
        signature = mSignature.getText().toString();
        Log.i(TAG, "checkData: mSignature=" + mSignature);
        // The signature is the only required input. Empty text fails, while text made only of
        // spaces passes, because TextUtils.isEmpty does not trim.
        if (TextUtils.isEmpty(signature))
        {
            Toast.makeText(mContext, R.string.formNotFinished, Toast.LENGTH_SHORT).show();
            return rst;
        }
        rst = true;
        return rst;
    }
    
    @Override
    protected void updateData()
    {
        // The signature text is stored as the final charger and the remark is copied as typed. No
        // other form field is changed before submitData.
        mElec2TypeTicketFormObj.setmFinalCharger(mSignature.getText().toString());
        mElec2TypeTicketFormObj.setmRemark(mRemark.getText().toString());
        
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            // Only the finger-up event triggers a request, so one tap sends a single request
            // rather than one for each move event.
            case MotionEvent.ACTION_UP:
                switch (v.getId())
                {
                    case R.id.et_signature_value:
                        Log.d(TAG, "工作票终结审核签名，当前时间：" + System.currentTimeMillis());
                        getPlantWorkerList(PlantWorkerReqType.SIGN);
                        break;
                }
            default:
                break;
        }
        // Returning false leaves the touch unconsumed, so the EditText still handles it as usual.
        return false;
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        
        // 直接审核跳转
            case R.id.tv_direct_audit:
                // Scrolls the detail ScrollView down to the end of its content layout.
                scrollToBottom((ScrollView)findViewById(R.id.sv_ticket_detail),
                        findViewById(R.id.ll_ticket_detail));
                break;
            
            // 返回
            case R.id.iv_ticketmgr_back:
                finish();
                break;
            
            // 底部返回
            case R.id.btn_back:
                finish();
                break;
            
            // 底部完结
            case R.id.btn_finish:
                Log.d(TAG, "工作票终结审核执行提交，当前时间：" + System.currentTimeMillis());
                // updateData and submitData run only when checkData passes. A failed check shows a
                // toast and leaves the form object unchanged.
                if (checkData())
                {
                    updateData();
                    submitData();
                }
                break;
            
            case R.id.btn_blank_out:
                Log.d(TAG, "工作票终结审核执行撤销，当前时间：" + System.currentTimeMillis());
                // Sends the process action with false straight away, with no signature check and
                // no change to the form object.
                postElec2TypeTickeProcess(false);
                break;
            
            default:
                break;
        }
    }
    
    @Override
    public String getAssignee()
    {
        String rst = "";
        
        return rst;
    }
    
    @Override
    public void initHandler()
    {
        // A Handler created with no arguments is bound to the thread running onCreate, so
        // handleMessage runs on the UI thread and may update views and show toasts.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Replies are matched by their numeric code. Any other code is ignored and leaves
                // the progress dialog as it is.
                switch (msg.what)
                {
                    // The form reply is shown, then correlated devices are requested. The dialog
                    // is dismissed here only when parsing fails or the reply is not a form result.
                    case 604:
                        if (msg.obj instanceof Elec2TypeTicketFormRet)
                        {
                            Elec2TypeTicketFormRet ret = (Elec2TypeTicketFormRet)msg.obj;
                            if (parseElec2TypeTicketForm(ret))
                            {
                                fillData();
                                getCorrelationDevices();
                            }
                            else
                            {
                                dismissProcessDialog();
                            }
                        }
                        else
                        {
                            Toast.makeText(mContext, R.string.unknownTarget, Toast.LENGTH_SHORT).show();
                            dismissProcessDialog();
                        }
                        break;
                    // These four codes share one path: the payload is passed to
                    // parseElec2TypeServerRet without a type check, and the dialog is closed
                    // whatever the result.
                    case 605:
                    case 606:
                    case 610:
                    case 611:
                        Object ret = msg.obj;
                        parseElec2TypeServerRet(ret);
                        dismissProcessDialog();
                        break;
                    default:
                        break;
                }
            }
        };
    }
}
