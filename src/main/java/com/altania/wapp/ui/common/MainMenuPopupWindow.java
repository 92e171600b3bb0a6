/*
 * Builds and runs the overflow menu shown from the top bar of several activities, along with the
 * dialogs its entries open: password change, about, logout, exit, share, run daily report, assets
 * update, and the switch between the maintain-centre and operation views. The constructor inflates
 * the menu once and picks which entries are visible from the hosting activity's class and from
 * values in LocalData and SvrVarietyLocalData; show() then places it below the title bar. Every
 * menu entry and dialog button goes through the single onClick switch. Server requests for the
 * password change, logout and maintain-centre list pass mHandler, so their replies return to
 * handleMessage, which closes the shared progress dialog and carries the flow on. The password
 * flow keeps state between calls in mPwd, mOldPwdString and isSuccess910, and the Context given
 * must be an Activity because several paths cast it.
 */
package com.altania.wapp.ui.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.common.CharacterType;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupMaintainCenterBean;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.mqtt.PushService;
import com.altania.wapp.business.mqtt.XiexinPushService;
import com.altania.wapp.business.xmpp.service.MessageService;
import com.altania.wapp.common.LocationService;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.auth.LogoutReqMsg;
import com.altania.wapp.platform.auth.LogoutRetMsg;
import com.altania.wapp.platform.auth.ModifyReqMsg;
import com.altania.wapp.platform.auth.ModifyRetMsg;
import com.altania.wapp.platform.auth.XmppLogoutRetMsg;
import com.altania.wapp.platform.device.WappDevice;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.StrUtil;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.service.UpdatePersonnelLocationService;
import com.altania.wapp.ui.common.login.LoginActivity;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.common.update.UpdateManager;
import com.altania.wapp.ui.household.HouseholdOverviewActivity;
import com.altania.wapp.ui.household.PersonalOverviewActivity;
import com.altania.wapp.ui.maintain.PowerMaintainOverviewActivity;
import com.altania.wapp.ui.operate.center.NewOverViewActivity;
import com.altania.wapp.ui.operate.center.StationRunDailyActivity;
import com.altania.wapp.ui.operate.center.newcenter.SettingActivity;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import com.altania.wapp.ui.operate.group.MaintainCenterActivity;
import com.altania.wapp.ui.operate.group.OperateOverViewActivity;
import com.altania.wapp.ui.operate.jingyuntonggroup.GroupHomeActivityJyt;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;
import com.altania.wapp.wxapi.CreateWXAPIObj;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.List;

/**
 * One instance is both the click listener for every menu row and dialog button, and the
 * TextWatcher attached to the three password fields of the change-password dialog.
 */
public class MainMenuPopupWindow implements View.OnClickListener, TextWatcher {
    private static final String TAG = "MainMenuPopupWindow";
    private Context mContext;
    private PopupWindow mPopupWindow;
    private LinearLayout mChangePassword;
    private LinearLayout mShareTo;
    private LinearLayout mAbout;
    private LinearLayout mLogout;
    private LinearLayout mExit;
    private LinearLayout mPlantRunDaily;
    private LinearLayout mAssetsUpdate;
    private LinearLayout mClearMaintain;
    private ImageView ivAbout;
    private View mDivider;
    private TextView tvAbout;

    /**
     * Singleton that sends the modify-password and logout requests and holds the SSO token read
     * before each request.
     */
    private AuthMgr mAuthMgr;
    /**
     * Assigned in initPopupWindw, so the constructor must have finished before modifyPwd, logout
     * or parseUrl callers read it.
     */
    private LocalData localData;
    private View mViewGroup;
    private ScrollView mScrollView;
    private ImageView mUpdateIcon;
    private LinearLayout maintenance;
    /**
     * Set only by setUpdateIconState; the update entry uses it to decide between a "no update
     * needed" toast and sending the assets-update broadcast.
     */
    private boolean mNeedUpdated = false;
    /**
     * Goes true once the first request succeeds in the Is_Open_710 flow. It makes later replies
     * count as the second request's result, and it is reset to false each time the dialog's OK
     * button is pressed.
     */
    private boolean isSuccess910 = false;      //判断是否成功修改过一次密码
    private boolean isOperation = false;

    public LinearLayout getmShareTo()
    {
        return mShareTo;
    }

    /**
     * Stores the id that the run-daily entry sends as the OPERATION_ID extra. If this is never
     * called, the extra is null.
     */
    public void setmStationId(String mStationId) {
        this.mStationId = mStationId;
    }

    private String mStationId;
    private LinearLayout operate;
    private Dialog aboutDialog;
    /**
     * Used to cancel the notification ids listed by MyUpdateManager before a logout or exit.
     */
    private NotificationManager manager;
    //更改密码 start
    private EditText mOldPwd;
    private EditText mNewPwd;
    private EditText mConfirmPwd;
    private Button mButtonCancel;
    private Button mButtonOk;
    private Dialog passwordDialog;
    private Dialog changePassowrd910Dialog;
    private Dialog changePassowrd910ErrorDialog;
    private Dialog changePasswordErrorDialog;
    private Dialog changePasswordSuccessDialog;
    private View mPasswordLayout;
    private View notice910Layout;
    private View notice910ErrorLayout;
    private View changePasswordErrorLayout;
    private View changePasswordSuccessLayout;
    private View mAboutLayout; //关于
    /**
     * New password from the last submit. It is kept until the reply arrives so it can be saved
     * with setLoginPwd, and modifyPwd710 reuses it.
     */
    private String mPwd;
    private InputMethodManager mInputMethodManager;
    private CustomProgressDialogManager mCustomProgressDialogManager;
    /**
     * Stored before the first request so that modifyPwd710, including its re-commit from the error
     * dialog, can send the old password without reading the form again.
     */
    private String mOldPwdString;      //修改前的密码
    //更改密码 end

    public LinearLayout getmChangePassword()
    {
        return mChangePassword;
    }

    public LinearLayout getmAssetsUpdate() {
        return mAssetsUpdate;
    }

    public LinearLayout getmAbout() {
        return mAbout;
    }

    public LinearLayout getmLogout() {
        return mLogout;
    }

    public LinearLayout getmExit() {
        return mExit;
    }

    public LinearLayout getmPlantRunDaily() {
        return mPlantRunDaily;
    }

    public LinearLayout getClearMaintain() {
        return mClearMaintain;
    }

    /**
     * The view group and scroll view are used only by the share entry, and only when the host is
     * neither OperateOverViewActivity nor NewOverViewActivity.
     */
    public void setViewGroup(View viewGroup) {
        mViewGroup = viewGroup;
    }

    public void setScrollView(ScrollView scrollView) {
        mScrollView = scrollView;
    }

    private IWXAPI api;

    /**
     * Creates the IWXAPI object through CreateWXAPIObj and registers the app id with it, once per
     * menu instance.
     */
    private void regToWx() {
        api = CreateWXAPIObj.getWXAPIObj(mContext, "WX_APP_ID_PLACEHOLDER", true);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
    }

    /**
     * Order matters: the services and auth manager are fetched before initPopupWindw, which also
     * builds the progress dialog and input method manager that later handlers use.
     */
    public MainMenuPopupWindow(Context context) {
        mContext = context;
        manager = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
        regToWx();
        mAuthMgr = AuthMgr.getInstance();
        initPopupWindw();
    }

    /**
     * Inflates the menu layout and sets each entry's visibility and listener; the entries for
     * switching to maintain center, switching to operation and assets update only get a listener
     * when they are made visible.
     */
    private void initPopupWindw() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.common_menu, null);
        mChangePassword = (LinearLayout) contentView.findViewById(R.id.change_password);
        TextView tvChangePassword=(TextView)contentView.findViewById(R.id.tv_text_change_psw);
        // The label strings hold HTML markup, so they go through Html.fromHtml rather than plain
        // setText.
        tvChangePassword.setText(Html.fromHtml(mContext.getResources().getString( R.string.change_password_option)));
        mAbout = (LinearLayout) contentView.findViewById(R.id.my_about);
        tvAbout = (TextView) contentView.findViewById(R.id.tv_about);
        ivAbout = (ImageView) contentView.findViewById(R.id.iv_about);
        mLogout = (LinearLayout) contentView.findViewById(R.id.logout);
        mExit = (LinearLayout) contentView.findViewById(R.id.exit);
        mShareTo = (LinearLayout) contentView.findViewById(R.id.share_to);
        mDivider = contentView.findViewById(R.id.v_divider);
        mAssetsUpdate = (LinearLayout) contentView.findViewById(R.id.update);
        mUpdateIcon = (ImageView) contentView.findViewById(R.id.iv_update);
        mPlantRunDaily= (LinearLayout) contentView.findViewById(R.id.run_daily);
        // Found here but given no listener and no case in onClick; it is exposed only through
        // getClearMaintain.
        mClearMaintain= (LinearLayout) contentView.findViewById(R.id.clear_maintain);
        TextView tv_run_daily=(TextView)contentView.findViewById(R.id.tv_run_daily);
        maintenance = (LinearLayout) contentView.findViewById(R.id.switch_maintenance);
        operate = (LinearLayout) contentView.findViewById(R.id.switch_operate);
        tv_run_daily.setText(Html.fromHtml(mContext.getResources().getString(R.string.run_daily)));
        final Context context = mContext;

        // For these three hosts the about row shows the R.string.about text. onClick later
        // compares that text to tell the about dialog apart from opening SettingActivity.
        if (context instanceof HouseholdOverviewActivity || context instanceof PersonalOverviewActivity
                || context instanceof MainTabLayoutActivity) {
            tvAbout.setText(context.getResources().getString(R.string.about));
            ivAbout.setImageResource(R.drawable.about);
        }
        // A stored value of exactly "true" hides the change-password row; null or any other string
        // leaves it visible.
        String HideImage = SvrVarietyLocalData.getInstance().getIsImage();
        if("true".equals(HideImage)){
            mChangePassword.setVisibility(View.GONE);
        }

        localData = LocalData.getInstance();
        // The switch-to-maintenance entry needs three things at once: a nonzero group type, a
        // configured WAPP_APP_OPREATION address, and a MainTabLayoutActivity or
        // GroupHomeActivityJyt host.
        if (localData.getGroupType() != 0
                     && SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_OPREATION) != null){
            if (context instanceof MainTabLayoutActivity || context instanceof GroupHomeActivityJyt) {
                maintenance.setOnClickListener(this);
                maintenance.setVisibility(View.VISIBLE);
            }
        }
        // The switch-to-operation entry needs a nonzero group type, a configured
        // WAPP_APP_CENTRALIZED_MAN address, and a MaintainCenterActivity host.
        if (localData.getGroupType() != 0
                &&SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_CENTRALIZED_MAN) != null){
            if(this.mContext instanceof MaintainCenterActivity){
                operate.setOnClickListener(this);
                operate.setVisibility(View.VISIBLE);
            }
        }

        // Assets update is offered only when the server version is known and not before Ies3, and
        // the device's character type is MAINTENANCE_USER; a null version skips the check.
        String ver = SvrVarietyLocalData.getInstance().getSrvVersion();
        if(null != ver && !Utils.isBeforeIes3(ver)){
            CharacterType characterType = WappDevice.instance().getCharacterType();
            if(CharacterType.MAINTENANCE_USER.equals(characterType)){
                mAssetsUpdate.setVisibility(View.VISIBLE);
                mAssetsUpdate.setOnClickListener(this);
            }
        }

        // These six rows always get the listener, even rows that are hidden later in this method.
        mShareTo.setOnClickListener(this);
        mChangePassword.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mPlantRunDaily.setOnClickListener(this);
        // The last argument makes the popup focusable, so it takes key and touch focus while it is
        // open.
        mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        // With a non-null background and outside touch enabled, a tap outside the popup dismisses
        // it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        // One progress dialog manager is shared by all requests here, so each reply path has to
        // close it.
        mCustomProgressDialogManager = new CustomProgressDialogManager(mContext, false);
        mInputMethodManager = (InputMethodManager)mContext.getSystemService(mContext.INPUT_METHOD_SERVICE);

        // Maintain-center hosts hide password change and share. Otherwise, joining the maintain
        // center also hides about, exit and logout, leaving only the conditional entries and run
        // daily.
        if(this.mContext instanceof MaintainCenterActivity){
            mChangePassword.setVisibility(View.GONE);
            mShareTo.setVisibility(View.GONE);
        } else if(LocalData.getInstance().getJoinMaintainCenter()){
            mChangePassword.setVisibility(View.GONE);
            mShareTo.setVisibility(View.GONE);
            mAbout.setVisibility(View.GONE);
            mExit.setVisibility(View.GONE);
            mLogout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles both the menu rows and the buttons of the dialogs built below, since every one
        // of them registers this object. Menu rows also close the popup, except update when no
        // update is needed.
        switch (v.getId()) {
        case R.id.share_to:
            // Cast to Activity only to test the host type for the choice of share dialog.
            Activity share_activity = (Activity)mContext;
            if(share_activity instanceof OperateOverViewActivity || share_activity instanceof NewOverViewActivity){
                Utils.showShareDialog(mContext);
            } else {
                Utils.showShareDialog(mContext, mViewGroup, mScrollView);
            }
            mPopupWindow.dismiss();
            break;
        case R.id.change_password:
            // With the 710 flag set, a notice dialog is shown first and its OK button opens the
            // same change-password dialog.
            if (LoginActivity.Is_Open_710) {
                show910NoticeDialog();
            } else {
                showChangePasswordDialog();
            }
            mPopupWindow.dismiss();
            break;
        case R.id.my_about:
             // The row's current text acts as the mode flag set in initPopupWindw: a match opens
             // the about dialog, any other text opens SettingActivity.
             if(tvAbout.getText().toString().equals(mContext.getResources().getString(R.string.about))) {
                 showAboutDialog();
             }else {
                 Intent intent1=new Intent(mContext, SettingActivity.class);
                 mContext.startActivity(intent1);
             }
            mPopupWindow.dismiss();
            break;
        case R.id.logout:
            // A fresh confirmation dialog is built on each tap and kept in the field, so that
            // logout() can dismiss it later.
            logoutDialog = createLogoutDialog();
            logoutDialog.show();
            mPopupWindow.dismiss();
            break;
        case R.id.exit:
            exitDialog = createExitDialog();
            exitDialog.show();
            mPopupWindow.dismiss();
            break;
        case R.id.update:
            // The popup stays open after the toast; only a pending update sends the broadcast and
            // closes it.
            if(!mNeedUpdated){
                Toast.makeText(mContext, R.string.need_not_update, Toast.LENGTH_SHORT).show();
            }else{
                Intent intentAssetsUpdate = new Intent("ACTION_ASSETS_UPDATE");
                mContext.sendBroadcast(intentAssetsUpdate);
                mPopupWindow.dismiss();
            }
            break;
        case R.id.run_daily:
            Intent intent = new Intent(mContext, StationRunDailyActivity.class);
            intent.putExtra("OPERATION_ID",mStationId);
            mContext.startActivity(intent);
            mPopupWindow.dismiss();
            break;
        case R.id.switch_maintenance:
            // The push service is stopped before the maintain-centre list is requested; the reply
            // with code 2647 opens MaintainCenterActivity.
            mContext.stopService(new Intent(mContext, XiexinPushService.class));
            requestMaintainCenterIpList();
            mPopupWindow.dismiss();
            break;
        case R.id.switch_operate:
            // Leaves maintain-center mode: flags cleared or set in LocalData, then the push
            // service is started again before the next screen is chosen.
            LocalData.getInstance().setJoinMaintainCenter(false);
            LocalData.getInstance().setIsMaintenanceUpdate(true);
            LocalData.getInstance().setXiexinOpenPush(true);
            mContext.startService(new Intent(mContext, XiexinPushService.class));
            // On the 720 path the target is GroupHomeActivityJyt when a WAPP_APP_CHD_NEW_VERSION
            // address exists, otherwise OperateOverViewActivity, and the location service may
            // start first.
            if (LocalData.getInstance().isATeSiVersion720()) {
                Intent mainMenuPopupWindow = SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_CHD_NEW_VERSION) != null ? new Intent(mContext, GroupHomeActivityJyt.class) : new Intent(mContext, OperateOverViewActivity.class);
                enterFunctionPage(mainMenuPopupWindow);
            } else {
                LocalData.getInstance().setTicketIsXiexin(true);
                // CLEAR_TOP with SINGLE_TOP brings an existing MainTabLayoutActivity forward and
                // removes the activities above it, instead of stacking a new copy.
                Intent mainMenuPopupWindow = new Intent(mContext,MainTabLayoutActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(mainMenuPopupWindow);
            }
            mPopupWindow.dismiss();
            break;
        case R.id.button_modify_cancel:
            passwordDialog.dismiss();
            mInputMethodManager.hideSoftInputFromWindow(mButtonCancel.getWindowToken(), 0);   //自动隐藏软键盘
            break;
        // isSuccess910 is cleared after modifyPwd returns. The reply to this submit therefore
        // counts as a first-stage result, as long as it arrives after this handler finishes.
        case R.id.button_modify_ok:
            modifyPwd();
            isSuccess910 = false;
            mInputMethodManager.hideSoftInputFromWindow(mButtonOk.getWindowToken(), 0);   //自动隐藏软键盘
            break;
        // The two buttons of each result dialog do the same thing: they close it.
        case R.id.tv_change_password_success_cancle:
        case R.id.tv_change_password_success_ok:
            changePasswordSuccessDialog.dismiss();
            break;
        case R.id.tv_change_password_error_cancle:
        case R.id.tv_change_password_error_ok:
            changePasswordErrorDialog.dismiss();
            break;
        case R.id.tv_error_ok:
            changePassowrd910ErrorDialog.dismiss();
            break;
        // Re-commit sends only the second-stage request again with the saved passwords, then
        // closes the error dialog.
        case R.id.tv_error_re_commit:
            modifyPwd710();
            changePassowrd910ErrorDialog.dismiss();
            break;
        case R.id.tv_notice_cancle:
            changePassowrd910Dialog.dismiss();
            break;
        // Opens the change-password dialog before closing the notice, so the dialog holding the
        // form is what remains on screen.
        case R.id.tv_notice_ok:
            showChangePasswordDialog();
            changePassowrd910Dialog.dismiss();
            break;
        default:
            break;
        }
    }

    /**
     * Starts LocationService before the target activity, but only when the server is an ATeSi
     * version and either the patrol or the defect address is non-empty.
     */
    private void enterFunctionPage(Intent intentFunctionPage) {
        if (SvrVarietyLocalData.getInstance().isATeSiVersion()&&
                (!TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_PATROL))
                        ||!TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_DEFECT)))){
            Intent startLocationService = new Intent(mContext, LocationService.class);
            mContext.startService(startLocationService);
        }
        mContext.startActivity(intentFunctionPage);
    }

    /**
     * Validates the three fields in order: empty, wrong old password, rule failure, then mismatch.
     * Only the first failing check reports, and only a full pass sends the request.
     */
    private void modifyPwd() {
        String oldPwd = mOldPwd.getText().toString();
        mPwd = mNewPwd.getText().toString();
        String confirmPwd = mConfirmPwd.getText().toString();
        String userName = localData.getLoginUserName();
        String warn = "";

        // Any one empty field stops the check here, before the old password is compared.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(mPwd) || TextUtils.isEmpty(confirmPwd)) {
            warn = mContext.getResources().getString(R.string.pwd_is_empty);
            Toast.makeText(mContext, warn, Toast.LENGTH_SHORT).show();
        } else if (!oldPwd.equals(localData.getLoginPwd())) {
            warn = mContext.getResources().getString(R.string.old_pwd_is_wrong);
            Toast.makeText(mContext, warn, Toast.LENGTH_SHORT).show();
        } else if (!StrUtil.isRightPwd(mPwd, userName)) {
            showPwdRulePopup();
            warn = mContext.getResources().getString(R.string.pwd_is_wrong);
            Toast.makeText(mContext, warn, Toast.LENGTH_SHORT).show();
        } else if (!mPwd.equals(confirmPwd)) {
            warn = mContext.getResources().getString(R.string.pwd_is_diff);
            Toast.makeText(mContext, warn, Toast.LENGTH_SHORT).show();
        } else {
            //修改密码
            String srvUrl = parseUrl(localData.getServerAddress());
            String sSOTOKEN = mAuthMgr.getSSOToken();

            Log.d(TAG, "modifyPwd, srvUrl=" + srvUrl + "userName=" + userName);

            mCustomProgressDialogManager.show();
            // Saved before sending so that the second-stage request can reuse the old password
            // after the form is gone.
            mOldPwdString = oldPwd;         //修改前的密码
            // A false return means the request was not queued, so the progress dialog is closed at
            // once and no reply comes to mHandler.
            if (!mAuthMgr.requestModifyUserInfo(mHandler, new ModifyReqMsg(srvUrl, sSOTOKEN, userName, mPwd, mOldPwdString))) {
                mCustomProgressDialogManager.dismiss();
                warn = mContext.getResources().getString(R.string.modify_pwd_fail);
                Toast.makeText(mContext, warn, Toast.LENGTH_SHORT).show();
            } else {
                warn = "request modify password";
            }
        }
        Log.i(TAG, warn);
    }

    /**
     * Second-stage request of the 710 flow. It skips all form checks and sends the same new and
     * old passwords to the address stored under xmpp_kpi710_key.
     */
    private void modifyPwd710() {
        mPwd = mNewPwd.getText().toString();
        String userName = localData.getLoginUserName();
        String warn = "";

            //修改密码
            String srvUrl = parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
            String sSOTOKEN = mAuthMgr.getSSOToken();

            Log.d(TAG, "modifyPwd, srvUrl=" + srvUrl + "userName=" + userName);

            mCustomProgressDialogManager.show();
            // Its reply also comes to the 1003 case, where isSuccess910 decides whether it is read
            // as the second stage.
            if (!mAuthMgr.requestModifyUserInfo(mHandler, new ModifyReqMsg(srvUrl, sSOTOKEN, userName, mPwd, mOldPwdString))) {
                mCustomProgressDialogManager.dismiss();
                warn = mContext.getResources().getString(R.string.modify_pwd_fail);
                Toast.makeText(mContext, warn, Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * Shows the password rules in a scrolling popup, sized to the old-password field's width,
     * above the new-password field, and marks that field as an error until the popup closes.
     */
    private void showPwdRulePopup() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        TextView pwdErrorTextView = (TextView) inflater.inflate(R.layout.common_pwd_error, null);
        pwdErrorTextView.setText(Html.fromHtml(mContext.getResources().getString(R.string.password_rules)));
        pwdErrorTextView.setWidth(mOldPwd.getWidth());
        ScrollView scrollView = new ScrollView(mContext);
        scrollView.addView(pwdErrorTextView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(params);
        final PopupWindow pwdErrorPopupWindow =  new PopupWindow(scrollView, mOldPwd.getWidth(), LayoutParams.WRAP_CONTENT, true);
        pwdErrorPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Measuring with unspecified width and height gives the text view's natural height, which
        // sets the upward offset.
        int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        pwdErrorTextView.measure(w, h);
        int height =pwdErrorTextView.getMeasuredHeight();
        // A negative y offset of height plus field height lifts the popup above the field: with a
        // 200 px text and a 40 px field the offset is -240, so the popup's bottom meets the
        // field's top.
        pwdErrorPopupWindow.showAsDropDown(mNewPwd, 0, -(height + mNewPwd.getHeight()));
        // The rejected new password is cleared so the user must type it again.
        mNewPwd.setText("");
        pwdErrorPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mNewPwd.requestFocus();
                mNewPwd.setBackgroundResource(R.drawable.input_box);
            }
        });
        // The error background set here stays until onDismiss puts back input_box and moves focus
        // to the field.
        mNewPwd.setBackgroundResource(R.drawable.icon_input_box_error);
    }

    /**
     * Created on the thread that builds this object; replies from AuthMgr and GroupKpiProvider for
     * the requests sent with it are handled here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            // Modify-password replies: the progress dialog closes first, then the result is parsed
            // only if the payload is a ModifyRetMsg.
            case 1003:
                if (mCustomProgressDialogManager != null) {
                    mCustomProgressDialogManager.dismiss();
                }
                if (msg.obj instanceof ModifyRetMsg) {
                    parseModifyRetMsg((ModifyRetMsg) msg.obj);
                }
                break;
            // Logout replies: parseLogoutReqMsg finishes the local logout whatever the result
            // code.
            case 1002:
                if (mCustomProgressDialogManager != null) {
                    mCustomProgressDialogManager.dismiss();
                }
                if (msg.obj instanceof LogoutRetMsg) {
                    parseLogoutReqMsg((LogoutRetMsg) msg.obj);
                }
                // Runs even when the payload is not a LogoutRetMsg, so background tasks are
                // cancelled and the log buffer is flushed on every logout reply.
                WApplication.cancelAllBackgroundTask();
                Log.flushBuffer();
                break;
            // Only logs the outcome; the progress dialog closes only when the payload has the
            // expected type.
            case 2802:
                if (msg.obj instanceof XmppLogoutRetMsg) {
                    if ("000".equals(((XmppLogoutRetMsg) msg.obj).getRetCode())) {
                        Log.d("XmppLogoutRetMsg", "XmppLogoutRetMsg logout success");
                    } else {
                        Log.d("XmppLogoutRetMsg", "XmppLogoutRetMsg logout fail");
                    }
                    if (mCustomProgressDialogManager != null) {
                        mCustomProgressDialogManager.dismiss();
                    }
                }
                break;
                // Maintain-centre list reply: opens MaintainCenterActivity only for an OK code
                // with a non-empty list; any other result shows the same fixed toast.
                case 2647:
                    if(msg.obj instanceof GroupMaintainCenterBean){
                        GroupMaintainCenterBean groupMaintainCenterBean = (GroupMaintainCenterBean)msg.obj;
                        if(ServerRet.OK == groupMaintainCenterBean.getRetCode()){
                            // The null test comes after getRetCode() has already been called on
                            // the bean, so it only protects the list access.
                            if(groupMaintainCenterBean!=null && groupMaintainCenterBean.getGroupMaintainCenterList()!=null && groupMaintainCenterBean.getGroupMaintainCenterList().size()>0){
                                Intent mainMenuPopupWindow = new Intent(mContext, MaintainCenterActivity.class);
                                mContext.startActivity(mainMenuPopupWindow);
                            }else {
                                Toast.makeText(mContext, "无运维电站信息，请至管理系统配置APP运维电站", Toast.LENGTH_SHORT).show();
                            }
                        }else {
                            Toast.makeText(mContext, "无运维电站信息，请至管理系统配置APP运维电站", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Calls decrease() rather than dismiss() on the progress manager, and does so
                    // whatever the payload type.
                    mCustomProgressDialogManager.decrease();
                    break;
            }
        };
    };

    /**
     * Description:parse modifyPwd ret
     *
     * @param retMsg
     */
    private void parseModifyRetMsg(ModifyRetMsg retMsg) {
        // Decides the next step from the result code together with the 710 flag and isSuccess910.
        // In the 710 flow the OK of the first request starts the second one, and only the second
        // OK shows the success dialog.
        switch (retMsg.getRetCode()) {
        case OK:
            Log.i(TAG, "Modify password OK");
            // The first OK in the 710 flow saves the new password locally at once, before the
            // second request has answered.
            if(LoginActivity.Is_Open_710){
                if(isSuccess910){
                    showChangePasswordSuccessDialog();
                    passwordDialog.dismiss();
                }else{
                    // Sends the second request before the flag is set. This depends on its reply
                    // being handled after this method returns, so that it sees isSuccess910 as
                    // true.
                    modifyPwd710();
                    localData.setLoginPwd(mPwd);
                    passwordDialog.dismiss();
                    isSuccess910 = true;
                }
            }else {
                showChangePasswordSuccessDialog();
                localData.setLoginPwd(mPwd);
                passwordDialog.dismiss();
            }
            break;
            // In the second stage, used-password, same-password and other failures all show the
            // error dialog with re-commit; in the first stage they get a toast or the generic
            // error dialog.
            case USED_PASSWORD:
                if (isSuccess910) {
                    show910NoticeErrorDialog("生产系统");
                } else {
                    Toast.makeText(mContext, R.string.used_password, Toast.LENGTH_SHORT).show();
                }
                Log.i(TAG, "Modify password fail: " + retMsg.getRetCode().getMessage());
                break;
            case SAME_PASSWORD:
                if (isSuccess910) {
                    show910NoticeErrorDialog("生产系统");
                } else {
                    Toast.makeText(mContext, R.string.same_password, Toast.LENGTH_SHORT).show();
                }
                Log.i(TAG, "Modify password fail: " + retMsg.getRetCode().getMessage());
                break;
        // Any code not listed above is a failure. The password stays unchanged locally unless an
        // earlier first-stage OK already saved it.
        default:
            if(isSuccess910){
                show910NoticeErrorDialog("生产系统");
        }else {
                showChangePasswordErrorDialog();
            }
            Log.i(TAG, "Modify password fail: " + retMsg.getRetCode().getMessage());
            break;
        }
    }

    /**
     * while click on change password, show change password dialog
     *
     */
    private void showChangePasswordDialog() {
        // Inflates a new form each time and rebinds the fields. modifyPwd and modifyPwd710 read
        // whichever fields were bound last.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mPasswordLayout = inflater.inflate(R.layout.common_change_password_dialog, null);
        mOldPwd = (EditText) mPasswordLayout.findViewById(R.id.et_old_pwd);
        mNewPwd = (EditText) mPasswordLayout.findViewById(R.id.et_new_pwd);
        mConfirmPwd = (EditText) mPasswordLayout.findViewById(R.id.et_confirm_pwd);
        // Each field filters input through afterTextChanged, which keeps only printable ASCII at
        // the end of the text.
        mOldPwd.addTextChangedListener(this);
        mNewPwd.addTextChangedListener(this);
        mConfirmPwd.addTextChangedListener(this);
        mButtonCancel = (Button) mPasswordLayout.findViewById(R.id.button_modify_cancel);
        mButtonCancel.setOnClickListener(this);
        mButtonOk = (Button) mPasswordLayout.findViewById(R.id.button_modify_ok);
        mButtonOk.setOnClickListener(this);

        // Shows each field's characters as dots instead of plain text.
        mOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mConfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mOldPwd.requestFocus();
        // Kept in a field so the reply handling and the cancel button can dismiss it later.
        passwordDialog = new Dialog(mContext, R.style.Theme_dialog);
        passwordDialog.setContentView(mPasswordLayout);
        passwordDialog.show();
    }

    /**
     * Notice shown before the change-password form when the 710 flag is set; OK opens the form and
     * cancel closes the notice.
     */
    private void show910NoticeDialog() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        notice910Layout = inflater.inflate(R.layout.common_change_password_notice_910, null);
        TextView tv_content = (TextView) notice910Layout.findViewById(R.id.tv_content);
        // Puts the login user name in place of the xxxxx placeholder in the notice string.
        tv_content.setText(mContext.getResources().getString(R.string.change_password_910_notice).replace("xxxxx", LocalData.getInstance().getLoginUserName()));
        View tv_cancle = notice910Layout.findViewById(R.id.tv_notice_cancle);
        View tv_ok = notice910Layout.findViewById(R.id.tv_notice_ok);
        tv_cancle.setOnClickListener(this);
        tv_ok.setOnClickListener(this);

        changePassowrd910Dialog = new Dialog(mContext, R.style.Theme_dialog);
        changePassowrd910Dialog.setContentView(notice910Layout);
        changePassowrd910Dialog.show();
    }

    /**
     * The errInfo argument is not used in the dialog text; the content is the error-notice string
     * with the user name in place of xxx.
     */
    private void show910NoticeErrorDialog(String errInfo) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        notice910ErrorLayout = inflater.inflate(R.layout.common_change_password_notice_910_error, null);
        TextView tv_content = (TextView) notice910ErrorLayout.findViewById(R.id.tv_content);
        // String.replace changes every occurrence of xxx, not only the first.
        tv_content.setText(mContext.getResources().getString(R.string.change_password_910_error_notice).replace("xxx", LocalData.getInstance().getLoginUserName()));
        View tv_ok = notice910ErrorLayout.findViewById(R.id.tv_error_ok);
        View tv_re_commit = notice910ErrorLayout.findViewById(R.id.tv_error_re_commit);
        tv_ok.setOnClickListener(this);
        tv_re_commit.setOnClickListener(this);

        changePassowrd910ErrorDialog = new Dialog(mContext, R.style.Theme_dialog);
        changePassowrd910ErrorDialog.setContentView(notice910ErrorLayout);
        changePassowrd910ErrorDialog.show();
    }


    /**
     * Generic failure dialog; both of its buttons go to onClick and close it.
     */
    private void showChangePasswordErrorDialog() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        changePasswordErrorLayout = inflater.inflate(R.layout.common_change_password_error, null);
        TextView tv_content = (TextView) changePasswordErrorLayout.findViewById(R.id.tv_change_password_error_content);
        View tv_cancle = changePasswordErrorLayout.findViewById(R.id.tv_change_password_error_cancle);
        View tv_ok = changePasswordErrorLayout.findViewById(R.id.tv_change_password_error_ok);
        tv_cancle.setOnClickListener(this);
        tv_ok.setOnClickListener(this);

        changePasswordErrorDialog = new Dialog(mContext, R.style.Theme_dialog);
        changePasswordErrorDialog.setContentView(changePasswordErrorLayout);
        changePasswordErrorDialog.show();
    }

    /**
     * Success dialog; both buttons close it through onClick.
     */
    private void showChangePasswordSuccessDialog() {

        LayoutInflater inflater = LayoutInflater.from(mContext);
        changePasswordSuccessLayout = inflater.inflate(R.layout.common_change_password_success, null);
        View tv_cancle = changePasswordSuccessLayout.findViewById(R.id.tv_change_password_success_cancle);
        View tv_ok = changePasswordSuccessLayout.findViewById(R.id.tv_change_password_success_ok);
        tv_cancle.setOnClickListener(this);
        tv_ok.setOnClickListener(this);

        changePasswordSuccessDialog = new Dialog(mContext, R.style.Theme_dialog);
        changePasswordSuccessDialog.setContentView(changePasswordSuccessLayout);
        changePasswordSuccessDialog.show();
    }

    /**
     * while click on about, show about dialog
     *
     */
    private void showAboutDialog() {

        // Builds the about dialog from the app's version name and the server-reported internal
        // version.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mAboutLayout = inflater.inflate(R.layout.common_about_dialog, null);
        TextView tvAboutCompany=(TextView)mAboutLayout.findViewById(R.id.tv_text_about_company);
        tvAboutCompany.setText(Html.fromHtml(mContext.getResources().getString(R.string.about_company)));
        String version = WApplication.getVersionName();
        TextView versionNumberText = (TextView) mAboutLayout.findViewById(R.id.tv_current_version_number);
        versionNumberText.setText(version);

        //内部版本号
        TextView versionInner = (TextView) mAboutLayout.findViewById(R.id.tv_inner_version);
        String str = SvrVarietyLocalData.getInstance().getVersion();
        // A version containing V200 but not PVMS gets every PV turned into PVMS; for example, PV
        // V200R001 becomes PVMS V200R001. Empty or null values are shown unchanged.
        if (!TextUtils.isEmpty(str) && str.contains("V200") && !str.contains("PVMS")) {
            str = str.replace("PV", "PVMS");
        }
        versionInner.setText(str);
        aboutDialog = new Dialog(mContext, R.style.Theme_dialog);
        aboutDialog.setContentView(mAboutLayout);
        aboutDialog.show();
    }

    /**
     * Positions the menu at the top right, just below the host's title area. The host must be an
     * Activity with a view whose id is R.id.id_top.
     */
    public void show(View anchor) {
        /**
         *    获取actionBar的高度
         */
        Rect frame = new Rect();
        ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        View v_id_top = ((Activity) mContext).findViewById(R.id.id_top);
        // The y offset is the visible frame's top plus the title view's height; with a 24 px
        // status bar and a 48 px title the menu's top edge sits at 72 px.
        int title_height = frame.top + v_id_top.getHeight();
        int margin = Utils.dp2Px(mContext, 8);
        // The 8 dp margin, converted by Utils.dp2Px, keeps the menu off the right edge of the
        // screen.
        mPopupWindow.showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, margin, title_height);
    }

    /**
     * Does nothing when the popup is not showing.
     */
    public void disimiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Also makes the update row visible and clickable, without the version and role checks that
     * initPopupWindw applies.
     */
    public void setUpdateIconState(boolean needUpdated) {
        mNeedUpdated = needUpdated;
        if(mNeedUpdated){
            mUpdateIcon.setImageResource(R.drawable.update_red);
        }else{
            mUpdateIcon.setImageResource(R.drawable.update);
        }
        mAssetsUpdate.setVisibility(View.VISIBLE);
        mAssetsUpdate.setOnClickListener(this);
    }

    /**
     * Maps each non-OK logout code to a string shown as a toast. OK only logs, and every code ends
     * in the same local logout.
     */
    private void parseLogoutReqMsg(LogoutRetMsg retMsg) {
        Log.i(TAG, retMsg.toString());
        String warn = null;
        Resources res = mContext.getResources();
        switch (retMsg.getRetCode()) {
            case OK:
                Log.i(TAG, "logout OK");
                break;
            case ILLEGAL_USERNAME:
                warn = res.getString(R.string.illegal_username);
                break;
            case USERNAME_CONFLICT:
                warn = res.getString(R.string.conflict_username);
                break;
            case ILLEGAL_PASSWORD:
                warn = res.getString(R.string.illegal_password);
                break;
            case USER_NOT_LOGIN:
                warn = res.getString(R.string.user_not_login);
                break;
            default:
                warn = res.getString(R.string.logout_failed);
                break;
        }

        // warn stays null only for OK, so a successful logout shows no toast.
        if (warn != null) {
            Log.i(TAG, warn);
            Toast.makeText(mContext, warn, Toast.LENGTH_SHORT).show();
        }
        // Server rejections still clear the local session, so the user is always sent back to the
        // login screen.
        logout();
    }

    /**
     * Runs both after a logout reply and when the logout request could not be sent.
     */
    private void logout() {
        if (logoutDialog != null) {
            logoutDialog.dismiss();
        }
        // Only the password and auto-login flag are cleared. The user name stays in LocalData and
        // is passed to the login screen below.
        clearUserSetting();

        Intent i = new Intent();
        i.setAction("ACTION_APP_EXIT");
        // The broadcast is restricted to receivers that hold the ACTIVITY_FINISH permission.
        mContext.sendBroadcast(i, "com.altania.wapp.permission.ACTIVITY_FINISH");

        Intent intent = new Intent(mContext, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK starts LoginActivity in a fresh task and removes the activities
        // already in it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("userName", localData.getLoginUserName());

        //退出登录时，需要关闭定时传递人员位置信息到后台的服务
        Intent service = new Intent(mContext, UpdatePersonnelLocationService.class);
        // The service is stopped before the login screen starts, so it does not keep running after
        // logout.
        mContext.stopService(service);

        // Finishing the host requires mContext to be an Activity.
        mContext.startActivity(intent);
        ((Activity) mContext).finish();
    }

    private void clearUserSetting() {
        localData.setAutoLoginIsChecked(false);
        localData.setLoginPwd("");
    }

    private AlertDialog logoutDialog;

    /**
     * Confirmation dialog for logout. The positive button sends the server logout, and cancel only
     * closes the dialog.
     */
    private AlertDialog createLogoutDialog() {
        String msgInfo = mContext.getResources().getString(R.string.logout_yes);
        String positiveInfo = mContext.getResources().getString(R.string.determine);
        DialogInterface.OnClickListener positiveListen = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancels every notification id listed by MyUpdateManager, then empties the list
                // so the same ids are not cancelled twice.
                List<Integer> ids = MyUpdateManager.getInstance().getShownId();
                if (ids != null) {
                    for (int i = 0; i < ids.size(); i++) {
                        manager.cancel(ids.get(i));
                    }
                    ids.clear();
                }
                stopOverView(mContext);
                // The request is built with the current token before the token is cleared below;
                // reversing the order would send an empty token.
                String srvUrl = parseUrl(localData.getServerAddress());
                LogoutReqMsg reqMsg = new LogoutReqMsg(srvUrl, mAuthMgr.getSSOToken());

                mCustomProgressDialogManager.show();

                //清空sessionid
                mAuthMgr.setSSOToken("");
                // If the request cannot be sent, the local logout runs at once, because no reply
                // will reach mHandler.
                if (!mAuthMgr.logout(mHandler, reqMsg)) {
                    mCustomProgressDialogManager.dismiss();
                    logout();
                }
            }
        };
        String negativeInfo = mContext.getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener negativeListen = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        };

        AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage(msgInfo)
                                            .setPositiveButton(positiveInfo, positiveListen)
                                            .setNegativeButton(negativeInfo, negativeListen).create();
        // The dialog can only be closed through its buttons or back, not by touching outside it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private String parseUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        if (!url.endsWith("/")) {
            url += "/";
        }
        return url;
    }

    private AlertDialog exitDialog;

    /**
     * Confirmation dialog for exit: it tears down notifications, services and the session locally
     * and sends no request to the server.
     */
    private AlertDialog createExitDialog() {
        String msgInfo = mContext.getResources().getString(R.string.exit_yes);
        String positiveInfo = mContext.getResources().getString(R.string.determine);
        DialogInterface.OnClickListener positiveListen = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The same notification cleanup as logout, so no update notification stays behind
                // after exit.
                List<Integer> ids = MyUpdateManager.getInstance().getShownId();
                if (ids != null) {
                    for (int i = 0; i < ids.size(); i++) {
                        manager.cancel(ids.get(i));
                    }
                    ids.clear();
                }
                stopOverView(mContext);
                Intent i = new Intent();
                i.setAction("ACTION_APP_EXIT");
                //退出时清除sessionid缓存，session失效
                mAuthMgr.setSSOToken("");
                mContext.sendBroadcast(i, "com.altania.wapp.permission.ACTIVITY_FINISH");
                // Version codes above 292 reset MyUpdateManager; lower ones reset UpdateManager.
                if(MyUpdateManager.getInstance().getVersionCode(mContext) > 292){
                    MyUpdateManager.invalidate();
                }else{
                    UpdateManager.invalidate();
                }
                ((Activity)mContext).finish();
                // Runs after finish() is called. Background tasks are cancelled and buffered log
                // lines are written before the process may end.
                WApplication.cancelAllBackgroundTask();
                Log.flushBuffer();
            }
        };
        String negativeInfo = mContext.getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener negativeListen = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        };

        AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage(msgInfo)
                                            .setPositiveButton(positiveInfo, positiveListen)
                                            .setNegativeButton(negativeInfo, negativeListen).create();
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Android calls this again after s.delete, so a trailing run of non-ASCII characters is
     * removed one by one, while such characters earlier in the text remain. For example, a paste
     * ending in two accented letters loses both, but "aéb" is kept.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // drop the last typed character unless it is printable ASCII
        String code = s.toString();
        int len = code.length();
        if (len == 0) {
            return;
        }
        // Only the last character is checked, which fits typing one character at a time.
        char c = code.charAt(len - 1);
        // The allowed range is 32 to 126: space is kept, while a tab (9) or é (233) is removed.
        if (c < 32 || c > 126) {
            s.delete(len - 1, len);
        }
    }

    /**
     * Requests the first page of 20 maintain-centre entries. The reply code 2647 in mHandler
     * decides whether MaintainCenterActivity opens.
     */
    private void requestMaintainCenterIpList() {
        //准备连接参数
        HashMap<String, String> conditionMap = new HashMap<String, String>();
        mCustomProgressDialogManager.show();
        // The current device time is converted with the stored time zone before it is sent as
        // statisticTime.
        long statisticTime = Utils.timeMobileToServer(System.currentTimeMillis(), LocalData.getInstance().getTimeZone());
        conditionMap.put("page", "1");
        conditionMap.put("pageSize", "20");
        conditionMap.put("statisticTime", String.valueOf(statisticTime));

        // If the request cannot be sent, the progress dialog closes here, because no reply will
        // come.
        if(!GroupKpiProvider.getInstance().requestGroupKpi(GroupReqType.GROUP_MAINTAIN_CENTER, mHandler, parseUrl(localData.getServerAddress()), conditionMap)){
            mCustomProgressDialogManager.dismiss();
        }
    }

    /**
     * Stops the background services tied to the host activity's type before logout or exit;
     * mContext must be an Activity.
     */
    private void stopOverView(Context context) {
        Activity activity = (Activity)context;
        if(activity instanceof PowerMaintainOverviewActivity){
            Intent messageIntent = new Intent(mContext,MessageService.class);
            mContext.stopService(messageIntent);
            Intent notiIntent = new Intent(mContext,PushService.class);
            mContext.stopService(notiIntent);
        }

        if(activity instanceof SwitchOverActivity) {
            Intent messageIntent = new Intent(mContext,MessageService.class);
            mContext.stopService(messageIntent);
            Intent notiIntent = new Intent(mContext,PushService.class);
            mContext.stopService(notiIntent);
        }

        // The push service started by the switch-to-operation entry is stopped for any of these
        // four hosts.
        if(activity instanceof MainTabLayoutActivity || activity instanceof MaintainCenterActivity
                || activity instanceof GroupHomeActivityJyt || activity instanceof OperateOverViewActivity){
            Intent xiexinIntent = new Intent(mContext, XiexinPushService.class);
            mContext.stopService(xiexinIntent);
        }

        // LocationService is stopped whenever the server is an ATeSi version, matching the
        // condition under which enterFunctionPage may have started it.
        if(SvrVarietyLocalData.getInstance().isATeSiVersion()){
            Intent locationIntent = new Intent(mContext,LocationService.class);
            mContext.stopService(locationIntent);
        }
        // Any exception from stopping this service is caught and ignored, so the logout or exit
        // carries on.
        try{
            Intent service = new Intent(mContext, UpdatePersonnelLocationService.class);
            mContext.stopService(service);
        } catch(Exception e){

        }
    }

    /**
     * 只显示资产更新
     * @param view
     */

    public void onlyShowAssetsUpdate (View view ) {
        // Hides five standard rows, each only if it was found, leaving the run-daily, update and
        // switch rows as initPopupWindw set them.
        if (mShareTo != null) {
            mShareTo.setVisibility(View.GONE);
        }
        if (mChangePassword != null) {
            mChangePassword.setVisibility(View.GONE);
        }
        if (mAbout != null) {
            mAbout.setVisibility(View.GONE);
        }
        if (mLogout != null) {
            mLogout.setVisibility(View.GONE);
        }
        if (mExit != null) {
            mExit.setVisibility(View.GONE);
        }

        // If the update row is still hidden, it is shown based only on the server version; the
        // MAINTENANCE_USER check from initPopupWindw does not apply here.
        if (mAssetsUpdate.getVisibility() != View.VISIBLE) {
            String defaultHostSrvVersion = SvrVarietyLocalData.getInstance().getSrvVersion();
            if (null != defaultHostSrvVersion && !Utils.isBeforeIes3(defaultHostSrvVersion)) {
                mAssetsUpdate.setVisibility(View.VISIBLE);
                mAssetsUpdate.setOnClickListener(this);
            }
        }
        // Opens the menu with the same positioning as a normal show, so the same Activity and
        // id_top requirements apply.
        show(view);
    }
}
