/*
 * Camera screen that scans a code and opens PvModuleActivity with the decoded text as "esnCode".
 * The camera opens only once the preview surface exists: onResume opens it at once if mHasSurface
 * is already true, and otherwise waits for surfaceCreated. CaptureActivityHandler runs decoding
 * and calls handleDecode with each result. onPause stops that handler and closes the camera, so
 * each resume builds a new one. The devId read from the intent is used only by the manual-input
 * button, which onCreate hides.
 */
package com.altania.wapp.ui.maintain2_0.assets;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.zxing.camera.CameraManager;
import com.altania.wapp.ui.common.zxing.decoding.CaptureActivityHandler;
import com.altania.wapp.ui.common.zxing.decoding.CaptureBaseActivity;
import com.altania.wapp.ui.common.zxing.decoding.InactivityTimer;
import com.altania.wapp.ui.common.zxing.view.ViewfinderView;
import com.altania.wapp.ui.maintain2_0.plant.PvModuleActivity;

import java.io.IOException;

public class InquiryCaptureActivity extends CaptureBaseActivity implements SurfaceHolder.Callback, View.OnClickListener{

    private static final String TAG = "InquiryCaptureActivity";
    private ImageView mBack;
    private CaptureActivityHandler mHandler;

    private ViewfinderView mViewfinderView;

    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide whether to open
     * the camera now or wait for the callback.
     */
    private boolean mHasSurface;

    /**
     * Told about each decode in handleDecode and shut down in onDestroy.
     */
    private InactivityTimer mInactivityTimer;
    private Button mManualInput;

    private long mDevId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_capture);

        // Must run before any CameraManager.get() call in onResume, onPause or onDestroy.
        CameraManager.init(getApplication());

        mViewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        mManualInput = (Button) findViewById(R.id.btn_manual_input);
        mHasSurface = false;
        mInactivityTimer = new InactivityTimer(this);

        mManualInput.setVisibility(View.GONE);

        mBack = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
        mBack.setOnClickListener(this);
        TextView title = (TextView) findViewById(com.huadian.wind.R.id.tv_title);
        title.setText(getResources().getString(R.string.assets_capture));
        ImageView menu = (ImageView) findViewById(com.huadian.wind.R.id.iv_menu);
        menu.setVisibility(View.GONE);

        Intent intent = getIntent();
        // Becomes 0 when the extra is missing.
        mDevId = intent.getLongExtra("devId", 0);
        Log.i(TAG, "Read data from intent. mDevId=" + mDevId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.sv_preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // With no holder, the camera is not opened on this resume.
        if (null == surfaceHolder) {
            Log.i(TAG, "surfaceHolder is null.");
            return;
        }

        if (mHasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            // Needed for camera preview on old Android versions; newer versions ignore it.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        // The decode handler is stopped before the camera driver is closed, and nulling it makes
        // initCamera build a fresh one on the next resume.
        if (mHandler != null) {
            mHandler.quitSynchronously();
            mHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        CameraManager.get().closeDriver();
        if (mInactivityTimer != null) {
            mInactivityTimer.shutdown();
            super.onDestroy();
        } else {
            Log.e(TAG, "Thread.sleep mInactivityTimer is null");
        }
    }

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        // Each decoded result resets the inactivity timer.
        mInactivityTimer.onActivity();
        String resultString = result.getText();
        onResultHandler(resultString, barcode);
    }

    private void onResultHandler(String resultString, Bitmap bitmap) {
        // An empty result shows a toast and keeps this screen open.
        if (TextUtils.isEmpty(resultString)) {
            Log.i(TAG, "onResultHandler. Scan failed!");
            Toast.makeText(this, "Scan failed!",
                    Toast.LENGTH_SHORT).show();
            return;
        } else {
            // The bitmap is only checked and logged; it is not passed on.
            if (bitmap == null) {
                Log.i(TAG, "bitmap is null");
            }

            // finish() removes the camera screen, so going back from the module screen does not
            // reopen the scanner.
            Intent intent = new Intent(InquiryCaptureActivity.this, PvModuleActivity.class);
            intent.putExtra("esnCode", resultString);
            Log.i(TAG, "onResultHandler. resultString=" + resultString);
            startActivity(intent);
            finish();
        }
    }

    /**
     * On an open failure mHandler stays null, so no decoding starts and the error is logged and shown. A new
     * handler is created after each pause because onPause clears it.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            Log.e(TAG, "initCamera. openDriver failed: " + ioe.getMessage());
            Toast.makeText(this, "Camera cannot be opened!", Toast.LENGTH_SHORT).show();
            return;
        } catch (RuntimeException e) {
            Log.e(TAG, "initCamera. openDriver failed: " + e.getMessage());
            Toast.makeText(this, "Camera cannot be opened!", Toast.LENGTH_SHORT).show();
            return;
        }

        // The check keeps the existing handler if initCamera runs again before a pause has cleared
        // it.
        if (mHandler == null) {
            mHandler = new CaptureActivityHandler(this, null, null);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated surfaceCreated from opening the camera twice.
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Makes the next onResume wait for surfaceCreated instead of opening the camera on a
        // surface that is gone.
        mHasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return mViewfinderView;
    }

    /**
     * Returns null while paused or after the camera failed to open, so callers must check it.
     */
    public Handler getHandler() {
        return mHandler;
    }

    public void drawViewfinder() {
        mViewfinderView.drawViewfinder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.huadian.wind.R.id.iv_back:
                finish();
                break;
            // Passes mDevId as the long extra "devId" to the report screen, then closes the
            // scanner.
            case R.id.btn_manual_input: {
                Intent intent = new Intent(InquiryCaptureActivity.this, AssetsReportActivity.class);
                intent.putExtra("devId", mDevId);
                startActivity(intent);
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

}
