/*
 * Lets the user scan a barcode with the camera and opens PvModuleActivity with the decoded text as
 * the "esnCode" extra, closing this screen. Opening the camera depends on the preview surface:
 * onResume opens it at once when the surface already exists, and otherwise waits for
 * surfaceCreated. initCamera creates the decoding handler, and getHandler and getViewfinderView
 * expose it and the overlay to the decoding side. onPause stops that handler and closes the camera
 * driver, so each resume starts the pipeline again. handleDecode receives each result.
 */
package com.altania.wapp.ui.maintain.assets;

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
import com.altania.wapp.ui.maintain.plant.PvModuleActivity;

import java.io.IOException;

public class InquiryCaptureActivity extends CaptureBaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "InquiryCaptureActivity";

    /**
     * Created by initCamera only after the camera opens and set to null in onPause; getHandler
     * returns it, so it stays null while the camera is closed or failed to open.
     */
    private CaptureActivityHandler mHandler;

    /**
     * True from surfaceCreated until surfaceDestroyed; onResume uses it to choose between opening
     * the camera now and waiting for the callback.
     */
    private boolean mHasSurface;

    private ViewfinderView mViewfinderView;

    private InactivityTimer mInactivityTimer;

    private Button mManualInput;

    private ImageView mBack;

    /**
     * Read from the "devId" extra, 0 when absent; only used when forwarded to
     * AssetsReportActivity.
     */
    private long mDevId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_capture);
        // Must run before the CameraManager.get() calls in onResume, onPause and initCamera.
        CameraManager.init(getApplication());
        mViewfinderView = (ViewfinderView)findViewById(R.id.viewfinder_view);
        mManualInput = (Button)findViewById(R.id.btn_manual_input);
        mHasSurface = false;
        mInactivityTimer = new InactivityTimer(this);

        // Hidden here, so the scanner is the only visible way forward from this screen.
        mManualInput.setVisibility(View.GONE);

        //返回按钮
        mBack = (ImageView)this.findViewById(com.huadian.wind.R.id.iv_back);
        mBack.setOnClickListener(this);

        TextView titleText = (TextView)this.findViewById(com.huadian.wind.R.id.tv_title);
        titleText.setText(this.getResources().getString(R.string.assets_capture));
        ImageView mMenuImageView = (ImageView)this.findViewById(com.huadian.wind.R.id.iv_menu);
        mMenuImageView.setVisibility(View.GONE);

        mDevId = getIntent().getLongExtra("devId", 0);
        Log.i(TAG, "Read data from intent. mDevId=" + mDevId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        SurfaceView surfaceView = ((SurfaceView)this.findViewById(R.id.sv_preview_view));
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (null == surfaceHolder) {
            Log.i(TAG, "surfaceHolder is null.");
            return;
        }

        // A surface that survived a pause sends no new surfaceCreated, so the camera has to be
        // opened here; otherwise surfaceCreated opens it.
        if (mHasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Push-buffer surfaces were required for camera preview on old Android versions; newer
            // versions ignore the setting.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        if (mHandler != null) {
            // The handler is stopped and dropped before the driver closes; the next initCamera
            // builds a new one.
            mHandler.quitSynchronously();
            mHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    protected void onDestroy() {
        CameraManager.get().closeDriver();
        if (null == mInactivityTimer) {
            Log.e(TAG, "Thread.sleep mInactivityTimer is null");
        } else {
            mInactivityTimer.shutdown();
            super.onDestroy();
        }
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        // Resets the inactivity timer, since a decode counts as user activity.
        mInactivityTimer.onActivity();
        String resultString = rawResult.getText(); // 从result中读取条形码的内容。
        onResultHandler(resultString, barcode);
    }

    private void onResultHandler(final String resultString, final Bitmap bitmap) {
        // An empty decode shows a toast and keeps this screen open; nothing is started.
        if (TextUtils.isEmpty(resultString)) {
            Log.i(TAG, "onResultHandler. Scan failed!");
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
            return;
        }

        if (null == bitmap) {
            Log.i(TAG, "bitmap is null");
        }
        //携带条形码内容跳转到组件界面。
        Intent intent = new Intent(InquiryCaptureActivity.this, PvModuleActivity.class);
        intent.putExtra("esnCode", resultString);
        Log.i(TAG, "onResultHandler. resultString=" + resultString);
        startActivity(intent);
        finish();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // Open failures return silently, leaving mHandler null so no decoding starts.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Reuses an existing handler instead of creating a second one.
        if (mHandler == null) {
            mHandler = new CaptureActivityHandler(this, null, null);
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a repeated callback opening the camera twice.
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only clears the flag; the camera itself is closed in onPause.
        mHasSurface = false;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    public ViewfinderView getViewfinderView() {
        return mViewfinderView;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void drawViewfinder() {
        mViewfinderView.drawViewfinder();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Manual entry sends the user to AssetsReportActivity with the same device id instead of
        // scanning.
        if (id == R.id.btn_manual_input) {//输入ESN
            Intent intent = new Intent(InquiryCaptureActivity.this, AssetsReportActivity.class);
            intent.putExtra("devId", mDevId);
            startActivity(intent);
            finish();
        } else if (id == com.huadian.wind.R.id.iv_back) {//返回按钮
            finish();
        }
    }
}
