/*
 * Draws an array of strings stacked down the centre of the view and reports which one the user
 * lifts a finger over. onSizeChanged derives the text size, gap and left offset from the width.
 * onDraw centres the stack vertically and stores the top offset, which onTouchEvent then uses to
 * turn a y position into an index.
 */
package com.altania.wapp.ui.operate.center;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.altania.wapp.platform.logmgr.Log;

/**
 * <电站故障的滑动bar的view>
 * 
 */

public class SlidLetters extends View {

    private Context mContext;

    private String[] letters = null;

    /**
     * Row under the finger during a gesture, or -1 when there is none.
     */
    int index = -1;

    private Paint mTextPaint;

    /** 文字大小 */
    private int textSize;

    /** 没有间隔的时候，字体的高度 */
    private int textHei;

    private int width;

    private int height;

    /** 第一个数字的上面的初始间隔 */
    private int top;

    /** 文字的间隔 */
    private int paddingTop;

    /** 开始绘制数字的左距离 */
    private int left;

    public SlidLetters(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mContext = context;
    }

    private OnLetterSelect mOnLetterSelect;

    public void setOnLetterSelect(OnLetterSelect onLetterSelect) {
        mOnLetterSelect = onLetterSelect;
    }

    public void setLetters(String[] letters) {
        this.letters = letters;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters == null) {
            return;
        }
        canvas.drawColor(getResources().getColor(android.R.color.transparent));
        int len = letters.length;
        int tmp = 0;
        int totalHight = len * textHei + len * paddingTop;
        // Centres the stack vertically: five strings with textHei 14 and paddingTop 10 take 120
        // pixels, so in a 200-pixel view top is 40 and the baselines fall at 64, 88 and so on.
        top = (height - totalHight) / 2;
        for (int i = 0; i < len; ++i) {
            mTextPaint.setColor(Color.parseColor("#0075ff"));
            tmp = tmp + textHei + paddingTop;

            canvas.drawText(letters[i], left, top + tmp, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        // Only touches between the stack's top and its mirror at the bottom update the index; with
        // the example above, y = 70 gives (70 - 40) / 24 = 1.
        if (y > top && y < (height - top)) {
            index = (int)((y - top) / (textHei + paddingTop));
            invalidate();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A gesture that never entered that band keeps index at -1 and reports nothing;
            // otherwise the index is clamped to the array before the callback.
            if (mOnLetterSelect != null && letters != null && index != -1) {
                if (index < 0) {
                    index = 0;
                }
                if (index >= letters.length) {
                    index = letters.length - 1;
                }
                // 回调展示指定位置的字母
                mOnLetterSelect.letterNum(letters[index]);

            }
            index = -1;
            invalidate();
        }
        // Returning true keeps the rest of the gesture coming to this view, which is needed to see
        // ACTION_UP.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i("-----------------", "onSizeChanged--" + (letters == null));
        width = this.getMeasuredWidth();
        height = this.getMeasuredHeight();
        // Text is half the width and the gap a quarter, so width 40 gives size 20 and gap 10. The
        // text height must be measured after setTextSize.
        textSize = width / 2;
        paddingTop = width / 4;
        mTextPaint.setTextSize(textSize);
        textHei = getTextHeight();
        int textWidth = (int)mTextPaint.measureText("G");
        // Horizontal position comes from the width of "G" at that size, so all strings share one
        // left edge.
        left = (width - textWidth) / 2;
    }

    /**
     * <获取文本的高度>
     * 
     * @return
     */
    private int getTextHeight() {
        Rect rect = new Rect();
        mTextPaint.getTextBounds("A", 0, 1, rect);
        return rect.height();
    }

    /**
     * 
     * <显示指定数字回调类>
     * 
     */
    public interface OnLetterSelect {

        /** 无效的数字 */
        static String INVALID = "-1";

        /**
         * <将对象返回到其他类>
         * 
         * @param letterNum 数字
         */
        void letterNum(String letterNum);
    }

}
