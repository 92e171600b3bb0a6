/*
 * Base Activity that keeps a receiver for the ACTION_APP_EXIT broadcast registered from onCreate
 * to onDestroy and records in onPauseing whether it is paused. It also resets its Resources to a
 * default configuration whenever they are requested, and offers a typed view lookup.
 */
package com.altania.wapp.ui.common;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

/**
 * [Activity基类，处理业务相关的 如退出]<br/>
 */
public class CommonBaseActivity extends Activity {

    private AppExitBroadcastReceiver mAppExitBroadcastReceiver;

    /**
     * 界面是否处于暂停状态
     */
    protected boolean onPauseing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAppExitBroadcastReceiver = new AppExitBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_APP_EXIT");
        // The permission argument means only senders holding that permission can deliver this
        // broadcast. Registration is paired with the unregister in onDestroy, so subclasses must
        // call super.onCreate.
        registerReceiver(mAppExitBroadcastReceiver, filter, "com.altania.wapp.permission.ACTIVITY_FINISH", null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        onPauseing = false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Set after super.onPause and cleared in onResume, so subclasses can skip UI work while
        // paused.
        onPauseing = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mAppExitBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public Resources getResources() {
        Resources resource = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        // Updating with a default Configuration on every call resets values such as fontScale to
        // 1, so the system font-size setting does not scale this activity's text.
        resource.updateConfiguration(config,resource.getDisplayMetrics());
        return resource;
    }
    public <T extends View> T $(int id) {
        // Unchecked cast: a T that does not match the view's class fails with ClassCastException
        // where the result is assigned. An unknown id yields null.
        return (T) super.findViewById(id);
    }
}
