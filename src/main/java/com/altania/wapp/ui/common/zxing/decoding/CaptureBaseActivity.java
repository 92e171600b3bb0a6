package com.altania.wapp.ui.common.zxing.decoding;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.google.zxing.Result;
import com.altania.wapp.ui.common.zxing.view.ViewfinderView;

/**
 * Base of the scan screens that CaptureActivityHandler drives: it reaches the screen's handler and
 * viewfinder through these methods and hands it each code read.
 */
public abstract class CaptureBaseActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The screen stays on while the user aims the camera.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public abstract Handler getHandler();

    public abstract ViewfinderView getViewfinderView();

    public abstract void drawViewfinder();

    /**
     * A code was read: its text and format (rawResult) and the frame it was read from.
     */
    public abstract void handleDecode(Result rawResult, Bitmap barcode);
}
