package com.altania.wapp.ui.common.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.altania.wapp.platform.device.WappDevice;
import com.altania.wapp.platform.logmgr.Log;

import java.io.IOException;

/**
 * The back camera of the scan screens: opens it on the preview surface, hands single preview
 * frames (NV21) to the decoder and keeps it focusing. One instance for the app (init, get).
 */
public final class CameraManager
{
    private static final String TAG = "CameraManager";

    /** Time between two focus requests. */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private static CameraManager cameraManager;

    private final Context context;

    private Camera camera;

    private int cameraOrientation;

    private boolean previewing;

    private Rect framingRect;

    public static void init(Context context)
    {
        if (cameraManager == null)
        {
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get()
    {
        return cameraManager;
    }

    private CameraManager(Context context)
    {
        this.context = context;
    }

    /**
     * Opens the back camera and shows its preview on holder.
     *
     * @throws IOException when there is no camera or the surface cannot take the preview
     */
    public void openDriver(SurfaceHolder holder) throws IOException
    {
        if (camera == null)
        {
            int backId = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++)
            {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
                {
                    backId = i;
                    cameraOrientation = info.orientation;
                    break;
                }
            }
            if (backId < 0)
            {
                throw new IOException("no back camera");
            }
            camera = Camera.open(backId);
            if (camera == null)
            {
                throw new IOException("camera " + backId + " cannot be opened");
            }
            // The screens are portrait while the camera's picture is landscape.
            if (WappDevice.instance().isCameraLandscape())
            {
                camera.setDisplayOrientation(90);
            }
        }
        camera.setPreviewDisplay(holder);
        startPreview();
    }

    public void closeDriver()
    {
        if (camera != null)
        {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview()
    {
        if (camera != null && !previewing)
        {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview()
    {
        if (camera != null && previewing)
        {
            camera.setOneShotPreviewCallback(null);
            camera.cancelAutoFocus();
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler: what, arg1 width, arg2 height, obj the NV21 bytes.
     */
    public void requestPreviewFrame(final Handler handler, final int what)
    {
        if (camera == null || !previewing)
        {
            return;
        }
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback()
        {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam)
            {
                Camera.Size size = cam.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            }
        });
    }

    /**
     * Focuses once and tells handler (what) a while after it is done, for the next request.
     */
    public void requestAutoFocus(final Handler handler, final int what)
    {
        if (camera == null || !previewing)
        {
            return;
        }
        try
        {
            camera.autoFocus(new Camera.AutoFocusCallback()
            {
                @Override
                public void onAutoFocus(boolean success, Camera cam)
                {
                    handler.sendEmptyMessageDelayed(what, AUTO_FOCUS_INTERVAL_MS);
                }
            });
        }
        catch (RuntimeException e)
        {
            // Fixed-focus cameras refuse autoFocus.
            Log.e(TAG, "autoFocus failed", e);
        }
    }

    /**
     * Whether frames must be turned a quarter turn to stand as the user sees them.
     */
    public boolean isFrameRotated()
    {
        return WappDevice.instance().isCameraOrientation90(cameraOrientation);
    }

    /**
     * The square on the screen the user aims the code into: 3/5 of the narrower side, centred.
     */
    public Rect getFramingRect()
    {
        if (framingRect == null)
        {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            Point screen = new Point(metrics.widthPixels, metrics.heightPixels);
            int side = Math.min(screen.x, screen.y) * 3 / 5;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }
}
