package com.altania.wapp.ui.maintain.scaninfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.ui.maintain.scaninfo.scanutil.CommonHandler;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.pinnet.ptm.app.utils.scanhelp.CameraOperation;
import com.pinnet.ptm.app.utils.scanhelp.ScanScuccessCallback;

import java.io.InputStream;

/**
 * 扫一扫: reads a device's QR code with the camera (Scan Kit through CommonHandler), or from a
 * picture the user picks, and hands the text back to the caller as the result extra SCAN_RESULT. Callers start it for a result
 * (the station home with request code 100, the patrol object page with 200); started otherwise
 * (the maintenance homes' "扫码"), it opens the code's ledger itself, as the station home does.
 */
public class ScanKitActivity extends Activity implements ScanScuccessCallback {

    public static final String SCAN_RESULT = "SCAN_RESULT";

    private static final String TAG = "ScanKitActivity";

    /**
     * CommonHandler mode that decodes each frame on its own with ScanUtil.decodeWithBitmap.
     */
    private static final int MODE_SYN = 333;

    private static final int REQUEST_PICTURE = 1;

    private CameraOperation mCameraOperation;

    private CommonHandler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_kit);
        findViewById(com.huadian.wind.R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.iv_scan_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_PICTURE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap picture = null;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            picture = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e(TAG, "picture unreadable", e);
        }
        HmsScan[] scans = picture == null ? null : ScanUtil.decodeWithBitmap(this, picture,
                new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0).setPhotoMode(true).create());
        if (scans != null && scans.length > 0 && !TextUtils.isEmpty(scans[0].getOriginalValue())) {
            onScanScuccess(scans[0].getOriginalValue());
        } else {
            Toast.makeText(this, R.string.scan_no_code, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraOperation = new CameraOperation();
        try {
            mHandler = new CommonHandler(this, mCameraOperation, MODE_SYN, this);
        } catch (RuntimeException e) {
            // No camera to open: nothing can be scanned here.
            Log.e(TAG, "camera unavailable", e);
            Toast.makeText(this, R.string.scan_camera_unavailable, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mHandler != null) {
            mHandler.quit();
            mHandler = null;
        }
    }

    @Override
    public void onScanScuccess(String result) {
        setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, result));
        if (getCallingActivity() == null) {
            startActivity(new Intent(this, ScanInfoActivity.class).putExtra("scanCode", result)
                    .putExtra("stationId", LocalData.getInstance().getStationId())
                    .putExtra("isFromHome", true));
        }
        finish();
    }
}
