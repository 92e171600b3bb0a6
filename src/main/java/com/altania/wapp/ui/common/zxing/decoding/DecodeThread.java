/*
 * Looks for a code in camera frames on its own looper thread. CaptureActivityHandler posts DECODE
 * messages holding a frame and its size to the handler made in run. It gets back DECODE_SUCCEEDED
 * with the Result and a thumbnail, or DECODE_FAILED. QUIT stops the looper and so ends the thread.
 * The reader's hints are fixed once in the constructor.
 */
package com.altania.wapp.ui.common.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.altania.wapp.ui.common.zxing.camera.CameraManager;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that looks for a code in the preview frames (zxing), off the main thread.
 */
final class DecodeThread extends Thread
{
    static final String BARCODE_BITMAP = "barcode_bitmap";

    private final CaptureActivityHandler captureHandler;

    private final MultiFormatReader reader = new MultiFormatReader();

    /**
     * Opened by run once handler exists; getHandler waits on it so no caller sees a null handler
     * while the thread is still starting.
     */
    private final CountDownLatch handlerReady = new CountDownLatch(1);

    private Handler handler;

    DecodeThread(CaptureActivityHandler captureHandler, Vector<BarcodeFormat> decodeFormats, String characterSet)
    {
        super("DecodeThread");
        this.captureHandler = captureHandler;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // A null or empty format list leaves the hint out, so the reader tries every format it
        // knows; TRY_HARDER trades speed for a more thorough search.
        if (decodeFormats != null && !decodeFormats.isEmpty())
        {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null)
        {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    Handler getHandler()
    {
        try
        {
            // If the waiting thread is interrupted, the interrupt flag is set again and the
            // handler returned may still be null.
            handlerReady.await();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run()
    {
        // The handler must be made after Looper.prepare so its messages run on this thread, not
        // the caller's.
        Looper.prepare();
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message message)
            {
                if (message.what == CaptureActivityHandler.DECODE)
                {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
                else if (message.what == CaptureActivityHandler.QUIT)
                {
                    Looper.myLooper().quit();
                }
            }
        };
        handlerReady.countDown();
        Looper.loop();
    }

    /**
     * Looks for a code in one NV21 frame (its luminance plane), turned upright first when the
     * camera's frames lie a quarter turn off.
     */
    private void decode(byte[] data, int width, int height)
    {
        if (CameraManager.get() != null && CameraManager.get().isFrameRotated())
        {
            // Copies only the first width*height bytes, the luminance plane, turned a quarter turn
            // clockwise so that pixel (x, y) lands in row x, column height-1-y. In a 4x2 frame,
            // (0, 0) goes to index 1 and (3, 1) to index 6 of a frame 2 wide and 4 tall.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++)
            {
                for (int x = 0; x < width; x++)
                {
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            data = rotated;
            int tmp = width;
            width = height;
            height = tmp;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Result rawResult = null;
        try
        {
            rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        }
        catch (ReaderException e)
        {
            // no code in this frame
        }
        finally
        {
            // The reader is reset after every frame, found or not, so no state carries into the
            // next decode.
            reader.reset();
        }
        if (rawResult == null)
        {
            // The failure message makes the capture handler request the next frame.
            Message.obtain(captureHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
            return;
        }
        Message message = Message.obtain(captureHandler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult);
        Bundle bundle = new Bundle();
        // The thumbnail of the searched frame rides along in the message's Bundle under
        // BARCODE_BITMAP.
        int[] pixels = source.renderThumbnail();
        bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(pixels, source.getThumbnailWidth(),
                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
        message.setData(bundle);
        message.sendToTarget();
    }
}
