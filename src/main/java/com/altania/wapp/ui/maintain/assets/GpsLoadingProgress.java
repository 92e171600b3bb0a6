/*
 * Builds the centered loading dialog that AssetsReportActivity shows while it waits for a GPS fix.
 * createDialog applies the dedicated style and layout.
 */
package com.altania.wapp.ui.maintain.assets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.altania.wapp.R;

/**
 * 自定义定位中dialog
 *
 */
public class GpsLoadingProgress extends Dialog {

	public GpsLoadingProgress(Context context) {
		super(context);
	}

	public GpsLoadingProgress(Context context, int theme) {
		super(context, theme);
	}

	public static GpsLoadingProgress createDialog(Context context) {
		GpsLoadingProgress mGpsProgressDialog = new GpsLoadingProgress(context,R.style.GpsLoadProgressDialog);
		mGpsProgressDialog.setContentView(R.layout.dialog_gps_loading_progress);

		Window gpsloadProDialog = mGpsProgressDialog.getWindow();
		WindowManager.LayoutParams wlparams = gpsloadProDialog.getAttributes();
		wlparams.gravity = Gravity.CENTER;

		// Touches outside the dialog do not close it. The activity closes it through message 2502
		// or a location callback.
		mGpsProgressDialog.setCanceledOnTouchOutside(false);
		return mGpsProgressDialog;
	}
}
