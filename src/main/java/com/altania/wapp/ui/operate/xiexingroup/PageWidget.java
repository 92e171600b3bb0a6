/*
 * Draws a page turn between the bitmaps given to setBitmaps. turnTo starts a ValueAnimator that
 * moves mProgress from 0 to 1 over TURN_DURATION ms. While the turn runs, onDraw paints the target
 * page at full size and, on top of it, the old page clipped to the area left of a moving edge, so
 * the old page shrinks from right to left. When the progress reaches 1, the target becomes the
 * current page.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻页控件：首页地图和列表切换时，把两页的截图（0 = 地图，1 = 列表）像书页一样翻过去。
 * nextPage turns from the map to the list, prePage back to the map, showMapPage shows the map
 * page at once.
 */
public class PageWidget extends View {
    private static final long TURN_DURATION = 500;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mDst = new Rect();
    /**
     * Kept by reference. An index outside the list draws nothing, so with fewer than two bitmaps
     * the missing page is blank.
     */
    private List<Bitmap> mBitmaps = new ArrayList<Bitmap>();
    private int mCurrentPage = 0;
    /**
     * The page being turned to; it equals mCurrentPage once a turn has finished.
     */
    private int mTargetPage = 0;
    /**
     * 0..1: how far the page being turned has gone; 1 when no turn is running.
     */
    private float mProgress = 1f;
    private ValueAnimator mAnimator;

    public PageWidget(Context context) {
        this(context, null);
    }

    public PageWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEdgePaint.setColor(Color.argb(80, 0, 0, 0));
        mEdgePaint.setStrokeWidth(6);
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        mBitmaps = bitmaps == null ? new ArrayList<Bitmap>() : bitmaps;
        invalidate();
    }

    public void nextPage() {
        turnTo(1);
    }

    public void prePage() {
        turnTo(0);
    }

    public void showMapPage() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mCurrentPage = 0;
        mTargetPage = 0;
        mProgress = 1f;
        invalidate();
    }

    /**
     * Any running turn is cancelled first, and the cancelled turn never sets mCurrentPage. A turn
     * started midway therefore begins again from the old current page.
     */
    private void turnTo(int page) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mTargetPage = page;
        mProgress = 0f;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(TURN_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                if (mProgress >= 1f) {
                    mCurrentPage = mTargetPage;
                }
                invalidate();
            }
        });
        mAnimator.start();
    }

    private Bitmap page(int index) {
        if (index >= 0 && index < mBitmaps.size()) {
            return mBitmaps.get(index);
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Nothing to animate: either no turn is running or the turn targets the page already shown
        // (for example prePage while on the map). In both cases only the target page is drawn.
        if (mProgress >= 1f || mTargetPage == mCurrentPage) {
            drawPage(canvas, page(mTargetPage), 0, w, h);
            return;
        }
        // 下面一页完整画出，正在翻的一页从右向左收起
        drawPage(canvas, page(mTargetPage), 0, w, h);
        // The edge moves from the right side to 0. At progress 0.25 on a 400 px wide view it sits
        // at 300, so the old page shows only from 0 to 300.
        int edge = (int) (w * (1f - mProgress));
        canvas.save();
        canvas.clipRect(0, 0, edge, h);
        drawPage(canvas, page(mCurrentPage), 0, w, h);
        canvas.restore();
        canvas.drawLine(edge, 0, edge, h, mEdgePaint);
    }

    private void drawPage(Canvas canvas, Bitmap bitmap, int left, int w, int h) {
        // A missing or recycled bitmap is skipped, so its area stays unpainted instead of
        // drawBitmap failing on a recycled bitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        mDst.set(left, 0, left + w, h);
        // A null source rect stretches the whole bitmap to fill the view.
        canvas.drawBitmap(bitmap, null, mDst, mPaint);
    }
}
