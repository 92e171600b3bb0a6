/*
 * Runs a barcode scan screen that needs location access and an enabled GPS provider first, then
 * the camera, before scanning can begin. onResume, or a granted location permission result, calls
 * openGPSSettings, which registers for GPS updates and lets the camera path go ahead only when the
 * provider is on. The camera opens once a preview surface exists, either at once or from the
 * surface callbacks, and a CaptureActivityHandler then drives decoding. A decoded non-empty text
 * goes to AssetsReportActivity with the asset extra, and the manual-input button sends the asset
 * extra without a result. The first location fix received stops the updates and is broadcast as a
 * sticky "gps_update" intent.
 */
package com.altania.wapp.ui.maintain.assets;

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

/**
 * Scans an asset's barcode with the camera and passes the result, together
 * with the asset info, to AssetsReportActivity. Also requests GPS updates and
 * broadcasts the first location received.
 */
public class AssetsCaptureActivity extends CaptureBaseActivity implements
        SurfaceHolder.Callback, LocationListener, View.OnClickListener {

    private static final String TAG = "AssetsCaptureActivity";
    /**
     * Request codes let onRequestPermissionsResult tell the location request from the camera
     * request.
     */
    private static final int REQ_CODE_LOCATION = 1;
    private static final int REQ_CODE_CAMERA = 2;

    private InactivityTimer mInactivityTimer;
    private Button mManualInput;
    private CaptureActivityHandler mHandler;
    private ViewfinderView mViewfinderView;
    /**
     * True from the first surface callback until surfaceDestroyed. onResume uses it to decide
     * whether to open the camera now or wait for a surface callback.
     */
    private boolean mHasSurface;

    private SurfaceHolder mHolder;

    SurfaceView mSurfaceView;
    /**
     * Asset extra read under "assets_info" and passed on unchanged to AssetsReportActivity by both
     * the scan-result path and the manual-input path. It is null when the starting intent has no
     * such extra.
     */
    private Serializable mDev;
    private ImageView mBack;
    /**
     * Assigned only in openGPSSettings, so it stays null until location permission has been
     * granted and GPS setup has run; onPause checks for that null.
     */
    private LocationManager mLocationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_assets_capture);

        // Must be located before calling the openDriver method of the
        // CameraManager.
        CameraManager.init(getApplication());

        mViewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        mManualInput = (Button) findViewById(R.id.btn_manual_input);
        mHasSurface = false;
        mInactivityTimer = new InactivityTimer(this);

        mManualInput.setOnClickListener(this);

        mBack = (ImageView) findViewById(com.huadian.wind.R.id.iv_back);
        mBack.setOnClickListener(this);

        TextView title = (TextView) findViewById(com.huadian.wind.R.id.tv_title);
        title.setText(getResources().getString(R.string.assets_capture));

        ImageView menu = (ImageView)findViewById(com.huadian.wind.R.id.iv_menu);
        menu.setVisibility(View.GONE);

        mDev = getIntent().getSerializableExtra("assets_info");
        Log.i(TAG, "mDev is: " + mDev);

        mSurfaceView = (SurfaceView) findViewById(R.id.sv_preview_view);
        mHolder = mSurfaceView.getHolder();
    }

    /**
     * Registers for GPS updates every 2000 ms or 8 m of movement before checking the provider, so
     * updates stay registered even when the dialog is shown. If GPS is off it hides the
     * viewfinder, shows a settings dialog and returns false, which stops every caller from opening
     * the camera; otherwise it shows the viewfinder and returns true.
     */
    private boolean openGPSSettings() {
        mLocationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        Log.i(TAG, "openGPSSettings, requestLocationUpdates.");
        mLocationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 2000, 8, this);

        if (!(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {

            GpsSettingDialog dialog = new GpsSettingDialog(this);
            // The dialog cannot be dismissed by touching outside it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            mViewfinderView.setVisibility(View.INVISIBLE);
            return false;
        } else {
            mViewfinderView.setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * Null locations are ignored, so updates keep running until a real fix arrives. The first
     * non-null fix removes the updates, which makes this a one-shot send. A sticky broadcast lets
     * a receiver registered after the send still read the last fix.
     */
    private void sendGpsMsg(Location location) {
        if (null != location) {
            try {
                mLocationManager.removeUpdates(this);
                Intent intent = new Intent("gps_update");
                intent.putExtra("longitude", location.getLongitude()); //经度
                intent.putExtra("latitude ", location.getLatitude()); //纬度
                Log.i(TAG, "sendGpsMsg sendStickyBroadcast");
                sendStickyBroadcast(intent);
            } catch (Exception ex) {
                Log.e(TAG, "sendGpsMsg exception.", ex);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        // From Android 6.0 location permission is checked at runtime. If it was refused and a
        // rationale should be shown, the screen only toasts and closes. Otherwise it requests the
        // permission and continues in onRequestPermissionsResult. Below 6.0 the install-time grant
        // is assumed and the same GPS-then-camera steps run directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Toast.makeText(this, R.string.permission_location_tips, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQ_CODE_LOCATION);
                }
            } else {
                if (openGPSSettings()) {
                    //camera part
                    if (mHolder == null) {
                        mHolder = mSurfaceView.getHolder();
                    }

                    // With a surface already present, for example after a pause that kept it, the
                    // camera opens now. Otherwise the added callback opens it later from
                    // surfaceCreated or surfaceChanged.
                    if (mHasSurface) {
                        initCamera(mHolder);
                    } else {
                        mHolder.addCallback(this);
                        // The camera preview needs a push-buffers surface on older platforms;
                        // newer platforms set this type themselves and ignore the call.
                        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                    }
                }
            }
        } else {
            if (openGPSSettings()) {
                //camera part
                if (mHolder == null) {
                    mHolder = mSurfaceView.getHolder();
                }

                if (mHasSurface) {
                    initCamera(mHolder);
                } else {
                    mHolder.addCallback(this);
                    mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each request asks for a single permission, so only the first result is checked. A
        // denial, or an empty result array from an interrupted request, closes the screen.
        switch (requestCode) {
            case REQ_CODE_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "granted permission.CAMERA");
                    // Completes the camera open that initCamera deferred when it asked for
                    // permission.
                    initCamera(mHolder);
                } else {
                    Log.i(TAG, "reject permission.CAMERA");
                    finish();
                }
                break;
            case REQ_CODE_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "granted permission.ACCESS_FINE_LOCATION");
                    if (openGPSSettings()) {
                        //camera part
                        if (mHolder == null) {
                            mHolder = mSurfaceView.getHolder();
                        }

                        if (mHasSurface) {
                            mViewfinderView.setVisibility(View.VISIBLE);
                            initCamera(mHolder);
                        } else {
                            Toast.makeText(AssetsCaptureActivity.this, "perResult addCallback", Toast.LENGTH_SHORT).show();
                            mHolder.addCallback(this);
                            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                        }
                    }
                } else {
                    Log.i(TAG, "reject permission.ACCESS_FINE_LOCATION");
                    finish();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.umengOnPause(this);
        // Registered again by openGPSSettings on the next resume. A finishing screen keeps them:
        // the report screen it opens waits for the fix, and sendGpsMsg removes them.
        if (mLocationManager != null && !isFinishing()) {
            mLocationManager.removeUpdates(this);
        }
        // Decoding stops before the driver is closed below. Setting the field to null makes
        // initCamera create a fresh handler on the next resume.
        if (mHandler != null) {
            mHandler.quitSynchronously();
            mHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        mInactivityTimer.shutdown();
        CameraManager.get().closeDriver();
        super.onDestroy();
    }

    /**
     * Handler scan result
     *
     * @param result 扫描码信息
     * @param barcode 扫描到二维码的图片
     */
    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        // Each decode resets the inactivity timer started in onCreate.
        mInactivityTimer.onActivity();
        onResultHandler(result.getText(), barcode);
    }

    /**
     * An empty or null text only shows a toast and leaves the screen open. A missing bitmap is
     * just logged, because only the text is forwarded.
     */
    private void onResultHandler(String resultString, Bitmap bitmap) {
        if (TextUtils.isEmpty(resultString)) {
            Log.i(TAG, "Scan failed!");
            Toast.makeText(AssetsCaptureActivity.this, "Scan failed!",
                    Toast.LENGTH_SHORT).show();
        } else {
            if (bitmap == null) {
                Log.i(TAG, "bitmap is null");
            }

            Log.i(TAG,
                    "onResultHandler: Scan end, the resultString is: "
                            + resultString);

            // The report screen gets the asset under the same key and the decoded text under
            // "result". This screen then finishes, so onPause sees it finishing and keeps the GPS
            // updates registered.
            Intent intent = new Intent(AssetsCaptureActivity.this,
                    AssetsReportActivity.class);
            intent.putExtra("assets_info",
                    mDev);
            intent.putExtra("result", resultString);
            startActivity(intent);
            finish();
        }
    }


    /**
     * On Android 6.0 and later without camera permission, it either closes the screen (rationale
     * case) or requests the permission and returns; onRequestPermissionsResult calls back here
     * once it is granted. Otherwise it opens the camera driver on the given holder. An IOException
     * is only logged and leaves no handler. A RuntimeException shows a dialog that closes the
     * screen. After a successful open the handler is created once and reused until onPause clears
     * it.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    Toast.makeText(this, R.string.permission_camera_tips, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQ_CODE_CAMERA);
                }
            } else {
                try {
                    CameraManager.get().openDriver(surfaceHolder);
                } catch (IOException ioe) {
                    Log.e(TAG, "IOException. camara openDriver fail", ioe);
                    return;
                } catch (RuntimeException e) {
                    Log.e(TAG, "RuntimeException. camara openDriver fail", e);
                    createAlertDialog().show();
                    return;
                }
                if (mHandler == null) {
                    mHandler = new CaptureActivityHandler(this, null, null);
                }
            }
        } else {
            try {
                CameraManager.get().openDriver(surfaceHolder);
            } catch (IOException ioe) {
                Log.e(TAG, "IOException. camara openDriver fail", ioe);
                return;
            } catch (RuntimeException e) {
                Log.e(TAG, "RuntimeException. camara openDriver fail", e);
                createAlertDialog().show();
                return;
            }
            if (mHandler == null) {
                mHandler = new CaptureActivityHandler(this, null, null);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // surfaceCreated and surfaceChanged both check mHasSurface, so whichever runs first opens
        // the camera and the other does nothing.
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
        // Cleared so that the next onResume registers the callback again instead of opening the
        // camera on a surface that no longer exists.
        mHasSurface = false;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return mViewfinderView;
    }

    @Override
    public Handler getHandler() {
        // Null while the camera is closed or failed to open, and after onPause.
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
        // Callbacks arrive only after openGPSSettings has registered this listener, so the manager
        // is set here. Re-enabling GPS sends the last known fix at once if one exists; sendGpsMsg
        // ignores a null.
        Location location = this.mLocationManager.getLastKnownLocation(provider);
        sendGpsMsg(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.i(TAG, "GPS status changed.");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Manual input skips the scan, so the report screen gets the asset extra but no
            // "result" extra.
            case R.id.btn_manual_input:
                Intent intent = new Intent(AssetsCaptureActivity.this,
                        AssetsReportActivity.class);
                intent.putExtra("assets_info",
                        mDev);
                startActivity(intent);
                finish();
                break;

            case com.huadian.wind.R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Dialog for a camera that fails to open. It is not cancelable, so pressing OK, which closes
     * the screen, is the only way out.
     */
    private AlertDialog.Builder createAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources()
                .getString(R.string.camera_access_tips));
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.setCancelable(false);
        return builder;
    }
}
