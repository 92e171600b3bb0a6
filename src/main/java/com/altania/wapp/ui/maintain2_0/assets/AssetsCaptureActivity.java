/*
 * Scans a code with the camera to identify an asset, then opens AssetsReportActivity with the
 * scanned text and the asset object received in the "assets_info" extra. A manual-input button
 * opens the same screen without a result. onResume first requires fine-location permission and
 * then starts GPS updates. Only when GPS is enabled does it open the camera: at once if the
 * preview surface already exists, otherwise from the surface callbacks. The first GPS fix is sent
 * as a sticky "gps_update" broadcast. onPause stops the decode handler and closes the camera
 * driver, and handleDecode receives decoded results.
 */
package com.altania.wapp.ui.maintain2_0.assets;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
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

import java.io.IOException;
import java.io.Serializable;

public class AssetsCaptureActivity extends CaptureBaseActivity implements SurfaceHolder.Callback,
    LocationListener, View.OnClickListener {
    private static final String TAG = "AssetsCaptureActivity";
    private static final int REQ_CODE_LOCATION = 1;
    private static final int REQ_CODE_CAMERA = 2;
    SurfaceView mSurfaceView;
    private ViewfinderView mViewfinderView;
    /**
     * Set true by the first surfaceCreated or surfaceChanged and false by surfaceDestroyed;
     * onResume uses it to decide between opening the camera directly and waiting for the surface
     * callbacks.
     */
    private boolean mHasSurface;
    private SurfaceHolder mHolder;
    private InactivityTimer mInactivityTimer;
    /**
     * Created once after the camera driver opens, cleared in onPause, and returned by getHandler.
     */
    private CaptureActivityHandler mHandler;
    private Button mManualInput;
    private ImageView mBack;
    /**
     * Passed on unchanged to the report screen by both the scan and the manual-input paths.
     */
    private Serializable mDev;
    /**
     * Assigned only in openGPSSettings, so it stays null until the first GPS check; onPause tests
     * for null before using it.
     */
    private LocationManager mLocationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示标题栏
        setContentView(R.layout.activity_assets_capture);

        // Must run before any CameraManager.get() call in initCamera, onPause or onDestroy.
        CameraManager.init(getApplication());

        mViewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        mManualInput = (Button) findViewById(R.id.btn_manual_input);
        mHasSurface = false;
        mInactivityTimer = new InactivityTimer(this);
        mManualInput.setOnClickListener(this);

        // 设置返回按钮
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
        mBack.setOnClickListener(this);
        TextView title = (TextView) findViewById(com.huadian.wind.R.id.tv_title);
        title.setText(getResources().getString(R.string.assets_capture));
        ImageView menuHome = (ImageView) findViewById(com.huadian.wind.R.id.iv_menu);
        menuHome.setVisibility(View.GONE);
        mDev = getIntent().getSerializableExtra("assets_info");
        Log.i(TAG, "mDev is: " + mDev);
        mSurfaceView = (SurfaceView) findViewById(R.id.sv_preview_view);
        // Only the holder is fetched here; onResume adds the surface callback after the permission
        // and GPS checks pass.
        mHolder = mSurfaceView.getHolder();
    }

    // 检测GPS是否打开
    private boolean openGPSSettings() {
        boolean enabled;
        // Runs on every onResume, registering this activity for GPS updates at most every 2000 ms
        // or 8 m of movement. It registers even when GPS is off, so a fix can still arrive once
        // the user enables it.
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        Log.i(TAG, "openGPSSettings, requestLocationUpdates.");
        mLocationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER, 2000L,
            8.0F, this);
        // 检测GPS定位是否开启
        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            enabled = true;
        } else {
            enabled = false;
            GpsSettingDialog gpsSettingDialog = new GpsSettingDialog(this);
            // 点击对话框外部不取消
            gpsSettingDialog.setCanceledOnTouchOutside(false);
            gpsSettingDialog.show();
        }

        // The viewfinder is hidden while GPS is off, because onResume then does not open the
        // camera.
        if (enabled) {
            mViewfinderView.setVisibility(View.VISIBLE);
        } else {
            mViewfinderView.setVisibility(View.INVISIBLE);
        }
        return enabled;
    }

    /**
     * 获取到位置变化,则发送广播
     *
     * @param location 位置信息
     */
    private void sendGpsMsg(Location location) {
        try {
            // A null location is ignored. After the first real fix, updates are removed, so only
            // one broadcast is sent; being sticky, it also reaches a receiver that registers after
            // it is sent.
            if (location != null) {
                // 移除之前注册的监听器
                mLocationManager.removeUpdates(this);
                Intent intent = new Intent("gps_update");
                intent.putExtra("longitude", location.getLongitude());
                intent.putExtra("latitude ", location.getLatitude());
                Log.i(TAG, "sendGpsMsg sendStickyBroadcast");
                sendStickyBroadcast(intent);
            }
        } catch (Exception e) {
            // Catches everything so a failure never propagates out of the location callbacks that
            // call this.
            Log.e(TAG, "sendGpsMsg exception.", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        // Before Android M, permissions are granted at install, so the runtime check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat
            .checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
            // If the user has denied the permission before, the screen shows a tip and closes
            // instead of asking again.
            if (ActivityCompat
                .shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Toast.makeText(this, R.string.permission_location_tips, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                    REQ_CODE_LOCATION);
            }
        } else {
            // With GPS off, openGPSSettings shows its dialog and the camera is not opened on this
            // resume.
            if (openGPSSettings()) {
                if (mHolder == null) {
                    mHolder = mSurfaceView.getHolder();
                }
                // A surface that survived the pause will not fire its callbacks again, so the
                // camera must be opened here.
                if (mHasSurface) {
                    initCamera(mHolder);
                } else {
                    mHolder.addCallback(this);
                    // The surface type is only needed on older platforms; newer ones set it
                    // automatically.
                    mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQ_CODE_LOCATION:
                // Empty grantResults means the request was interrupted and is treated like a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "granted permission.ACCESS_FINE_LOCATION");
                    // onResume runs after this callback and continues with the GPS check and camera.
                } else {
                    Log.i(TAG, "reject permission.ACCESS_FINE_LOCATION");
                    finish();
                }
                break;
            case REQ_CODE_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "granted permission.CAMERA");
                    // The camera request comes from initCamera, so a grant retries it with the
                    // stored holder.
                    initCamera(mHolder);
                } else {
                    Log.i(TAG, "reject permission.CAMERA");
                    finish();
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        // Location updates are requested again by openGPSSettings in onResume. A finishing screen
        // keeps them: the report screen it opens waits for the fix, and sendGpsMsg removes them.
        if (mLocationManager != null && !isFinishing()) {
            mLocationManager.removeUpdates(this);
        }
        if (mHandler != null) {
            // Decoding is stopped before the driver is closed. The field is cleared so the next
            // initCamera builds a fresh handler.
            mHandler.quitSynchronously();
            mHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // The camera driver is closed again here as well as in onPause.
        mInactivityTimer.shutdown();
        CameraManager.get().closeDriver();
        super.onDestroy();
    }

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        // Each decode resets the inactivity timer before the result is handled.
        mInactivityTimer.onActivity();
        onResultHandler(result.getText(), barcode);
    }

    private void onResultHandler(String resultString, Bitmap bitmap) {
        // Empty text shows a toast and keeps this screen open; the bitmap is only logged when it
        // is null and is never forwarded.
        if (TextUtils.isEmpty(resultString)) {
            Log.i(TAG, "Scan failed!");
            Toast.makeText(AssetsCaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            if (bitmap == null) {
                Log.i(TAG, "bitmap is null");
            }
            Log.i(TAG, "onResultHandler: Scan end, the resultString is: " + resultString);
            Intent intent = new Intent(AssetsCaptureActivity.this, AssetsReportActivity.class);
            intent.putExtra("assets_info", mDev);
            intent.putExtra("result", resultString);
            startActivity(intent);
            // Finishing means Back from the report screen does not return to the scanner.
            finish();
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat
            .checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(this, R.string.permission_camera_tips, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.CAMERA},
                    REQ_CODE_CAMERA);
            }
        } else {
            try {
                // An IOException is only logged and leaves the screen without a preview. A
                // RuntimeException shows a non-cancelable dialog whose OK button closes the
                // screen.
                CameraManager.get().openDriver(surfaceHolder);
            } catch (IOException ioe) {
                Log.e(TAG, "IOException. camara openDriver fail", ioe);
                return;
            } catch (RuntimeException e) {
                Log.e(TAG, "RuntimeException. camara openDriver fail", e);
                createAlertDialog().show();
                return;
            }

            // The handler is created only once per open camera; the two null arguments are passed
            // as they stand.
            if (mHandler == null) {
                mHandler = new CaptureActivityHandler(this, null, null);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // surfaceCreated and surfaceChanged both fire for a new surface; the shared flag makes
        // only the first one open the camera.
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!mHasSurface) {
            mHasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume sees the flag false and waits for the surface callbacks again.
        mHasSurface = false;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return mViewfinderView;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void drawViewfinder() {
        mViewfinderView.drawViewfinder();

    }

    @Override
    public void onLocationChanged(Location location) {
        Log.i(TAG, "GPS location changed.");
        sendGpsMsg(location);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.i(TAG, "GPS provider disabled.");
    }

    @Override
    public void onProviderEnabled(String provider) {
        Location location;
        // provider此处获取的为gps
        location = mLocationManager.getLastKnownLocation(provider);
        sendGpsMsg(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.i(TAG, "GPS status changed.");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.huadian.wind.R.id.iv_back:
                finish();
                break;
            case R.id.btn_manual_input:
                // Manual input sends no "result" extra, so the report screen receives only the
                // asset.
                Intent intent = new Intent(AssetsCaptureActivity.this, AssetsReportActivity.class);
                intent.putExtra("assets_info", mDev);
                startActivity(intent);
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Builds the camera-failure dialog. Because it is not cancelable, its OK button, which
     * dismisses it and finishes the screen, is the only way out.
     */
    private AlertDialog.Builder createAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.getResources().getString(R.string.camera_access_tips));
        builder.setPositiveButton(this.getResources().getString(R.string.ok),
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AssetsCaptureActivity.this.finish();
                }
            });
        builder.setCancelable(false);
        return builder;
    }
}
