/*
 * Runs a camera scan loop in which each call to restart autofocuses the camera and asks
 * CameraOperation to send one preview frame, with a zoom value, to a handler on a background
 * DecodeThread. That handler turns the frame into a Bitmap and decodes it in the way chosen by
 * mode. It then posts results back to this handler's own looper, or calls restart again to fetch
 * another frame. This handler gives the first result's original value to the ScanScuccessCallback.
 * quit stops the preview and the decode thread.
 */
package com.altania.wapp.ui.maintain.scaninfo.scanutil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzer;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.mlsdk.common.MLFrame;
import com.pinnet.ptm.app.utils.scanhelp.CameraOperation;
import com.pinnet.ptm.app.utils.scanhelp.ScanScuccessCallback;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class CommonHandler extends Handler {
    private static final double DEFAULT_ZOOM = 1.0D;
    private static final String TAG = "MainHandler";
    private Activity activity;
    private CameraOperation cameraOperation;
    private Handler decodeHandle;
    private HandlerThread decodeThread;
    /**
     * Chooses the decode path: 333 and 444 decode on the DecodeThread and return results directly,
     * and 555 hands the frame to the analyzer's asynchronous task. With any other value nothing is
     * decoded and no further frame is requested.
     */
    private int mode;
    private ScanScuccessCallback scanScuccessCallback;

    public CommonHandler(final Activity activity, CameraOperation cameraOperation, final int mode, ScanScuccessCallback scanScuccessCallback) {
        this.cameraOperation = cameraOperation;
        this.activity = activity;
        this.mode = mode;
        this.scanScuccessCallback = scanScuccessCallback;
        this.decodeThread = new HandlerThread("DecodeThread");
        // The thread must be started before its looper is read on the next line, because getLooper
        // on a HandlerThread that is not running returns null.
        this.decodeThread.start();
        // Frames are decoded on a background thread; results are posted back to this handler
        this.decodeHandle = new Handler(this.decodeThread.getLooper()) {
            public void handleMessage(Message msg) {
                if(msg != null) {
                    HmsScan[] scans;
                    Message message;
                    if(mode == 333 || mode == 444) {
                        // The frame arrives with its width in arg1, its height in arg2 and its raw
                        // bytes in obj, and it is decoded with scan type 0.
                        scans = CommonHandler.this.decodeSyn(msg.arg1, msg.arg2, (byte[])msg.obj, activity, 0, mode);
                        if(scans != null && scans.length != 0) {
                            // If the first result is empty but suggests a zoom other than 1.0, the
                            // next frame is requested at that zoom. A result with text is
                            // forwarded to this handler under the same what, and no new frame is
                            // requested, so the loop stops there. Anything else requests a fresh
                            // frame at zoom 1.0.
                            if(TextUtils.isEmpty(scans[0].getOriginalValue()) && scans[0].getZoomValue() != 1.0D) {
                                CommonHandler.this.restart(scans[0].getZoomValue());
                            } else if(!TextUtils.isEmpty(scans[0].getOriginalValue())) {
                                message = new Message();
                                message.what = msg.what;
                                message.obj = scans;
                                CommonHandler.this.sendMessage(message);
                            } else {
                                CommonHandler.this.restart(1.0D);
                            }
                        } else {
                            CommonHandler.this.restart(1.0D);
                        }
                    }

                    if(mode == 555) {
                        // In mode 555 this only starts the task; its listeners forward any results
                        // and request the next frame.
                        CommonHandler.this.decodeAsyn(msg.arg1, msg.arg2, (byte[])msg.obj, activity, 0);
                    }
                } else {
                    return;
                }

            }
        };
        // The preview must be running and decodeHandle must exist before this first restart,
        // because its autofocus callback sends the frame to decodeHandle.
        cameraOperation.startPreview();
        this.restart(1.0D);
    }

    /**
     * Mode 333 returns whatever ScanUtil.decodeWithBitmap gives with photo mode off, and the
     * caller checks it for null or empty. Mode 444 runs analyseFrame and copies the SparseArray
     * into an array only when its first value has non-empty text. Otherwise it returns null, as it
     * does for any other mode.
     */
    private HmsScan[] decodeSyn(int width, int height, byte[] data, final Activity activity, int type, int mode) {
        Bitmap bitmap = this.convertToBitmap(width, height, data);
        HmsScanAnalyzerOptions options;
        if(mode == 333) {
            options = (new HmsScanAnalyzerOptions.Creator()).setHmsScanTypes(type).setPhotoMode(false).create();
            return ScanUtil.decodeWithBitmap(activity, bitmap, options);
        } else {
            if(mode == 444) {
                MLFrame frame = MLFrame.fromBitmap(bitmap);
                options = (new HmsScanAnalyzerOptions.Creator()).setHmsScanTypes(type).create();
                SparseArray<HmsScan> array = (new HmsScanAnalyzer(options)).analyseFrame(frame);
                if(array != null && array.size() > 0 && array.valueAt(0) != null && !TextUtils.isEmpty(array.valueAt(0).getOriginalValue())) {
                    HmsScan[] scans = new HmsScan[array.size()];

                    for(int i = 0; i < array.size(); ++i) {
                        scans[i] = array.valueAt(i);
                    }

                    return scans;
                }
            }

            return null;
        }
    }

    /**
     * Wraps the preview bytes in a YuvImage, compresses the full width by height area to JPEG at
     * quality 100, and decodes that JPEG back into a Bitmap.
     */
    private Bitmap convertToBitmap(int width, int height, byte[] data) {
        YuvImage image = new YuvImage(data, 17, width, height, (int[])null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compressToJpeg(new Rect(0, 0, width, height), 100, stream);
        return BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.toByteArray().length);
    }

    /**
     * Unlike the synchronous path, this requests the next frame after a success as well as after
     * an empty result or a failure, so scanning keeps running. The bitmap is final so that either
     * listener can recycle it once the task ends.
     */
    private void decodeAsyn(int width, int height, byte[] data, final Activity activity, int type) {
        final Bitmap bitmap = this.convertToBitmap(width, height, data);
        MLFrame frame = MLFrame.fromBitmap(bitmap);
        HmsScanAnalyzerOptions options = (new HmsScanAnalyzerOptions.Creator()).setHmsScanTypes(type).create();
        HmsScanAnalyzer analyzer = new HmsScanAnalyzer(options);
        Task<List<HmsScan>> task = analyzer.analyzInAsyn(frame);
        task.addOnSuccessListener(new OnSuccessListener<List<HmsScan>>() {
            public void onSuccess(List<HmsScan> hmsScans) {
                if(hmsScans != null && hmsScans.size() > 0 && hmsScans.get(0) != null && !TextUtils.isEmpty(hmsScans.get(0).getOriginalValue())) {
                    HmsScan[] scans = new HmsScan[hmsScans.size()];
                    // A new Message has what 0, which is the value handleMessage passes on to the
                    // callback.
                    Message message = new Message();
                    message.obj = hmsScans.toArray(scans);
                    CommonHandler.this.sendMessage(message);
                    CommonHandler.this.restart(1.0D);
                } else {
                    CommonHandler.this.restart(1.0D);
                }

                bitmap.recycle();
            }
        }).addOnFailureListener(new OnFailureListener() {
            public void onFailure(Exception e) {
                Log.w("MainHandler", e);
                CommonHandler.this.restart(1.0D);
                bitmap.recycle();
            }
        });
    }

    /**
     * Pending messages with what 1 are dropped first. Only what 0, with a callback set, delivers
     * the first result's originalValue. Results from the synchronous path keep the frame message's
     * what, so they reach the callback only when that was 0.
     */
    public void handleMessage(Message message) {
        String what = String.valueOf(message.what);
        Log.e("MainHandler", what);
        this.removeMessages(1);
        if(message.what == 0 && this.scanScuccessCallback != null) {
            this.scanScuccessCallback.onScanScuccess(((HmsScan[])message.obj)[0].originalValue);
        }

    }

    /**
     * Stops the preview, ends the decode looper and waits up to 500 ms for the decode thread to
     * finish; an interrupt during that wait is logged and not rethrown.
     */
    public void quit() {
        try {
            this.cameraOperation.stopPreview();
            this.decodeHandle.getLooper().quit();
            this.decodeThread.join(500L);
        } catch (InterruptedException e) {
            Log.w("MainHandler", e);
        }

    }

    /**
     * Requests autofocus, and once it reports, whether or not focus succeeded, asks
     * CameraOperation for one frame at zoomValue sent to decodeHandle. Any exception from the
     * camera call is caught and ignored, and then no frame is requested.
     */
    public void restart(final double zoomValue) {
        try {
            this.cameraOperation.getCamera().autoFocus(new Camera.AutoFocusCallback() {
                public void onAutoFocus(boolean success, Camera camera) {
                    CommonHandler.this.cameraOperation.callbackFrame(CommonHandler.this.decodeHandle, zoomValue);
                }
            });
        } catch (Exception e) {
            ;
        }

    }
}
