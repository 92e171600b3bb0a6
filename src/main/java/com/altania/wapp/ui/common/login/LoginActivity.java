/*
 * Drives the login screen: it collects credentials, sends a login request and then chains
 * asynchronous server requests whose replies all come back as Messages on one main-thread Handler,
 * each step starting the next until a role-specific screen opens. The chain runs login, a rights
 * lookup (plus a household-rights lookup when the server version contains 720), role selection in
 * startMain, a server version query, and then a plant, station, license or maintenance-center
 * query depending on the role. Fields such as mAuthRightRetMsg, mHouseholdRightInfo,
 * characterType, ifAuthAgain and isMaintainCenter carry state between these steps, so beforeLogin
 * must clear them before each new attempt. For maintenance users, a second login to a separately
 * fetched address can follow on the same handler. Saved credentials, a history dropdown and an
 * input filter on the password field support the form.
 */
package com.altania.wapp.ui.common.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.RiskAlarmLevelBean;
import com.altania.wapp.business.common.CharacterType;
import com.altania.wapp.business.common.ReqType;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.common.StatisticUnit;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupMaintainCenterBean;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.household.HouseholdKpiProvider;
import com.altania.wapp.business.household.HouseholdReqType;
import com.altania.wapp.business.household.HouseholdRightInfo;
import com.altania.wapp.business.license.LicenseMsg;
import com.altania.wapp.business.mqtt.XiexinPushService;
import com.altania.wapp.business.operation.OperationMgr;
import com.altania.wapp.business.operation.OptMsgHead;
import com.altania.wapp.business.operation.StationInfoList;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.common.LocationService;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.common.database.AppDatabaseImpl;
import com.altania.wapp.common.database.UserInfoItem;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightEntry;
import com.altania.wapp.platform.auth.AuthRightReqMsg;
import com.altania.wapp.platform.auth.AuthRightRetMsg;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.auth.LoginReqMsg;
import com.altania.wapp.platform.auth.LoginRetMsg;
import com.altania.wapp.platform.auth.SvrVersionReqMsg;
import com.altania.wapp.platform.auth.SvrVersionRetMsg;
import com.altania.wapp.platform.auth.XmppAppKpiIpReqMSG;
import com.altania.wapp.platform.auth.XmppAppKpiIpRetMsg;
import com.altania.wapp.platform.device.WappDevice;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LicenseUtil;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.SvrVersionLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.household.HouseholdOverviewActivity;
import com.altania.wapp.ui.household.PersonalOverviewActivity;
import com.altania.wapp.ui.maintain.MiantainStationList;
import com.altania.wapp.ui.maintain.MiantainStationListNew;
import com.altania.wapp.ui.maintain2_0.PowerMaintainOverviewActivity;
import com.altania.wapp.ui.operate.MaintainNoticeDialog;
import com.altania.wapp.ui.operate.center.NewOverViewActivity;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import com.altania.wapp.ui.operate.group.MaintainCenterActivity;
import com.altania.wapp.ui.operate.group.OperateOverViewActivity;
import com.altania.wapp.ui.operate.jingyuntonggroup.GroupHomeActivityJyt;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements the keyboard size callback from InputMethodRelativeLayout to shift the form, and
 * click handling for the login button, the history dropdown and the settings icon; the
 * permission-result callback has an empty body.
 */
public class LoginActivity extends Activity implements InputMethodRelativeLayout.OnSizeChangedListener, View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback
{
    /**
     * Passed as the hideType extra to LoginSelectActivity for a user with group rights, operation
     * rights, household right 1 and group type 0.
     */
    private static final int GROUP_MAIN = 0;

    private static final int GROUP_ZONE = 1;

    private static final int GROUP_CENTER = 2;

    private static final String TAG = "LoginActivity";

    private LocalData localData = LocalData.getInstance();

    private AppDatabaseImpl appDatabaseImpl = AppDatabaseImpl.getInstance();

    private ImageView mIvAppLogo;

    private TextView mTvWapp;

    private EditText mEtLoginUser;

    private ImageView mIvDropdown;

    private EditText mEtLoginPwd;

    private InputMethodRelativeLayout mLayout;

    private CheckBox mChkAutoLogin;

    private TextView mTvSaveUserName;

    private CheckBox mChkLoginMemorize;

    private Button mBtnLogin;

    private LinearLayout mLlytLoginArea;

    private InputMethodManager inputMethodManager;

    private ImageView mIvLoginSetting;

    private InputMethodRelativeLayout mRlytLoginpage;

    private AuthMgr mAuthMgr = AuthMgr.getInstance();

    private CustomProgressDialogManager mCustomProgressDialogManager;

    private Context mContext;

    /**
     * Rights reply of the latest successful rights request, null until one arrives. The 1001 case
     * uses null here to tell a first login from the follow-up login to the 710 address. startMain
     * runs only once both this and mHouseholdRightInfo are set.
     */
    private AuthRightRetMsg mAuthRightRetMsg;

    private HouseholdKpiProvider householdKpiProvider = HouseholdKpiProvider.getInstance();

    /**
     * Household rights reply. For servers without 720 in their version, getAuthorRight sets it to
     * an empty instance, so the 1004 case does not wait for a household reply. Several branches of
     * startMain null it before handing off to LoginSelectActivity.
     */
    private HouseholdRightInfo mHouseholdRightInfo;

    /**
     * Target built by handlePlantList when exactly one plant comes back; when it is set, the 2953
     * case opens it instead of the station list page.
     */
    private Intent singleIntent;

    /**
     * Role chosen by startMain or onActivityResult and copied into WappDevice; jumpToTheRightPage
     * reads the WappDevice copy, not this field.
     */
    CharacterType characterType = CharacterType.INVALID_USER;

    /**
     * Request tags cancelled by removeMessage; initOkhttpTags fills it with the same message codes
     * the handler switches on.
     */
    private ArrayList<Integer> okhttpTags = new ArrayList<Integer>();

    /**
     * Static flag that is true only after a 2805 reply reports the 710 address as open.
     * beforeLogin resets it, and so does every other 2805 outcome.
     */
    public static boolean Is_Open_710 = false;

    // 是否需要重新鉴权
    private boolean ifAuthAgain = false;

    // 是否是运维中心
    private boolean isMaintainCenter = false;

    /**
     * User history loaded from the database in onResume, in the order getSortedUserInfoItems
     * supplies; it feeds the dropdown list.
     */
    private LinkedList<UserInfoItem> mUserInfoItems = new LinkedList<UserInfoItem>();

    /**
     * Built on first use by showPopupWindow and reshown afterwards.
     */
    private PopupWindow mPopupWindow;

    private boolean isOperation = false;

    /**
     * Created once in initView; shown from onResume and from the login button while LocalData
     * reports a first login.
     */
    private PrivacyPolicyDialog privacyPolicyDialog;

    /**
     * Receives every asynchronous reply of the login chain on the main thread, with msg.what
     * holding the request code and msg.obj the parsed reply. Most cases hand off to a parse or
     * handle method, which then sends the next request with this same handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // 登录结果
            case 1001:
                // A maintenance user receives this code twice. The first reply comes from login(),
                // when no rights are stored yet. The second comes from loginToIp after startMain
                // has stored rights, and that one takes the else branch.
                LoginRetMsg loginRetMsg = (LoginRetMsg)msg.obj;

                if (mAuthRightRetMsg == null)
                {
                    parseLoginRetMsg(loginRetMsg);
                }
                else
                {
                    if (loginRetMsg.getRetCode() == ServerRet.OK)
                    {
                        // Second-login path: record the 710 feature flags, the customized-version
                        // flag and the real user name. Then ask the 710 address for its ticket
                        // type version on ticketTypeHandler and for rights on this handler; the
                        // 1004 reply re-enters startMain with ifAuthAgain already true.
                        verFit710(loginRetMsg);
                        SvrVarietyLocalData.getInstance().setIsATeSiVersion("4".equals(loginRetMsg.getCustomizedVersion()));
                        LocalData.getInstance().setUserRealName(loginRetMsg.getUserName());
                        request710TicketTypeVersion();

                        getAuthorRightFromIP(AuthMgr.getInstance().getSSOToken());
                        SvrVersionLocalData.getInstance().setVersion710(loginRetMsg.getVerion());
                    }
                    else
                    {
                        // A failed second login does not end the attempt; the chain falls back to
                        // the version query against the main server.
                        Log.i(TAG, "710 login failed!");
                        requestVersion();
                    }
                }
                break;

            // 服务器版本结果
            case 1005:
                SvrVersionRetMsg svrVersionRetMsg = (SvrVersionRetMsg)msg.obj;
                // Reply to requestVersion. parseSvrVersionRetMsg either ends the chain on failure
                // or moves on to the maintenance-center list or to role dispatch.
                parseSvrVersionRetMsg(svrVersionRetMsg);
                break;

            // 鉴权结果
            case 1004:
                AuthRightRetMsg authRightRetMsg = (AuthRightRetMsg)msg.obj;
                // startMain needs both replies. parseAuthRightRetMsg stores this one; if the
                // household reply has not arrived yet nothing more happens here, and the 2912 case
                // starts the main flow instead.
                if (parseAuthRightRetMsg(authRightRetMsg) && mHouseholdRightInfo != null)
                {
                    startMain(mAuthRightRetMsg, mHouseholdRightInfo);
                }
                break;

            // 家庭鉴权结果
            case 2912:
                HouseholdRightInfo householdRight = (HouseholdRightInfo)msg.obj;
                // Mirror of the 1004 case. The household reply is always stored, and startMain
                // runs only if a successful rights reply was already stored; passing
                // mAuthRightRetMsg checks that stored reply again.
                if (parseHouseholdRight(householdRight, mAuthRightRetMsg) && mAuthRightRetMsg != null)
                {
                    startMain(mAuthRightRetMsg, mHouseholdRightInfo);
                }
                break;

            // 电站列表结果
            case 510:
                // instanceof also rejects a null obj, so a missing reply is ignored here and the
                // progress dialog is left as it is.
                if (msg.obj instanceof PlantList)
                {
                    PlantList plantList = (PlantList)msg.obj;
                    handlePlantList(plantList);
                }
                break;

            // 电站信息列表结果
            case 409:
                if (msg.obj instanceof StationInfoList)
                {
                    StationInfoList stationInfoList = (StationInfoList)msg.obj;
                    handleStationList(stationInfoList);
                }
                break;

            // xmpp地址结果
            case 2805:
                if (msg.obj instanceof XmppAppKpiIpRetMsg)
                {
                    XmppAppKpiIpRetMsg xmppAppKpiIpRetMsg = (XmppAppKpiIpRetMsg)msg.obj;
                    // Only retCode "000" counts as success; any other reply falls back to the
                    // main-server version query with the 710 flag off.
                    if ("000".equals(xmppAppKpiIpRetMsg.getRetCode()))
                    {

                        // 存储xmpp的地址
                        localData.setXmppAppKpiIp(xmppAppKpiIpRetMsg.getIp(), String.valueOf(xmppAppKpiIpRetMsg.getPort()));

                        // Only an isOpen of exactly "false" skips the second login. Any other
                        // value, null included, logs in again at the stored 710 address through
                        // loginToIp.
                        if ("false".equals(xmppAppKpiIpRetMsg.getIsOpen()))
                        {
                            requestVersion();
                            Is_Open_710 = false;
                        }
                        else
                        {
                            loginToIp(parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key")));
                            Is_Open_710 = true;
                        }
                    }
                    else
                    {
                        requestVersion();
                        Is_Open_710 = false;
                    }
                }
                break;

            // 许可结果
            case 2953:
                if (msg.obj instanceof LicenseMsg)
                {
                    LicenseMsg licenseMsg = (LicenseMsg)msg.obj;
                    // A non-OK license reply still lets the attempt continue, with the optional
                    // package stored as off and license status 0.
                    if (licenseMsg.getRetCode() == ServerRet.OK)
                    {
                        // 保存许可模块的开关
                        LocalData.getInstance().setUseOptionalPackage1(licenseMsg.isUseOptionalPackage1());
                        LocalData.getInstance().setLicenseStatus(licenseMsg.getLicenseType());
                    }
                    else
                    {
                        // 保存许可模块的开关
                        LocalData.getInstance().setUseOptionalPackage1(false);
                        LocalData.getInstance().setLicenseStatus(0);
                    }

                    // singleIntent is set only by handlePlantList for a one-plant list. Otherwise
                    // the station list page is chosen by the MaintainImproveIn flag that verFit
                    // derived from the server version.
                    if (singleIntent != null)
                    {
                        // 单场站登录
                        LicenseUtil.initLicenseToast();
                        enterFunctionPage(singleIntent);
                        finish();
                    }
                    else
                    {
                        Intent intent = new Intent();
                        if (LocalData.getInstance().getMaintainImproveIn())
                        {
                            intent.setClass(mContext, MiantainStationListNew.class);
                        }
                        else
                        {
                            intent.setClass(mContext, MiantainStationList.class);
                        }
                        LicenseUtil.initLicenseToast();
                        enterFunctionPage(intent);
                    }
                }
                break;
            // 运维中心列表结果
            case 2647:
                if (msg.obj instanceof GroupMaintainCenterBean)
                {
                    GroupMaintainCenterBean result = (GroupMaintainCenterBean)msg.obj;
                    // An OK reply with at least one center opens MaintainCenterActivity. An OK
                    // reply with an empty or missing list shows the same toast as a failed reply.
                    if (ServerRet.OK == result.getRetCode())
                    {
                        if (result != null && result.getGroupMaintainCenterList() != null && result.getGroupMaintainCenterList().size() > 0)
                        {
                            Intent intent = new Intent(mContext, MaintainCenterActivity.class);
                            enterFunctionPage(intent);
                        }
                        else
                        {
                            Toast.makeText(mContext, "无运维电站信息，请至管理系统配置APP运维电站", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(mContext, "无运维电站信息，请至管理系统配置APP运维电站", Toast.LENGTH_SHORT).show();
                    }

                }
                // Runs for every 2647 message, including one whose obj is not a
                // GroupMaintainCenterBean; requestMaintainCenterIpList shows the dialog before
                // sending.
                mCustomProgressDialogManager.decrease();
                break;
            // 风险告警等级结果
            case 12:
                // Maps level codes "1", "2" and "3" to three global label strings; other levels
                // are ignored, and a later entry with the same level overwrites an earlier one.
                // verFit requests this reply for customized 910 servers.
                if (msg.obj instanceof RiskAlarmLevelBean)
                {
                    RiskAlarmLevelBean result2 = (RiskAlarmLevelBean)msg.obj;
                    if (result2 != null && result2.getData() != null)
                    {
                        int count = result2.getData().size();
                        for (int i = 0; i < count; i++)
                        {
                            RiskAlarmLevelBean.LevelBean levelBean = result2.getData().get(i);
                            if ("1".equals(levelBean.getLevel()))
                            {
                                GlobalConstants.ALARM_RISK_LEVEL_IMPORT = levelBean.getLevelText();
                            }
                            if ("2".equals(levelBean.getLevel()))
                            {
                                GlobalConstants.ALARM_RISK_LEVEL_COMMON = levelBean.getLevelText();
                            }
                            if ("3".equals(levelBean.getLevel()))
                            {
                                GlobalConstants.ALARM_RISK_LEVEL_TIPS = levelBean.getLevelText();
                            }
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Separate handler for the 710 ticket type version reply, so that reply never reaches the 1005
     * case of mHandler, which would continue the chain. Success only stores the ticket type flag;
     * failure cancels the tagged requests and shows the login failure toast.
     */
    private Handler ticketTypeHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            SvrVersionRetMsg svrVersionRetMsg = (SvrVersionRetMsg)msg.obj;

            if (svrVersionRetMsg.getRetCode() == ServerRet.OK)
            {
                LocalData.getInstance().setTicketIsXiexin(svrVersionRetMsg.isTicketIsXiexin());
            }
            else
            {
                removeMessage();
                Toast.makeText(mContext, getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Called by InputMethodRelativeLayout when its size changes; flag is true while the keyboard
     * is up. The visible display frame shows how much of the root is covered, and the layout gets
     * a negative top padding large enough to keep the login area above the keyboard.
     */
    @SuppressLint("Override")
    @Override
    public void onSizeChange(boolean flag)
    {
        final Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int h = mLayout.getRootView().getHeight() - rect.bottom;
        int m = mLayout.getRootView().getHeight() - rect.top;
        int n = m - mLlytLoginArea.getBottom();
        // Example: root height 1920, visible frame top 60 and bottom 1100, login area bottom 1500.
        // Then h = 820, m = 1860, n = 360 and n1 = 460, so the top padding becomes -460. A
        // negative n1 means the keyboard does not reach the area, and the padding is cleared.
        int n1 = h - n;
        if (flag)
        {
            if (n1 < 0)
            {
                mLayout.setPadding(0, 0, 0, 0);
            }
            else
            {
                mLayout.setPadding(0, -n1, 0, 0);
            }
        }
        else
        {
            mLayout.setPadding(0, 0, 0, 0);
        }

    }

    /**
     * Order matters. initView must come before initForDevice and initLoginInfo, which use the
     * views. initProgressDialog must come before initLoginInfo, because auto login may call
     * login(), which shows the dialog at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the platform rejects
        // it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_layout);
        this.mContext = this;
        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        initProgressDialog();
        initForDevice();
        initLoginInfo();
        initOkhttpTags();
    }

    /**
     * 布局初始化
     */
    private void initView()
    {
        mIvAppLogo = (ImageView)findViewById(R.id.iv_app_logo);
        mTvWapp = (TextView)findViewById(R.id.tv_wapp);

        mEtLoginUser = (EditText)findViewById(R.id.et_login_user);
        mIvDropdown = (ImageView)findViewById(R.id.iv_dropdown);
        mIvDropdown.setOnClickListener(this);
        mEtLoginPwd = (EditText)findViewById(R.id.et_login_pwd);
        // mLayout and mRlytLoginpage are looked up by the same view id; only mLayout gets the size
        // listener.
        mLayout = (InputMethodRelativeLayout)findViewById(R.id.rlyt_loginpage);
        mLayout.setOnSizeChangedListener(this);
        mEtLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密文

        // 只允许输入可见ASCII字符
        mEtLoginPwd.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                String tmp = editable.toString();
                int length = tmp.length();
                int delfrom = 0;
                int delto = 0;
                if (0 == length)
                {
                    return;
                }
                for (int i = length - 1; i >= 0; i--)
                {
                    if (i >= editable.length())
                    {
                        continue;
                    }
                    char temp = editable.charAt(i);
                    if (temp < 0x20 || temp > 0x7E)
                    {
                        delfrom = i;
                        delto = i + 1;
                        editable.delete(delfrom, delto);
                    }
                }

            }
        });
        mChkAutoLogin = (CheckBox)findViewById(R.id.chk_autoLogin);
        // Auto login implies remembering the password, so checking it forces the memorize box on
        // and locks it. Unchecking only unlocks the memorize box and leaves it checked. The
        // listener refers to mChkLoginMemorize, which is assigned a few lines below; it only runs
        // on a later change, after that assignment.
        mChkAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Log.i(TAG, "mAutoLogin checked state is: " + isChecked);
                if (isChecked)
                {
                    mChkLoginMemorize.setChecked(true);
                    mChkLoginMemorize.setEnabled(false);
                }
                else
                {
                    mChkLoginMemorize.setEnabled(true);
                }
                // Saved at once, so initLoginInfo sees the choice on the next start.
                localData.setAutoLoginIsChecked(isChecked);
            }
        });

        mTvSaveUserName = (TextView)findViewById(R.id.tv_save_user_name);
        mChkLoginMemorize = (CheckBox)findViewById(R.id.chk_login_memorize);
        mChkLoginMemorize.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                Log.i(TAG, "mMemorize checked state is: " + isChecked);
                localData.setMemPwdIsCheck(isChecked);
            }
        });

        mBtnLogin = (Button)findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);
        mLlytLoginArea = (LinearLayout)findViewById(R.id.llyt_login_area);
        mIvLoginSetting = (ImageView)findViewById(R.id.iv_login_setting);
        mIvLoginSetting.setOnClickListener(this);
        mRlytLoginpage = (InputMethodRelativeLayout)findViewById(R.id.rlyt_loginpage);

        // Built here but shown only from onResume or the login button.
        privacyPolicyDialog = new PrivacyPolicyDialog(this);

    }

    /**
     * 初始化进度条
     */
    private void initProgressDialog()
    {
        mCustomProgressDialogManager = new CustomProgressDialogManager(mContext, false);
    }

    /**
     * 设备初始化
     */
    private void initForDevice()
    {
        // Devices flagged by isLoginWithDefaultUrl get fixed main and message server addresses.
        // Other devices keep the stored address and, when none is stored, get the settings dialog
        // so one can be entered before logging in. Both branches clear the first-login state.
        String model = Build.MODEL;
        if (WappDevice.instance().isLoginWithDefaultUrl())
        {
            localData.setServerAddress("http://server.example/");
            localData.setMessageServerAddress("http://server.example/");
            // 一体机登陆处理
            localData.setFirstLoginState(false);
            Log.i(TAG, "The mobile is " + model + ". The server address is: http://server.example/");

        }
        else
        {
            String serverAddress = localData.getServerAddress();
            localData.setFirstLoginState(false);
            Log.i(TAG, "The mobile is " + model + ". The server address is: " + serverAddress);
            if (TextUtils.isEmpty(serverAddress))
            {
                OptionDialog optionDialog = new OptionDialog(mContext);
                optionDialog.show();
            }
        }
    }

    /**
     * Prefills the form from the "userName" extra if it is present, otherwise from the last saved
     * login name, by looking the user up in the history database; no entry leaves the fields
     * empty.
     */
    private void initLoginInfo()
    {

        String name = getIntent().getStringExtra("userName");
        if (name == null)
        {
            name = localData.getLoginUserName();
        }
        UserInfoItem infoByName = appDatabaseImpl.getUserInfoItemByName(name);
        if (infoByName != null)
        {
            mEtLoginUser.setText(infoByName.getUserName());
            mEtLoginPwd.setText(infoByName.getUserPw());
        }
        // With both memorize and auto login saved, the password is replaced by the one in
        // localData and login starts right away from onCreate. This path does not make the
        // first-login privacy check that the button path makes.
        if (true == localData.getMemPwdIsCheck())
        {
            mChkLoginMemorize.setChecked(true);
            if (true == localData.getAutoLoginIsChecked())
            {
                mEtLoginPwd.setText(localData.getLoginPwd());
                mChkAutoLogin.setChecked(true);
                login();
            }
        }
    }

    /**
     * Clears every per-attempt field and several stored server flags, then cancels tagged requests
     * still in flight. This matters because the 1001 case treats a non-null mAuthRightRetMsg as
     * the second login, and startMain branches on ifAuthAgain and characterType; values left from
     * an earlier attempt would send a new login down the wrong path.
     */
    private void beforeLogin()
    {
        mAuthRightRetMsg = null;
        mHouseholdRightInfo = null;
        characterType = CharacterType.INVALID_USER;
        Is_Open_710 = false;
        isMaintainCenter = false;
        ifAuthAgain = false;
        LocalData.getInstance().setJoinMaintainCenter(false);
        LocalData.getInstance().setXmppAppKpiIp(null);
        LocalData.getInstance().setTicketIsXiexin(false);
        // 清空720的服务器地址
        LocalData.getInstance().setServerAddress720("");

        removeMessage();
        WApplication wApplication = (WApplication)(WApplication.getContext());
        wApplication.stopSelfService();
    }

    /**
     * Needs a non-blank trimmed user name, a non-empty password and a stored server address.
     * Without an address it opens the settings dialog and stops. The password is not trimmed, so
     * spaces are sent as typed.
     */
    private void login()
    {
        String userName = mEtLoginUser.getText().toString().trim();
        String userPassword = mEtLoginPwd.getText().toString();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPassword))
        {
            // 用户名和密码不能为空
            Toast.makeText(mContext, R.string.blank_not_allowed, Toast.LENGTH_SHORT).show();
        }
        else
        {
            if (TextUtils.isEmpty(localData.getServerAddress()))
            {
                Toast.makeText(mContext, getResources().getString(R.string.settingIp), Toast.LENGTH_SHORT).show();
                OptionDialog optionDialog = new OptionDialog(mContext);
                optionDialog.show();
                return;
            }
            String parseUrl = parseUrl(localData.getServerAddress());
            int devType = WappDevice.instance().getDeviceType().getDeviceType();
            String appVersion = WApplication.getVersionName();
            LoginReqMsg loginReqMsg = new LoginReqMsg(parseUrl, userName, userPassword, devType, appVersion);
            Log.i(TAG, "login start. DevType is: " + devType + ". AppVersion is: " + appVersion);
            // The dialog is shown before sending and dismissed at once if AuthMgr refuses the
            // request; otherwise it stays up until a later step dismisses it.
            mCustomProgressDialogManager.show();
            if (!mAuthMgr.login(mHandler, loginReqMsg))
            {
                Toast.makeText(mContext, getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                mCustomProgressDialogManager.dismiss();
            }
        }
    }

    /**
     * Only OK continues the chain, through verFit and getAuthorRight. Every other code except
     * CLIENT_ABORT_REQUEST sets a toast, which also dismisses the dialog. An abort leaves toast
     * null, so nothing is shown and the dialog is left alone.
     */
    private void parseLoginRetMsg(LoginRetMsg loginRetMsg)
    {
        Log.i(TAG, "login end. loginRetMsg is: " + loginRetMsg);
        Resources resource = getResources();
        String toast = null;
        switch (loginRetMsg.getRetCode())
        {
        case OK:
            verFit(loginRetMsg);
            getAuthorRight(loginRetMsg, AuthMgr.getInstance().getSSOToken());
            break;
        case CLIENT_ABORT_REQUEST:
            toast = null;
            Log.i(TAG, resource.getString(R.string.login_break));
            break;
        case USERNAME_OR_PASSWORD_ERROR:
            // getExterns is appended after the remaining-attempts text. The password is cleared
            // and the user name selected so it can be retyped.
            toast = resource.getString(R.string.user_or_pwd_wrong) + resource.getString(R.string.remainLoginTimes) + loginRetMsg.getExterns();
            mEtLoginPwd.setText("");
            mEtLoginUser.requestFocus();
            mEtLoginUser.selectAll();
            break;
        case ACCOUNT_LOCKED:
            // getExterns is appended after the remaining-freeze-time text.
            toast = resource.getString(R.string.remainFreezeTime) + loginRetMsg.getExterns();
            break;
        case CANNOT_LOGIN:
            toast = resource.getString(R.string.user_cannot_login);
            break;
        case ILLEGAL_USERNAME:
            toast = resource.getString(R.string.illegal_username);
            break;
        case USERNAME_CONFLICT:
            toast = resource.getString(R.string.conflict_username);
            break;
        case ILLEGAL_PASSWORD:
            toast = resource.getString(R.string.illegal_password);
            break;
        case USER_NOT_LOGIN:
            toast = resource.getString(R.string.user_not_login);
            break;
        case USED_PASSWORD:
            toast = resource.getString(R.string.used_password);
            break;
        case USER_DISABLED:
            toast = resource.getString(R.string.user_disabled);
            break;
        default:
            toast = resource.getString(R.string.login_failed);
            break;
        }

        if (toast != null)
        {
            if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing())
            {
                mCustomProgressDialogManager.dismiss();
            }
            Log.i(TAG, toast);
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 判断服务器版本
     */
    private void verFit(LoginRetMsg loginRetMsg)
    {
        // Sets feature flags from the version string in the login reply. A version containing 710
        // sets the message box, license request and 630 node flags by comparing with fixed 710
        // versions; one containing 720 sets the 930 node flag. A comparison that throws leaves the
        // rest of that block's flags as they were.
        if (loginRetMsg.getVerion().contains("710"))
        {
            try
            {
                if (Utils.versionCompareNew(loginRetMsg.getVerion(), "IEMSPV710V100R005C00SPC100") < 0)
                {
                    LocalData.getInstance().setShowNewMessageBox(false);
                }
                else
                {
                    LocalData.getInstance().setShowNewMessageBox(true);
                }
                // 是否支持平台版本区分是卖品还是租赁
                if (Utils.versionCompareNew(loginRetMsg.getVerion(), "IEMSPV710V200R005C00SPC200") < 0)
                {
                    SvrVarietyLocalData.getInstance().setCanRequestLicense(false);
                }
                else
                {
                    SvrVarietyLocalData.getInstance().setCanRequestLicense(true);
                }
                // 支持6.3node协议的版本
                if (Utils.versionCompareNew1(loginRetMsg.getVerion(), "IEMSPV710V100R005C00SPC100") < 0)
                {
                    LocalData.getInstance().setIs630Node(false);
                }
                else
                {
                    LocalData.getInstance().setIs630Node(true);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (loginRetMsg.getVerion().contains("720"))
        {
            try
            {
                if (Utils.versionCompareNew(loginRetMsg.getVerion(), "IEMSPV720V100R005C00SPC100") < 0)
                {
                    LocalData.getInstance().setIs930Node(false);
                }
                else
                {
                    LocalData.getInstance().setIs930Node(true);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // 平台是否支持许可记录
        boolean canRequestLicense = SvrVarietyLocalData.getInstance().getCanRequestLicense();
        SvrVarietyLocalData.getInstance().clearData();
        //群组平台标示
        localData.setGroupType(loginRetMsg.getGroupType());

        SvrVarietyLocalData.getInstance().setCanRequestLicense(canRequestLicense);
        // 910版本
        if (loginRetMsg.getVerion().contains("910"))
        {

            // For 910 servers the version is kept separately, and customized servers also ask for
            // the risk alarm levels, which come back to case 12.
            SvrVarietyLocalData.getInstance().set910Version(loginRetMsg.getVerion());
            // 定制版本请求风险告警等级
            if (SvrVarietyLocalData.getInstance().isATeSiVersion())
            {
                AlarmMgrImpl.getInstance().requestRiskLevel(mHandler, parseUrl(localData.getServerAddress()));
            }
        }

        // Stored before the comparisons below, which read it back from SvrVarietyLocalData.
        SvrVarietyLocalData.getInstance().setVersion(loginRetMsg.getVerion());

        try
        {
            // 运维功能改进菜单并支持许可的版本 V100R003C00SPC200 以上支持
            if (Utils.versionCompare(SvrVarietyLocalData.getInstance().getVersion(), "eSCS910V100R003C00SPC200") < 0)
            {
                LocalData.getInstance().setMaintainImproveIn(false);
            }
            else
            {
                LocalData.getInstance().setMaintainImproveIn(true);
            }
            // 是否是新版气象
            if (Utils.versionCompareNew(SvrVarietyLocalData.getInstance().getVersion(), "PVMS720V200R005C00SPC310") >= 0)
            {
                SvrVarietyLocalData.getInstance().setIsNewWeatherVersion(true);
            }
            else
            {
                SvrVarietyLocalData.getInstance().setIsNewWeatherVersion(false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // 判断nodetype里是否带patch节点
        if (!loginRetMsg.havePatchCode)
        {
            LocalData.getInstance().setIsXiexin730Node(false);
        }
        else
        {
            LocalData.getInstance().setIsXiexin730Node(true);
        }
        SvrVarietyLocalData.getInstance().setIsImage(loginRetMsg.getmIsImage());
    }

    /**
     * Saves the user name, and the password only when memorize is checked, then asks the main
     * server for rights (reply 1004). A 720 server also gets a household rights request (reply
     * 2912); otherwise an empty HouseholdRightInfo is set at once so the 1004 case can go on
     * alone. If the rights request cannot be sent, the household request is not made.
     */
    private void getAuthorRight(LoginRetMsg loginRetMsg, String ssoToken)
    {
        String userName = mEtLoginUser.getText().toString().trim();
        String userPwd = mEtLoginPwd.getText().toString();
        localData.setLoginUserName(userName);
        if (mChkLoginMemorize.isChecked())
        {
            localData.setLoginPwd(userPwd);
        }
        String ip = parseUrl(localData.getServerAddress());
        AuthRightReqMsg authRightReqMsg = new AuthRightReqMsg(ip, ssoToken);
        if (!mAuthMgr.requestAuthorRight(mHandler, authRightReqMsg))
        {
            Log.i(TAG, "requestAuthorRight failed");
            mCustomProgressDialogManager.dismiss();
            Toast.makeText(mContext, R.string.authright_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        if (loginRetMsg.getVerion().contains("720"))
        {
            // 家庭鉴权
            if (!householdKpiProvider.requestRightKpi(HouseholdReqType.HOUSEHOLD_RIGHT, mHandler, ip, ssoToken))
            {
                Log.i(TAG, "household requestRightKpi failed");
                mCustomProgressDialogManager.dismiss();
                Toast.makeText(mContext, R.string.authright_failed, Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            mHouseholdRightInfo = new HouseholdRightInfo();
        }
    }

    /**
     * 获取710的工作票类型版本
     */
    private void request710TicketTypeVersion()
    {
        // Asks the 710 address for its version, but the reply goes to ticketTypeHandler and only
        // sets the ticket type flag; the main chain continues through getAuthorRightFromIP, which
        // the 1001 case calls right after this.
        String IVERSION = Utils.getWappIVersion();
        SvrVersionReqMsg svrVersionReqMsg = new SvrVersionReqMsg(parseUrl(localData.getXmppAppKpiIp(null)), IVERSION);
        if (!mAuthMgr.requestServerVersion(ticketTypeHandler, svrVersionReqMsg))
        {
            removeMessage();
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rights request to the stored 710 address. Its 1004 reply overwrites mAuthRightRetMsg and,
     * because mHouseholdRightInfo is still set from the first pass, re-enters startMain with
     * ifAuthAgain true. If the request cannot be sent while the dialog is showing, the chain falls
     * back to the version query.
     */
    private void getAuthorRightFromIP(String ssoToken)
    {
        String ip = parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
        AuthRightReqMsg authRightReqMsg = new AuthRightReqMsg(ip, ssoToken);
        if (!mAuthMgr.requestAuthorRight(mHandler, authRightReqMsg))
        {
            if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing())
            {
                requestVersion();
            }
        }
    }

    /**
     * 去获取版本等信息
     */
    private void requestVersion()
    {
        // Version query to the main server, with the reply arriving as 1005 on mHandler. A refused
        // request only logs.
        String IVERSION = Utils.getWappIVersion();
        SvrVersionReqMsg svrVersionReqMsg = new SvrVersionReqMsg(parseUrl(localData.getServerAddress()), IVERSION);
        if (!mAuthMgr.requestServerVersion(mHandler, svrVersionReqMsg))
        {
            if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing())
            {
                Log.i(TAG, "requestVersion failed");
            }
        }
    }

    /**
     * 解析鉴权结果
     */
    private boolean parseAuthRightRetMsg(AuthRightRetMsg authRightRetMsg)
    {
        // Stores the reply and returns true only for OK. Other codes dismiss the dialog, with a
        // toast unless the request was aborted.
        Log.i(TAG, "Authright end. authRightRetMsg is: " + authRightRetMsg);
        switch (authRightRetMsg.getRetCode())
        {
        case OK:
            mAuthRightRetMsg = authRightRetMsg;
            return true;
        case CLIENT_ABORT_REQUEST:
            Log.i(TAG, getResources().getString(R.string.login_break));
            mCustomProgressDialogManager.dismiss();
            break;
        default:
            mCustomProgressDialogManager.dismiss();
            Toast.makeText(mContext, R.string.authright_failed, Toast.LENGTH_SHORT).show();
            break;
        }
        return false;
    }

    /**
     * Always stores the household reply, even when the rights reply is null or failed. Returns
     * true only when a rights reply is present and OK; the failure handling mirrors
     * parseAuthRightRetMsg.
     */
    private boolean parseHouseholdRight(HouseholdRightInfo householdRightInfo, AuthRightRetMsg authRightRetMsg)
    {
        mHouseholdRightInfo = householdRightInfo;
        if (authRightRetMsg != null)
        {
            switch (authRightRetMsg.getRetCode())
            {
            case OK:
                mAuthRightRetMsg = authRightRetMsg;
                return true;
            case CLIENT_ABORT_REQUEST:
                Log.i(TAG, getResources().getString(R.string.login_break));
                mCustomProgressDialogManager.dismiss();
                break;
            default:
                mCustomProgressDialogManager.dismiss();
                Toast.makeText(mContext, R.string.authright_failed, Toast.LENGTH_SHORT).show();
                break;
            }
        }
        return false;
    }

    /**
     * 解析服务器版本结果
     */
    private void parseSvrVersionRetMsg(SvrVersionRetMsg svrVersionRetMsg)
    {
        // An OK reply stores the server version and, for 710 servers, the ticket type flag; any
        // other reply stores null. A null stored version ends the chain with a toast and dismisses
        // the dialog. Otherwise isMaintainCenter, set in startMain or onActivityResult, chooses
        // the maintenance-center list over role dispatch.
        Log.i(TAG, "SvrVersionRetMsg is: " + svrVersionRetMsg);
        switch (svrVersionRetMsg.getRetCode())
        {
        case OK:
            String serverIVersion = svrVersionRetMsg.getServerVersion();
            Log.i(TAG, "The serverIVersion is " + serverIVersion);
            String serverIVersion1 = "IES3.0.0";
            Log.i(TAG, "The local SERVER_VERSION_1 is " + serverIVersion1);
            SvrVarietyLocalData.getInstance().setSrvVersion(serverIVersion);
            if (SvrVarietyLocalData.getInstance().getVersion().contains("710"))
            {
                LocalData.getInstance().setTicketIsXiexin(svrVersionRetMsg.isTicketIsXiexin());
            }
            break;
        default:
            SvrVarietyLocalData.getInstance().setSrvVersion(null);
            break;
        }

        if (SvrVarietyLocalData.getInstance().getSrvVersion() != null)
        {
        }
        else
        {
            Toast.makeText(mContext, R.string.login_failed, Toast.LENGTH_SHORT).show();
            mCustomProgressDialogManager.dismiss();
            return;
        }
        // 跳转到处理

        if (isMaintainCenter)
        {
            requestMaintainCenterIpList();
        }
        else
        {
            jumpToTheRightPage();
        }
    }

    /**
     * 电站列表返回
     */
    public void handlePlantList(PlantList plantList)
    {
        // An empty or missing list ends the chain with a toast. Otherwise the first plant's id and
        // capacity are saved. Exactly one plant also builds singleIntent for SwitchOverActivity,
        // carrying the list, the plant id and isOverViewCome false.
        if (ServerRet.OK == plantList.getmRetCode())
        {
            PlantList.MaintainStationBean[] stationList = plantList.getStationList();
            if ((stationList == null) || (stationList.length == 0))
            {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.no_plant), Toast.LENGTH_SHORT).show();
                if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing())
                {
                    mCustomProgressDialogManager.dismiss();
                }
                return;
            }
            // 单电站直接进入到电站模式
            else if (stationList.length == 1)
            {
                // 保存电站id
                LocalData.getInstance().setStationId(stationList[0].getsId());

                // 额定装机容量
                if (stationList[0].getInstallCapacity() != Double.MIN_VALUE)
                {
                    String[] results = Utils.handlePowerUnit3(stationList[0].getInstallCapacity());
                    String powerStr = results[0] + results[1];
                    localData.setStationInstall(powerStr);
                }
                Bundle bundle = new Bundle();
                bundle.putInt("stationListSize", 1);
                bundle.putSerializable("stationList", plantList);
                bundle.putString("OPERATION_ID", stationList[0].getsId());
                bundle.putBoolean("isOverViewCome", false);
                singleIntent = new Intent();
                singleIntent.putExtras(bundle);
                singleIntent.setClass(mContext, SwitchOverActivity.class);
            }
            else
            {
                // 保存电站id
                LocalData.getInstance().setStationId(stationList[0].getsId());

                // 额定装机容量
                if (stationList[0].getInstallCapacity() != Double.MIN_VALUE)
                {
                    String[] results = Utils.handlePowerUnit3(stationList[0].getInstallCapacity());
                    String powerStr = results[0] + results[1];
                    localData.setStationInstall(powerStr);
                }
            }
            // On the second pass (ifAuthAgain true) the license is requested from the server.
            // Otherwise a default reply (OK, license type 1, optional package on) is posted to the
            // 2953 case, so both paths finish the same way.
            if (ifAuthAgain)
            {
                requestLicense();
            }
            else
            {
                // 不请求许可，直接按默认许可处理
                Message message = Message.obtain();
                LicenseMsg licenseMsg = new LicenseMsg();
                licenseMsg.setServerRet(ServerRet.OK);
                licenseMsg.setLicenseType(1);
                licenseMsg.setUseOptionalPackage1(true);
                message.obj = licenseMsg;
                message.what = 2953;
                mHandler.sendMessage(message);
            }
            return;
        }
        else
        {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
            if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing())
            {
                mCustomProgressDialogManager.dismiss();
            }
            return;
        }

    }

    /**
     * 查询电站信息的回调结果
     */
    private void handleStationList(StationInfoList stationInfoList)
    {
        // Reuses this activity's own intent as the target, adding isupdate, isOverViewCome and the
        // center IP. One plant of station type 2, or several plants, open NewOverViewActivity; one
        // plant of another type opens SwitchOverActivity with its id and type. An empty list ends
        // with a toast.
        if (ServerRet.OK == stationInfoList.getRetCode())
        {
            StationInfoList.StationBean[] stationList = stationInfoList.getStationList();
            Intent intent = getIntent();
            intent.putExtra("isupdate", true);
            intent.putExtra("isOverViewCome", true);
            intent.putExtra("OPERATION_IP", SvrVarietyLocalData.getInstance().getCenterIP());
            if ((stationList == null) || (stationList.length == 0))
            {
                Toast.makeText(mContext, this.getResources().getString(R.string.no_plant), Toast.LENGTH_SHORT).show();
                if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing())
                {
                    mCustomProgressDialogManager.dismiss();
                }
                return;
            }
            else if (stationList.length == 1)
            {
                if (2 == stationList[0].getStationType())
                {
                    // 集团
                    intent.setClass(mContext, NewOverViewActivity.class);
                }
                else
                {
                    // 单场站登陆
                    intent.setClass(mContext, SwitchOverActivity.class);
                    intent.putExtra("OPERATION_ID", stationList[0].getsId());
                    intent.putExtra("type", stationList[0].getStationType());
                }
            }
            else
            {
                // 多电站
                intent.setClass(mContext, NewOverViewActivity.class);
            }
            enterFunctionPage(intent);
        }
        else
        {
            // 查询失败时进入多场站页面
            Intent intent = new Intent(mContext, SwitchOverActivity.class);
            intent.putExtra("isOverViewCome", true);
            intent.putExtra("OPERATION_IP", SvrVarietyLocalData.getInstance().getCenterIP());
            intent.putExtra("isupdate", true);
            enterFunctionPage(intent);
        }

    }

    /**
     * Requests the first page of 20 maintenance centers, with the current time converted to the
     * server time zone; the reply arrives as 2647. The dialog is shown here because the
     * onActivityResult case 3 path reaches this step without it.
     */
    private void requestMaintainCenterIpList()
    {
        HashMap<String, String> map = new HashMap<String, String>();
        mCustomProgressDialogManager.show();
        final long currenttime = Utils.timeMobileToServer(System.currentTimeMillis(), LocalData.getInstance().getTimeZone());
        map.put("page", "1");
        map.put("pageSize", "20");
        map.put("statisticTime", String.valueOf(currenttime));
        if (!GroupKpiProvider.getInstance().requestGroupKpi(GroupReqType.GROUP_MAINTAIN_CENTER, mHandler, parseUrl(localData.getServerAddress()), map))
        {
            mCustomProgressDialogManager.dismiss();
        }
    }

    /**
     * 请求模块许可开关
     */
    private void requestLicense()
    {
        // A server that verFit or verFit710 marked as unable to give licenses gets the same
        // default OK reply, posted locally. Other servers are asked at the stored address, with
        // the reply arriving as 2953; a refused request only logs.
        if (!SvrVarietyLocalData.getInstance().getCanRequestLicense())
        {
            Message message = Message.obtain();
            LicenseMsg licenseMsg = new LicenseMsg();
            licenseMsg.setServerRet(ServerRet.OK);
            licenseMsg.setLicenseType(1);
            licenseMsg.setUseOptionalPackage1(true);
            message.obj = licenseMsg;
            message.what = 2953;
            mHandler.sendMessage(message);
            return;
        }
        if (!mAuthMgr.requestLicense(mHandler, localData.getXmppAppKpiIp(), new LicenseMsg()))
        {
            Log.i(TAG, "request license failed");
        }
    }

    /**
     * Picks the user's role from the stored rights and the household right value, or hands the
     * choice to LoginSelectActivity, whose result comes back in onActivityResult. Household right
     * 2 gives a personal user. Without group rights, household right 1 gives a trusteeship user or
     * the selector; otherwise a station-management address makes a maintenance user, or a center
     * address makes an operations user.
     */
    private void startMain(AuthRightRetMsg authRightRetMsg, HouseholdRightInfo householdRightInfo)
    {
        AuthRightEntry[] authRightEntries = authRightRetMsg.getAuthRightList();
        // An empty rights list ends the chain with a notice on the first pass. On the second pass,
        // after the 710 login, it is accepted, and the rights already stored in
        // SvrVarietyLocalData are kept.
        if (authRightEntries == null || authRightEntries.length == 0)
        {
            // 如果无权限且不是710的再鉴权，则弹框提示
            if (!ifAuthAgain)
            {
                mCustomProgressDialogManager.dismiss();
                MaintainNoticeDialog noticeDialog = new MaintainNoticeDialog(this, getResources().getString(R.string.no_permission));
                noticeDialog.show();
                return;
            }
        }
        else
        {
            saveAuthRight(authRightRetMsg);
        }

        // 是否单纯的运维
        if (WappDevice.instance().isOnlySupportMaintenance())
        {
            if (SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN) != null)
            {
                characterType = CharacterType.MAINTENANCE_USER;
            }
        }

        // 判断是否有运行项
        boolean OperateHave = false;
        if (SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_OPREATION) != null)
        {
            OperateHave = true;
        }

        if (householdRightInfo.getHouseHoldRight() == 2)
        {
            // 如果是个人
            characterType = CharacterType.PERSONAL_USER;
            SvrVarietyLocalData.getInstance().setData(AuthRightType.APP_PERSONAL, parseUrl(localData.getServerAddress()));
            mHouseholdRightInfo = null;
        }
        else if (SvrVarietyLocalData.getInstance().getGroupIP() != null)
        {
            // 如果有集团权限

            // 如果有运行项权限
            if (OperateHave)
            {
                // Group type 0 opens the selector. Any other group type falls through to the block
                // after these branches, which opens the selector with hideType 4 because an
                // operation address and a group address both exist.
                if (householdRightInfo.getHouseHoldRight() == 1)
                {
                    if (localData.getGroupType() == 0)
                    {
                        Intent intent = new Intent(mContext, LoginSelectActivity.class);
                        intent.putExtra("hideType", GROUP_MAIN);
                        startActivityForResult(intent, 0);
                        mCustomProgressDialogManager.dismiss();
                        mHouseholdRightInfo = null;
                        return;
                    }
                }
                else
                {
                    if (localData.getGroupType() == 0)
                    {
                        Intent intent = new Intent(mContext, LoginSelectActivity.class);
                        intent.putExtra("hideType", 3);
                        startActivityForResult(intent, 0);
                        mCustomProgressDialogManager.dismiss();
                        mHouseholdRightInfo = null;
                        return;
                    }
                }
            }
            else
            {
                if (householdRightInfo.getHouseHoldRight() == 1)
                {
                    if (localData.getGroupType() == 0)
                    {
                        Intent intent = new Intent(mContext, LoginSelectActivity.class);
                        intent.putExtra("hideType", 2);
                        startActivityForResult(intent, 0);
                        mCustomProgressDialogManager.dismiss();
                        mHouseholdRightInfo = null;
                        return;
                    }
                }
                else
                {
                    // Group rights with no operation right and a household right other than 1 make
                    // a group user directly.
                    characterType = CharacterType.GROUP_USER;
                    WappDevice.instance().setCharacterType(characterType);
                }
            }
        }
        else
            // 如果没有集团权限
        {
            if (householdRightInfo.getHouseHoldRight() == 1)
            {
                if (OperateHave)
                {
                    Intent intent = new Intent(mContext, LoginSelectActivity.class);
                    intent.putExtra("hideType", 1);
                    startActivityForResult(intent, 0);
                    mCustomProgressDialogManager.dismiss();
                    mHouseholdRightInfo = null;
                    return;
                }
                else
                {
                    characterType = CharacterType.TRUSTEESHIP_USER;
                    SvrVarietyLocalData.getInstance().setData(AuthRightType.APP_TRUSTEESHIP, parseUrl(localData.getServerAddress()));
                    mHouseholdRightInfo = null;
                }
            }
            else
            {
                // On the first pass this makes a maintenance user and asks for the 710 address
                // (reply 2805), which may lead to a second login; on the second pass it goes
                // straight to the version query. ifAuthAgain is set either way, and the method
                // returns before the shared tail below.
                if (SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN) != null && !characterType.equals(CharacterType.GROUP_USER))
                {
                    characterType = CharacterType.MAINTENANCE_USER;
                    WappDevice.instance().setCharacterType(characterType);
                    if (!ifAuthAgain)
                    {
                        // 去取710的域名
                        String ip = parseUrl(localData.getServerAddress());
                        XmppAppKpiIpReqMSG xmppAppKpiIpReqMSG = new XmppAppKpiIpReqMSG(ip);
                        if (!mAuthMgr.requestAppKpiIp(mHandler, xmppAppKpiIpReqMSG))
                        {
                            Log.i("requestAppKpiIp", "requestAppKpiIp failed");
                            requestVersion();
                        }
                    }
                    else
                    {
                        requestVersion();
                    }
                    ifAuthAgain = true;
                    return;
                }
                else if (SvrVarietyLocalData.getInstance().getCenterIP() != null && characterType.equals(CharacterType.INVALID_USER))
                {
                    characterType = CharacterType.OPERATIONS_USER;
                }
            }
        }
        // Reached by every path above that did not return early.
        WappDevice.instance().setCharacterType(characterType);

        // With a nonzero group type and an operation address, the selector opens when a group
        // address exists; otherwise the maintenance-center list follows the version query. A user
        // with no role but an operation address also takes the maintenance-center path. Every
        // other case goes straight to the version query.
        if (LocalData.getInstance().getGroupType() != 0 && SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_OPREATION) != null)
        {
            isOperation = true;
            if (SvrVarietyLocalData.getInstance().getGroupIP() != null)
            {
                Intent intent = new Intent(mContext, LoginSelectActivity.class);
                intent.putExtra("hideType", 4);
                startActivityForResult(intent, 0);
                mCustomProgressDialogManager.dismiss();
            }
            else
            {
                isMaintainCenter = true;
                requestVersion();
            }
        }
        else if (characterType.equals(CharacterType.INVALID_USER) && SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_OPREATION) != null)
        {
            isMaintainCenter = true;
            requestVersion();
        }
        else
        {
            requestVersion();
        }
    }

    /**
     * Stores each entry's server address under its right type. Null and INVALID types are skipped,
     * and a repeated type keeps the last address.
     */
    private void saveAuthRight(AuthRightRetMsg authRightRetMsg)
    {
        // 保存权限到本地
        AuthRightEntry[] authRightEntries = authRightRetMsg.getAuthRightList();
        for (AuthRightEntry authRightEntry : authRightEntries)
        {
            AuthRightType authRightType = authRightEntry.getAuthRight();
            if (authRightType != null && AuthRightType.INVALID != authRightType)
            {
                Log.i(TAG, "AuthRight is " + authRightType.toString() + ". The server ip is " + authRightEntry.getServerIP());
                SvrVarietyLocalData.getInstance().setData(authRightType, authRightEntry.getServerIP());
            }
        }
    }

    /**
     * 登录进行相应跳转
     */
    private void jumpToTheRightPage()
    {
        // Dispatches on the role stored in WappDevice; the local characterType hides the field of
        // the same name.
        String VERSION_910 = "IES3.0.0";
        CharacterType characterType = WappDevice.instance().getCharacterType();
        switch (characterType)
        {
        case INVALID_USER:
            // 失效用户
            mCustomProgressDialogManager.dismiss();
            MaintainNoticeDialog noticeDialog = new MaintainNoticeDialog(this, getResources().getString(R.string.no_permission));
            noticeDialog.show();
            break;
        case MAINTENANCE_USER:
            // 电站用户
            Log.i(TAG, "It is MAINTENANCE_USER.");
            String version = SvrVarietyLocalData.getInstance().getSrvVersion();
            Log.i(TAG, "server version is:" + version);
            if (version == null)
            {
                Toast.makeText(this, this.getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                return;
            }
            // 比较版本
            else if (version.compareTo(VERSION_910) < 0)
            {
                // 进入电站
                enterFunctionPage(new Intent(mContext, PowerMaintainOverviewActivity.class));
            }
            else
            {
                // 请求电站列表
                PlantInfoProviderImpl plantInfoProviderImpl = PlantInfoProviderImpl.getInstance();
                String ip = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN);
                Map<String, String> optionMap = new HashMap<String, String>();
                optionMap.put("userName", LocalData.getInstance().getLoginUserName());

                if (!plantInfoProviderImpl.requestPlantList(mHandler, ip, null, optionMap))
                {
                    if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing())
                    {
                        mCustomProgressDialogManager.dismiss();
                    }
                    Log.i(TAG, "PLANT_LIST load_data_failed");
                }
            }
            break;
        case GROUP_USER:
            Log.i(TAG, "It is GROUP_USER.");
            Intent intent;
            // Group types 1 and 2 turn the Xiexin ticket flag and push on and open
            // MainTabLayoutActivity. Other types start push only for 720 customized servers, then
            // open GroupHomeActivityJyt when the new-version right exists, or
            // OperateOverViewActivity otherwise.
            if (localData.getGroupType() == 1
                || localData.getGroupType() == 2)
            {

                LocalData.getInstance().setTicketIsXiexin(true);
                LocalData.getInstance().setXiexinOpenPush(true);
                intent = new Intent(mContext, MainTabLayoutActivity.class);
                // 开启推送的service
                Intent pushIntent = new Intent(mContext, XiexinPushService.class);
                mContext.startService(pushIntent);
            }
            else
            {
                if (localData.isATeSiVersion720())
                {
                    LocalData.getInstance().setXiexinOpenPush(true);
                    // 开启推送的service
                    Intent pushIntent = new Intent(mContext, XiexinPushService.class);
                    mContext.startService(pushIntent);
                }
                if (SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_CHD_NEW_VERSION) != null)
                {
                    intent = new Intent(mContext, GroupHomeActivityJyt.class);
                }
                else
                {
                    // 如果是集团进入集团功能界面
                    intent = new Intent(mContext, OperateOverViewActivity.class);
                }
            }
            // 集团登录完跳转
            if (!haveJump)
            {
                enterFunctionPage(intent);
                haveJump = true;
            }
            break;
        case TRUSTEESHIP_USER:
            Log.i(TAG, "It is TRUSTEESHIP_USER.");
            // 家庭信托用户
            enterFunctionPage(new Intent(mContext, HouseholdOverviewActivity.class));
            break;
        case PERSONAL_USER:
            Log.i(TAG, "It is PERSONAL_USER.");
            // 个人用户
            enterFunctionPage(new Intent(mContext, PersonalOverviewActivity.class));
            break;
        case OPERATIONS_USER:
            // 运行用户
            if (SvrVarietyLocalData.getInstance().getSrvVersion() != null)
            {
                Log.i(TAG, "It is OPERATIONS_USER.");
                OptMsgHead head = new OptMsgHead(ReqType.STATION_INFO_LIST, StatisticUnit.YEAR, System.currentTimeMillis());
                Map<String, String> optionMap = new HashMap<String, String>();
                optionMap.put("userName", LocalData.getInstance().getLoginUserName());
                head.setOptionalParam(optionMap);

                if (!OperationMgr.getInstance().request(mHandler, SvrVarietyLocalData.getInstance().getCenterIP(), head))
                {
                    Log.i(TAG, "STATION_INFO_LIST load_data_failed");
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * 登录成功后进入功能页面
     *
     * @param intent
     */
    private void enterFunctionPage(Intent intent)
    {
        // Final step of each successful path. Dismisses the dialog and records the user in history
        // with the current time, adding the password only when memorize is checked. Starts
        // LocationService for customized servers with patrol or defect rights, opens the target
        // and finishes this activity, so Back does not return to the login screen.
        mCustomProgressDialogManager.dismiss();
        LicenseUtil.initLicenseToast();
        UserInfoItem infoItem = new UserInfoItem(System.currentTimeMillis(), mEtLoginUser.getText().toString().trim());
        if (mChkLoginMemorize != null && mChkLoginMemorize.isChecked())
        {
            infoItem.setUserPw(mEtLoginPwd.getText().toString());
        }
        appDatabaseImpl.addUserInfoItem(infoItem);

        // 定制版本有巡检或缺陷权限时申请地理位置
        if (SvrVarietyLocalData.getInstance().isATeSiVersion() && (!TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_PATROL)) || !TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_DEFECT))))
        {
            // 申请地理位置
            startService(new Intent(this, LocationService.class));
        }

        startActivity(intent);
        finish();
    }

    private void removeMessage()
    {
        // Cancels any OkHttp call carrying one of the tags in okhttpTags.
        for (Integer tag : okhttpTags)
        {
            OkHttpUtils.getInstance().cancelTag(tag);
        }
    }

    /**
     * 加前缀
     */
    private String parseUrl(String url)
    {
        if (!url.startsWith("http://") && !url.startsWith("https://"))
        {
            url = "http://" + url;
        }

        if (!url.endsWith("/"))
        {
            url = url + "/";
        }
        return url;
    }

    /**
     * Logs in again at the given address with the typed credentials through loginWithToken. The
     * reply arrives as 1001 with mAuthRightRetMsg already set, so the handler takes the
     * second-login branch; a refused request only shows a toast.
     */
    private void loginToIp(String ip)
    {
        String userName = mEtLoginUser.getText().toString().trim();
        String userPassword = mEtLoginPwd.getText().toString();
        int devType = WappDevice.instance().getDeviceType().getDeviceType();
        String appVersion = WApplication.getVersionName();
        LoginReqMsg loginReqMsg = new LoginReqMsg(ip, userName, userPassword, devType, appVersion);
        if (!mAuthMgr.loginWithToken(mHandler, loginReqMsg))
        {
            Toast.makeText(mContext, getResources().getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化OKhttp标签数组
     */
    private void initOkhttpTags()
    {
        // Order does not matter; removeMessage cancels each of them.
        okhttpTags.add(1001);
        okhttpTags.add(1004);
        okhttpTags.add(2912);
        okhttpTags.add(1005);
        okhttpTags.add(409);
        okhttpTags.add(2805);
        okhttpTags.add(510);
        okhttpTags.add(2647);
        okhttpTags.add(2953);
    }

    @Override @SuppressLint("NewApi")
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_login:

            // The first login goes through the privacy dialog instead. beforeLogin must run before
            // login so the new attempt starts with cleared state.
            if (LocalData.getInstance().getIsFirstTimeLogin())
            {
                privacyPolicyDialog.show();
            }
            else
            {
                beforeLogin();
                login();
            }

            break;
        case R.id.iv_dropdown:
            // hideSoftInputFromWindow returns true only when it actually hid the keyboard. That
            // tap just closes the keyboard, and a later tap toggles the popup.
            if (inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0))
            {
                return;
            }
            else
            {
                if (mPopupWindow != null && mPopupWindow.isShowing())
                {
                    mPopupWindow.dismiss();
                }
                else
                {
                    showPopupWindow();
                }
            }
            break;
        case R.id.iv_login_setting:
            OptionDialog optionDialog = new OptionDialog(mContext);
            optionDialog.show();
            break;
        default:
            break;
        }
    }

    @SuppressLint("InflateParams")
    private void showPopupWindow()
    {
        // A popup that already exists and is hidden is shown again as it is; the user list is
        // copied only when the popup is first built.
        if (mPopupWindow != null && !mPopupWindow.isShowing())
        {
            mPopupWindow.setFocusable(true);
            mPopupWindow.showAsDropDown(mEtLoginUser, 0, 0);
        }
        else
        {
            ListView listView = (ListView)LayoutInflater.from(this).inflate(R.layout.history_select_popup, null);

            ArrayList<String> nameList = new ArrayList<String>();
            for (UserInfoItem item : mUserInfoItems)
            {
                nameList.add(item.getUserName());
            }
            HistoryItemAdapter historyAdapter = new HistoryItemAdapter();
            listView.setAdapter(historyAdapter);
            historyAdapter.setDatas(nameList);

            // The popup is as wide as the user field. A background drawable is set so that
            // setOutsideTouchable takes effect on older platform versions.
            mPopupWindow = new PopupWindow(listView, mEtLoginUser.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.showAsDropDown(mEtLoginUser, 0, 0);
        }
    }

    /**
     * Lists user names for the dropdown. Tapping a row's name fills the form with that user, and
     * its icon removes the user from both the list and the database.
     */
    private class HistoryItemAdapter extends BaseAdapter
    {

        private List<String> datas;

        /**
         * Copies the given names into its own list, so removals here do not touch the caller's
         * list.
         */
        public void setDatas(List<String> temp)
        {
            if (datas == null)
            {
                datas = new ArrayList<String>();
            }
            datas.clear();
            datas.addAll(temp);
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position)
        {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // Rows are reused through a ViewHolder stored as the view tag, so findViewById runs
            // only when a row is first inflated.
            ViewHolder viewHolder = null;

            if (convertView == null)
            {
                // 加载视图
                convertView = LayoutInflater.from(mContext).inflate(R.layout.history_list_item, null, false);
                viewHolder = new ViewHolder();
                viewHolder.userName = (TextView)convertView.findViewById(R.id.station_name);
                viewHolder.deleteImg = (ImageView)convertView.findViewById(R.id.delete_img);
                convertView.setTag(viewHolder);
            }
            else
            {
                // 从缓存中取出
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // 取出对应位置数据
            final String name = datas.get(position);

            if (name != null)
            {
                viewHolder.userName.setText(name);
                viewHolder.deleteImg.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // position is captured when the row is bound; notifyDataSetChanged rebinds
                        // the rows, so the new listeners get current positions.
                        datas.remove(position);
                        appDatabaseImpl.deleteUserInfoByName(name);

                        notifyDataSetChanged();
                        // Removing the last name hides the dropdown icon and closes the popup. A
                        // deleted name that matches the user field clears both fields.
                        if (datas.size() == 0)
                        {
                            mIvDropdown.setVisibility(View.GONE);
                            mPopupWindow.dismiss();
                        }
                        if (name.equals(mEtLoginUser.getText().toString()))
                        {
                            mEtLoginUser.setText("");
                            mEtLoginPwd.setText("");
                        }
                    }
                });

                viewHolder.userName.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // Reloads the user from the database so the saved password is filled in;
                        // if the entry is gone, the popup just closes.
                        UserInfoItem userInfoItemByName = appDatabaseImpl.getUserInfoItemByName(name);
                        if (userInfoItemByName == null)
                        {
                            mPopupWindow.dismiss();
                            return;
                        }
                        mEtLoginUser.setText(userInfoItemByName.getUserName());
                        mEtLoginPwd.setText(userInfoItemByName.getUserPw());
                        mEtLoginPwd.requestFocus();
                        mPopupWindow.dismiss();
                    }
                });
            }
            return convertView;
        }

        class ViewHolder
        {
            public TextView userName;

            public ImageView deleteImg;
        }
    }

    /**
     * Same 710 comparisons as the first block of verFit, used on the second login. Unlike verFit
     * it does not call clearData, so the rights stored on the first pass remain.
     */
    private void verFit710(LoginRetMsg loginRetMsg)
    {
        if (loginRetMsg.getVerion().contains("710"))
        {

            try
            {
                if (Utils.versionCompareNew(loginRetMsg.getVerion(), "IEMSPV710V100R005C00SPC100") < 0)
                {
                    LocalData.getInstance().setShowNewMessageBox(false);
                }
                else
                {
                    LocalData.getInstance().setShowNewMessageBox(true);
                }
                // 是否支持平台版本区分是卖品还是租赁
                if (Utils.versionCompareNew(loginRetMsg.getVerion(), "IEMSPV710V200R005C00SPC200") < 0)
                {
                    SvrVarietyLocalData.getInstance().setCanRequestLicense(false);
                }
                else
                {
                    SvrVarietyLocalData.getInstance().setCanRequestLicense(true);
                }
                // 支持6.3node协议的版本
                if (Utils.versionCompareNew1(loginRetMsg.getVerion(), "IEMSPV710V100R005C00SPC100") < 0)
                {
                    LocalData.getInstance().setIs630Node(false);
                }
                else
                {
                    LocalData.getInstance().setIs630Node(true);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    /**
     * Result codes from LoginSelectActivity. 1 and 4 make a group user; 2 makes a trusteeship user
     * with the main server address as its trusteeship address; 3 selects the maintenance-center
     * path. Each then queries the version. Any other code, such as a cancel, leaves the chain
     * stopped. Codes 1 and 2 show the dialog again; 3 and 4 do not.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.i(TAG, "onActivityResult result code is:" + resultCode);
        switch (resultCode)
        {
        case 1:
            characterType = CharacterType.GROUP_USER;
            WappDevice.instance().setCharacterType(characterType);
            mCustomProgressDialogManager.show();
            requestVersion();
            break;
        case 2:
            characterType = CharacterType.TRUSTEESHIP_USER;
            WappDevice.instance().setCharacterType(characterType);
            SvrVarietyLocalData.getInstance().setData(AuthRightType.APP_TRUSTEESHIP, parseUrl(localData.getServerAddress()));
            mCustomProgressDialogManager.show();
            requestVersion();
            break;
        case 3:
            isMaintainCenter = true;
            requestVersion();
            break;
        case 4:
            characterType = CharacterType.GROUP_USER;
            WappDevice.instance().setCharacterType(characterType);
            requestVersion();
            break;
        default:
            break;
        }
    }

    /**
     * Reloads the history every time the screen returns and shows the dropdown icon when there is
     * any; an empty list does not hide it here. The privacy dialog appears on each resume while
     * LocalData reports a first login.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        Utils.umengOnResume(this);

        mUserInfoItems.clear();
        appDatabaseImpl.getSortedUserInfoItems(mUserInfoItems);
        Log.i(TAG, "Get user history info. The user number is:" + mUserInfoItems.size());
        if (!mUserInfoItems.isEmpty())
        {
            mIvDropdown.setVisibility(View.VISIBLE);
        }

        if (LocalData.getInstance().getIsFirstTimeLogin())
        {
            privacyPolicyDialog.show();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Utils.umengOnPause(this);

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Dismissing here keeps no dialog window alive after the activity is gone.
        mCustomProgressDialogManager.dismiss();
        if (privacyPolicyDialog != null)
        {
            privacyPolicyDialog.dismiss();
        }
    }

    /**
     * Set by the GROUP_USER case of jumpToTheRightPage once it has opened its target.
     */
    private boolean haveJump =false;

    /**
     * Permission results are received but not acted on.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


    }
}
