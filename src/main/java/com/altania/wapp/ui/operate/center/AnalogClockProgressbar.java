/*
 * Draws a dial bitmap with a pointer bitmap that sweeps in small steps toward a target angle set
 * by setPointerRotate. The two-argument constructor loads both bitmaps and takes the view size
 * from dimension resources. setPointerRotate turns a value capped at 100 into degrees and calls
 * run. run posts tickRunnable, which advances pointerRotate and requests redraws, and onDraw
 * renders each step.
 */
package com.altania.wapp.ui.operate.center;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;

public class AnalogClockProgressbar extends View {
    private static final String TAG = "AnalogClockProgressbar";

    private Bitmap mBmpDial;
    private BitmapDrawable bmdDial;
    private int mWidth, mHeight;

    private Bitmap mBmpPointer;
    private BitmapDrawable bmdPointer;
    private int mTempWidth, mTempHeight;

    private float pointerRotate;
    private float maxPointerRotate;
    private int centerX, centerY, width, mViewHeight;

    private Handler tickHandler;

    public AnalogClockProgressbar(Context context) {
        this(context, null);
    }

    /**
     * The one-argument constructor also lands here. Bitmap loading and the centre point are
     * computed in this constructor, and the centre comes from dimension resources rather than the
     * measured size.
     */
    public AnalogClockProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        try {
            mBmpDial = BitmapFactory.decodeResource(getResources(), R.drawable.dish_progress);
            bmdDial = new BitmapDrawable(getResources(), mBmpDial);
        } catch (Exception e) {
            Log.e(TAG, "mBmpDial is null, maybe getResources() is null", e);
        }

        mWidth = mBmpDial.getWidth();
        mHeight = mBmpDial.getHeight();
        Log.d(TAG, "mWidth is " + mWidth + " mHeight is " + mHeight);

        try {
            mBmpPointer = BitmapFactory.decodeResource(getResources(), R.drawable.pointer_progress);
            bmdPointer = new BitmapDrawable(getResources(), mBmpPointer);
        } catch (Exception e) {
            Log.e(TAG, "mBmpPointer is null, maybe getResources() is null", e);
        }
        mTempWidth = mBmpPointer.getWidth();
        mTempHeight = mBmpPointer.getHeight();
        Log.d(TAG, "mTempWidth is " + mTempWidth + " mTempHeight is " + mTempHeight);

        width = (int) context.getResources().getDimension(R.dimen.analogclock_progress_bar_width);
        mViewHeight =
                (int) context.getResources().getDimension(R.dimen.analogclock_progress_bar_height);
        Log.d(TAG, "Height is " + mViewHeight + " width is " + width);
        centerX = width / 2;
        centerY = mViewHeight / 2;

    }

    public AnalogClockProgressbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public float getPointerRotate() {
        return pointerRotate;
    }

    /**
     * Restarts from 0 on every call and sets the target to 3 degrees per unit, so 100 gives 300
     * and 50 gives 150. A zero or negative value makes the first tick jump straight to the target.
     */
    public void setPointerRotate(double value) {
        maxPointerRotate = 0;
        pointerRotate = 0;

        if (value > 100) {
            value = 100;
        }

        maxPointerRotate = (float) (3 * value);
        run();
    }

    // 指针逐步转动到目标角度
    private Runnable tickRunnable =
            new Runnable() {

                @Override
                public void run() {
                    if (pointerRotate < maxPointerRotate) {
                        // Each tick adds a sixtieth of the target, so about 60 ticks 30 ms apart,
                        // roughly 1.8 s, reach it; the final step is clamped to the exact target.
                        pointerRotate = (float) (pointerRotate + maxPointerRotate / 60.0);
                        AnalogClockProgressbar.this.postInvalidate();
                        tickHandler.postDelayed(tickRunnable, 30);
                    } else {
                        pointerRotate = maxPointerRotate;
                        AnalogClockProgressbar.this.postInvalidate();
                    }
                }
            };

    public void run() {
        // The handler is created on first use and binds to the calling thread's Looper. Removing
        // pending callbacks first keeps a single tick chain running, and the first tick waits 500
        // ms.
        if (tickHandler == null) {
            tickHandler = new Handler();
        }
        tickHandler.removeCallbacks(tickRunnable);
        tickHandler.postDelayed(tickRunnable, 500);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int saveCount = canvas.save();
        // Only scales down, using the smaller ratio about the centre: a 400 x 300 dial in a 200 x
        // 200 view gives min(0.5, 0.667) = 0.5.
        if (width < mWidth || mViewHeight < mHeight) {
            float scaleX = (float) width / mWidth;
            float scaleY = (float) mViewHeight / mHeight;

            float scale = Math.min(scaleX, scaleY);
            canvas.save();
            canvas.scale(scale, scale, centerX, centerY);
        }
        bmdDial.setBounds(
                centerX - mWidth / 2,
                centerY - mHeight / 2,
                centerX + mWidth / 2,
                centerY + mHeight / 2);
        bmdDial.draw(canvas);

        // The pointer's bottom edge sits on the centre and the bitmap extends upward, so rotating
        // about the centre swings its tip.
        bmdPointer.setBounds(
                centerX - mTempWidth / 2,
                centerY - mTempHeight,
                centerX + mTempWidth / 2,
                centerY);
        // The -150 offset maps the 0..300 sweep to -150..+150 degrees, so a value of 50 (150
        // degrees) points straight up.
        canvas.rotate(pointerRotate - 150, centerX, centerY);
        bmdPointer.draw(canvas);

        // Restores to the count taken before any save, which undoes the scale and the rotation
        // together.
        canvas.restoreToCount(saveCount);
    }
}
