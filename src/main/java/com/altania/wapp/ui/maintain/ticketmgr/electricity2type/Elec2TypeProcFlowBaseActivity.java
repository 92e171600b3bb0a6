/*
 * Base screen for a second-type electrical work ticket: it loads the ticket form, fills the
 * signature with the logged-in user's display name, submits the form and then advances the
 * workflow. Every request goes through the Elec2TypeTicketMgrImpl singleton, using ticketTwoUrl
 * and mHandler. Subclasses pass each server reply to parseElec2TypeServerRet, which picks the next
 * step by the reply's type. The chain is: a device overhaul reply that is OK calls submitData, a
 * form reply that is OK posts the process step, and the process reply closes the screen. The form
 * object cached by parseElec2TypeTicketForm is later read by submitData and getPlantWorkerList.
 */
package com.altania.wapp.ui.maintain.ticketmgr.electricity2type;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketDeviceOverhaulFormPostRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketFormObj;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketFormPostRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketFormRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketProcessReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketProcessRet;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketProcessVar;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.Utils;
import com.altania.wapp.ui.maintain.patrol.ContainsEmojiEditText;

import java.util.List;

public abstract class Elec2TypeProcFlowBaseActivity extends Activity {

    private final static String TAG = "Elec2TypeProcFlowBaseActivity";

    /**
     * Used to build the progress dialog in loadData. It is read but never assigned in this class,
     * so a subclass must set it before calling loadData.
     */
    protected Context mContext;

    /**
     * Passed to every manager request. It is not assigned in this class; subclasses set it up,
     * with initHandler as the declared hook.
     */
    protected Handler mHandler;

    public boolean isSignTicketTwoActivity = false;

    protected InputMethodManager mInputMethodManager;

    protected ImageView mBack;
    protected TextView mTitle;
    protected Button mBackButton;
    protected Button mSubmitButton;
    protected TextView mDirectAudit;
    protected ImageView mSignTimeImg;
    protected ImageView mNextPersonnelImg;

    protected ContainsEmojiEditText mWtCode;
    protected ContainsEmojiEditText mWtUnit;
    protected ContainsEmojiEditText mWtTask;
    protected ContainsEmojiEditText mWtAddr;
    protected ContainsEmojiEditText mTeams;
    protected ContainsEmojiEditText mPeopleCount;
    protected ContainsEmojiEditText mPlanStime;
    protected ContainsEmojiEditText mPlanEtime;
    protected ContainsEmojiEditText mWtMember;
    protected ContainsEmojiEditText mPerilousStep;
    protected EditText mNeedSafe;
    protected ContainsEmojiEditText mSafeItem;
    protected ContainsEmojiEditText mChangeMan;
    protected ContainsEmojiEditText mNeedPersonal;
    protected ContainsEmojiEditText mCompletePersonal;
    protected ContainsEmojiEditText mCompleteSafe;
    protected ContainsEmojiEditText mSignature;
    protected ContainsEmojiEditText mRemark;
    protected ContainsEmojiEditText mSignTime;
    protected ContainsEmojiEditText mNextPersonnel;

    protected Elec2TypeTicketFormObj mElec2TypeTicketFormObj;
    protected Elec2TypeTicketMgrImpl mElec2TypeTicketMgr;
    protected CustomProgressDialogManager mCustomProgressDialogManager;

    protected LocalData localData;

    /**
     * Base address for all ticket requests. It is null until onCreate has run.
     */
    protected String ticketTwoUrl = null;

    /**
     * Chooses the workflow outcome after a successful form submit: true posts isPass "false", and
     * false posts isPass "true".
     */
    protected boolean reject = false;

    /**
     * Copy of the loaded form's process instance state, refreshed on each successful form parse.
     */
    private String status = "";

    int logInt = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requesting a window feature must happen before any content is set, so subclasses have to
        // call super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        localData = LocalData.getInstance();
        mElec2TypeTicketMgr = Elec2TypeTicketMgrImpl.getInstance();

        // The address is taken from local data under the key "xmpp_kpi710_key" and normalised by
        // Utils.parseUrl.
        ticketTwoUrl = Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
        Log.i(TAG, "ticketTwoUrl is " + ticketTwoUrl);
    }

    // 初始化Handler
    public abstract void initHandler();

    /**
     * 向后台请求数据
     */
    protected void loadData() {
        // The "ELEC_TYPE_DATA" bundle carries businessKey here, and procInsId and taskId for the
        // process post. Without it nothing is requested and no dialog is created.
        Bundle bundle = getIntent().getBundleExtra("ELEC_TYPE_DATA");
        if (bundle != null) {
            mCustomProgressDialogManager = new CustomProgressDialogManager(mContext);
            // The dialog stays up while the request runs. Only a failed call here closes it at
            // once.
            mCustomProgressDialogManager.show();
            String businessKey = bundle.getString("businessKey", null);
            Log.i(TAG, "loadData: getElec2TypeTicketFormObj businessKey is: " + businessKey);
            // A false return means the request did not go out, so the dialog is closed and a
            // failure toast is shown.
            if (!mElec2TypeTicketMgr.getElec2TypeTicketFormObj(mHandler, ticketTwoUrl, businessKey)) {
                dismissProcessDialog();
                Toast.makeText(Elec2TypeProcFlowBaseActivity.this, R.string.operationFailed, Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.i(TAG, "can't get data from bundle because bundle is null");
        }
    }

    /**
     * 解析获取ElecTypeTicketForm的消息返回
     * @param elecTypeTicketForm
     * @return if success return true, else return false
     */
    protected boolean parseElec2TypeTicketForm(Elec2TypeTicketFormRet elecTypeTicketForm) {
        ServerRet ret = elecTypeTicketForm.getmServerRet();
        // On a non-OK result the previously cached form and status are left as they were.
        if (!ret.equals(ServerRet.OK)) {
            Log.i(TAG, "parseElec2TypeTicketForm. Server return error");
            return false;
        }

        // Cached for submitData, which posts it back, and for getPlantWorkerList, which reads its
        // sid.
        mElec2TypeTicketFormObj = elecTypeTicketForm.getElec2TypeTicketFormObj();
        status = mElec2TypeTicketFormObj.getProcessInsState();
        Log.i(TAG, "parseElec2TypeTicketForm success.");
        return true;
    }

    /**
     * 解析PlantWorker的消息返回
     *
     * @param pPlantWorkerRet
     * @return if success return list, else return null
     */
    protected List<PlantWorker> parsePlantWorkerRet(PlantWorkerRet pPlantWorkerRet) {
        ServerRet ret = pPlantWorkerRet.getmServerRet();
        if (!ret.equals(ServerRet.OK)) {
            Log.i(TAG, "parsePlantWorkerRet. Server return error");
            Log.d(TAG, ret.getMessage());
            return null;
        }

        // The list is returned exactly as the server reply holds it, so it may be empty.
        List<PlantWorker> plantWorkerList = pPlantWorkerRet.getPlantWorkerList();
        Log.i(TAG, "parsePlantWorkerRet. plantWorkerList's size is" + plantWorkerList.size());
        return plantWorkerList;
    }

    /**
     * 通过PlantWorkerRet返回的消息获取当前用户的名字(签名用)
     *
     * @param pPlantWorkerRet
     * @return if success return the name, else return null
     */
    protected String getSignatureName(PlantWorkerRet pPlantWorkerRet) {
        // Picks the name of the first worker whose user name equals the login name and whose
        // registration site matches the mode: "SSO" when joined to the maintenance center, "LOCAL"
        // otherwise. For example, with records (u, LOCAL, "A") and (u, SSO, "B") and joined=true,
        // it returns "B". It returns null on a server error or when no record matches.
        List<PlantWorker> plantWorkers = parsePlantWorkerRet(pPlantWorkerRet);
        if (plantWorkers == null)
            return null;

        String name = null;
        String localUserName = localData.getLoginUserName();
        boolean isJoinMaintainCenter = localData.getJoinMaintainCenter();
        for (PlantWorker plantWorker : plantWorkers) {
            if (localUserName.equals(plantWorker.getmUserName())) {
                if (isJoinMaintainCenter) {
                    if ("SSO".equals(plantWorker.getmUserregistesite())) {
                        name = plantWorker.getmName();
                        break;
                    }
                } else {
                    if ("LOCAL".equals(plantWorker.getmUserregistesite())) {
                        name = plantWorker.getmName();
                        break;
                    }
                }
            }
        }
        Log.i(TAG, "getSignatureName. name is: " + name);
        return name;
    }

    /**
     * 提交审核
     *
     * @param isPassed
     */
    protected void postElec2TypeTickeProcess(boolean isPassed) {
        // Reads the same bundle as loadData, so a screen opened without it cannot post the process
        // step.
        Bundle bundle = getIntent().getBundleExtra("ELEC_TYPE_DATA");
        if (bundle != null) {
            String procInsId = bundle.getString("procInsId", null);
            String taskId = bundle.getString("taskId", null);
            String assignee = getAssignee();
            Elec2TypeTicketProcessVar var = creElec2TypeTicketProcessReq(isPassed);
            Elec2TypeTicketProcessReq elecTypeTickeProcess = new Elec2TypeTicketProcessReq(procInsId, taskId,
                    assignee, var);
            Log.i(TAG, "postElec2TypeTickeProcess. ticketTwoUrl=" + ticketTwoUrl
                    + ", procInsId=" + procInsId + ", taskId=" + taskId
                    + ", assignee=" + assignee + ", isPass=" + isPassed);
            // The request is issued before the dialog is shown. The dialog appears only if
            // loadData created it earlier.
            boolean result = mElec2TypeTicketMgr.postElec2TypeTickeProcess(mHandler, ticketTwoUrl, elecTypeTickeProcess);
            if (mCustomProgressDialogManager != null) {
                mCustomProgressDialogManager.show();
            }
            if (!result) {
                dismissProcessDialog();
                Toast.makeText(Elec2TypeProcFlowBaseActivity.this, R.string.operationFailed, Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.i(TAG, "postElec2TypeTickeProcess. Can't get data from bundle because bundle is null");
        }
    }

    /**
     * 获取PostElec2TypeTickeProcess的默认参数
     *
     * @return Elec2TypeTicketProcessVar
     */
    protected Elec2TypeTicketProcessVar creElec2TypeTicketProcessReq(boolean isPassed) {
        // The flag is sent as the string "true" or "false" under the name "isPass", with an empty
        // third argument.
        if (isPassed)
            return new Elec2TypeTicketProcessVar("isPass", "true", "");
        else
            return new Elec2TypeTicketProcessVar("isPass", "false", "");
    }

    /**
     * 请求获取PlantWorker的列表数据
     *
     * @param type
     */
    protected void getPlantWorkerList(PlantWorkerReqType type, String processInsState) {
        Log.i(TAG, "getPlantWorkerList. Req type is: " + type.getDecribe());
        // When no form has been loaded yet, the request carries an empty sid.
        String sid = "";
        if (mElec2TypeTicketFormObj != null) {
            sid = mElec2TypeTicketFormObj.getsId();
        }
        PlantWorkerReq pPlantWorkerReq = new PlantWorkerReq();
        pPlantWorkerReq.setSid(sid);
        // Only SIGN requests ask the manager for auto-complete. Any PlantWorkerRet reply that
        // reaches parseElec2TypeServerRet is used to fill the signature field.
        boolean isAutoComplete = type.equals(PlantWorkerReqType.SIGN);

        boolean result = mElec2TypeTicketMgr.getPlantWorkerList(mHandler, ticketTwoUrl, pPlantWorkerReq, type, processInsState, isAutoComplete);
        if (mCustomProgressDialogManager != null) {
            mCustomProgressDialogManager.show();
        }
        if (!result) {
            dismissProcessDialog();
            Toast.makeText(Elec2TypeProcFlowBaseActivity.this, R.string.operationFailed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 向后台提交数据
     */
    protected void submitData() {
        Log.i(TAG, "SubmitData. postElec2TypeTicketForm.");
        // Sends whatever form object is currently cached. Its reply, routed to
        // parseSubmitFormRspMsg, triggers the process post.
        boolean result = mElec2TypeTicketMgr.postElec2TypeTicketForm(mHandler, ticketTwoUrl, mElec2TypeTicketFormObj);
        if (mCustomProgressDialogManager != null) {
            mCustomProgressDialogManager.show();
        }
        if (!result) {
            dismissProcessDialog();
            Toast.makeText(Elec2TypeProcFlowBaseActivity.this, R.string.operationFailed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 提交数据（表单）时返回的信息进行解析
     *
     * @param message
     */
    protected void parseSubmitFormRspMsg(Elec2TypeTicketFormPostRet message) {
        // A failed form submit stops the chain: no process step is posted and the screen stays
        // open so the user can retry.
        if (!message.getmServerRet().equals(ServerRet.OK)) {
            Log.i(TAG, "parseSubmitFormRspMsg. Server return error.");
            Toast.makeText(Elec2TypeProcFlowBaseActivity.this, R.string.submitFail, Toast.LENGTH_SHORT).show();
            return;
        }

        Log.i(TAG, "parseSubmitFormRspMsg success. Do postElec2TypeTickeProcess.");
        // The reject flag decides whether the workflow step is approved or rejected.
        if (reject) {
            postElec2TypeTickeProcess(false);
        } else {
            postElec2TypeTickeProcess(true);
        }
    }

    /**
     * 流程提交后返回的消息进行解析
     *
     * @param message
     */
    protected void parseProcessPostMsg(Elec2TypeTicketProcessRet message) {
        // The screen finishes whether or not the process post succeeded; only the toast differs.
        if (!message.getmServerRet().equals(ServerRet.OK)) {
            Log.i(TAG, "parseProcessPostMsg. Server return error.");
            Toast.makeText(Elec2TypeProcFlowBaseActivity.this, R.string.submitFail, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        Toast.makeText(Elec2TypeProcFlowBaseActivity.this, R.string.submitSuccess, Toast.LENGTH_SHORT).show();
        finish();
        Log.i(TAG, "parseProcessPostMsg success.");
        Log.d(TAG, "工作票流程扭转成功，当前时间：" + System.currentTimeMillis());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity receives touches that no view consumed, so lifting a finger on empty space
        // hides the soft keyboard.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mInputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 让ScrollView滚动到底部
     */
    public void scrollToBottom(final ScrollView scroll, final View inner) {
        // This local Handler hides the mHandler field. Posting defers the scroll to a later
        // message on this thread's looper, so the heights read in run come from layout finished by
        // then.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }
                // Scroll target is content height minus viewport height. For example, inner 1500
                // and scroll 600 give 900, while inner 400 gives -200, which is clamped to 0.
                int offset = inner.getMeasuredHeight() - scroll.getHeight();
                if (offset < 0) {
                    offset = 0;
                }
                scroll.smoothScrollTo(0, offset);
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

    /**
     * 解析后台返回的消息并处理
     */
    protected void parseElec2TypeServerRet(Object spobject) {
        Log.i(TAG, "parseElec2TypeServerRet: " + spobject.toString());
        // Dispatches on the reply's runtime type. Each branch handles one request kind issued by
        // this class.
        if (spobject instanceof PlantWorkerRet) {
            String name = getSignatureName((PlantWorkerRet) spobject);
            // If no name is found, the signature field keeps its current text.
            if (name == null) {
                Toast.makeText(Elec2TypeProcFlowBaseActivity.this, R.string.getNameFailed, Toast.LENGTH_SHORT).show();
            } else
                mSignature.setText(name);
            Log.d(TAG, "填写签名，当前时间：" + System.currentTimeMillis());
        } else if (spobject instanceof Elec2TypeTicketFormPostRet) {// 提交表单以后返回的
            Elec2TypeTicketFormPostRet message = (Elec2TypeTicketFormPostRet) spobject;
            parseSubmitFormRspMsg(message);
        } else if (spobject instanceof Elec2TypeTicketProcessRet) {// 提交流程以后返回的
            Elec2TypeTicketProcessRet message = (Elec2TypeTicketProcessRet) spobject;
            parseProcessPostMsg(message);
        } else if (spobject instanceof  Elec2TypeTicketDeviceOverhaulFormPostRet) {

            // A successful device overhaul reply starts the form submit, and that in turn leads to
            // the process post.
            Elec2TypeTicketDeviceOverhaulFormPostRet message = (Elec2TypeTicketDeviceOverhaulFormPostRet)spobject;
            ServerRet ret = message.getmServerRet();
            if (!ret.equals(ServerRet.OK)) {
                Toast.makeText(Elec2TypeProcFlowBaseActivity.this, R.string.submitFail, Toast.LENGTH_SHORT).show();
            } else {
                submitData();
            }
        } else {
            // Any reply type not listed above only produces a toast.
            Toast.makeText(Elec2TypeProcFlowBaseActivity.this, R.string.unknownTarget, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Default hooks do nothing; subclasses override the ones their screen needs.
     */
    protected void fillData() {

    }

    protected void updateData() {

    }

    /**
     * Reports invalid data unless a subclass overrides it.
     */
    protected boolean checkData() {

        return false;
    }

    /**
     * 确定流程提交请求中办理人的字段
     */
    public abstract String getAssignee();

    protected void initDialog() {

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each pause asks the shared manager singleton to cancel its tasks, so replies still in
        // flight when the screen pauses are dropped.
        Elec2TypeTicketMgrImpl.getInstance().cancelAllTask();
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before destruction so its window is not left attached to a dead
        // activity.
        if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        super.onDestroy();
    }
}
