package com.altania.wapp.ui.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.StubServer;
import com.altania.wapp.ui.common.login.LoginActivity;

import org.robolectric.Robolectric;

/**
 * The app's own login screen, as a user who accepted the policy before and saved nothing finds it,
 * with an account of the stand-in server and its password entered and the login button tapped.
 */
public final class LoginScreen
{
    private LoginScreen()
    {
    }

    public static LoginActivity logIn(String user)
    {
        LocalData.getInstance().setIsFirstTimeLogin(false);
        LocalData.getInstance().setAutoLoginIsChecked(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_user)).setText(user);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("Solar#2026");
        Finger.tap(login.findViewById(R.id.btn_login));
        return login;
    }

    /** Logs in as user; returns the home the login starts, checked to be the expected one. */
    public static Intent homeOf(StubServer server, String user, Class<? extends Activity> expected) throws Exception
    {
        LoginActivity login = logIn(user);
        server.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return started;
    }
}
