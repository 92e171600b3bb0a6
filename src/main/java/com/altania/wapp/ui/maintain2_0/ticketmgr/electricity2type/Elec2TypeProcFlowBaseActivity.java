/*
 * Second-type work ticket step screens share this base for loading, signing and submitting. Each
 * server request goes through the Elec2TypeTicketMgrImpl singleton to the address read once in
 * onCreate. A false return from the manager counts as a request that never started. Replies arrive
 * on mHandler, and parseElec2TypeServerRet sorts them by their class. This class never assigns
 * mContext or mHandler, so a subclass must set both, through initHandler for the handler, before
 * loadData or any other request runs. Submitting is a chain of three steps: submitData saves the
 * form, a successful save calls postElec2TypeTickeProcess(true), and the process reply closes the
 * screen.
 */
package com.altania.wapp.ui.maintain2_0.ticketmgr.electricity2type;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.ticketmgr.bean.PlantWorker;
import com.altania.wapp.business.ticketmgr.bean.PlantWorkerReq;
import com.altania.wapp.business.ticketmgr.bean.PlantWorkerReqType;
import com.altania.wapp.business.ticketmgr.bean.PlantWorkerRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketFormObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketFormPostRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketFormRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketProcessReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketProcessRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketProcessVar;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketRelaDevicesRet;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.util.List;

/**
 * Base screen of the second-type electrical ticket steps on an older server (follows
 * ui.maintain's Elec2TypeProcFlowBaseActivity). Every request goes to the ticket right's address
 * (APP_TICKET_MAN, as the ticket list of this package asks). It loads the form named by the
 * "ELEC_TYPE_DATA" bundle, then its correlated devices; the signature comes from the worker list;
 * submit saves the form and then advances the process. Subclasses supply mHandler, through
 * initHandler, and the assignee.
 */
public abstract class Elec2TypeProcFlowBaseActivity extends Activity {

    private static final String TAG = "Elec2TypeProcFlowBaseActivity";

    /**
     * Used as the progress dialog's context in loadData, so it must be set by then.
     */
    protected Context mContext;

    /**
     * Passed to every manager call at the moment the request starts, so the handler installed by
     * initHandler must exist first.
     */
    protected Handler mHandler;

    protected ImageView mBack;
    protected TextView mTitle;
    protected Button mBackButton;
    protected TextView mDirectAudit;

    protected EditText mWtCode;
    protected EditText mWtUnit;
    protected EditText mWtTask;
    protected EditText mWtAddr;
    protected EditText mWtDevice;
    protected EditText mTeams;
    protected EditText mPeopleCount;
    protected EditText mPlanStime;
    protected EditText mPlanEtime;
    protected EditText mWtMember;
    protected EditText mPerilousStep;
    protected EditText mNeedSafe;
    protected EditText mSafeItem;
    protected EditText mChangeMan;
    protected EditText mNeedPersonal;
    protected EditText mCompletePersonal;
    protected EditText mCompleteSafe;
    protected EditText mSignature;
    protected EditText mRemark;
    protected EditText mSignTime;

    /**
     * Null until a successful form reply passes parseElec2TypeTicketForm; the device and worker
     * requests accept null and send null or empty identifiers instead.
     */
    protected Elec2TypeTicketFormObj mElec2TypeTicketFormObj;
    protected Elec2TypeTicketMgrImpl mElec2TypeTicketMgr;
    /**
     * Created only in loadData; until then showProcessDialog and dismissProcessDialog do nothing.
     */
    protected CustomProgressDialogManager mCustomProgressDialogManager;

    /**
     * May be null or empty when the ticket right has no address; it is handed to the manager as it
     * is.
     */
    protected String ticketTwoUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is set, so this runs before a
        // subclass's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mElec2TypeTicketMgr = Elec2TypeTicketMgrImpl.getInstance();
        ticketTwoUrl = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_TICKET_MAN);
        Log.i(TAG, "ticketTwoUrl is " + ticketTwoUrl);
    }

    // 初始化Handler
    public abstract void initHandler();

    /**
     * 确定流程提交请求中办理人的字段
     */
    public abstract String getAssignee();

    protected abstract void fillData();

    protected abstract void updateData();

    protected abstract boolean checkData();

    /**
     * 向后台请求数据: only when the launch intent carries the "ELEC_TYPE_DATA" bundle.
     */
    protected void loadData() {
        Bundle bundle = getIntent().getBundleExtra("ELEC_TYPE_DATA");
        if (bundle == null) {
            Log.i(TAG, "can't get data from bundle because bundle is null");
            return;
        }
        // A fresh dialog manager is built on each load and replaces any earlier one.
        mCustomProgressDialogManager = new CustomProgressDialogManager(mContext);
        mCustomProgressDialogManager.show();
        // A bundle without "businessKey" yields null, which is sent on to the manager.
        String businessKey = bundle.getString("businessKey", null);
        // A start that fails closes the dialog and shows the failure toast; a successful start
        // brings its reply later on mHandler.
        if (!mElec2TypeTicketMgr.getElec2TypeTicketFormObj(mHandler, ticketTwoUrl, businessKey)) {
            operationFailed();
        }
    }

    /**
     * 解析获取ElecTypeTicketForm的消息返回
     * @return if success return true, else return false
     */
    protected boolean parseElec2TypeTicketForm(Elec2TypeTicketFormRet elecTypeTicketForm) {
        // A null reply code also fails this test, because OK is the receiver of equals.
        if (!ServerRet.OK.equals(elecTypeTicketForm.getmServerRet())) {
            Log.i(TAG, "parseElec2TypeTicketForm. Server return error");
            return false;
        }
        // Only a successful reply replaces the form, so after a failure the earlier form is kept.
        mElec2TypeTicketFormObj = elecTypeTicketForm.getElec2TypeTicketFormObj();
        return true;
    }

    /**
     * 请求工作票关联的设备; their names arrive as 611 and fill the device field.
     */
    protected void getCorrelationDevices() {
        String wtId = mElec2TypeTicketFormObj == null ? null : mElec2TypeTicketFormObj.getmWtId();
        if (!mElec2TypeTicketMgr.getCorrelationDevices(mHandler, ticketTwoUrl, wtId)) {
            // A start that fails here only closes the dialog, with none of the toast that
            // operationFailed shows.
            dismissProcessDialog();
        }
    }

    /**
     * 解析PlantWorker的消息返回
     * @return if success return list, else return null
     */
    protected List<PlantWorker> parsePlantWorkerRet(PlantWorkerRet pPlantWorkerRet) {
        if (!ServerRet.OK.equals(pPlantWorkerRet.getmServerRet())) {
            Log.i(TAG, "parsePlantWorkerRet. Server return error");
            return null;
        }
        // The list itself can be null, and callers handle that the same way as a server error.
        return pPlantWorkerRet.getPlantWorkerList();
    }

    /**
     * The current user's name among the workers (signature): the first worker whose user name is
     * the logged-in user's, registered where this login is ("SSO" in a maintenance centre,
     * "LOCAL" otherwise); null when none is.
     */
    protected String getSignatureName(PlantWorkerRet pPlantWorkerRet) {
        List<PlantWorker> plantWorkers = parsePlantWorkerRet(pPlantWorkerRet);
        if (plantWorkers == null) {
            return null;
        }
        LocalData localData = LocalData.getInstance();
        // Example: a user who logged in through a maintenance centre matches only workers
        // registered as "SSO", so the same user name registered as "LOCAL" is skipped.
        String site = localData.getJoinMaintainCenter() ? "SSO" : "LOCAL";
        for (PlantWorker plantWorker : plantWorkers) {
            // The login user name is the receiver of equals, so it must not be null.
            if (localData.getLoginUserName().equals(plantWorker.getmUserName())
                    && site.equals(plantWorker.getmUserregistesite())) {
                // The first match wins; later workers with the same name and site are ignored.
                return plantWorker.getmName();
            }
        }
        return null;
    }

    /**
     * 请求获取PlantWorker的列表数据, for the step the loaded form is in.
     */
    protected void getPlantWorkerList(PlantWorkerReqType type) {
        PlantWorkerReq pPlantWorkerReq = new PlantWorkerReq();
        // Without a loaded form, both the sid and the process state are sent as empty strings.
        String processInsState = "";
        if (mElec2TypeTicketFormObj != null) {
            pPlantWorkerReq.setSid(mElec2TypeTicketFormObj.getsId());
            processInsState = mElec2TypeTicketFormObj.getProcessInsState();
        } else {
            pPlantWorkerReq.setSid("");
        }
        // Only SIGN requests ask for the current task's worker.
        boolean result = mElec2TypeTicketMgr.getPlantWorkerList(mHandler, ticketTwoUrl, pPlantWorkerReq, type,
                processInsState, type == PlantWorkerReqType.SIGN);
        // The dialog is shown even if the request did not start; showProcessDialog then closes it
        // at once and shows a toast.
        showProcessDialog(result);
    }

    /**
     * 向后台提交数据（表单）
     */
    protected void submitData() {
        // Posts the form exactly as held; a successful save reply goes on to advance the process
        // in parseElec2TypeServerRet.
        showProcessDialog(mElec2TypeTicketMgr.postElec2TypeTicketForm(mHandler, ticketTwoUrl, mElec2TypeTicketFormObj));
    }

    /**
     * 提交审核
     */
    protected void postElec2TypeTickeProcess(boolean isPassed) {
        // The process instance and task ids come from the same launch bundle that named the form.
        Bundle bundle = getIntent().getBundleExtra("ELEC_TYPE_DATA");
        if (bundle == null) {
            Log.i(TAG, "postElec2TypeTickeProcess. Can't get data from bundle because bundle is null");
            return;
        }
        // The decision travels as the process variable "isPass" with the value "true" or "false";
        // in this class it is called only with true, after a successful save.
        Elec2TypeTicketProcessVar var = new Elec2TypeTicketProcessVar("isPass", String.valueOf(isPassed), "");
        Elec2TypeTicketProcessReq req = new Elec2TypeTicketProcessReq(bundle.getString("procInsId", null),
                bundle.getString("taskId", null), getAssignee(), var);
        showProcessDialog(mElec2TypeTicketMgr.postElec2TypeTickeProcess(mHandler, ticketTwoUrl, req));
    }

    /**
     * Shows the dialog if loadData created it; if the request did not start, operationFailed
     * closes it again straight away.
     */
    private void showProcessDialog(boolean requestStarted) {
        if (mCustomProgressDialogManager != null) {
            mCustomProgressDialogManager.show();
        }
        if (!requestStarted) {
            operationFailed();
        }
    }

    private void operationFailed() {
        dismissProcessDialog();
        Toast.makeText(this, R.string.operationFailed, Toast.LENGTH_SHORT).show();
    }

    /**
     * 解析后台返回的消息并处理: the signature, the form save (then the process), the process step
     * (then the screen closes) and the correlated devices.
     */
    protected void parseElec2TypeServerRet(Object spobject) {
        if (spobject instanceof PlantWorkerRet) {
            String name = getSignatureName((PlantWorkerRet) spobject);
            if (name == null) {
                // With no matching worker, the signature field keeps whatever text it had.
                Toast.makeText(this, R.string.getNameFailed, Toast.LENGTH_SHORT).show();
            } else {
                mSignature.setText(name);
            }
        } else if (spobject instanceof Elec2TypeTicketFormPostRet) {
            if (ServerRet.OK.equals(((Elec2TypeTicketFormPostRet) spobject).getmServerRet())) {
                // Once the form is saved, the process is advanced as passed; if the save failed,
                // the process is left alone.
                postElec2TypeTickeProcess(true);
            } else {
                Toast.makeText(this, R.string.submitFail, Toast.LENGTH_SHORT).show();
            }
        } else if (spobject instanceof Elec2TypeTicketProcessRet) {
            boolean ok = ServerRet.OK.equals(((Elec2TypeTicketProcessRet) spobject).getmServerRet());
            Toast.makeText(this, ok ? R.string.submitSuccess : R.string.submitFail, Toast.LENGTH_SHORT).show();
            // The screen closes after either outcome, so a failed process step leaves only the
            // toast behind.
            finish();
        } else if (spobject instanceof Elec2TypeTicketRelaDevicesRet) {
            Elec2TypeTicketRelaDevicesRet devices = (Elec2TypeTicketRelaDevicesRet) spobject;
            // A failed or empty device list leaves the device field unchanged.
            if (ServerRet.OK.equals(devices.getmServerRet()) && !TextUtils.isEmpty(devices.getDeviceNameList())) {
                mWtDevice.setText(devices.getDeviceNameList());
            }
        } else {
            // Any other object, null included, falls through to this toast.
            Toast.makeText(this, R.string.unknownTarget, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 让ScrollView滚动到底部, once pending layout has run.
     */
    public void scrollToBottom(final ScrollView scroll, final View inner) {
        // new Handler() binds to the calling thread's looper, so this is called from a thread that
        // has one, normally the UI thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                // Example: content 1500 px tall in an 800 px view scrolls to y = 700; content
                // shorter than the view gives a negative value, which is clamped to 0.
                scroll.smoothScrollTo(0, Math.max(0, inner.getMeasuredHeight() - scroll.getHeight()));
            }
        });
    }

    /**
     * 放空进度条
     */
    protected void dismissProcessDialog() {
        if (mCustomProgressDialogManager != null) {
            mCustomProgressDialogManager.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The manager is a singleton, so pausing cancels every pending ticket request, and replies
        // to those requests never reach mHandler.
        Elec2TypeTicketMgrImpl.getInstance().cancelAllTask();
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that is still showing so it does not outlive the activity's window.
        if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        super.onDestroy();
    }
}
