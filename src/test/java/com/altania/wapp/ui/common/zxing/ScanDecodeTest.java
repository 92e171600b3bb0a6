package com.altania.wapp.ui.common.zxing;

import static android.content.Context.LOCATION_SERVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.altania.wapp.R;
import com.altania.wapp.business.asset.database.AssetInverterInfo;
import com.altania.wapp.ui.common.zxing.camera.CameraManager;
import com.altania.wapp.ui.maintain.assets.AssetsCaptureActivity;
import com.altania.wapp.ui.maintain.assets.AssetsReportActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * The scan loop of the asset capture screen (CameraManager, CaptureActivityHandler, its
 * decode thread): the camera (Robolectric's stands in for the device) hands over preview frames;
 * one without a code asks for the next, one showing a QR code is decoded by zxing and opens the
 * report screen with the code read.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanDecodeTest
{
    private ActivityController<AssetsCaptureActivity> controller;

    @After
    public void closeCamera()
    {
        controller.pause().stop().destroy();
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void aFrameShowingAQrCodeOpensTheReportWithIt() throws Exception
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA);
        // as an inverter row's capture button starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssetsCaptureActivity.class);
        intent.putExtra("assets_info", new AssetInverterInfo("Inverter A1-2", 1112, "", 1));
        controller = Robolectric.buildActivity(AssetsCaptureActivity.class, intent).setup();
        AssetsCaptureActivity screen = controller.get();
        // the device reports the preview surface
        screen.surfaceCreated(((SurfaceView) screen.findViewById(R.id.sv_preview_view)).getHolder());
        Camera camera = openCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();

        // A frame without a code: the loop asks the camera for the next frame.
        deliverOneShotFrame(camera, frame(size.width, size.height, null));
        assertTrue(waitForFrameRequest(camera));
        assertNull(shadowOf(screen).peekNextStartedActivity());

        deliverOneShotFrame(camera, frame(size.width, size.height, "ESN-2026-00042"));
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(AssetsReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ESN-2026-00042", next.getStringExtra("result"));
    }

    /**
     * Hands the frame to the one-shot preview callback and drops the callback, as the device does
     * (Robolectric's camera would keep it).
     */
    private static void deliverOneShotFrame(Camera camera, byte[] data) throws Exception
    {
        Field callback = ShadowCamera.class.getDeclaredField("previewCallback");
        callback.setAccessible(true);
        Camera.PreviewCallback oneShot = (Camera.PreviewCallback) callback.get(shadowOf(camera));
        assertNotNull(oneShot);
        callback.set(shadowOf(camera), null);
        oneShot.onPreviewFrame(data, camera);
    }

    /** Whether the decode loop has asked the camera for another frame (within about 5 s). */
    private static boolean waitForFrameRequest(Camera camera) throws Exception
    {
        Field callback = ShadowCamera.class.getDeclaredField("previewCallback");
        callback.setAccessible(true);
        for (int i = 0; i < 500 && callback.get(shadowOf(camera)) == null; i++)
        {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return callback.get(shadowOf(camera)) != null;
    }

    private static Camera openCamera() throws Exception
    {
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(CameraManager.get());
    }

    /** An NV21 frame: white, with the QR code of text (if any) in the middle of its luminance. */
    private static byte[] frame(int width, int height, String text) throws Exception
    {
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, 0, width * height, (byte) 0xff);
        Arrays.fill(data, width * height, data.length, (byte) 0x80);
        if (text != null)
        {
            int side = Math.min(width, height) * 2 / 3;
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            for (int y = 0; y < side; y++)
            {
                for (int x = 0; x < side; x++)
                {
                    if (matrix.get(x, y))
                    {
                        data[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return data;
    }
}
