/*
 * Keeps the app's settings and login data in one private SharedPreferences file, named by the wapp
 * field, and exposes it through a single lazily created instance so every caller shares the same
 * store. Each setter opens an editor, writes one key and calls commit(), so the value is written
 * to storage on the calling thread before the method returns. Getters fall back to a fixed default
 * when a key was never written, and these defaults differ from key to key (empty text, the text
 * "null", false, true, 0, -1, Integer.MIN_VALUE), so callers must check for the right one. The
 * first-login flag and the latest ticket time are held only in fields and are lost when the
 * process ends. Passwords go through PwdUtil on the way in and out, and getAuthMode combines an
 * asset properties file with the stored login name to choose between release and demo mode.
 */
package com.altania.wapp.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.AuthMode;
import com.altania.wapp.platform.logmgr.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * @功能: 数据缓存管理类 对SharedPerferences的读写进行封装
 */
public class LocalData {

    /**
     * Log tag used by getAuthMode when opening, reading or closing the config asset fails.
     */
    public static final String TAG = "LocalData";

    /**
     * Key names are the strings stored on disk; changing any of these strings makes values saved
     * under the old name unreachable, since the getters then look up a key that was never written.
     */
    public static final String TAPP_LOGINNAME = "loginName";

    public static final String TAPP_LOGINIP = "loginIp";

    public static final String TAPP_PSW = "loginPsw";

    public static final String TAPP_ISLOGINED = "tapplogin";

    public static final String LICENSE_STATUS = "license_status";

    public static final String LICENSE_TOAST_COUNT = "license_toast_count";

    public static final String OPEN_SWITCH_OVER = "open_switch_over";

    public static final String TICKET_IS_XIEXIN = "ticket_is_xiexin";

    public static final String USER_OPTIONAL_PACKAGE1 = "UseOptionalPackage1";

    public static final String IS_930_NODE = "is_930_node";

    public static final String KEY_USER_CLEAR_DATA = "dataClear";

    public static final String TAPP_BACK_STATUS = "backStatus";

    public static final String TAPP_MONITOR_STATUS = "monitorStatus";

    public static final String TAPP_SERVER_NUM = "serverNum";

    public static final String XMPP_APP710IP_KEY = "xmpp_kpi710_key";

    public static final String XMPP_TOKEN_KEY = "xmpp_token_key";

    public static final String XMPP_LOGIN_FLAG = "xmpp_login_flag";

    /**
     * Private keys are read and written only through this class's own accessors, unlike the public
     * ones above, which other classes can also reference.
     */
    private static final String AUTO_LOGIN_IS_CHECKED = "AUTO_LOGIN_IS_CHECKED";

    private static final String MEMORIZE_PWD_IS_CHECKED = "MEMORIZE_PWD_IS_CHECKED";

    private static final String LOGIN_USER_NAME = "LOGIN_USER_NAME";

    private static final String LOGIN_PWD = "LOGIN_PWD";

    /**
     * Default for several string getters, so an unset key reads as empty text rather than null.
     */
    private static final String BLANK_VALUE = "";

    private static final String USER_REAL_NAME = "USER_REAL_NAME";

    private static final String LOGIN_TYPE = "LOGIN_TYPE";

    private static final String SERVER_IP = "SERVER_IP";

    private static final String GIS_SERVICE_IP = "gis_service_ip";

    private static final String GIS_SERVICE_DATA = "gis_service_data";

    private static final String GIS_SERVICE_TRANSPORTATION = "gis_service_transportation";

    private static final String KEY_MAINTAIN_CENTER = "maintainCenter";

    private static final String KEY_MAJOR_SERVERIP = "majorServerIp";

    public static final String KEY_LANGUAGE = "language";

    public static final String KEY_WAPP_MODE = "wApp_mode";

    public static final String KEY_INTERFACE_VERSION = "wApp_interface_version";

    /**
     * Only an exact, case-sensitive match of the wApp_mode property with this value leads
     * getAuthMode to check for demo accounts; any other value gives release mode.
     */
    public static final String KEY_WAPP_MODE_DEBUG = "Debug";

    public static final String KEY_WAPP_MODE_RELEASE = "Release";

    public static final String SHOW_OVERVIEW_ORDER = "overview_module_order";

    public static final String SHOW_OVERVIEW_ORDER_LIST = "overview_module_order_list";

    public static final String SHOW_JYT_SHOW_MODULE_ORDER = "jyt_show_module_order";

    public static final String SHOW_JYT_HIDE_MODULE_ORDER = "jyt_hide_module_order";

    public static final String SHOW_MODULE_ORDER = "module_order";

    public static final String SHOW_NEW_MESSAGEBOX = "is_show_messagebox";

    public static final String STATION_TIME_ZONE = "TIME_ZONE";

    public static final String STATION_CURRENCY_TYPE = "CURRENCY_TYPE";

    public static final String KEY_STATION_ID = "stationId";

    public static final String KEY_PATROL_OLD_STATION_ID = "patrol_old_station_id";

    /**
     * These demo-name constants are property keys inside the asset config file, not preference
     * keys; wAppModeAuthMode reads the value stored under each one.
     */
    public static final String KEY_GROUP_DEMO_NAME = "ePMS720_user_demo_name";

    public static final String KEY_INSTALL_CAPACITY = "installCapacity";

    public static final String KEY_NEW_GROUP_DEMO_NAME = "ePMS710_new_user_demo_name";

    public static final String KEY_OPERATION_DEMO_NAME = "ePMS710_user_demo_name";

    public static final String KEY_MAINTAIN_DEMO_NAMEE = "eSCS910_user_demo_name";

    public static final String KEY_TRUSTEESHIP_DEMO_NAME = "ePMS720_trusteeship_user_name";

    public static final String KEY_PERSONAL_DEMO_NAME = "ePMS720_personal_user_name";

    public static final String KEY_XIEXING_DEMO_NAME = "ePMS710_xiexing_demo_name";

    /**
     * Name of the asset file that getAuthMode opens through the AssetManager; it is not used as a
     * preference key.
     */
    public static final String KEY_PLATFORM_CONFIG = "platform_conf.properties";

    public static final String KEY_PERSON_REAL_TIME_CHOICE = "personRealTimeChoice";

    public static final String KEY_HOUSE_HOLD_REAL_TIME_CHOICE = "homeRealTimeChoice";

    public static final String KEY_MAINTAIN_IMPROVE_IN = "maintain_improve_in";

    public static final String KEY_HOUSEHOLD_IN = "household_in";

    public static final String KEY_JINKO_USER = "jinko_user";

    public static final String KEY_MAJOR_WARN = "major_warn";

    public static final String KEY_MINOR_WARN = "minor_warn";

    public static final String KEY_SUGGEST_WARN = "suggest_warn";

    public static final String IS_630_NODE = "is_630_node";

    public static final String KEY_UPLOAD_LOG_STATE = "upload_log_state";

    /**
     * Log upload state codes stored under KEY_UPLOAD_LOG_STATE; when nothing is stored,
     * getLogUploadState reports LOG_UPLOAD_NO_UPLOAD (3).
     */
    public static final int LOG_UPLOAD_FIRST = 0;

    public static final int LOG_UPLOAD_SUCCESS = 1;

    public static final int LOG_UPLOAD_FLASE = 2;

    public static final int LOG_UPLOAD_NO_UPLOAD = 3;

    public static final int LOG_UPLOAD_UPLOADING = 4;

    /**
     * Stored group type; getGroupType returns -1 when it is unset, and isATeSiVersion720 tests it
     * against 3.
     */
    public static final String GROUP_TYPE = "GROUP_TYPE";

    private static final String IS_FIRST_TIME_LOGIN = "IS_FIRST_TIME_LOGIN";

    private static final String KEY_CURRENT_POSITION = "current_position";

    private static final String KEY_IS_MAINTENANCE_UPDATE = "isMaintenanceUpdate";

    public static final String IS_XIEXIN_730_node = "is_xiexin_730_node";

    private static final String KEY_XIEXIN_OPEN_PUSH = "xiexinOpenPush";

    private static final String KEY_PATCH_CODE = "patchCode";

    private static final String KEY_SERVER_ADDRESS_720 = "server_address_720";

    /**
     * Held only in memory on the singleton and never written to preferences, so it reads null
     * after a restart until it is set again.
     */
    private String latest_ticket_time;

    /**
     * Name of the preferences file opened in the constructor; changing it points every accessor at
     * a different, initially empty file.
     */
    private String wapp = "WAPP" ;

    /**
     * These key names are instance fields rather than static constants, but since only one
     * instance exists each still maps to one stored entry.
     */
    private  String SERVER_ADDRESS = "SERVER_ADDRESS";

    private  String MESSAGE_SERVER_ADDRESS = "MESSAGE_SERVER_ADDRESS";

    private  String LOGIN_TOKEN = "LOGIN_TOKEN";

    /**
     * Process-lifetime first-login flag, separate from the persisted IS_FIRST_TIME_LOGIN entry;
     * the two are never synchronised here.
     */
    private boolean mFirstLogin = false;

    /**
     * Holder class: the JVM initialises it, and so builds INSTANCE, on the first getInstance call,
     * once and under the class-initialisation lock; WApplication.getContext() must already return
     * a usable context at that moment.
     */
    private static class StorageHandler {
        public static final LocalData INSTANCE = new LocalData(WApplication.getContext());
    }

    private Context mContext = null;

    private SharedPreferences sp = null;

    /**
     * Private so that the holder's instance is the only one created, and every accessor works on
     * the same SharedPreferences object.
     */
    private LocalData(Context context) {
        mContext = context;
        // MODE_PRIVATE limits the file to this app's own user id.
        sp = mContext.getSharedPreferences(wapp, Context.MODE_PRIVATE);
    }

    /**
     * 获取当前类的实例， 是全局惟一的
     *
     * @return 当前类的实例
     */
    public static LocalData getInstance() {
        // Triggers the holder's class initialisation on the first call; later calls return the
        // same object.
        return StorageHandler.INSTANCE;
    }

    public String getServerAddress(){
        // Returns empty text until setServerAddress has stored a value.
        return sp.getString(SERVER_ADDRESS,"");
    }
    public void setServerAddress(String address){
        // commit() blocks until the write finishes; its boolean result is dropped here, while
        // setLoginToken and setLoginType return it.
        sp.edit().putString(SERVER_ADDRESS, address).commit();
    }

    public String getMessageServerAddress(){
        return sp.getString(MESSAGE_SERVER_ADDRESS,"");
    }
    public void setMessageServerAddress(String address){
        sp.edit().putString(MESSAGE_SERVER_ADDRESS, address).commit();
    }
    /**
     * 获取登录服务器IP地址
     *
     * @return 登录服务器IP地址
     */
    @Deprecated
    public String getServerIP() {
        return sp.getString(SERVER_IP, BLANK_VALUE);
    }

    /**
     * 设置登录服务器IP地址
     *
     * @param ip 登录服务器IP地址
     */
    @Deprecated
    public void setServerIP(String ip) {
        sp.edit().putString(SERVER_IP, ip).commit();
    }

    /**
     * 获取记住密码是否被选中标志
     *
     * @return 记住密码是否被选中标志
     */
    public Boolean getMemPwdIsCheck() {
        return sp.getBoolean(MEMORIZE_PWD_IS_CHECKED, false);
    }

    /**
     * 设置记住密码是否被选中标志
     *
     * @param isChecked 记住密码是否被选中标志
     */
    public void setMemPwdIsCheck(Boolean isChecked) {
        sp.edit().putBoolean(MEMORIZE_PWD_IS_CHECKED, isChecked).commit();
    }

    /**
     * 获取自动登录是否被选中标志
     *
     * @return 自动登录是否被选中标志
     */
    public Boolean getAutoLoginIsChecked() {
        return sp.getBoolean(AUTO_LOGIN_IS_CHECKED, false);
    }

    /**
     * 设置自动登录是否被选中标志
     *
     * @param isChecked 自动登录是否被选中标志
     */
    public void setAutoLoginIsChecked(Boolean isChecked) {
        sp.edit().putBoolean(AUTO_LOGIN_IS_CHECKED, isChecked).commit();
    }

    /**
     * 获取登录用户名
     *
     * @return 登录用户名
     */
    public String getLoginUserName() {
        return sp.getString(LOGIN_USER_NAME, BLANK_VALUE);
    }

    /**
     * 设置登录用户名
     *
     * @param userName 登录用户名
     */
    public void setLoginUserName(String userName) {
        sp.edit().putString(LOGIN_USER_NAME, userName).commit();
    }

    /**
     * 获取登录用户昵称
     *
     * @return 登录用户昵称
     */
    public String getUserRealName() {
        // Falls back to the stored login user name, so until a real name is saved this returns the
        // login name, or empty text if neither was stored.
        return sp.getString(USER_REAL_NAME, getLoginUserName());
    }

    /**
     * 设置登录用户昵称
     *
     * @param userName 登录用户昵称
     */
    public void setUserRealName(String userName) {
        sp.edit().putString(USER_REAL_NAME, userName).commit();
    }

    /**
     * 读取/assets/platform_conf.properties文件中的wApp_mode，判断是Debug模式还是Release模式
     * 读取/assets/platform_conf.properties文件中的内容，与缓存内容做对比，若在Debug模式下，且缓存中用户名属于对比内容，则返回演示模式
     *
     * @return 模式状态值
     */
    public AuthMode getAuthMode() {
        // Starts as release so that an IOException while reading the asset still returns release
        // mode.
        AuthMode mode = AuthMode.RELASE;
        Properties properties = new Properties();
        InputStream inputStream = null;
        try {
            // 载入配置文件
            inputStream = mContext.getAssets().open(KEY_PLATFORM_CONFIG);
            properties.load(inputStream);
            // Only when the property equals "Debug" exactly is the stored user name compared with
            // the demo names; "debug" in lower case gives release.
            if (properties.getProperty(KEY_WAPP_MODE).equals(KEY_WAPP_MODE_DEBUG)) {
                mode = wAppModeAuthMode(properties);
            } else {
                mode = AuthMode.RELASE;
            }
        } catch (IOException e) {
            Log.e(TAG, "Exception", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "Exception", e);
                }
            }
        }
        return mode;
    }

    /**
     * Returns DEMO when the stored login name equals any one of the seven demo names read from the
     * properties, otherwise RELASE.
     */
    private AuthMode wAppModeAuthMode(Properties properties) {
        AuthMode mode = AuthMode.RELASE;
        // The order of the names does not matter; a match on any entry sets DEMO and later
        // non-matches never reset it.
        String[] names = {
                properties.getProperty(KEY_OPERATION_DEMO_NAME),
                properties.getProperty(KEY_MAINTAIN_DEMO_NAMEE),
                properties.getProperty(KEY_GROUP_DEMO_NAME),
                properties.getProperty(KEY_TRUSTEESHIP_DEMO_NAME),
                properties.getProperty(KEY_PERSONAL_DEMO_NAME),
                properties.getProperty(KEY_NEW_GROUP_DEMO_NAME),
                properties.getProperty(KEY_XIEXING_DEMO_NAME)
        };
        // Goes through getInstance, which is this same object, so it reads the same login name
        // entry as getLoginUserName.
        String loginUserName = LocalData.getInstance().getLoginUserName();
        for (String name : names) {
            // Example: if the stored login name equals the value of the ePMS710_user_demo_name
            // property, mode becomes DEMO and the loop keeps running without changing it.
            if (name.equals(loginUserName)) {
                mode = AuthMode.DEMO;
            }
        }
        return mode;
    }

    /**
     * 获取登录用户密码
     *
     * @return 登录用户密码
     */
    public String getLoginPwd() {
        // The stored text is what setLoginPwd wrote after PwdUtil.encrypt; when nothing was
        // stored, empty text is handed to PwdUtil instead.
        String pwd = sp.getString(LOGIN_PWD, BLANK_VALUE);
        PwdUtil.dencrypt(pwd);
        // Returns the PwdUtil.dencrypt result of the stored text, the reverse of the encrypt step
        // in setLoginPwd.
        return PwdUtil.dencrypt(pwd);
    }

    /**
     * 设置登录用户密码
     *
     * @param pwd 登录用户密码
     */
    public void setLoginPwd(String pwd) {
        // The value written under LOGIN_PWD is PwdUtil.encrypt's output; getLoginPwd applies the
        // matching dencrypt when reading it back.
        String pwdTemp = PwdUtil.encrypt(pwd);
        sp.edit().putString(LOGIN_PWD, pwdTemp).commit();
    }

    /**
     * 存储登录token
     *
     * @param token token
     */
    public boolean setLoginToken(String token) {
        // Returns commit()'s result, true only when the token was written to storage.
        return sp.edit().putString(LOGIN_TOKEN, token).commit();
    }

    /**
     * 用户获取登录token数据
     *
     * @return token
     */
    public String getLoginToken() {
        return sp.getString(LOGIN_TOKEN, BLANK_VALUE);
    }

    /**
     * 设置登录类型
     */
    public boolean setLoginType(String loginType) {
        // Returns commit()'s result, so callers can tell whether the login type reached storage.
        return sp.edit().putString(LOGIN_TYPE, loginType).commit();
    }

    /**
     * 获取登录类型
     */
    public String getLoginType() {
        return sp.getString(LOGIN_TYPE, BLANK_VALUE);
    }

    /**
     * 获取首次登录状态
     */
    public Boolean getFirstLoginState() {
        // Reflects only what setFirstLoginState set in this process; false after each restart.
        return mFirstLogin;
    }

    /**
     * 设置首次登录状态
     */
    public void setFirstLoginState(final Boolean firstLoginState) {
        mFirstLogin = firstLoginState;
    }

    public String getLatestTicketTime() {
        // Null until setLatestTicketTime is called in this process.
        return latest_ticket_time;
    }

    public void setLatestTicketTime(String latest_time) {
        this.latest_ticket_time = latest_time;
    }

    public void setLogUploadState(int state) {
        // Expects one of the LOG_UPLOAD_* codes; any int is stored as given.
        sp.edit().putInt(KEY_UPLOAD_LOG_STATE, state).commit();
    }

    public void setShowNewMessageBox(boolean bool) {
        // Read back by getShowNewMessagaBox, which defaults to false.
        sp.edit().putBoolean(SHOW_NEW_MESSAGEBOX, bool).commit();
    }

    public boolean getJoinMaintainCenter() {
        return sp.getBoolean(KEY_MAINTAIN_CENTER, false);
    }

    public void setJoinMaintainCenter(boolean bool) {
        sp.edit().putBoolean(KEY_MAINTAIN_CENTER, bool).commit();
    }

    public boolean getIsXiexin730Node() {
        return sp.getBoolean(IS_XIEXIN_730_node, false);
    }

    public void setIsXiexin730Node(boolean is_730) {
        sp.edit().putBoolean(IS_XIEXIN_730_node, is_730).commit();
    }

    public boolean getIs630Node() {
        return sp.getBoolean(IS_630_NODE, false);
    }

    public void setIs630Node(boolean is_630) {
        sp.edit().putBoolean(IS_630_NODE, is_630).commit();
    }

    public boolean getIs930Node() {
        return sp.getBoolean(IS_930_NODE, false);
    }

    public void setIs930Node(boolean is_930) {
        sp.edit().putBoolean(IS_930_NODE, is_930).commit();
    }

    public boolean getShowNewMessagaBox() {
        return sp.getBoolean(SHOW_NEW_MESSAGEBOX, false);
    }

    public int getLogUploadState() {
        return sp.getInt(KEY_UPLOAD_LOG_STATE, LOG_UPLOAD_NO_UPLOAD);
    }

    public void setXmppToken(String tValue) {
        sp.edit().putString(XMPP_TOKEN_KEY, tValue).commit();
    }



    public void setXmppLoginFlag(String tFlag) {
        sp.edit().putString(XMPP_LOGIN_FLAG, tFlag).commit();
    }

    /**
     * 获取xmpp登录标志，未保存时返回随机值
     */
    public String getXmppLoginFlag() {
        // When no flag is stored, returns the decimal text of a random int from 0 to 999, new on
        // each call, so repeated calls differ until setXmppLoginFlag saves one; e.g. Math.random()
        // 0.4567 times 1000 is 456.7, cast to 456, giving "456".
        return sp.getString(XMPP_LOGIN_FLAG, String.valueOf(((int) (Math.random() * 1000))));
    }

    public String getXmppToken(String defValue) {
        // Returns the text "0" when no token has been stored.
        return sp.getString(XMPP_TOKEN_KEY, "0");
    }

    public void setXmppAppKpiIp(String ip, String port) {
        // Joins the two parts with a colon, so ip "X" and port "443" are stored as "X:443".
        sp.edit().putString(XMPP_APP710IP_KEY, ip + ":" + port).commit();
    }

    public void setXmppAppKpiIp(String ip) {
        // Stores the text exactly as given, so the caller must include any port itself.
        sp.edit().putString(XMPP_APP710IP_KEY, ip).commit();
    }

    public String getXmppAppKpiIp() {
        // Delegates to the one-argument overload, which returns "0" when nothing is stored.
        return getXmppAppKpiIp("");
    }

    public String getXmppAppKpiIp(String defValue) {
        // Returns "0" when no address has been stored.
        return sp.getString(XMPP_APP710IP_KEY, "0");
    }

    public void setTimeZone(int timeZone) {
        sp.edit().putInt(STATION_TIME_ZONE, timeZone).commit();
    }

    public int getTimeZone() {
        // Integer.MIN_VALUE marks "never set", keeping it apart from a real zone value such as 0.
        return sp.getInt(STATION_TIME_ZONE, Integer.MIN_VALUE);
    }

    public void setCurrencyType(int currencyType) {
        sp.edit().putInt(STATION_CURRENCY_TYPE, currencyType).commit();
    }

    public int getCurrencyType() {
        // Returns 0 when no currency type has been stored.
        return sp.getInt(STATION_CURRENCY_TYPE, 0);
    }

    public void setTappLogin(int login) {
        sp.edit().putInt(TAPP_ISLOGINED, login).commit();
    }

    public int getTappLogin() {
        // Returns 0 when no login state has been stored.
        return sp.getInt(TAPP_ISLOGINED, 0);
    }

    public void setTappLoginName(String loginName) {
        sp.edit().putString(TAPP_LOGINNAME, loginName).commit();
    }

    public String getTappLoginName() {
        return sp.getString(TAPP_LOGINNAME, "");
    }

    public void setTappLoginIp(String loginIP) {
        sp.edit().putString(TAPP_LOGINIP, loginIP).commit();
    }

    public String getTappLoginIp() {
        return sp.getString(TAPP_LOGINIP, "");
    }

    public void setTappPsw(String psw) {
        // Uses the same PwdUtil encrypt/dencrypt pair as the main login password, stored under its
        // own key.
        String pswTemp = PwdUtil.encrypt(psw);
        sp.edit().putString(TAPP_PSW, pswTemp).commit();
    }

    public String getTappPsw() {
        String psw = sp.getString(TAPP_PSW, "");
        // Hands empty text to PwdUtil.dencrypt when no password was stored.
        return PwdUtil.dencrypt(psw);
    }

    public String getTappServerNum() {
        return sp.getString(TAPP_SERVER_NUM, "");
    }

    public void setTappServerNum(String num) {
        sp.edit().putString(TAPP_SERVER_NUM, num).commit();
    }

    public void setMajorWarn(int num) {
        sp.edit().putInt(KEY_MAJOR_WARN, num).commit();
    }

    public int getMajorWarn() {
        return sp.getInt(KEY_MAJOR_WARN, 0);
    }

    public void setMinorWarn(int num) {
        sp.edit().putInt(KEY_MINOR_WARN, num).commit();
    }

    public int getMinorWarn() {
        return sp.getInt(KEY_MINOR_WARN, 0);
    }

    public void setSuggestWarn(int num) {
        sp.edit().putInt(KEY_SUGGEST_WARN, num).commit();
    }

    public int getSuggestWarn() {
        return sp.getInt(KEY_SUGGEST_WARN, 0);
    }

    public String getStationId() {
        return sp.getString(KEY_STATION_ID, "");
    }

    public void setStationId(String stationId) {
        sp.edit().putString(KEY_STATION_ID, stationId).commit();
    }

    public void setStationInstall(String installCapacity) {
        sp.edit().putString(KEY_INSTALL_CAPACITY, installCapacity).commit();
    }

    public String getStationInstall() {
        return sp.getString(KEY_INSTALL_CAPACITY, "");
    }

    public String getKeyPatrolOldStationId() {
        return sp.getString(KEY_PATROL_OLD_STATION_ID, "");
    }

    public void setKeyPatrolOldStationId(String stationId) {
        sp.edit().putString(KEY_PATROL_OLD_STATION_ID, stationId).commit();
    }

    public void setPersonRealTimeChoice(boolean isRealTime) {
        sp.edit().putBoolean(KEY_PERSON_REAL_TIME_CHOICE, isRealTime).commit();
    }

    public boolean getPersonRealTimeChoice() {
        return sp.getBoolean(KEY_PERSON_REAL_TIME_CHOICE, false);
    }

    public void setHouseHoldRealTimeChoice(boolean isRealTime) {
        sp.edit().putBoolean(KEY_HOUSE_HOLD_REAL_TIME_CHOICE, isRealTime).commit();
    }

    public boolean getHouseHoldRealTimeChoice() {
        return sp.getBoolean(KEY_HOUSE_HOLD_REAL_TIME_CHOICE, false);
    }

    public void setMaintainImproveIn(boolean isIn) {
        sp.edit().putBoolean(KEY_MAINTAIN_IMPROVE_IN, isIn).commit();
    }

    public boolean getMaintainImproveIn() {
        return sp.getBoolean(KEY_MAINTAIN_IMPROVE_IN, false);
    }

    public void setMaJorServerIp720(String ip) {
        sp.edit().putString(KEY_MAJOR_SERVERIP, ip).commit();
    }

    public String getMaJorServerIp720() {
        return sp.getString(KEY_MAJOR_SERVERIP, "");
    }

    public void setIsHouseholdIn(boolean isHouseholdIn) {
        sp.edit().putBoolean(KEY_HOUSEHOLD_IN, isHouseholdIn).commit();
    }

    public boolean getIsHouseholdIn() {
        return sp.getBoolean(KEY_HOUSEHOLD_IN, false);
    }

    public void setIsUserClearData(boolean isClearData) {
        sp.edit().putBoolean(KEY_USER_CLEAR_DATA, isClearData).commit();
    }

    public boolean getIsUserClearData() {
        // Defaults to true, so a fresh install reports that user data was cleared until false is
        // stored.
        return sp.getBoolean(KEY_USER_CLEAR_DATA, true);
    }

    public void setLanguage(String language) {
        sp.edit().putString(KEY_LANGUAGE, language).commit();
    }

    public String getLanguage() {
        // Returns "zh" when no language has been chosen.
        return sp.getString(KEY_LANGUAGE, "zh");
    }

    public void setIsJinkoUser(boolean isJinkoUser) {
        sp.edit().putBoolean(KEY_JINKO_USER, isJinkoUser).commit();
    }

    public boolean getIsJinkoUser() {
        return sp.getBoolean(KEY_JINKO_USER, false);
    }

    public void setGroupType(int groupType) {
        sp.edit().putInt(GROUP_TYPE, groupType).commit();
    }

    public int getGroupType() {
        // Returns -1 when unset, which is outside any value isATeSiVersion720 accepts.
        return sp.getInt(GROUP_TYPE, -1);
    }

    public void setShowModuleOrder(String showModuleOrder) {
        sp.edit().putString(SHOW_MODULE_ORDER, showModuleOrder).commit();
    }

    public String getShowModuleOrder() {
        // The default is the four-letter text "null", not a Java null, so callers must compare
        // with that text to detect an unset order; the other order getters below use the same
        // default.
        return sp.getString(SHOW_MODULE_ORDER, "null");
    }

    public void setShowJYTModuleOrder(String showJYTModuleOrder) {
        sp.edit().putString(SHOW_JYT_SHOW_MODULE_ORDER, showJYTModuleOrder).commit();
    }

    public String getShowJYTModuleOrder() {
        return sp.getString(SHOW_JYT_SHOW_MODULE_ORDER, "null");
    }

    public void setHideJYTModuleOrder(String hideJYTModuleOrder) {
        sp.edit().putString(SHOW_JYT_HIDE_MODULE_ORDER, hideJYTModuleOrder).commit();
    }

    public String getHideJYTModuleOrder() {
        return sp.getString(SHOW_JYT_HIDE_MODULE_ORDER, "null");
    }

    public void setOrderForOverview(String showModuleOrder) {
        sp.edit().putString(SHOW_OVERVIEW_ORDER, showModuleOrder).commit();
    }

    public String getOrderForOverview() {
        return sp.getString(SHOW_OVERVIEW_ORDER, "null");
    }

    public void setOrderForOverviewList(String showModuleOrder) {
        sp.edit().putString(SHOW_OVERVIEW_ORDER_LIST, showModuleOrder).commit();
    }

    public String getOrderForOverviewList() {
        return sp.getString(SHOW_OVERVIEW_ORDER_LIST, "null");
    }

    public void setOpenSwitchOver(boolean openSwitchOver) {
        sp.edit().putBoolean(OPEN_SWITCH_OVER, openSwitchOver).commit();
    }

    public boolean getOpenSwitchOver() {
        return sp.getBoolean(OPEN_SWITCH_OVER, false);
    }

    public void setTicketIsXiexin(boolean ticketIsXiexin) {
        sp.edit().putBoolean(TICKET_IS_XIEXIN, ticketIsXiexin).commit();
    }

    public boolean getTicketIsXiexin() {
        return sp.getBoolean(TICKET_IS_XIEXIN, false);
    }

    public void setUseOptionalPackage1(boolean useOptionalPackage1) {
        sp.edit().putBoolean(USER_OPTIONAL_PACKAGE1, useOptionalPackage1).commit();
    }

    public boolean getUseOptionalPackage1() {
        return sp.getBoolean(USER_OPTIONAL_PACKAGE1, false);
    }

    public void setLicenseStatus(int status) {
        sp.edit().putInt(LICENSE_STATUS, status).commit();
    }

    public int getLicenseStatus() {
        // Returns -1 when no license status has been stored.
        return sp.getInt(LICENSE_STATUS, -1);
    }

    public void setLicenseToastCount(int count) {
        sp.edit().putInt(LICENSE_TOAST_COUNT, count).commit();
    }

    public int getLicenseToastCount() {
        // Returns 0 when no toast count has been stored.
        return sp.getInt(LICENSE_TOAST_COUNT, 0);
    }

    public boolean getIsMaintenanceUpdate() {
        return sp.getBoolean(KEY_IS_MAINTENANCE_UPDATE, false);
    }

    public void setIsMaintenanceUpdate(boolean isMaintenanceUpdate) {
        sp.edit().putBoolean(KEY_IS_MAINTENANCE_UPDATE, isMaintenanceUpdate).commit();
    }

    public boolean getXiexinOpenPush() {
        return sp.getBoolean(KEY_XIEXIN_OPEN_PUSH, false);
    }

    public void setXiexinOpenPush(boolean xiexinOpenPush) {
        sp.edit().putBoolean(KEY_XIEXIN_OPEN_PUSH, xiexinOpenPush).commit();
    }

    public String getPatchCode() {
        // Returns empty text when no patch code has been stored.
        return sp.getString(KEY_PATCH_CODE, BLANK_VALUE);
    }

    public void setPatchCode(String code) {
        sp.edit().putString(KEY_PATCH_CODE, code).commit();
    }

    public String getServerAddress720() {
        return sp.getString(KEY_SERVER_ADDRESS_720, BLANK_VALUE);
    }

    public void setServerAddress720(String serverAddress) {
        sp.edit().putString(KEY_SERVER_ADDRESS_720, serverAddress).commit();
    }

    public String getCurrentPosition() {
        return sp.getString(KEY_CURRENT_POSITION, BLANK_VALUE);
    }

    public void setCurrentPosition(String position) {
        sp.edit().putString(KEY_CURRENT_POSITION, position).commit();
    }

    public boolean isATeSiVersion720() {
        // True only when the stored group type is 3; an unset type reads as -1 and gives false.
        return getGroupType() == 3;
    }

    public void setIsFirstTimeLogin(boolean isFirstTimeLogin) {
        sp.edit().putBoolean(IS_FIRST_TIME_LOGIN, isFirstTimeLogin).commit();
    }

    public boolean getIsFirstTimeLogin() {
        // Defaults to true, so the first run counts as a first login until false is stored.
        return sp.getBoolean(IS_FIRST_TIME_LOGIN, true);
    }

    public String getGisServiceIp() {
        // Returns a built-in default host when no GIS service address has been stored.
        return sp.getString(GIS_SERVICE_IP, "10.10.16.145");
    }

    public void setGisServiceIp(String serviceIp) {
        sp.edit().putString(GIS_SERVICE_IP, serviceIp).commit();
    }

    public String getGisServiceData() {
        // Returns a built-in default data service name until setGisServiceData stores another.
        return sp.getString(GIS_SERVICE_DATA, "iclean_power_data_v1B009");
    }

    public void setGisServiceData(String serviceData) {
        sp.edit().putString(GIS_SERVICE_DATA, serviceData).commit();
    }

    public String getGisServiceTransportation() {
        // Returns a built-in default transportation service name until setGisServiceTransportation
        // stores another.
        return sp.getString(GIS_SERVICE_TRANSPORTATION, "navigation_v1B009");
    }

    public void setGisServiceTransportation(String serviceTransportation) {
        sp.edit().putString(GIS_SERVICE_TRANSPORTATION, serviceTransportation).commit();
    }

}
