/*
 * Draws a screen-wide bar chart of one value per slot, with a header image and date label, a
 * dashed grid and a highlighted selected bar. Callers feed it through setData, setMaxInData,
 * setValidIndex and setIndex, and onDraw scales each value against the maximum. Touches in the
 * chart band become bar indexes through getIndex, which moves the highlight and, on finger-up,
 * reports a 1-based index to OnBarsClickListener. Touches on the header open the date picker, and
 * its result is passed on through headClick. Sizes come from initData, scaled from a 1080x1920
 * reference; only the default height factor 115 enables touch handling and the summary line.
 */
package com.altania.wapp.ui.operate.xiexingroup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.altania.wapp.R;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.operate.center.DatePickerDialog;

public class BarsView extends View implements DatePickerDialog.OnDateFinish {

    private static final int SCREEN_WIDTH_1080 = 1080;
    private static final int SCREEN_WIDTH_1920 = 1920;
    /**
     * Dash pattern built in initData; shared by the grid lines and the selected bar's vertical
     * line.
     */
    private PathEffect mEffect;
    private Paint mPaint;
    /**
     * Starts empty so onDraw returns right after the header until setData supplies values.
     */
    private double[] mPowers = new double[0];
    private DatePickerForCenter mDatePicker;

    //图像是否可点击标志位
    private boolean mIsHeadClickable = true;

    //随手势滑动UI回调接口
    private OnBarsClickListener mBarsClickListener;

    private Path mPath = new Path();

    /**
     * Display size in pixels, read in initData; it sets the view's measured width and the scaling
     * base.
     */
    private float mSrcWidth;
    private float mSrcHeight;
    private String mCanlander = "";
    private Bitmap mMainBitmap;
    private Bitmap mMainBitmapBottom;

    private Bitmap mDateBitmap;
    private float mYSpace;
    private float mReportXOffset;//距离左右两侧的距离
    /**
     * Horizontal gap between bars; each bar starts at mReportXOffset + mXGap + i * (mXSpace +
     * mXGap).
     */
    private float mXGap;
    /**
     * Bar width, which stays zero until setData computes it from the number of values.
     */
    private float mXSpace;

    /**
     * Sets the grid spacing; the default 115 also turns on the background fill, touch handling and
     * the summary line.
     */
    private int heightFator = 115;
    private RectF mRoundRect;
    private boolean canDrawDelta = true;

    public void setBarsClickListener(OnBarsClickListener listener) {
        this.mBarsClickListener = listener;
    }

    private Bitmap mFlagBitmap;

    private float mAllHeight;

    //最大坐标
    private double mMaxInData;

    //数据集的大小
    private int mIndexNum;

    /**
     * A value of -1 makes onDraw sum mPowers for the summary; any other value is shown as given.
     */
    private double monthData = -1;

    /**
     * Last x at which a move redrew the selection; moves of 20 px or less from it are ignored.
     */
    private float oldX = 0;

    private static final int CLICKDOWN = 0;       //按下动作
    private static final int CLICKMOVE = 1;       //移动动作
    private int mOperatorType = 0;      //操作类型
    private boolean mIsMiddle;          //是否在中间的标志位
    private int mIndex;                 //标志位的索引，获取数据集数据
    /**
     * Sentinels from getIndex for touches left of the first bar and right of the last valid bar.
     */
    public static final int STAETPOS = -1;        //起始点
    public static final int ENDPOS = -2;      //结束点

    private int mDownIndex = 0;   //autoclick屏蔽 按下索引
    private int mUpIndex = 0;     //autoclick屏蔽 松开索引

    //有效数据索引，根据此索引判断显示数据的使用率变化/无变化
    private int mValidIndex;

    public void setMaxInData(double maxData) {
        this.mMaxInData = maxData;
    }

    public void setCanlander(String mCanlander) {
        this.mCanlander = mCanlander;
    }

    /**
     * Scales a length designed for 1080 px width, e.g. on a 720 px screen getScaleWidth(20) = 720
     * / 1080 * 20 ≈ 13.3.
     */
    private float getScaleWidth(float unit) {
        return mSrcWidth / SCREEN_WIDTH_1080 * unit;
    }

    /**
     * Taller screens get the unit unscaled; on a 1280 px screen getScaleHeight(115) = 1280 / 1920
     * * 115 ≈ 76.7.
     */
    private float getScaleHeight(float unit) {
        if (mSrcHeight > SCREEN_WIDTH_1920) {
            return unit;
        }
        return mSrcHeight / SCREEN_WIDTH_1920 * unit;
    }

    /**
     * Must run before measuring or drawing, because the bitmaps, paint and every layout length
     * come from here.
     */
    public void initData() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mMainBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bars_background_top);
        mMainBitmapBottom = BitmapFactory.decodeResource(getResources(), R.drawable.bars_background_bottom);
        mFlagBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bars_flag);
        //选择时间背景图
        mDateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slice_date_select);
        mSrcWidth = dm.widthPixels;
        mSrcHeight = dm.heightPixels;
        mEffect = new DashPathEffect(new float[]{getScaleWidth(5), getScaleWidth(2)}, 1);
        // heightFator is read only here, so a factor set after initData does not change the
        // spacing.
        mYSpace = getScaleHeight(heightFator);
        mReportXOffset = getScaleWidth(20);
        mXGap = getScaleWidth(10);
        // Baseline of the bars, e.g. 7 * 115 + 30 = 835 px with the default factor on a 1920 px
        // screen.
        mAllHeight = 7 * mYSpace + getScaleHeight(30);
        mRoundRect = new RectF();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(0);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.bar_blue));
        // Software layer, so the canvas draws the dash path effects in software rather than with
        // hardware acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * 设置高度因子
     */
    public void setHeightFator(int heightFator) {
        // Only stores the value; mYSpace and mAllHeight keep their initData values.
        this.heightFator = heightFator;
    }

    public BarsView(Context context) {
        super(context);
        initData();
        mDatePicker = new DatePickerForCenter(context, this);
    }

    /**
     * @param context
     * @param heightFator 高度因子
     */
    public BarsView(Context context, int heightFator) {
        super(context);
        // Assigned before initData so the custom factor is used in the spacing it computes.
        this.heightFator = heightFator;
        initData();
        mDatePicker = new DatePickerForCenter(context, this);
        setHeightFator(heightFator);
    }

    public DatePickerForCenter getDatePicker() {
        return mDatePicker;
    }

    /**
     * 计算高度
     *
     * @param curData 当前月数据
     * @param maxData 当前最大值
     * @return float 返回当前预百分比
     */
    private float[] getDataScale(double[] curData, double maxData) {
        // Null input gives null, which onDraw treats as no data.
        float[] results = null;
        if (null != curData) {
            results = new float[curData.length];
            // When Utils.isDoubleMinValue matches maxData the array stays all zeros, so every bar
            // has zero height.
            if (!Utils.isDoubleMinValue(maxData)) {
                results = new float[curData.length];
                for (int i = 0; i < curData.length; i++) {
                    // Fraction of the maximum, e.g. 50 against 100 gives 0.5.
                    results[i] = (float) curData[i] / (float) maxData;
                }
            }
        }
        return results;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 默认高度因子时绘制整体背景色
        if (heightFator == 115) {
            canvas.drawColor(getResources().getColor(R.color.llyt_bg_group_topparant));
        }
        drawBackground(mPaint, canvas);

        // Centres the top header bitmap horizontally; the bottom header bitmap sits directly under
        // it at x 0.
        float topLeft = (mSrcWidth - mMainBitmap.getWidth()) / 2f;
        drawPic(topLeft, 0, mMainBitmap, mPaint, canvas);
        drawPic(0, mMainBitmap.getHeight(), mMainBitmapBottom, mPaint, canvas);

        int textColor = getResources().getColor(R.color.textview_text_group_sumpower);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setColor(textColor);
        mPaint.setTextSize(getScaleWidth(36));
        float originFromy = getScaleHeight(45);
        float dateWidth = mDateBitmap.getWidth();
        Rect Bounds = new Rect();
        mPaint.getTextBounds(mCanlander, 0, mCanlander.length(), Bounds);
        float heightOffset = Bounds.height();
        float fontWidth = mPaint.measureText(mCanlander);
        // Places the icon's top so it is vertically centred on the text band that spans
        // heightOffset above the baseline.
        float y = originFromy - heightOffset + (Bounds.height() - mDateBitmap.getHeight()) / 2;
        float x = mSrcWidth / 2f + fontWidth / 2;
        // The half-icon terms cancel, so the icon's left edge sits half the text width right of
        // centre; the text itself is shifted left by half the icon width.
        x = mSrcWidth / 2f + fontWidth / 2 - dateWidth / 2 + dateWidth / 2;
        //画日期 日历上drawable
        if (mIsHeadClickable && canDrawDelta) {
            /** 居中对齐  */
            drawUnitText(mCanlander, mSrcWidth / 2f - dateWidth / 2f, originFromy, mPaint, canvas);
            drawPic(x, y, mDateBitmap, mPaint, canvas);
        } else {
            drawUnitText(mCanlander, mSrcWidth / 2f, originFromy, mPaint, canvas);
        }

        float[] results = getDataScale(mPowers, mMaxInData);
        // Height of a full-scale bar, e.g. 5 * 115 - 80 = 495 px, so a 0.5 ratio gives a top at
        // 835 - 247.5 = 587.5.
        float rectHeight = 5 * mYSpace - getScaleHeight(80);
        float barNumberY = getScaleHeight(113);
        //旗子
        float flagWidth = mFlagBitmap.getWidth();
        float halfFlagWidth = flagWidth / 2f;
        // Aligns the flag's bottom with the bottom of the two header bitmaps.
        float popFlagY = mMainBitmap.getHeight() + mMainBitmapBottom.getHeight() - mFlagBitmap.getHeight();
        float flagLineEndY = popFlagY + mFlagBitmap.getHeight();
        float popFromy = getScaleHeight(187);
        // Equals the measured height, so the notched line runs along the view's bottom edge.
        float triangleY = getScaleHeight(30) + mAllHeight;

        // The header and grid are already drawn, so an empty or null data set still shows them.
        if (null == results || results.length <= 0) {
            return;
        }

        //绘制数据条
        int i = 0;
        for (i = 0; i < results.length; i++) {
            // Labels are 1-based: the first bar shows "1".
            String show = (i + 1) + "";
            float eachLeft = (i == 0) ? (mReportXOffset + mXGap) :
                    (mReportXOffset + i * mXSpace + (i + 1) * mXGap);
            float eachTop = mAllHeight - results[i] * rectHeight;
            float centerX = (i == 0) ? (mReportXOffset + mXGap + mXSpace / 2) :
                    (mReportXOffset + i * mXSpace + (i + 1) * mXGap + mXSpace / 2);
            //当前柱状
            if (mIndex <= mValidIndex && i == mIndex) {
                float flagX = centerX - halfFlagWidth;
                //绘制旗子
                drawPic(flagX, popFlagY, mFlagBitmap, mPaint, canvas);
                mPaint.setColor(getResources().getColor(R.color.textview_text_group_sum_ele_item_textcolor));
                /**虚线从旗子底部画到底部横线*/
                drawVerticalLines(centerX, flagLineEndY, mPaint, canvas);
                mPaint.setColor(getResources().getColor(R.color.color00C600));
                mRoundRect.set(eachLeft,
                        eachTop,
                        eachLeft + mXSpace,
                        mAllHeight);
                //绘制顶部圆角
                drawArcRect(mXSpace / 3.5f, mRoundRect, canvas, mPaint);
                //绘制底下大矩形
                canvas.drawRect(eachLeft,
                        eachTop + (mAllHeight - eachTop) / 10,
                        eachLeft + mXSpace,
                        mAllHeight,
                        mPaint);
                String powerPoint = getResources().getString(R.string.kWh_point);
                String text = NumberFormatPresident.
                        numberFormatGt(mPowers[i], "###,###", "###,##0.00", powerPoint);
                // Sets the text size to 38 and bold on the shared paint; the label step below
                // resets the size.
                drawPopupText(text, centerX, popFromy, canvas, mPaint);
                //绘制底下小三角形
                drawTriangleLines(centerX, triangleY, mPaint, canvas);
                //绘制非选中柱状和无变化柱状
            } else {
                //使用率不是无变化，且在当前月时才绘制柱状图
                if (Double.MIN_VALUE != mPowers[i] && i <= mValidIndex) {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(getResources().getColor(R.color.bar_blue));
                    mRoundRect.set(eachLeft,
                            eachTop,
                            eachLeft + mXSpace,
                            mAllHeight);
                    //绘制顶部圆角
                    drawArcRect(mXSpace / 3.5f, mRoundRect, canvas, mPaint);
                    //绘制底下大矩形
                    float tempTop = (mAllHeight - eachTop) / 10;
                    canvas.drawRect(eachLeft,
                            eachTop + tempTop,
                            eachLeft + mXSpace,
                            mAllHeight,
                            mPaint);
                }
            }

            //绘制类型
            if (mIndex <= mValidIndex && i == mIndex) {
                /**取消高光效果*/
                mPaint.setStrokeWidth(0);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setTextSize(getScaleWidth(32));
                mPaint.setColor(textColor);
                drawUnitText(show, centerX, barNumberY, mPaint, canvas);
            } else {
                /**取消高光效果*/
                mPaint.setStrokeWidth(0);
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setTextSize(getScaleWidth(25));
                mPaint.setColor(textColor);
                drawUnitText(show, centerX, barNumberY, mPaint, canvas);
            }
        }

        /**当前月 本年显示发电总量*/
        if (i == mIndexNum && heightFator == 115) {
            mPaint.setTextSize(getScaleWidth(32));
            mPaint.setColor(textColor);
            mPaint.setStrokeWidth(0);
            if (monthData == -1.0) {
                String monthSumPower = getResources().getString(R.string.month_sumpower) + ":  " +
                        NumberFormatPresident.numberFormatGt(Utils.calculateArraySum(mPowers),
                                "###,###",
                                "###,##0.00",
                                getResources().getString(R.string.kWh_point));
                canvas.drawText(monthSumPower, mReportXOffset, getScaleHeight(255), mPaint);
            } else {
                String monthSumPower = getResources().getString(R.string.month_sumpower) + ":  " +
                        NumberFormatPresident.numberFormatGt(monthData,
                                "###,###",
                                "###,##0.00",
                                getResources().getString(R.string.kWh_point));
                canvas.drawText(monthSumPower, mReportXOffset, getScaleHeight(255), mPaint);
            }
        }
    }

    /**
     * Draws every corner with the given radius; callers hide the lower corners themselves.
     */
    public void drawArcRect(float radius,
                            RectF rectf,
                            Canvas canvas, Paint paint) {
        canvas.drawRoundRect(rectf, radius, radius, paint);
    }

    /**
     * Draws a filled box around the text centred on centerX, padded by scaleW(18) on each side and
     * scaleH(15) above and below. Near an edge the box is pinned to that edge instead.
     */
    private void drawPopupText(String text,
                               float centerX,
                               float y,
                               Canvas canvas,
                               Paint paint) {
        Rect textBounds = new Rect();
        paint.setTextSize(getScaleWidth(38));
        paint.setFakeBoldText(true);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Half-width and half-height of the text; the text baseline is y + f1, which centres the
        // text on y.
        float f = textBounds.width() / 2f;
        float f1 = textBounds.height() / 2f;
        float mPopWidth = f + getScaleWidth(18);
        int color = getResources().getColor(R.color.textview_text_group_sum_ele_item_textcolor);
        int textcolor = getResources().getColor(R.color.common_white);
        float theRight = centerX + mPopWidth;
        // E.g. centerX 1000, half-width 100 on a 1080 px screen: 1118 > 1080, so the box spans 844
        // to 1080 and the text starts at 862.
        if (theRight > mSrcWidth) {
            paint.setColor(color);
            canvas.drawRect(mSrcWidth - 2 * getScaleWidth(18) - 2 * f,
                    y - f1 - getScaleHeight(15),
                    mSrcWidth,
                    y + f1 + getScaleHeight(15),
                    paint);
            paint.setColor(textcolor);
            canvas.drawText(text, mSrcWidth - getScaleWidth(18) - 2 * f, y + f1, paint);
        } else if (centerX - f - getScaleWidth(18) < 0) {
            paint.setColor(color);
            canvas.drawRect(0, y - f1 - getScaleHeight(15),
                    2 * (f + getScaleWidth(18)),
                    y + f1 + getScaleHeight(15),
                    paint);
            paint.setColor(textcolor);
            canvas.drawText(text, getScaleWidth(18), y + f1, paint);
        } else {
            paint.setColor(color);
            canvas.drawRect(centerX - f - getScaleWidth(18),
                    y - f1 - getScaleHeight(15),
                    centerX + f + getScaleWidth(18),
                    y + f1 + getScaleHeight(15),
                    paint);
            paint.setColor(textcolor);
            canvas.drawText(text, centerX - f, y + f1, paint);
        }
        // Bold is turned off again because the paint is shared with the rest of onDraw.
        paint.setFakeBoldText(false);
    }

    private void drawPic(float x, float y, Bitmap bitmap, Paint paint, Canvas canvas) {
        canvas.drawBitmap(bitmap, x, y, paint);
    }

    /**
     * Draws a solid baseline at mAllHeight and five dashed lines above it, spaced mYSpace apart.
     */
    private void drawBackground(Paint mPaint, Canvas canvas) {
        mPaint.setColor(getResources().getColor(R.color.bar_blue));
        //绘制底部横线
        mPaint.setStrokeWidth(2);
        canvas.drawLine(mReportXOffset,
                mAllHeight,
                mSrcWidth - mReportXOffset,
                mAllHeight,
                mPaint);
        //绘制5条虚线，从下往上
        mPaint.setPathEffect(mEffect);
        float yoffSet = 0;
        for (int i = 1; i <= 5; i++) {
            yoffSet = mAllHeight - i * mYSpace;
            canvas.drawLine(mReportXOffset,
                    yoffSet,
                    mSrcWidth - mReportXOffset,
                    yoffSet,
                    mPaint);
        }
        // Clears the dash so later drawing with the same paint is solid.
        mPaint.setPathEffect(null);
    }

    /**
     * Draws one screen-wide line with an upward notch under the selected bar: half-width
     * scaleW(17), height scaleH(20).
     */
    private void drawTriangleLines(float centerX, float triangleY, Paint paint, Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.colorA0D8FE));
        paint.setStrokeWidth(5);
        // mPath is reused, so it is reset to drop the previous frame's segments.
        mPath.reset();
        int width = (int) getScaleWidth(17);
        int height = (int) getScaleHeight(20);
        mPath.moveTo(0, triangleY);
        mPath.lineTo(centerX - width, triangleY);
        mPath.lineTo(centerX, triangleY - height);
        mPath.lineTo(centerX + width, triangleY);
        mPath.lineTo(mSrcWidth, triangleY);
        canvas.drawPath(mPath, paint);
    }

    /**
     * Treats x as the text's horizontal centre.
     */
    private void drawUnitText(String text, float x, float y, Paint paint, Canvas canvas) {
        canvas.drawText(text, x - paint.measureText(text) / 2, y, paint);
    }

    private void drawVerticalLines(float x, float startY, Paint paint, Canvas canvas) {
        paint.setPathEffect(mEffect);
        canvas.drawLine(x, startY, x, mAllHeight, paint);
        paint.setPathEffect(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Full screen width; the height adds scaleH(30) below the baseline for the notched line.
        setMeasuredDimension((int) mSrcWidth, (int) (mAllHeight + getScaleHeight(30)));
    }

    /**
     * Null is ignored; otherwise the caller's array is kept by reference and bar widths are
     * recomputed before a redraw.
     */
    public void setData(double[] data) {
        if (null == data) {
            return;
        }
        mPowers = data;
        mIndexNum = data.length;
        float innerWidth = mSrcWidth - 2 * getScaleWidth(14) - getScaleWidth(10);
        // E.g. 1080 px wide with 12 values: (1080 - 28 - 10) / 12 - 10 ≈ 76.8, floored to 76.
        mXSpace = (float) Math.floor((innerWidth / mIndexNum) - getScaleWidth(10));
        invalidate();
    }

    /**
     * 数据直接由父控件传入
     */
    public void setMonthData(double data) {
        // Not redrawn here; it shows on the next onDraw.
        this.monthData = data;
    }


    //设置有效数据索引
    public void setValidIndex(int index) {
        this.mValidIndex = index;
    }

    public void setIndex(int index) {
        // Sets the 0-based selected bar without a redraw; the highlight moves on the next onDraw.
        this.mIndex = index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the default height factor handles touches; other instances fall back to the View
        // handling.
        if (heightFator != 115) {
            return super.onTouchEvent(event);
        }
        int index;
        float x = event.getX();
        float y = event.getY();
        //! 当点击区域是图像中央时弹出日期选择对话框
        if (isDateShow(x, y)) {
            // Every event in the header is consumed, but the picker opens only on finger-up while
            // the header is clickable.
            if (event.getAction() == MotionEvent.ACTION_UP && mIsHeadClickable) {
                mDatePicker.show();
            }
            return true;
            //! 规避上部和下部分图像,无控制事件
        } else if (avoidHead(y)) {
            index = getIndex(x);
        } else {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Counts as a click until a move event changes the type.
                mOperatorType = CLICKDOWN;
                mIsMiddle = false;
                Log.i("BarsView ActionDown index", index + "");
                mDownIndex = index;     //autoclick屏蔽 按下索引

                // Highlights the touched bar as soon as the finger goes down.
                updateUIFlag(index);

                break;
            case MotionEvent.ACTION_MOVE:
                mOperatorType = CLICKMOVE;
                // Marks that the drag has passed over a real bar; callBack uses this for drags
                // that start and end on the same edge.
                if (index >= 0 && (!mIsMiddle)) {
                    mIsMiddle = true;
                }
                // Redraws only when x has moved more than 20 px from the last redraw, so small
                // jitters do not repaint.
                if ((Math.abs(x - oldX) > 20)) {
                    oldX = x;
                    updateUIFlag(index);
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.i("BarsView..Action_up", x + " index " + index + " mIndex " + mIndex);
                mUpIndex = index;
                callBack(mOperatorType, index);
                break;
            default:
                break;
        }
        return true;
    }

    //更新UI
    private void updateUIFlag(int index) {
        if (index >= 0) {
            mIndex = index;
            invalidate();
        }
    }

    //根据点击事件，进行回调
    private void callBack(int type, int index) {
        //单击
        if (type == CLICKDOWN) {
            if (index >= 0) {
                if (null != mBarsClickListener) {
                    mBarsClickListener.barsClick(mIndex + 1);
                }
            }
        } else if (type == CLICKMOVE) {
            //autoclick屏蔽
            if ((mDownIndex == mUpIndex) && (mDownIndex < 0)) {
                if (mIsMiddle) {
                    if (mUpIndex == STAETPOS) {
                        mBarsClickListener.barsClick(1);
                    } else if (mUpIndex == ENDPOS) {
                        //本年
                        mBarsClickListener.barsClick(mValidIndex + 1);
                    }
                }
            } else {
                if (mUpIndex == ENDPOS) {
                    mBarsClickListener.barsClick(mValidIndex + 1);
                } else if (mUpIndex == STAETPOS) {
                    //左移到第1月
                    mBarsClickListener.barsClick(1);
                } else {
                    //滑动
                    if (mBarsClickListener != null) {
                        mBarsClickListener.barsClick(mIndex + 1);
                    }
                }
            }
        }
    }

    /**
     * 设置消除三角框
     *
     * @param isCan
     */
    public void setCanDrawDelta(boolean isCan) {
        this.canDrawDelta = isCan;
    }


    /**
     * Maps x to a bar slot of pitch mXSpace + mXGap that starts half a gap before the first bar.
     * E.g. offset 20, gap 10, width 76: x 200 gives ceil(175 / 86) - 1 = 2, the third bar.
     */
    private int getIndex(float x) {
        int index;
        if (x < mReportXOffset + mXGap / 2) {
            return STAETPOS;
            //!大于本年时，返回ENDPOS,代表为本年
        } else if (x > mReportXOffset + (mXGap / 2) + (mXSpace + mXGap) * (mValidIndex + 1)) {
            return ENDPOS;
        } else {
            // Results run from 0 to mValidIndex; x exactly at the left limit gives -1, the same
            // value as STAETPOS.
            index = (int) Math.ceil((x - (mReportXOffset + mXGap / 2)) / (mXSpace + mXGap)) - 1;
        }
        return index;
    }

    //日期选择按钮点击区域
    private boolean isDateShow(float clickX, float clickY) {
        int backWidth = mMainBitmap.getWidth();
        int backHeight = mMainBitmap.getHeight() + mMainBitmapBottom.getHeight();
        return (clickX > (mSrcWidth / 2 - backWidth / 2f) && clickX < (mSrcWidth / 2 + backWidth / 2f) && clickY > 0f && clickY < backHeight * 2 / 3f);
    }

    /**
     * True only strictly between the header's bottom and the measured height, i.e. the chart band.
     */
    private boolean avoidHead(float y) {
        int backHeight = mMainBitmap.getHeight() + mMainBitmapBottom.getHeight();
        return y > backHeight && y < getMeasuredHeight();
    }

    public boolean isIsHeadClickable() {
        return mIsHeadClickable;
    }

    public void setIsHeadClickable(boolean mIsHeadClickable) {
        this.mIsHeadClickable = mIsHeadClickable;
    }

    @Override
    public void onDateListener(long time) {
        mBarsClickListener.headClick(time);
    }


    /**
     * 随手势滑动UI的回调接口
     */
    public interface OnBarsClickListener {
        /**
         * 图像点击回调
         *
         * @param index 当前点击位置
         */
        void barsClick(int index);

        void headClick(long time);
    }
}
