// Stand-in for a scan helper from another code base, not its code: a small working replacement
// written from its one caller (ui/maintain/scaninfo/scanutil/CommonHandler). The camera is the
// platform's android.hardware.Camera device.
package com.pinnet.ptm.app.utils.scanhelp;

import android.hardware.Camera;
import android.os.Handler;

import java.util.List;

/** Camera for the scan loop: preview, autofocus (through getCamera) and one frame on request. */
public class CameraOperation {

    private Camera mCamera;

    /** Opens the back camera on first use and starts its preview. */
    public void startPreview() {
        if (mCamera == null) {
            mCamera = Camera.open();
        }
        mCamera.startPreview();
    }

    /** Stops the preview and hands the camera back. */
    public void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /** The open camera, or null before startPreview and after stopPreview. */
    public Camera getCamera() {
        return mCamera;
    }

    /**
     * Zooms to the camera's largest zoom not above zoomValue, then sends the next preview frame
     * to the handler: what 0, arg1 width, arg2 height, obj the frame bytes (NV21).
     */
    public void callbackFrame(final Handler handler, double zoomValue) {
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters.isZoomSupported()) {
            // Ratios are in hundredths, ascending, starting at 100.
            List<Integer> ratios = parameters.getZoomRatios();
            int zoom = 0;
            while (zoom + 1 < ratios.size() && ratios.get(zoom + 1) <= zoomValue * 100) {
                zoom++;
            }
            parameters.setZoom(zoom);
            mCamera.setParameters(parameters);
        }
        mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                handler.obtainMessage(0, size.width, size.height, data).sendToTarget();
            }
        });
    }
}
