/*
 * Paints the aiming overlay for the scan screens on each draw and schedules the next draw 20 ms
 * later, which animates a line through the square that CameraManager gives. Nothing is drawn, and
 * no redraw is scheduled, until the CameraManager exists.
 */
package com.altania.wapp.ui.common.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.altania.wapp.ui.common.zxing.camera.CameraManager;

/**
 * Drawn over the camera preview: the screen darkened outside the square to aim the code into
 * (CameraManager.getFramingRect), the square's corners and a line moving down through it.
 */
public final class ViewfinderView extends View
{
    private static final long ANIMATION_DELAY_MS = 20L;

    private static final int MASK_COLOR = 0x60000000;

    private static final int FRAME_COLOR = Color.GREEN;

    private static final int CORNER_LENGTH = 40;

    private static final int CORNER_WIDTH = 8;

    private static final int LINE_STEP = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * -1 lies above any square, so the first draw starts the line at the square's top.
     */
    private int lineTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        CameraManager cameraManager = CameraManager.get();
        if (cameraManager == null)
        {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();

        paint.setColor(MASK_COLOR);
        // Four bands darken everything outside the square: full-width bands above and below it,
        // and bands to its left and right at its height.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(FRAME_COLOR);
        // Each corner is two green bars, CORNER_LENGTH long and CORNER_WIDTH thick, forming an L.
        canvas.drawRect(frame.left, frame.top, frame.left + CORNER_LENGTH, frame.top + CORNER_WIDTH, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH, frame.top + CORNER_LENGTH, paint);
        canvas.drawRect(frame.right - CORNER_LENGTH, frame.top, frame.right, frame.top + CORNER_WIDTH, paint);
        canvas.drawRect(frame.right - CORNER_WIDTH, frame.top, frame.right, frame.top + CORNER_LENGTH, paint);
        canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH, frame.left + CORNER_LENGTH, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - CORNER_LENGTH, frame.left + CORNER_WIDTH, frame.bottom, paint);
        canvas.drawRect(frame.right - CORNER_LENGTH, frame.bottom - CORNER_WIDTH, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom - CORNER_LENGTH, frame.right, frame.bottom, paint);

        // The line moves LINE_STEP down per draw and starts again at the top once it reaches the
        // bottom corner bars. With top 300 and bottom 732 it is drawn at 300, 306, ... 726, and
        // the next draw puts it back at 300 since 726 >= 724.
        if (lineTop < frame.top || lineTop >= frame.bottom - CORNER_WIDTH)
        {
            lineTop = frame.top;
        }
        else
        {
            lineTop += LINE_STEP;
        }
        canvas.drawRect(frame.left + CORNER_WIDTH, lineTop, frame.right - CORNER_WIDTH, lineTop + 2, paint);

        // Asks for the next animation step in 20 ms, limited to the square where the line moves.
        postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }

    /**
     * Draws the viewfinder afresh (e.g. when a scan starts).
     */
    public void drawViewfinder()
    {
        invalidate();
    }
}
