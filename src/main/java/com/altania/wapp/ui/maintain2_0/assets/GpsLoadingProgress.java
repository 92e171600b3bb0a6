/*
 * Builds the centred, styled loading dialog that AssetsReportActivity shows while it waits for a
 * GPS fix.
 */
package com.altania.wapp.ui.maintain2_0.assets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.altania.wapp.R;

public class GpsLoadingProgress extends Dialog {

    public GpsLoadingProgress(Context context) {
        super(context);
    }

    public GpsLoadingProgress(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Returns each new dialog without retaining it; the returned dialog is tied to the given
     * context.
     */
    public static GpsLoadingProgress createDialog(Context context){
        // The GpsLoadProgressDialog style sets the look; the content view must be set before the
        // window attributes are changed.
        GpsLoadingProgress mGpsProgressDialog = new GpsLoadingProgress(context,R.style.GpsLoadProgressDialog);
        mGpsProgressDialog.setContentView(R.layout.dialog_gps_loading_progress);
        mGpsProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // A tap outside does not close it; the code dismisses it once a fix arrives or the wait
        // times out.
        mGpsProgressDialog.setCanceledOnTouchOutside(false);
        return mGpsProgressDialog;
    }
}
