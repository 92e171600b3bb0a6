/*
 * Asks the user to turn on location. The settings button opens the system location settings and
 * leaves the host activity running. Cancel or back dismisses the dialog and finishes the host
 * activity, so the screen cannot go on without GPS. The context must be an Activity, because both
 * of those paths cast it.
 */
package com.altania.wapp.ui.maintain2_0.assets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;

public class GpsSettingDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "GpsSettingDialog";
    private Context mContext;

    private Button mCancel;
    private Button mSet;

    public GpsSettingDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_assets_gps_setting);

        mCancel = (Button) findViewById(R.id.btn_cancel);
        mCancel.setOnClickListener(this);

        mSet = (Button) findViewById(R.id.btn_setting);
        mSet.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting:
                Log.i(TAG, "Open GPS");
                // Open the system location settings so the user can enable GPS.
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
                // Only the dialog closes here, so the host activity is still there when the user
                // returns from settings.
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                Log.i(TAG, "Cancel open GPS");
                ((Activity) mContext).finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        ((Activity) mContext).finish();
        super.onBackPressed();
    }
}
