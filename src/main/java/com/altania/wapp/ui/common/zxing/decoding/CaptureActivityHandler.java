package com.altania.wapp.ui.common.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.ui.common.zxing.camera.CameraManager;

import java.util.Vector;

/**
 * Runs the scan loop of a CaptureBaseActivity on its main thread: one preview frame at a time
 * goes to the decode thread; a frame without a code asks for the next one, a code read goes to
 * handleDecode and ends the loop. The camera keeps focusing meanwhile.
 */
public final class CaptureActivityHandler extends Handler
{
    private static final String TAG = "CaptureActivityHandler";

    static final int AUTO_FOCUS = 1;

    static final int DECODE = 2;

    static final int DECODE_SUCCEEDED = 3;

    static final int DECODE_FAILED = 4;

    static final int QUIT = 5;

    private final CaptureBaseActivity activity;

    private final DecodeThread decodeThread;

    private State state;

    private enum State
    {
        PREVIEW, SUCCESS, DONE
    }

    /**
     * @param decodeFormats the formats to look for; null for all
     * @param characterSet  the text encoding of the codes; null to guess
     */
    public CaptureActivityHandler(CaptureBaseActivity activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet)
    {
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case AUTO_FOCUS:
                // Focusing goes on only while a frame is being looked for.
                if (state == State.PREVIEW)
                {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                Log.d(TAG, "Got decode succeeded message");
                state = State.SUCCESS;
                Bitmap barcode = message.getData() == null ? null
                        : (Bitmap) message.getData().getParcelable(DecodeThread.BARCODE_BITMAP);
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                // No code in that frame: the next one.
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * Stops the preview and the decode thread, waiting for it to end.
     */
    public void quitSynchronously()
    {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try
        {
            decodeThread.join(500L);
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    private void restartPreviewAndDecode()
    {
        if (state == State.SUCCESS)
        {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
