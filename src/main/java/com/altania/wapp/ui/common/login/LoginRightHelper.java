/*
 * Drives a login against a server and turns the replies into one success or failure report to a
 * LoginListener. login sends a login request through AuthMgr, with mHandler as the reply target.
 * On an OK reply, parseLoginRetMsg stores version-based flags and the SSO token, then sends two
 * requests, one for auth rights and one for household rights, both answered on mHandler. Whichever
 * of those two replies arrives second calls startMain, which records a server IP per right in
 * SvrVarietyLocalData, derives a CharacterType and calls loginStatus. The flags isLoginOverView,
 * isLoginMaintain and ticketVersionFailed change which outcome is reported.
 */
package com.altania.wapp.ui.common.login;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.altania.wapp.R;
import com.altania.wapp.business.common.CharacterType;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.household.HouseholdKpiProvider;
import com.altania.wapp.business.household.HouseholdReqType;
import com.altania.wapp.business.household.HouseholdRightInfo;
import com.altania.wapp.business.household.IHouseholdKpiProvider;
import com.altania.wapp.business.operation.StationInfoList;
import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.common.WApplication;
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
import com.altania.wapp.platform.device.WappDevice;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;

public class LoginRightHelper {

	public static final String TAG = "LoginRightHelper";
	
	private LocalData localData = LocalData.getInstance();
	
	private Context mContext;

	/**
	 * Server address from the latest login call; it is passed through parseUrl before each request
	 * built from it.
	 */
	private String ip;

	private AuthMgr mAuthMgr = AuthMgr.getInstance();

	private LoginListener loginListener;

	private IHouseholdKpiProvider householdKpiProvider = HouseholdKpiProvider.getInstance();

	/**
	 * Copied from SwitchOverActivity.isGroup when the login context is one; when true, startMain
	 * stores IPs only for a fixed list of rights.
	 */
	private boolean isGroup = false;
	
	private boolean isLoginOverView = false;
	
	private boolean isLoginMaintain = false;

	/**
	 * Set when the ticket version request cannot be started or gets a non-OK reply; while set,
	 * startMain does not report success for an overview login. Each login call clears it.
	 */
	private boolean ticketVersionFailed = false;

	/**
	 * The auth-right and household-right replies can arrive in either order, so the first reply
	 * only sets this flag and the second one runs startMain. Each login call clears it.
	 */
	private boolean getBothAuth = false;

	private LoginRetMsg mLoginRetMsg;
	private AuthRightRetMsg mAuthRightRetMsg;
	private HouseholdRightInfo mHouseholdRightInfo;

	private StationInfoList mStationInfoList;
	private PlantList mPlantList;
	
	/**
	 * SSO token from the latest OK login reply, handed to loginStatus; the failure paths in
	 * parseLoginRetMsg pass an empty string instead.
	 */
	private String token = "";
	
	private CharacterType characterType = CharacterType.INVALID_USER;

	private boolean isLogin = false;
	
	public boolean getIsLogin() {
		return isLogin;
	}
	
	public StationInfoList getmStationInfoList() {
		return mStationInfoList;
	}

	public PlantList getmPlantList() {
		return mPlantList;
	}

	public LoginRetMsg getmLoginRetMsg() {
		return mLoginRetMsg;
	}
	
	public void setLoginListener(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

    /**
     * 请求工单版本，查询是否是携信
     */
    private void request710TicketTypeVersion() {

        // If requestServerVersion returns false, failure is reported at once, and
        // ticketVersionFailed then keeps startMain from also reporting success.
        String appVersion = Utils.getWappIVersion();
        SvrVersionReqMsg svrVersionReqMsg = new SvrVersionReqMsg(
                com.altania.wapp.ui.common.Utils.parseUrl(ip),
                appVersion);
        if (!mAuthMgr.requestServerVersion(ticketTypeHandler, svrVersionReqMsg)) {
            ticketVersionFailed = true;
            loginListener.loginStatus(false, token);
        }
    }

    /**
     * On OK this only stores the flag and does not call the listener. Any other return code
     * reports failure, unless startMain has already reported the overview login, and keeps
     * startMain from reporting success after it.
     */
    private Handler ticketTypeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // The reply object is cast straight to SvrVersionRetMsg; only an OK code updates the
            // stored ticket flag.
            SvrVersionRetMsg retMsg = (SvrVersionRetMsg) msg.obj;
            if (retMsg.getRetCode() == ServerRet.OK) {
                LocalData.getInstance().setTicketIsXiexin(
                		retMsg.isTicketIsXiexin());
            }else if (isLoginOverView) {
                ticketVersionFailed = true;
                loginListener.loginStatus(false, token);
            }
        }

    };
	
	public interface LoginListener {
		public void loginStatus(boolean isSuccess, String token);
	}

	/**
	 * handle login status
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			
			// msg.what selects the reply type; returning false lets the Handler's own
			// handleMessage also see the message.
			switch (msg.what) {
			// login end
			case 1001:
				LoginRetMsg loginRetMsg = (LoginRetMsg) msg.obj;
				mLoginRetMsg = loginRetMsg;
				parseLoginRetMsg(loginRetMsg);
				break;
			// auth right end
			case 1004:
				AuthRightRetMsg authRightRetMsg = (AuthRightRetMsg) msg.obj;
				mAuthRightRetMsg = authRightRetMsg;
				parseAuthRightRetMsg(authRightRetMsg);
				// Both right requests are sent together in getAuthorRight; startMain runs on the
				// second reply, with both stored replies.
				if(!getBothAuth) {
					getBothAuth = true;
				} else {
					startMain(mAuthRightRetMsg, mHouseholdRightInfo);
				}
				break;
			// household right end
			case 2912:
				HouseholdRightInfo householdRightInfo = (HouseholdRightInfo) msg.obj;
				mHouseholdRightInfo = householdRightInfo;
				// mAuthRightRetMsg is still null here when the household reply arrives first.
				parseHouseholdRight(mHouseholdRightInfo, mAuthRightRetMsg);
				if(!getBothAuth) {
					getBothAuth = true;
				} else {
					startMain(mAuthRightRetMsg, mHouseholdRightInfo);
				}
				break;
			// station list end
			case 409:
				// Only a StationInfoList payload reports success with the current token; any other
				// object under this code is ignored.
				if (msg.obj instanceof StationInfoList) {
					mStationInfoList = (StationInfoList) msg.obj;
					if(loginListener!=null){
						loginListener.loginStatus(true, token);
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Returns without a report when the household reply is missing. When the household right is
	 * not 2, it also returns without a report if the auth-right reply is missing.
	 */
	private void startMain(AuthRightRetMsg authRightRetMsg, HouseholdRightInfo householdRightInfo) {
		if (householdRightInfo == null) {
			return;
		}
		// Household right 2 means a personal user: the server address is stored under
		// APP_PERSONAL, pending AuthMgr tasks are cancelled, and no listener call is made here.
		if (householdRightInfo.getHouseHoldRight() == 2) {
			characterType = CharacterType.PERSONAL_USER;
			SvrVarietyLocalData.getInstance().setData(AuthRightType.APP_PERSONAL,
					com.altania.wapp.ui.common.Utils.parseUrl(localData.getServerAddress()));
			mAuthMgr.cancelAllTask();
			mHouseholdRightInfo = null;
		} else {
			if (authRightRetMsg == null) {
				return;
			}

			AuthRightEntry[] entryList = authRightRetMsg.getAuthRightList();
			if (null != entryList) {
				// Each entry with a non-null, non-INVALID right stores its server IP under that
				// right; for group logins, rights outside the listed set are skipped.
				for (AuthRightEntry entryTemp : entryList) {
					AuthRightType right = entryTemp.getAuthRight();
					if (null != right && AuthRightType.INVALID != right) {
						if (!isGroup) {
							Log.i(TAG, "AuthRight is " + right.toString() + ". The server ip is "
									+ entryTemp.getServerIP());
							SvrVarietyLocalData.getInstance().setData(right, entryTemp.getServerIP());
						} else {
							if (right == AuthRightType.APP_FIXED_MAN || right == AuthRightType.APP_ALARM_MAN
									|| right == AuthRightType.APP_STATION_MAN || right == AuthRightType.APP_PATROL 
									|| right == AuthRightType.APP_TICKET_MAN || (right == AuthRightType.WAPP_APP_DEFECT)
									|| right == AuthRightType.APP_ALARM_DEV || (right == AuthRightType.APP_ALARM_OVERLIMIT)
									|| (right == AuthRightType.APP_ALARM_ONLINE)) {
								Log.i(TAG, "AuthRight is " + right.toString() + ". The server ip is "
										+ entryTemp.getServerIP());
								SvrVarietyLocalData.getInstance().setData(right, entryTemp.getServerIP());
							}
						}
					}

				}
			}
			// Later checks override earlier ones. Group and center IPs both set gives
			// OPERATIONS_USER, and a station IP then turns it into MAINTENANCE_USER. A station IP
			// blocks nothing only when the type is still GROUP_USER. characterType starts from
			// INVALID_USER on every call.
			characterType = CharacterType.INVALID_USER;
			if( (SvrVarietyLocalData.getInstance().getGroupIP()) != null)
			{
				characterType = CharacterType.GROUP_USER;
			}
			if( (SvrVarietyLocalData.getInstance().getCenterIP()) != null)
			{
				characterType = CharacterType.OPERATIONS_USER;
			}
			// Example: group and station IPs with no center IP leave GROUP_USER; a station IP
			// alone gives MAINTENANCE_USER.
			if( ((SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_STATION_MAN)) != null) && !characterType.equals(CharacterType.GROUP_USER) )
			{
				characterType = CharacterType.MAINTENANCE_USER;
			}
			// An overview login reports success whatever the type, unless its ticket version request
			// failed (already reported), and clears the flag for the next call. A maintain login
			// fails unless the type is MAINTENANCE_USER.
			if ( isLoginOverView ) {
				if (!ticketVersionFailed) {
					loginListener.loginStatus(true, token);
				}
				isLoginOverView = false;
			} else if (isLoginMaintain && (!characterType.equals(CharacterType.MAINTENANCE_USER))){
				loginListener.loginStatus(false, token);
			} else if (characterType.equals(CharacterType.INVALID_USER)) {
				loginListener.loginStatus(false, token);
			} else {
				loginListener.loginStatus(true, token);
			}
		}
	}

	/**
	 * 角色列表返回的解析
	 * 
	 * @param authRightRetMsg
	 */
	private void parseAuthRightRetMsg(AuthRightRetMsg authRightRetMsg) {
		Log.i(TAG, "Authright end. authRightRetMsg is: " + authRightRetMsg);
		// Logs the reply; on OK it reassigns mAuthRightRetMsg, which the mHandler case has already
		// set to this same object.
		ServerRet ret = authRightRetMsg.getRetCode();
		switch (ret) {
		case OK:
			mAuthRightRetMsg = authRightRetMsg;
			break;

		default:
			break;
		}
	}

	/**
	 * Stores the household reply; the auth-right reply is only touched when one is already held,
	 * since the household reply can arrive first.
	 */
	private void parseHouseholdRight(HouseholdRightInfo householdRight, AuthRightRetMsg authRightRetMsg) {
		mHouseholdRightInfo = householdRight;
		if (authRightRetMsg != null) {
			switch (authRightRetMsg.getRetCode()) {
			case OK:
				mAuthRightRetMsg = authRightRetMsg;
				break;

			default:

				break;
			}
		}

	}

	/**
	 * login retMsg handle
	 * 
	 * @param loginRetMsg
	 */
	private void parseLoginRetMsg(LoginRetMsg loginRetMsg) {
		Log.i(TAG, "login end. loginRetMsg is: " + loginRetMsg);
		String errorMsg = null;
		// mContext must already be set by login, because the error branches read their strings
		// from it.
		Resources r = mContext.getResources();
		
		ServerRet ret = loginRetMsg.getRetCode();
		switch (ret) {
		case OK:
			// A maintain login needs a version string containing "910"; otherwise it fails here,
			// before any rights are requested.
			if (isLoginMaintain && (!loginRetMsg.getVerion().contains("910"))) {
				loginListener.loginStatus(false, "");
				return;
			}
			if (loginRetMsg.getVerion().contains("910")) {
				SvrVarietyLocalData.getInstance().set910Version(loginRetMsg.getVerion());
			}
			if (loginRetMsg.getVerion().contains("710")) {
				try {
					// The version is compared with two fixed strings: a result below the first
					// hides the new message box, and a result below the second turns off license
					// requests. An exception is printed and leaves the flags not yet set as they
					// were.
					int compare = Utils.versionCompareNew(loginRetMsg.getVerion(),
							"IEMSPV710V100R005C00SPC200");
					if (compare < 0) {
						localData.setShowNewMessageBox(false);
					} else {
						localData.setShowNewMessageBox(true);
					}
					compare = Utils.versionCompareNew(loginRetMsg.getVerion(),
							"IEMSPV710V200R005C00SPC200");
					if (compare < 0) {
						SvrVarietyLocalData.getInstance().setCanRequestLicense(false);
					} else {
						SvrVarietyLocalData.getInstance().setCanRequestLicense(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			SvrVarietyLocalData.getInstance().setIsImage(loginRetMsg.getmIsImage());

			String serverIp = com.altania.wapp.ui.common.Utils.parseUrl(localData.getServerAddress());
			XmppAppKpiIpReqMSG reqMsg = new XmppAppKpiIpReqMSG(serverIp);
			// A failure to start the KPI IP request is only logged, and the login carries on.
			if (!mAuthMgr.requestAppKpiIp(mHandler, reqMsg)) {
				Log.i("requestAppKpiIp", "requestAppKpiIp failed");
			}

			// Only overview logins ask for the ticket type; that reply comes on ticketTypeHandler,
			// separately from the rights replies.
			if (isLoginOverView) {
				request710TicketTypeVersion();
			}
			
			// The token must be stored before the rights requests, because startMain and the
			// station-list case report it.
			token = loginRetMsg.getSSOToken();
			getAuthorRight(loginRetMsg);
			return;
		// Each error code builds a message that is only logged, and reports failure with an empty
		// token.
		case USERNAME_OR_PASSWORD_ERROR:
			errorMsg = r.getString(R.string.user_or_pwd_wrong) + r.getString(R.string.remainLoginTimes)
					+ loginRetMsg.getExterns();
			loginListener.loginStatus(false, "");
			break;
		case ACCOUNT_LOCKED:
			errorMsg = r.getString(R.string.remainFreezeTime) + loginRetMsg.getExterns();
			loginListener.loginStatus(false, "");
			break;
		case CANNOT_LOGIN:
			errorMsg = r.getString(R.string.user_cannot_login);
			loginListener.loginStatus(false, "");
			break;
		case ILLEGAL_USERNAME:
			errorMsg = r.getString(R.string.illegal_username);
			loginListener.loginStatus(false, "");
			break;
		case USERNAME_CONFLICT:
			errorMsg = r.getString(R.string.conflict_username);
			loginListener.loginStatus(false, "");
			break;
		case ILLEGAL_PASSWORD:
			errorMsg = r.getString(R.string.illegal_password);
			loginListener.loginStatus(false, "");
			break;
		case USER_NOT_LOGIN:
			errorMsg = r.getString(R.string.user_not_login);
			loginListener.loginStatus(false, "");
			break;
		case USED_PASSWORD:
			errorMsg = r.getString(R.string.used_password);
			loginListener.loginStatus(false, "");
			break;
		case USER_DISABLED:
			errorMsg = r.getString(R.string.user_disabled);
			loginListener.loginStatus(false, "");
			break;
		// An aborted request logs its text directly, so errorMsg stays null and the final log is
		// skipped.
		case CLIENT_ABORT_REQUEST:
			Log.i(TAG, r.getString(R.string.login_break));
			loginListener.loginStatus(false, "");
			break;
		default:
			errorMsg = r.getString(R.string.login_failed);
			loginListener.loginStatus(false, "");
			break;
		}

		if (errorMsg != null) {
			Log.i(TAG, errorMsg);
		}
	}

	/**
	 * 获取用户角色
	 */
	private void getAuthorRight(LoginRetMsg loginRetMsg) {
		// Uses the ip passed to login, while the KPI request uses the stored server address.
		String serverIp = com.altania.wapp.ui.common.Utils.parseUrl(ip);
		AuthRightReqMsg authRightReqMsg = new AuthRightReqMsg(serverIp, loginRetMsg.getSSOToken());
		Log.i(TAG, "getAuthorRight start, the req msg is:" + authRightReqMsg);
		mAuthMgr.requestAuthorRight(mHandler, authRightReqMsg);
		householdKpiProvider.requestRightKpi(HouseholdReqType.HOUSEHOLD_RIGHT,
				mHandler, serverIp, loginRetMsg.getSSOToken());
	}

	/**
	 * Sets the overview flag for this attempt; for overview logins it first clears the stored IPs
	 * of six rights, so startMain sees only rights from the new reply.
	 */
	public void login(Context context, String ipInfo, boolean isLoginOverView) {
		this.isLoginOverView = isLoginOverView;
		if (isLoginOverView) {
			SvrVarietyLocalData.getInstance().setData(AuthRightType.APP_ALARM_MAN, null);
			SvrVarietyLocalData.getInstance().setData(AuthRightType.APP_FIXED_MAN, null);
			SvrVarietyLocalData.getInstance().setData(AuthRightType.APP_STATION_MAN, null);
			SvrVarietyLocalData.getInstance().setData(AuthRightType.WAPP_APP_DEFECT, null);
			SvrVarietyLocalData.getInstance().setData(AuthRightType.APP_PATROL, null);
			SvrVarietyLocalData.getInstance().setData(AuthRightType.APP_TICKET_MAN, null);
		}
		login(context, ipInfo);
	}

	public void login(Context context, String ipInfo) {
		ip = ipInfo;
		mContext = context;
		// Per-attempt flags are reset before the early returns below; the two-argument login
		// leaves isLoginOverView and isLoginMaintain as they were.
		getBothAuth = false;
		ticketVersionFailed = false;
		if (context instanceof SwitchOverActivity) {
			isGroup = ((SwitchOverActivity) context).isGroup;
		}
		String username = localData.getLoginUserName();
		String password = localData.getLoginPwd();
		// Missing stored credentials or an empty address return without a listener call, so the
		// caller gets no outcome.
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			return;
		}
		if (TextUtils.isEmpty(ipInfo)) {
			return;
		}
		String serverIp = com.altania.wapp.ui.common.Utils.parseUrl(ipInfo);
		int clientType = WappDevice.instance().getDeviceType().getDeviceType();
		String clientVersion = WApplication.getVersionName();
		LoginReqMsg loginReqMsg = new LoginReqMsg(serverIp, username, password, clientType, clientVersion);
		Log.i(TAG, "login start. DevType is: " + clientType + ". AppVersion is: " + clientVersion);

		mAuthMgr.loginWithToken(mHandler, loginReqMsg);
	}

	/**
	 * Clears the IPs of three alarm rights, then logs in; isLoginMaintain stays true for later
	 * calls on this instance.
	 */
	public void loginMaintain(Context mContext, String ipInfo) {
		this.isLoginMaintain = true;
		SvrVarietyLocalData.getInstance().setData(AuthRightType.APP_ALARM_DEV, null);
		SvrVarietyLocalData.getInstance().setData(AuthRightType.APP_ALARM_OVERLIMIT, null);
		SvrVarietyLocalData.getInstance().setData(AuthRightType.APP_ALARM_ONLINE, null);
		this.login(mContext, ipInfo);
	}

}
