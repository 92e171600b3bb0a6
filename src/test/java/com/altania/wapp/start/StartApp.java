package com.altania.wapp.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.stub.server.StandInServer;
import com.altania.wapp.support.Finger;
import com.altania.wapp.support.ShadowListedServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The README's start command (not a test: kept out of the normal run by pom.xml's surefire
 * excludes; `-Dtest=StartApp` names it). Runs the stand-in server and starts the app in
 * Robolectric as Android would: the application class and the launcher activity come from the
 * manifest. Prints what the screen shows (the visible texts of the screen and its open dialogs).
 * Given -Dstart.user (and -Dstart.password), it enters the server address (-Dstart.server, by
 * default the stand-in's), accepts the privacy policy, logs in, and prints the home screen the
 * login opened. -Dstart.port (default: any free port), -Dstart.data (default stubs/server/data).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowListedServices.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        String user = System.getProperty("start.user");
        // start() returns the server it started, and that server is stopped in the finally block
        // below.
        StandInServer server = new StandInServer(Integer.getInteger("start.port", 0),
                new File(System.getProperty("start.data", "stubs/server/data"))).start();
        try
        {
            say("stand-in server at " + server.getAddress());
            Application app = RuntimeEnvironment.getApplication();
            say("application: " + app.getClass().getName());
            // The package manager resolves the launcher activity declared in the manifest; its
            // class is then loaded by name.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            say("launcher: " + launch.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>)Class.forName(launch.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible, as a real
            // launch would.
            Activity login = Robolectric.buildActivity(launcher, launch).setup().get();
            print(login);

            String address = System.getProperty("start.server", user == null ? null : server.getAddress());
            if (address != null)
            {
                enterServerAddress(login, address);
            }
            if (user == null)
            {
                // The screen is printed again only if an address was entered, so its effect shows.
                if (address != null)
                {
                    print(login);
                }
                return;
            }
            // Does nothing when no policy dialog is showing.
            acceptPrivacyPolicy();
            ((EditText)login.findViewById(R.id.et_login_user)).setText(user);
            ((EditText)login.findViewById(R.id.et_login_pwd)).setText(System.getProperty("start.password", ""));
            say("log in as " + user);
            Finger.tap(login.findViewById(R.id.btn_login));

            Intent home = null;
            // Each round runs the callbacks posted to the main looper, where network replies
            // arrive. It then sleeps 10 ms so background threads can progress. 1500 rounds give up
            // after about 15 s of sleeping.
            for (int i = 0; i < 1500 && home == null; i++)
            {
                shadowOf(Looper.getMainLooper()).idle();
                // Peeking leaves the intent in place; only its presence is checked.
                home = shadowOf(login).peekNextStartedActivity();
                Thread.sleep(10);
            }
            if (home == null)
            {
                // The latest toast is printed, since that is where the screen shows messages.
                say("the login opened no screen; last message: " + ShadowToast.getTextOfLatestToast());
                print(login);
                return;
            }
            say("the login opened " + home.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> homeClass = (Class<? extends Activity>)Class.forName(home.getComponent().getClassName());
            // The controller is built before setup so that, if setup throws, get() can still
            // return the partly started activity for printing.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(homeClass, home);
            try
            {
                controller.setup();
                // Let the home screen's first requests come back.
                for (int i = 0; i < 300; i++)
                {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
            }
            catch (Throwable e)
            {
                // Shown, not hidden: what the screen shows so far is printed below all the same.
                e.printStackTrace();
                say("the home screen stopped while starting: " + e);
            }
            Activity screen = controller.get();
            print(screen);
        }
        finally
        {
            // Runs on every path, including the early returns above.
            server.stop();
        }
    }

    /** Types the address into the server-address dialog (open by itself on a fresh install, else from the gear). */
    private static void enterServerAddress(Activity login, String address)
    {
        // On a fresh install the dialog is already open; otherwise the settings icon opens it.
        Dialog option = dialogWith(R.id.et_option_ip_input);
        if (option == null)
        {
            Finger.tap(login.findViewById(R.id.iv_login_setting));
            option = dialogWith(R.id.et_option_ip_input);
        }
        ((EditText)option.findViewById(R.id.et_option_ip_input)).setText(address);
        Finger.tap(option.findViewById(R.id.btn_option_ok));
        // If the dialog is still showing after OK, the address was refused, and the latest toast
        // is printed as the message.
        say("server address entered: " + address + (option.isShowing() ? " (refused: " + ShadowToast.getTextOfLatestToast() + ")" : ""));
    }

    private static void acceptPrivacyPolicy()
    {
        // The policy dialog is recognised by its checkbox; that box is ticked before confirm is
        // tapped.
        Dialog policy = dialogWith(R.id.cb_installer_phone);
        if (policy != null)
        {
            Finger.tap(policy.findViewById(R.id.cb_installer_phone));
            Finger.tap(policy.findViewById(R.id.tv_policy_confirm));
            say("privacy policy accepted");
        }
    }

    /**
     * The shown-dialog list can still hold dialogs that were closed, so only one that is showing
     * and holds the view counts. The first such dialog wins.
     */
    private static Dialog dialogWith(int viewId)
    {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
        {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null)
            {
                return dialog;
            }
        }
        return null;
    }

    /** Prints the visible texts of the activity's window, then of each dialog still open. */
    private static void print(Activity activity)
    {
        StringBuilder out = new StringBuilder();
        out.append("==== screen: ").append(activity.getClass().getName()).append('\n');
        texts(activity.getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs())
        {
            // Closed dialogs and ones without a window are skipped.
            if (dialog.isShowing() && dialog.getWindow() != null)
            {
                out.append("---- dialog: ").append(dialog.getClass().getName()).append('\n');
                texts(dialog.getWindow().getDecorView(), out);
            }
        }
        out.append("====");
        System.out.println(out);
    }

    private static void texts(View view, StringBuilder out)
    {
        // Returning here skips the whole subtree, so children of a hidden layout are never
        // printed.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        if (view instanceof TextView)
        {
            TextView text = (TextView)view;
            String shown = text.getText().toString();
            // An empty field shows its hint in parentheses. The else means masking applies only to
            // fields that have text.
            if (view instanceof EditText && shown.isEmpty() && text.getHint() != null)
            {
                shown = "(" + text.getHint() + ")";
            }
            else if (text.getTransformationMethod() instanceof PasswordTransformationMethod)
            {
                // Each character becomes "*", so length shows but content does not.
                shown = shown.replaceAll(".", "*");
            }
            if (view instanceof CompoundButton)
            {
                // CompoundButton is a TextView, so checkboxes reach this point with their text
                // already set; the marker shows their state.
                shown = (((CompoundButton)view).isChecked() ? "[x] " : "[ ] ") + shown;
            }
            // Blank texts are left out, and the rest are trimmed.
            if (!shown.trim().isEmpty())
            {
                out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(shown.trim()).append('\n');
            }
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup)view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                // Depth-first in child order, so lines come out in layout order.
                texts(group.getChildAt(i), out);
            }
        }
    }

    private static void say(String line)
    {
        // The prefix keeps status lines apart from the screen dumps.
        System.out.println("[start] " + line);
    }
}
