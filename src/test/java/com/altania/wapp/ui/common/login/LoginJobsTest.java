package com.altania.wapp.ui.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.altania.wapp.R;
import com.altania.wapp.common.database.AppDatabaseHelper;
import com.altania.wapp.common.database.AppDatabaseImpl;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.household.HouseholdOverviewActivity;
import com.altania.wapp.ui.household.PersonalOverviewActivity;
import com.altania.wapp.ui.maintain.MiantainStationListNew;
import com.altania.wapp.ui.maintain2_0.PowerMaintainOverviewActivity;
import com.altania.wapp.ui.operate.center.NewOverViewActivity;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import com.altania.wapp.ui.operate.group.MaintainCenterActivity;
import com.altania.wapp.ui.operate.group.OperateOverViewActivity;
import com.altania.wapp.ui.operate.jingyuntonggroup.GroupHomeActivityJyt;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * Login jobs: the server address, the privacy policy, the login of each kind of
 * user of the stand-in server (accounts.json) up to the home screen it opens, and the choice of a
 * role. The home screen is asserted as the Intent the login started; it is not run here.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest
{
    private static final String PASSWORD = "Solar#2026";

    @Rule
    public StubServer server = new StubServer();

    @Before
    public void setUp()
    {
        // What a user who accepted the policy before and saved nothing leaves set (LocalData outlives a test).
        LocalData localData = LocalData.getInstance();
        localData.setIsFirstTimeLogin(false);
        localData.setMemPwdIsCheck(false);
        localData.setAutoLoginIsChecked(false);
        localData.setLoginUserName("");
    }

    /** Server address: with no address the login screen opens the dialog; it refuses a malformed one and keeps a good one. */
    @Test
    public void serverAddressIsSetInOptionDialog() throws Exception
    {
        LocalData.getInstance().setServerAddress("");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog option = shownDialog(OptionDialog.class);
        assertNotNull(option);
        EditText ip = (EditText)option.findViewById(R.id.et_option_ip_input);

        ip.setText("localhost:" + server.address().split(":")[1]);
        Finger.tap(option.findViewById(R.id.btn_option_ok));
        assertEquals(login.getString(R.string.ip_format_error), ShadowToast.getTextOfLatestToast());
        assertTrue(option.isShowing());
        assertEquals("", LocalData.getInstance().getServerAddress());

        ip.setText(server.address());
        Finger.tap(option.findViewById(R.id.btn_option_ok));
        assertFalse(option.isShowing());
        assertEquals(server.address(), LocalData.getInstance().getServerAddress());

        enter(login, "maint3", PASSWORD);
        server.idleUntil(() -> !server.requestsTo("app/login").isEmpty());
    }

    /** Privacy policy: on first launch the policy page (an asset) shows; login waits until it is accepted. */
    @Test
    public void privacyPolicyMustBeAcceptedBeforeLogin() throws Exception
    {
        LocalData.getInstance().setIsFirstTimeLogin(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog policy = shownDialog(PrivacyPolicyDialog.class);
        assertTrue(policy.isShowing());
        String page = shadowOf((WebView)policy.findViewById(R.id.web_protecting)).getLastLoadedUrl();
        InputStream asset = login.getAssets().open(page.substring("file:///android_asset/".length()));
        assertTrue(asset.read() > 0);
        asset.close();

        View confirm = policy.findViewById(R.id.tv_policy_confirm);
        assertFalse(confirm.isClickable());
        Finger.tap(policy.findViewById(R.id.tv_policy_cancel));
        enter(login, "maint3", PASSWORD);
        assertTrue(policy.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requestsTo("app/login").isEmpty());

        Finger.tap(policy.findViewById(R.id.cb_installer_phone));
        assertTrue(confirm.isClickable());
        Finger.tap(confirm);
        assertFalse(policy.isShowing());
        assertFalse(LocalData.getInstance().getIsFirstTimeLogin());

        Finger.tap(login.findViewById(R.id.btn_login));
        server.idleUntil(() -> !server.requestsTo("app/login").isEmpty());
    }

    /** Login: a maintenance user with one station enters it; the refusing licence server leaves status 0. */
    @Test
    public void maintenanceUserWithOneStationOpensSwitchOver() throws Exception
    {
        Intent home = homeOf("maint1");
        assertEquals(SwitchOverActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("1001", home.getStringExtra("OPERATION_ID"));
        assertEquals(1, home.getIntExtra("stationListSize", 0));
        assertEquals(1, server.requestsTo("app/getLicenseRight").size());
        assertEquals(0, LocalData.getInstance().getLicenseStatus());
    }

    @Test
    public void maintenanceUserWithSeveralStationsOpensStationList() throws Exception
    {
        assertEquals(MiantainStationListNew.class.getName(), homeOf("maint3").getComponent().getClassName());
    }

    @Test
    public void maintenanceUserOnOldServerOpensMaintain20Home() throws Exception
    {
        assertEquals(PowerMaintainOverviewActivity.class.getName(), homeOf("maintold").getComponent().getClassName());
        assertTrue(server.requestsTo("getStationInfoListByUser").isEmpty());
    }

    @Test
    public void groupUserOpensGroupOverview() throws Exception
    {
        assertEquals(OperateOverViewActivity.class.getName(), homeOf("group").getComponent().getClassName());
    }

    @Test
    public void xiexinGroupUserOpensMainTabLayout() throws Exception
    {
        assertEquals(MainTabLayoutActivity.class.getName(), homeOf("xiexin").getComponent().getClassName());
        assertTrue(LocalData.getInstance().getTicketIsXiexin());
    }

    @Test
    public void newVersionGroupUserOpensGroupHomeJyt() throws Exception
    {
        assertEquals(GroupHomeActivityJyt.class.getName(), homeOf("groupnew").getComponent().getClassName());
    }

    @Test
    public void maintenanceCentreUserOpensMaintainCenter() throws Exception
    {
        assertEquals(MaintainCenterActivity.class.getName(), homeOf("centre").getComponent().getClassName());
        assertEquals(1, server.requestsTo("appGroupKpi/findAllAppConf").size());
    }

    @Test
    public void trusteeshipUserOpensHouseholdOverview() throws Exception
    {
        assertEquals(HouseholdOverviewActivity.class.getName(), homeOf("trustee").getComponent().getClassName());
    }

    @Test
    public void personalUserOpensPersonalOverview() throws Exception
    {
        assertEquals(PersonalOverviewActivity.class.getName(), homeOf("personal").getComponent().getClassName());
    }

    @Test
    public void operationsUserOpensOverview() throws Exception
    {
        Intent home = homeOf("ops");
        assertEquals(NewOverViewActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(server.baseUrl(), home.getStringExtra("OPERATION_IP"));
    }

    /** Login: a wrong password shows the app's message with the tries left, clears the password and stays. */
    @Test
    public void wrongPasswordShowsMessageAndStays() throws Exception
    {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enter(login, "maint1", "wrong");
        String expected = login.getString(R.string.user_or_pwd_wrong) + login.getString(R.string.remainLoginTimes) + "4";
        server.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText)login.findViewById(R.id.et_login_pwd)).getText().toString());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(server.requestsTo("app/auth").isEmpty());
    }

    /**
     * Login: "auto login" (which also remembers the password) makes the next start log in by itself,
     * offering the saved user in the drop-down.
     */
    @Test
    public void autoLoginLogsInOnNextStart() throws Exception
    {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Finger.tap(first.findViewById(R.id.chk_autoLogin));
        assertTrue(((CheckBox)first.findViewById(R.id.chk_login_memorize)).isChecked());
        enter(first, "trustee", PASSWORD);
        server.idleUntil(() -> shadowOf(first).peekNextStartedActivity() != null);

        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("trustee", ((EditText)next.findViewById(R.id.et_login_user)).getText().toString());
        assertEquals(View.VISIBLE, next.findViewById(R.id.iv_dropdown).getVisibility());
        server.idleUntil(() -> shadowOf(next).peekNextStartedActivity() != null);
        assertEquals(HouseholdOverviewActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, server.requestsTo("app/login").size());
    }

    /**
     * Login: after an update from the previous version, whose user table already has the password
     * column, the users saved before are still offered in the drop-down.
     */
    @Test
    public void usersSavedBeforeAnUpdateAreStillOffered() throws Exception
    {
        homeOf("trustee");
        // The database as the previous version left it: same tables, older version number.
        Field helperField = AppDatabaseImpl.class.getDeclaredField("mAppDatabaseHelper");
        helperField.setAccessible(true);
        SQLiteDatabase db = ((AppDatabaseHelper)helperField.get(AppDatabaseImpl.getInstance())).getWritableDatabase();
        db.setVersion(3);
        db.close();

        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, next.findViewById(R.id.iv_dropdown).getVisibility());
    }

    /** Login: a pasted password's characters that are not visible ASCII are dropped wherever they stand, and the login goes on. */
    @Test
    public void pastedPasswordLosesItsNonAsciiCharactersAndLogsIn() throws Exception
    {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enter(login, "maint1", "Sol\u00e9ar#2026");
        assertEquals(PASSWORD, ((EditText)login.findViewById(R.id.et_login_pwd)).getText().toString());
        server.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(SwitchOverActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Login: an empty password is refused on the phone, before any request. */
    @Test
    public void emptyPasswordIsRefusedWithoutRequest() throws Exception
    {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enter(login, "maint1", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.blank_not_allowed), ShadowToast.getTextOfLatestToast());
        assertTrue(server.requestsTo("app/login").isEmpty());
    }

    /** Role choice: a user with group, operation and household rights chooses; "group" leads to the group overview. */
    @Test
    public void severalRolesChooseGroup() throws Exception
    {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity.IntentForResult select = chooseRole(login, R.id.rl_select_group, 1);
        shadowOf(login).receiveResult(select.intent, 1, null);
        server.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(OperateOverViewActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    /** Role choice: "maintenance centre" asks for the centres and opens their list. */
    @Test
    public void severalRolesChooseMaintenanceCentre() throws Exception
    {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity.IntentForResult select = chooseRole(login, R.id.rl_select_maintain, 3);
        shadowOf(login).receiveResult(select.intent, 3, null);
        server.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MaintainCenterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Role choice: leaving the choice keeps the login screen, nothing more is asked. */
    @Test
    public void exitingTheChoiceStaysOnLogin() throws Exception
    {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity.IntentForResult select = chooseRole(login, R.id.select_page_exit, 0);
        int requests = server.requests().size();
        shadowOf(login).receiveResult(select.intent, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, server.requests().size());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /** Logs in as multi, opens the role choice it starts (as started) and taps a row; returns its request. */
    private ShadowActivity.IntentForResult chooseRole(LoginActivity login, int row, int expectedResult) throws Exception
    {
        enter(login, "multi", PASSWORD);
        server.idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult select = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(LoginSelectActivity.class.getName(), select.intent.getComponent().getClassName());
        assertEquals(0, select.intent.getIntExtra("hideType", -1));
        assertFalse(login.isFinishing());

        LoginSelectActivity screen = Robolectric.buildActivity(LoginSelectActivity.class, select.intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_select_group).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_select_household).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_select_maintain).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_select_xiexin).getVisibility());
        Finger.tap(screen.findViewById(row));
        assertTrue(screen.isFinishing());
        assertEquals(expectedResult, shadowOf(screen).getResultCode());
        shadowOf(login).getNextStartedActivity();
        return select;
    }

    /** Logs in from a fresh login screen and returns the home screen it started. */
    private Intent homeOf(String user) throws Exception
    {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enter(login, user, PASSWORD);
        server.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(login.isFinishing());
        return shadowOf(login).getNextStartedActivity();
    }

    private static void enter(LoginActivity login, String user, String password)
    {
        ((EditText)login.findViewById(R.id.et_login_user)).setText(user);
        ((EditText)login.findViewById(R.id.et_login_pwd)).setText(password);
        Finger.tap(login.findViewById(R.id.btn_login));
    }

    private static Dialog shownDialog(Class<? extends Dialog> type)
    {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
        {
            if (type.isInstance(dialog))
            {
                return dialog;
            }
        }
        return null;
    }
}
