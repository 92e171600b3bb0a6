package com.altania.wapp.ui.maintain.assets;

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

/**
 * Dialog that will be displayed when use GPS function, but the system's GPS is closed
 */
public class GpsSettingDialog extends Dialog implements View.OnClickListener{
	private static final String TAG = "GpsSettingDialog";
	private Context mContext;	
	private Button mCancel;
	private Button mSet;

	/**
	 * The context must be an Activity, because cancel and back both cast it to Activity and finish
	 * it.
	 */
	public GpsSettingDialog(Context context) {
        super(context);
        mContext = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	
    	requestWindowFeature(Window.FEATURE_NO_TITLE); //消除标题栏
        setContentView(R.layout.dialog_assets_gps_setting);
        mCancel = (Button)findViewById(R.id.btn_cancel);
        mCancel.setOnClickListener(this);
        mSet = (Button)findViewById(R.id.btn_setting);
        mSet.setOnClickListener(this);
        
    }
    
    /**
     * Cancel closes the dialog and finishes the hosting Activity. Setting opens the system location
     * settings screen and leaves the Activity running.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
            Log.i(TAG,"Cancel open GPS");
            ((Activity)mContext).finish();
        } else if (id == R.id.btn_setting) {
            Log.i(TAG,"Open GPS");
            mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            dismiss();
        }
    }
    
    /**
     * Back finishes the hosting Activity as well as dismissing the dialog.
     */
    @Override
    public void onBackPressed() {
        ((Activity)mContext).finish();
        super.onBackPressed();
    }
    
}
