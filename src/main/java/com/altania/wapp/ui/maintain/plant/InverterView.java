/*
 * Draws a set of photovoltaic panel bitmaps wired to an inverter image with a power label, and
 * scales the bitmaps to fit the available width. Callers set the labels, the panel count, the
 * inverter resource and the power text, then call show(), which requests layout so onMeasure runs
 * again. onMeasure restores the unscaled panel bitmap and works out columns, gaps and the view
 * size, shrinking the panel and inverter bitmaps if needed. onDraw reads those shared size fields.
 * Fewer than six panels go in one centred row; six or more snake through ROWS rows and end in an
 * arrow up to the inverter.
 */
package com.altania.wapp.ui.maintain.plant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.altania.wapp.R;

import java.util.Arrays;
import java.util.List;

public class InverterView extends View
{
    public static final String TAG = "InverterView";

    /**
     * Row count for the snake layout; onMeasure sizes the height for this many rows even when one
     * row is drawn.
     */
    public static final int ROWS = 3;

    /**
     * One label per panel; its size caps what setSize accepts, and onDraw reads entries 0 to mSize
     * - 1.
     */
    private List<String> mPVMsg = Arrays.asList("PV1", "PV2", "PV3", "PV4", "PV5", "PV6",
            "PV7", "PV8", "PV9", "PV10", "PV11", "PV12");

    private int mInterverID;

    private Bitmap mPvBitmap;

    /**
     * Unscaled panel bitmap; onMeasure copies it back into mPvBitmap before scaling, so repeated
     * measures do not compound the shrink.
     */
    private Bitmap mPvSource;

    private Bitmap mInterverBitmap;

    /**
     * Panel scale from the last onMeasure: 1 when the content fits, else (available width - 10) /
     * needed width.
     */
    private float mRaio;

    /**
     * Inverter scale last applied by onMeasure; setInterverID applies it to a newly decoded
     * inverter image.
     */
    private float mInverRaio = 1;

    private int mPVWidth;

    private int mPVHeight;

    /**
     * Top padding, vertical gap and panel height are kept equal; left padding and horizontal gap
     * are half the panel width.
     */
    private int mPaddingT;

    private int mPaddingL;

    private int mIntervalT;//上下间隔

    private int mIntervalL;//左右间隔

    private String mPower = "N/A";

    /**
     * Number of panels to draw; zero draws nothing.
     */
    private int mSize = 0;

    private int textSize;

    /**
     * Width of mPower at textSize, reserved by onMeasure.
     */
    private int mTextWidth = 0;

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint mTextPaint;

    /**
     * Created lazily by drawPv and reused for its arrowhead.
     */
    private Path mPath6;

    private Path mPath;

    public InverterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.parseColor("#30C612"));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);

        mPvSource = mPvBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_maintenance_slide_normal);

        mInterverBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.slice_pvmodule_fault_state);

        mPVWidth = mPvBitmap.getWidth();

        mPVHeight = mPaddingT = mIntervalT = mPvBitmap.getHeight();

        mPaddingL = mIntervalL = mPVWidth / 2;

        //用DimensionPixelSize设置出来的字体大小的3/4

        textSize = getResources().getDimensionPixelSize(R.dimen.iv_inverter_inactive_unit_textsize) * 3 / 4;
        mTextPaint.setTextSize(textSize);

        // This is measured from the current text, here and in setPower; onMeasure reserves this
        // width for the power label.
        mTextWidth = (int) mTextPaint.measureText(mPower);

        mPath = new Path();

        Log.i(TAG, " in ");

    }

    @Override
    protected void onDraw(final Canvas canvas) {

        Log.i(TAG, "onDraw");

        // Nothing is drawn until setSize gives a positive count.
        if (null == mPVMsg || 0 == mSize)
        {
            return;
        }

        if (mSize < 6)
        {
            drawPv(canvas);
        }
        else
        {

            // Columns are the panel count divided by ROWS, rounded up; 7 panels give 3 columns, so
            // the rows hold 3, 3 and 1.
            int cloums = mSize / ROWS;

            if (0 != mSize % ROWS)
            {
                cloums++;
            }

            // x of the rightmost column, where left-to-right rows end and right-to-left rows
            // start.
            int lastX = mPaddingL + (cloums - 1) * (mIntervalL + mPVWidth);

            int top = 0;

            boolean leftToRight = true;

            // 上一块光伏板的横坐标，到达行首或行尾时换行并改变方向（蛇形排列）
            int prevLeft = mPaddingL;

            for (int i = 0; i < mSize; i++)
            {

                // With 7 panels, panel 2 lands on lastX, so panel 3 turns right-to-left on row 1;
                // panel 5 lands on mPaddingL, so panel 6 turns back on row 2.
                if (prevLeft == lastX)
                {
                    leftToRight = false;
                }
                else if (prevLeft == mPaddingL)
                {
                    leftToRight = true;
                }

                if (prevLeft == lastX || prevLeft == mPaddingL)
                {
                    // The row comes from i / cloums, so recomputing it inside a row gives the same
                    // value.
                    top = mPaddingT + (i / cloums) * (mIntervalT + mPVHeight);
                }

                // i % cloums is the position within the row, counted from mPaddingL or back from
                // lastX depending on direction.
                int left =
                        leftToRight ? (mPaddingL + (i % cloums) * (mIntervalL + mPVWidth))
                                : (lastX - (i % cloums) * (mIntervalL + mPVWidth));

                canvas.drawBitmap(mPvBitmap, left, top, mPaint);

                mTextPaint.setColor(Color.WHITE);
                // Reset on every panel because the same paint is switched to textSize for the
                // power label.
                mTextPaint.setTextSize(mPVHeight * 3 / 4);

                canvas.drawText(mPVMsg.get(i), left + 5, top + mPVHeight - 5, mTextPaint);

                // A row's last panel, unless it is the final one, gets a vertical link down to the
                // next row, which starts directly below it. Every other panel, including the final
                // one, gets a horizontal link of mIntervalL in the current direction.
                if (cloums - (i % cloums) == 1 && i < mSize - 1)
                {
                    canvas.drawLine(left + mPVWidth / 2, top + mPVHeight, left + mPVWidth / 2, top
                            + mPVHeight + mIntervalT, mPaint);
                }
                else
                {
                    if (leftToRight)
                    {
                        canvas.drawLine(left + mPVWidth, top + mPVHeight / 2, left + mPVWidth
                                + mIntervalL, top + mPVHeight / 2, mPaint);
                    }
                    else
                    {
                        canvas.drawLine(left, top + mPVHeight / 2, left
                                - mIntervalL, top + mPVHeight / 2, mPaint);
                    }
                }

                prevLeft = left;

            }

            // Arrow half-width, a quarter of the panel height.
            final float jiantou = (float) mPVHeight / 4;

            // The inverter column sits three gaps right of the rightmost panel column.
            int left = lastX + mPVWidth + mIntervalL * 3;

            mPaint.setStyle(Paint.Style.STROKE);
            mPath.reset();
            // Feed line runs from one gap past the final panel's right edge, along the last row's
            // centre to the inverter column, then up to the arrowhead base.
            mPath.moveTo(prevLeft + mPVWidth + mIntervalL, top + mPVHeight / 2);
            mPath.lineTo(left, top + mPVHeight / 2);
            mPath.lineTo(left, top - mPVHeight / 2 + jiantou);
            canvas.drawPath(mPath, mPaint);

            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(textSize);

            // Power text sits right of the vertical feed line, level with the last row's centre.
            canvas.drawText(mPower, left + jiantou, top + mPVHeight / 2, mTextPaint);

            // Inverter image is centred on the column, with its bottom edge at the arrow tip.
            canvas.drawBitmap(mInterverBitmap, left - mInterverBitmap.getWidth() / 2, top - mPVHeight
                    / 2 - mInterverBitmap.getHeight(), mPaint);

            mPath.reset();
            mPaint.setStyle(Paint.Style.FILL);
            // Filled triangle with its tip at top - mPVHeight / 2, pointing up into the inverter.
            mPath.moveTo(left, top - mPVHeight / 2);
            mPath.lineTo(left - jiantou, top - mPVHeight / 2 + jiantou);
            mPath.lineTo(left + jiantou, top - mPVHeight / 2 + jiantou);
            mPath.close();
            canvas.drawPath(mPath, mPaint);

        }
    }

    /**
     * Draws one row centred in the measured size: panels joined by short links, a two-gap link
     * ending in an arrowhead, then the inverter with the power label above that link.
     */
    private void drawPv(final Canvas canvas) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int inverterBitmapWidth = mInterverBitmap.getWidth();
        int inverterBitmapHeight = mInterverBitmap.getHeight();
        int pvWidth = mPvBitmap.getWidth();
        int pvHeight = mPvBitmap.getHeight();

        // Each panel takes its width plus half a width of gap, followed by the inverter; width
        // 600, 4 panels of 60 and an inverter of 100 give x = (600 - 360 - 100) / 2 = 70.
        int x = (w - mSize * (pvWidth / 2 + pvWidth) - inverterBitmapWidth) / 2;
        int y = h / 2;

        int i1 = 0;//逆变器图片的横坐标
        if (null == mPath6)
            mPath6 = new Path();
        //箭头长度一半
        final float jiantouhalf = (float) mPVHeight / 4;
        for (int i = 0; i < mSize; i++)
        {
            int yuan = x + i * (mIntervalL + pvWidth);
            canvas.drawBitmap(mPvBitmap, yuan, y - pvHeight / 2, mPaint);

            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextSize(mPVHeight * 3 / 4);
            canvas.drawText(mPVMsg.get(i), yuan + 5, y + pvHeight / 2 - 5, mTextPaint);

            // The final link ends at i1, which becomes the inverter's left edge and the arrow tip.
            if (i == mSize - 1)
            {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawLine(yuan + pvWidth, y, i1 = yuan + pvWidth + mIntervalL * 2, y, mPaint);

                mPath6.reset();
                mPath6.moveTo(i1, y);
                mPath6.lineTo(i1 - jiantouhalf, y - jiantouhalf);
                mPath6.lineTo(i1 - jiantouhalf, y + jiantouhalf);
                mPath6.close();
                canvas.drawPath(mPath6, mPaint);

            }
            else
            {
                canvas.drawLine(yuan + pvWidth, y, yuan + pvWidth + mIntervalL, y, mPaint);
            }
        }

        canvas.drawBitmap(mInterverBitmap, i1, y - inverterBitmapHeight / 2, mPaint);

        mTextPaint.setColor(Color.BLACK);
        // 得到逆变器中间文字的长度和高度大小
        mTextPaint.setTextSize(textSize);
        Rect textRect = getTextSize(mPower);
        // Centres the power text over the two-gap link, with its baseline 5 px above it.
        canvas.drawText(mPower, i1 - mIntervalL * 2 + (mIntervalL * 2 - textRect.width()) / 2,
                y - 5, mTextPaint);

    }

    /**
     * Measures with mTextPaint at its current size, so callers set the size first.
     */
    private Rect getTextSize(String text) {
        Rect rect = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        Log.i(TAG, "onMeasure");

        float wholeWidth;
        int heightNeed;

        int w = MeasureSpec.getSize(widthMeasureSpec);

        // Every pass starts from the unscaled panel and re-derives the sizes from it.
        mPvBitmap = mPvSource;
        mPVWidth = mPvBitmap.getWidth();
        mPVHeight = mPaddingT = mIntervalT = mPvBitmap.getHeight();
        mPaddingL = mIntervalL = mPVWidth / 2;

        int columns = 0;

        if (mSize % ROWS == 0)
        {
            columns = mSize / ROWS;
        }
        else
        {
            columns = (mSize / ROWS) + 1;
        }

        if (mSize < 6)
        {
            // Under six panels there is one row, so every panel is a column.
            columns = mSize;
        }

        // Reserves the panels, columns + 2 gaps, padding on both sides, half the inverter and the
        // power text.
        wholeWidth =
                columns * mPVWidth + (columns + 2) * mIntervalL + 2 * mPaddingL + mInterverBitmap.getWidth() / 2
                        + mTextWidth;

        int iniWidth = Math.max((int) wholeWidth, columns * mPVWidth + (columns + 2) * mIntervalL + 2
                * mPaddingL + mTextWidth);

        // Shrinks only when the parent sets a limit that the content exceeds; a limit of 500
        // against a need of 1000 gives (500 - 10) / 1000 = 0.49.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && iniWidth > w)
        {
            mRaio = ((w * 1.0f - 10) / (iniWidth * 1.0f));
            modifyBitmap(mRaio);
        }
        else
        {
            mRaio = 1;
            // Otherwise the measured width is the content width, even under an exact spec.
            w = iniWidth;
            mIntervalL = mPVWidth / 2;
        }
        //所需高度：三行光伏板+两个上下间隔+上下边距

        heightNeed = ROWS * mPVHeight + 2 * mIntervalT + 2 * mPaddingT;
        //光伏板高度+逆变器高度+1/2光伏板高度+上下边距
        int tmpHeight = mPVHeight + (mInterverBitmap.getHeight() + mPVHeight / 2) + 2 * mPaddingT;

        Log.i("mInterverBitmap", mInterverBitmap.getHeight() + "qian1 height==" + heightNeed
                + " tempHei==" + tmpHeight);
        // heightNeed is 7 panel heights, so this fires only when the inverter is taller than 3.5
        // panel heights. For panels of 40 (need 280) and an inverter of 200, tmpHeight is 340,
        // needHeight is 140 and the ratio is 130 / 200 = 0.65.
        if (tmpHeight > heightNeed)
        {
            //缩小逆变器图片使其不超过所需高度
            int needHeight = mInterverBitmap.getHeight() - (tmpHeight - heightNeed);
            Log.i("mInterverBitmap", mInterverBitmap.getHeight() + "qian");
            mInverRaio = ((needHeight * 1.0f - 10) / (mInterverBitmap.getHeight() * 1.0f));
            // Replaces the inverter bitmap itself, so later passes start from the shrunk image.
            mInterverBitmap = loadBitmapMatrix(mInverRaio, mInterverBitmap);
            Log.i("mInterverBitmap", mInterverBitmap.getHeight() + "hou");
        }
        setMeasuredDimension(w, heightNeed);
    }

    /**
     * Scales the panel bitmap by the field mRaio and re-derives panel size, paddings and gaps from
     * the result; a ratio of 1 leaves all unchanged.
     */
    private void modifyBitmap(final float raio) {

        if (mRaio == 1)
        {
            return;
        }

        mPvBitmap = loadBitmapMatrix(mRaio, mPvBitmap);
        mPVWidth = mPvBitmap.getWidth();

        mPVHeight = mPaddingT = mIntervalT = mPvBitmap.getHeight();

        mPaddingL = mIntervalL = mPVWidth / 2;

    }

    /**
     * setSize checks against this list, so set it first; onDraw needs at least mSize entries.
     */
    public void setPVMsg(final List<String> pvMsg) {
        mPVMsg = pvMsg;
    }

    /**
     * Decodes the inverter image from a drawable id and applies the current inverter scale; layout
     * is not redone until show().
     */
    public void setInterverID(final int interverID) {
        mInterverID = interverID;
        mInterverBitmap = BitmapFactory.decodeResource(getResources(), mInterverID);
        mInterverBitmap = loadBitmapMatrix(mInverRaio, mInterverBitmap);
    }

    /**
     * Updates the text and the width onMeasure reserves for it; it takes effect after show().
     */
    public void setPower(final String power) {
        mPower = power;
        mTextPaint.setTextSize(textSize);
        mTextWidth = (int) mTextPaint.measureText(mPower);
    }

    /**
     * A count above the label count leaves mSize at 12 and throws IllegalArgumentException.
     */
    public void setSize(int size) {
        mSize = size;
        if (mSize > mPVMsg.size())
        {
            mSize = 12;
            throw new IllegalArgumentException("index is out of array bounds!");
        }
    }

    /**
     * Requests layout so onMeasure rescales the bitmaps for the new data before drawing.
     */
    public void show() {
        this.requestLayout();
    }

    /**
     * The first decode reads only the bounds and returns no bitmap; the second decodes at
     * inSampleSize 2, halving each dimension.
     */
    public Bitmap loadBitmap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_maintenance_slide_normal, options);
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_maintenance_slide_normal, options);
        return bm;
    }

    /**
     * Returns a copy of bit scaled by raio on both axes with filtering; 0.5 turns 100×40 into
     * 50×20.
     */
    public Bitmap loadBitmapMatrix(final float raio, final Bitmap bit) {
        Matrix matrix = new Matrix();
        matrix.postScale(raio, raio);
        return Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
    }
}
