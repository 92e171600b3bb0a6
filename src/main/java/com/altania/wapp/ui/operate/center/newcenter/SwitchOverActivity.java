package com.altania.wapp.ui.operate.center.newcenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.altania.wapp.R;
import com.altania.wapp.business.asset.database.AssetDatabase;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.AppExitBroadcastReceiver;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.CustomProgressDialogManager;

/**
 * Home of one station: a two-page pager, page 0 the station operations overview
 * (OverViewFragment), page 1 the station maintenance home (PowerMaintainOverViewFragment). Both
 * pages get the starting intent's extras as arguments; its station (OPERATION_ID), when given,
 * becomes LocalData's station, which the maintenance page reads. The page shown first is the
 * overview when "isOverViewCome" (default true) and the maintenance home otherwise. Swiping between
 * the pages is allowed only while the switch-over setting (LocalData OPEN_SWITCH_OVER, set in
 * SettingActivity, which announces a change with the action "SwitchOverActivity") is on; with it
 * off the user stays on the page the caller asked for.
 * The page the caller did not ask for is served by the station's other server: coming from a
 * centre or group overview, the maintenance page logs in to the station's own server, at the
 * address remembered for the station under the centre's (AssetDatabase.getMainIp) or, with none,
 * one the user enters after the notice; a maintenance user's overview page logs in to the product
 * server remembered under the maintenance server's (getProductIp) or asks for its address.
 */
public class SwitchOverActivity extends FragmentActivity {
    private static final String TAG = "SwitchOverActivity";

    private static final int PAGE_OVERVIEW = 0;

    private static final int PAGE_MAINTAIN = 1;

    /**
     * Set by PowerMaintainOverViewFragment once the station's own server accepted the login;
     * cleared for each new station screen.
     */
    public static boolean isLogined = false;

    /**
     * From the "isGroup" extra: the station was opened from a group overview. LoginRightHelper
     * reads it when logging in to the station's server.
     */
    public boolean isGroup = false;

    /**
     * One progress dialog shared by both pages; each page counts its requests on it.
     */
    public CustomProgressDialogManager mCustomProgressDialogManager;

    /**
     * The pager; the pages read getCurrentItem() to refresh only while they are shown.
     */
    public SwitchViewPager jazzyViewPager;

    private OverViewFragment mOverViewFragment;

    private PowerMaintainOverViewFragment mMaintainFragment;

    private boolean isOverViewCome = true;

    private AppExitBroadcastReceiver mAppExitBroadcastReceiver;

    private BroadcastReceiver mSwitchOverReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "switch over setting changed: " + LocalData.getInstance().getOpenSwitchOver());
            applySwitchOver();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_over);

        mAppExitBroadcastReceiver = new AppExitBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_APP_EXIT");
        registerReceiver(mAppExitBroadcastReceiver, filter,
                "com.altania.wapp.permission.ACTIVITY_FINISH", null);
        registerReceiver(mSwitchOverReceiver, new IntentFilter("SwitchOverActivity"));

        // Created hidden; the pages show it while their requests run.
        mCustomProgressDialogManager = new CustomProgressDialogManager(this, false);

        final Bundle arguments = getIntent().getExtras() != null
                ? new Bundle(getIntent().getExtras()) : new Bundle();
        isGroup = arguments.getBoolean("isGroup", false);
        isLogined = false;
        isOverViewCome = arguments.getBoolean("isOverViewCome", true);
        if (!TextUtils.isEmpty(stationId())) {
            LocalData.getInstance().setStationId(stationId());
        }

        jazzyViewPager = (SwitchViewPager) findViewById(R.id.vp_switch_over);
        jazzyViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = position == PAGE_OVERVIEW
                        ? new OverViewFragment() : new PowerMaintainOverViewFragment();
                fragment.setArguments(new Bundle(arguments));
                return fragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Also called for fragments the manager restored, so the fields always hold
                // the pages on screen.
                Object item = super.instantiateItem(container, position);
                if (item instanceof OverViewFragment) {
                    mOverViewFragment = (OverViewFragment) item;
                } else if (item instanceof PowerMaintainOverViewFragment) {
                    mMaintainFragment = (PowerMaintainOverViewFragment) item;
                }
                return item;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        jazzyViewPager.setCurrentItem(homePage(), false);
        jazzyViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshPage(position);
            }
        });
        applySwitchOver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Screens deeper in the maintenance home come back here with CLEAR_TOP and
        // "isOverViewCome" false: show the maintenance page again.
        if (!intent.getBooleanExtra("isOverViewCome", true)) {
            jazzyViewPager.setCurrentItem(PAGE_MAINTAIN, false);
        }
    }

    /**
     * "Clear maintain setting" of the overview menu: turns the switch-over off, forgets the
     * station's own server address and returns to the overview page, which then can no longer be
     * swiped away.
     */
    public void clearMaintain() {
        LocalData.getInstance().setOpenSwitchOver(false);
        AssetDatabase.getInstance().deleteMainIp(SvrVarietyLocalData.getInstance().getCenterIP(),
                stationId());
        isLogined = false;
        applySwitchOver();
        refreshPage(jazzyViewPager.getCurrentItem());
    }

    private int homePage() {
        return isOverViewCome ? PAGE_OVERVIEW : PAGE_MAINTAIN;
    }

    /**
     * Swiping follows the setting; with it off the pager goes back to the page the caller asked for.
     */
    private void applySwitchOver() {
        boolean open = LocalData.getInstance().getOpenSwitchOver();
        jazzyViewPager.setSwipeEnabled(open);
        if (!open && jazzyViewPager.getCurrentItem() != homePage()) {
            jazzyViewPager.setCurrentItem(homePage(), false);
        }
    }

    /**
     * A page reloads its data (and its swipe hint) when it comes on screen, or first logs in to
     * its server when that is the one the caller did not ask for (see above); onResume of each
     * page covers the return from another screen.
     */
    private void refreshPage(int position) {
        if (position == PAGE_MAINTAIN) {
            if (mMaintainFragment == null || mMaintainFragment.getView() == null) {
                return;
            }
            if (!isOverViewCome || isLogined) {
                mMaintainFragment.sendRequest();
                return;
            }
            // Its login refreshes the page once the station's own server lists the station.
            String mainIp = AssetDatabase.getInstance().getMainIp(
                    SvrVarietyLocalData.getInstance().getCenterIP(), stationId());
            if (TextUtils.isEmpty(mainIp)) {
                mMaintainFragment.showNoticeDialog();
            } else {
                mMaintainFragment.requestLogin(mainIp);
            }
        } else if (mOverViewFragment != null && mOverViewFragment.getView() != null) {
            if (isOverViewCome) {
                mOverViewFragment.sendRequest(getIntent().getStringExtra("OPERATION_IP"));
                return;
            }
            String productIp = AssetDatabase.getInstance().getProductIp(
                    LocalData.getInstance().getServerAddress(), stationId());
            if (TextUtils.isEmpty(productIp)) {
                mOverViewFragment.showIpInput();
            } else {
                mOverViewFragment.requestLogin(productIp);
            }
        }
    }

    private String stationId() {
        return getIntent().getStringExtra("OPERATION_ID");
    }

    @Override
    protected void onDestroy() {
        if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        unregisterReceiver(mSwitchOverReceiver);
        unregisterReceiver(mAppExitBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * ViewPager whose swiping can be switched off; pages are then changed only in code.
     */
    public static class SwitchViewPager extends ViewPager {
        private boolean mSwipeEnabled = true;

        public SwitchViewPager(Context context) {
            super(context);
        }

        public SwitchViewPager(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setSwipeEnabled(boolean swipeEnabled) {
            mSwipeEnabled = swipeEnabled;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mSwipeEnabled && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mSwipeEnabled && super.onTouchEvent(ev);
        }
    }
}
