/*
 * Draws a one-month bar chart with one bar per daily value, scaled against a supplied maximum, and
 * lets the user pick a day by touch. The chart has a fixed image header with the date text, a
 * solid baseline with five dashed grid lines, rounded bars and day numbers, and a line for the
 * month total. The selected bar is drawn green and gets a flag, a dashed line, a value popup and a
 * notched line under it. Touch events turn an x position into a bar index, move the selection
 * while the finger slides, and on release report a 1-based day to the listener. Touches in the
 * header open the date picker, and the picked date is forwarded as headClick. Of the data setters,
 * only setData calls invalidate, so setMaxInData, setIndex, setValidIndex and setMonthData take
 * effect on the next redraw.
 */
package com.altania.wapp.ui.operate.group;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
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

/**
 * 单日柱状视图
 */
public class BarsView extends View implements DatePickerDialog.OnDateFinish {
    /**
     * 屏幕宽度
     */
    private static final int SCREEN_WIDTH_1080 = 1080;

    /**
     * 屏幕高度
     */
    private static final int SCREEN_WIDTH_1920 = 1920;

    /**
     * 向左超出上限 -1
     */
    public static final int STAETPOS = -1;

    /**
     * 向右超出上限 -2
     */
    public static final int ENDPOS = -2;

    /**
     * Gesture type kept in mOperatorType; it stays CLICKDOWN when no ACTION_MOVE arrives between
     * down and up, so callBack treats the release as a tap.
     */
    private static final int CLICKDOWN = 0;

    /**
     * Set on every ACTION_MOVE; callBack then reports the bar or edge the finger ended on.
     */
    private static final int CLICKMOVE = 1;

    /**
     * BitmapForBars
     */
    private Bitmap mMainBitmap, mMainBitmapBottom;
    /**
     * Drawn above the selected bar and centred on it by half its width.
     */
    private Bitmap mFlagBitmap;

    /**
     * Drop-down arrow drawn right after the header date text, only while the header is clickable;
     * its width also shifts the date text left.
     */
    private Bitmap mDateBitmap;

    /**
     * 屏幕宽高
     */
    private float mSrcHeight, mSrcWidth;

    /**
     * 横轴起点坐标
     */
    private float mReportXOffset; // 横坐标开始点

    /**
     * 纵轴高度
     */
    private float mYSpace; // 每个y轴间隔

    /**
     * 每个Bar的间距
     */
    private float mXGap; // 每个x轴间隔

    /**
     * 单个Bar宽度
     */
    private float mXSpace;

    /**
     * 画布高度
     */
    private float mAllHeight;

    /**
     * 圆角矩形
     */
    private RectF mRoundRect;

    /**
     * One Paint is shared by every drawing step, and style, colour, width, text size and path
     * effect carry over between steps and frames, so each step sets what it needs before drawing.
     */
    private Paint mPaint;

    /**
     * Dash of 5 and gap of 2 scaled pixels; set only around grid lines and the selected bar's
     * vertical line, then cleared.
     */
    private PathEffect mEffect;

    /**
     * 数据个数
     */
    private int mIndexNum;

    /**
     * Daily values; an entry equal to Double.MIN_VALUE gets no bar unless it is selected, but its
     * day number is still drawn. The empty default makes onDraw skip the chart body until setData
     * runs.
     */
    private double[] mPowers = new double[0];

    /**
     * Selected bar, 0-based; it is highlighted only while it is not greater than mValidIndex.
     */
    private int mIndex;
    /**
     * Bar indices from getIndex at release and at press; they may be STAETPOS or ENDPOS.
     */
    private int mUpIndex;
    private int mDownIndex;

    /**
     * Divisor for bar heights: a value equal to it fills the whole barHeight.
     */
    private double mMaxInData;

    private Path mPath = new Path();

    /**
     * Header date text; the empty default keeps getTextBounds and measureText valid before
     * setCanlander is called.
     */
    private String mCanlander = "";

    /**
     * Controls both drawing the arrow and whether a release in the header opens the picker; header
     * touches are consumed either way.
     */
    private boolean mIsHeadClickable = true;

    /**
     * Called with no null check in callBack and onDateListener, so it has to be set before the
     * user touches the view or picks a date.
     */
    private OnBarsClickListener mBarsClickListener; // 单个Bar点击listener

    /**
     * Built with this view as its callback, so a chosen date arrives at onDateListener.
     */
    private DatePickerForCenter mDatePicker;

    /**
     * 单月发电量
     */
    private double monthData = -1;

    /**
     * Also the right edge for touches: a touch past the bar at this index resolves to ENDPOS in
     * getIndex.
     */
    private int mValidIndex; // 最后的有效数据所在mPowers中的下标位置，从0开始

    /**
     * X at which a move last changed the selection; it is not reset on ACTION_DOWN, so the next
     * gesture's first move compares against it.
     */
    private float oldX = 0;
    /**
     * Becomes true once a move lands on a real bar; callBack reads it only when press and release
     * both fall past the same edge.
     */
    private boolean mIsMiddle; // 点击开始是在BarView内
    private int mOperatorType = 0;

    /**
     * initData reads resources and screen metrics, so it runs before any drawing or measuring.
     */
    public BarsView(Context context) {
        super(context);
        initData();
        mDatePicker = new DatePickerForCenter(context, this);
    }

    public DatePickerForCenter getDatePicker() {
        return mDatePicker;
    }

    public void setBarsClickListener(OnBarsClickListener listener) {
        mBarsClickListener = listener;
    }

    public void setMaxInData(double max) {
        mMaxInData = max;
    }

    /**
     * 日期
     * @param canlander
     */
    public void setCanlander(String canlander){
        mCanlander = canlander;
    }

    /**
     * 缩小后的宽度
     * @param scaleWidth
     * @return
     */
    private float getScaleWidth(float scaleWidth) {
        float changedWidth = 0;

        // Scales by screen width in either direction, e.g. 20 on a 720 px wide screen gives 720 /
        // 1080 * 20 = 13.33.
        changedWidth = (mSrcWidth / SCREEN_WIDTH_1080) * scaleWidth;
        return changedWidth;
    }

    /**
     * 缩小后的高度
     * @param scaleHeight
     * @return
     */
    private float getScaleHeight(float scaleHeight) {
        float changedHeight = 0;

        // Screens taller than 1920 keep the reference value, so heights only shrink; on a 1280 px
        // tall screen 115 becomes 76.67.
        if (mSrcHeight > SCREEN_WIDTH_1920) {
            changedHeight = scaleHeight;
        } else {
            changedHeight = (mSrcHeight / SCREEN_WIDTH_1920) * scaleHeight;
        }

        return changedHeight;
    }

    /**
     * 初始化
     */
    public void initData(){
        // The whole screen size, not the measure spec, sets the view's width and every scaled
        // size.
        DisplayMetrics dm = getResources().getDisplayMetrics();

        mMainBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.bars_background_top);
        mMainBitmapBottom = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.bars_background_bottom);
        mFlagBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.bars_flag);
        mDateBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.slice_date_select);

        // mSrcWidth and mSrcHeight must be assigned before the scale helpers run below, because
        // they read them; called earlier they would return 0.
        mSrcWidth = dm.widthPixels;
        mSrcHeight = dm.heightPixels;

        mEffect = new DashPathEffect(new float[]{getScaleWidth(5), getScaleWidth(2)}, 1);

        mYSpace = getScaleHeight(115);
        mReportXOffset = getScaleWidth(20);
        mXGap = getScaleWidth(10);

        // Baseline y of the bars. With a 1920 px tall screen it is 115 * 7 + 30 = 835, and the
        // five dashed lines lie at 720, 605, 490, 375 and 260.
        mAllHeight = mYSpace * 7 + getScaleHeight(30);

        mRoundRect = new RectF();

        mPaint = new Paint();
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(0);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getResources().getColor(R.color.bar_blue));

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    //计算每个Bar高度占Bar单位高的比例
    private float[] getDataScale(double[] dataSource, double maxData){
        // Returns null for a null source, all zeros when the maximum is the no-data marker, and
        // otherwise value / max, e.g. {2, 5} with max 5 gives {0.4, 1.0}.
        float[] data = null;

        if (null != dataSource) {
            data = new float[dataSource.length];

            if (Utils.isDoubleMinValue(maxData)) {
                // 当最大值为Double型最小值时，表示所有值都没有，高度比例默认为0
                return data;
            }

            data = new float[dataSource.length];

            for (int i = 0; i < dataSource.length; i++) {
                data[i] = (float) dataSource[i] / (float) maxData;
            }

        }

        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(getResources().getColor(R.color.llyt_bg_group_topparant));

        drawBackground(mPaint, canvas);

        // Top image centred horizontally at y 0; the bottom image follows directly under it at x
        // 0.
        drawPic((mSrcWidth - mMainBitmap.getWidth()) / 2, 0, mMainBitmap, mPaint, canvas);

        // 画bitmap下面的背景
        drawPic(0, mMainBitmap.getHeight(), mMainBitmapBottom, mPaint, canvas);

        int textColor = getResources().getColor(R.color.textview_text_group_sumpower);

        mPaint.setStyle(Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setColor(textColor);

        mPaint.setTextSize(getScaleWidth(36));
        float hHeight = getScaleHeight(45);
        float dbWidth = mDateBitmap.getWidth();

        // The date text is centred half an arrow width left of the middle, so the text and the
        // arrow together are centred.
        drawUnitText(mCanlander, mSrcWidth / 2 - dbWidth / 2, hHeight, mPaint, canvas);

        Rect rec = new Rect();
        mPaint.getTextBounds(mCanlander, 0, mCanlander.length(), rec);

        // The tight bounds turn the baseline into the text's top, so the arrow's top lines up with
        // the top of the text.
        hHeight -= rec.height();// 这里可以这么做是因为getTextBounds是获取紧凑区域，类似文字顶上部都是紧的

        float space = mPaint.measureText(mCanlander);
        // The text runs from width/2 - dbWidth/2 - space/2 to width/2 - dbWidth/2 + space/2, so
        // this x is the text's right end, where the arrow starts.
        float down_x = mSrcWidth / 2 + space / 2 - dbWidth / 2; // 下拉箭头x坐标

        if (mIsHeadClickable) {
            drawPic(down_x, hHeight, mDateBitmap, mPaint, canvas);

        }

        float[] expNums = getDataScale(mPowers, mMaxInData);

        // Height of a full bar: 80 scaled pixels short of the top dashed line, e.g. 575 - 80 = 495
        // on a 1920 px tall screen.
        float barHeight = mYSpace * 5 - getScaleHeight(80);

        float adScale = getScaleHeight(113);

        float flagWidth = mFlagBitmap.getWidth() / 2.0f;

        // The flag's bottom sits on the bottom of the header images; popFlagLineY2 is that bottom,
        // where the dashed line down to the baseline starts.
        float popFlagY = mMainBitmap.getHeight() + mMainBitmapBottom.getHeight() - mFlagBitmap.getHeight(); // 弹出旗帜中的原点y
        float popFlagLineY2 = popFlagY + mFlagBitmap.getHeight();
        float popLineY = getScaleHeight(187);
        float popTextBottomY = getScaleHeight(30);

        int i = 0;

        if (null != expNums && expNums.length > 0) {

            // 画发电量柱状图
            for (i = 0; i < expNums.length; i++) {
                String indexLabel = "" + (i + 1);

                // left点坐标属于图形信息中的结束点
                float left = mReportXOffset +
                        (mXSpace * i) + (mXGap * (i + 1));
                // A ratio of 1 gives top = mAllHeight - barHeight, and a ratio of 0 gives a bar
                // with zero height on the baseline.
                float top = mAllHeight - (expNums[i] * barHeight);

                // Both branches give the same x as left, including i = 0, so txtCenterX is the
                // bar's horizontal centre.
                float adscaleWidth = (i == 0) ? mReportXOffset + mXGap : mReportXOffset
                        + (mXSpace * i) + (mXGap * (i + 1));// 用于计算每个上部显示框的起点
                float txtCenterX = adscaleWidth + mXSpace / 2;
                // The selected bar is drawn even when its value is the no-data marker: flag,
                // dashed line, green bar, value popup and notched line.
                if ((mIndex <= mValidIndex) && i == mIndex) {

                    drawPic(txtCenterX - flagWidth, popFlagY, mFlagBitmap, mPaint, canvas);
                    mPaint.setColor(getResources().getColor(R.color.textview_text_group_sum_ele_item_textcolor));
                    drawVerticalLines(txtCenterX, popFlagLineY2, mPaint, canvas);

                    mPaint.setColor(getResources().getColor(R.color.color00C600));
                    mRoundRect.set(left, top, left + mXSpace, mAllHeight);
                    // The round rect rounds all four corners, then the plain rect drawn from a
                    // tenth of the bar's height down to the baseline covers the lower corners, so
                    // only the top stays rounded.
                    drawArcRect(mXSpace / 3.5f, mRoundRect, canvas, mPaint);
                    canvas.drawRect(left, top + ((mAllHeight - top) / 10), left + mXSpace, mAllHeight,
                            mPaint);

                    drawPopupText(NumberFormatPresident.numberFormatGt(mPowers[i],
                                    "###,###", "###,##0.00",
                                    getResources().getString(R.string.kWh_point)), txtCenterX,
                                    popLineY, canvas, mPaint);

                    // Drawn 30 scaled pixels below the baseline, with its notch pointing up at the
                    // selected bar.
                    drawTriangleLines(txtCenterX, mAllHeight + popTextBottomY, mPaint, canvas);
                } else if (Double.MIN_VALUE != mPowers[i]) {
                    mPaint.setStyle(Style.FILL);
                    mPaint.setColor(getResources().getColor(R.color.bar_blue));
                    mRoundRect.set(left, top, left + mXSpace, mAllHeight);
                    drawArcRect(mXSpace / 3.5f, mRoundRect, canvas, mPaint);
                    canvas.drawRect(left, top + ((mAllHeight - top) / 10), left + mXSpace, mAllHeight,
                            mPaint);
                }

                // The selected day's number uses 32 scaled text size and the others 25; all sit at
                // the same y.
                if ((mIndex <= mValidIndex) && i == mIndex) {

                    mPaint.setStrokeWidth(0);
                    mPaint.setStyle(Style.FILL);
                    mPaint.setTextSize(getScaleWidth(32));
                    mPaint.setColor(textColor);
                    drawUnitText(indexLabel, txtCenterX, adScale, mPaint, canvas);
                } else {
                    mPaint.setStrokeWidth(0);
                    mPaint.setStyle(Style.FILL);
                    mPaint.setTextSize(getScaleWidth(25));
                    mPaint.setColor(textColor);
                    drawUnitText(indexLabel, txtCenterX, adScale, mPaint, canvas);
                }

            }
            // Holds when the loop covered the whole array, which setData made mIndexNum match.
            if (i == mIndexNum) {
                mPaint.setTextSize(getScaleWidth(32));
                mPaint.setColor(textColor);
                mPaint.setStrokeWidth(0);

                // -1 means no month total was set, so the sum of mPowers is shown instead.
                if (monthData == -1) {
                    canvas.drawText(
                            getResources().getString(R.string.month_sumpower)
                                    + ":  "
                                    + NumberFormatPresident.numberFormatGt(Utils
                                        .calculateArraySum(mPowers), "###,###",
                                        "###,##0.00",
                                        getResources().getString(R.string.kWh_point)),
                                            mReportXOffset, getScaleHeight(255), mPaint);
                } else {
                    canvas.drawText(
                            getResources().getString(R.string.month_sumpower)
                                    + ":  "
                                    + NumberFormatPresident.numberFormatGt(monthData, "###,###",
                                                                            "###,##0.00",
                                        getResources().getString(R.string.kWh_point)), mReportXOffset,
                                            getScaleHeight(255), mPaint);
                }

            }
        }
    }

    /**
     * 画圆角矩形 arcNumber为圆弧半径
     *
     * @param arcNumber
     * @param rect
     * @param canvas
     * @param paint
     */
    public void drawArcRect(float arcNumber, RectF rect, Canvas canvas, Paint paint) {
        canvas.drawRoundRect(rect, arcNumber, arcNumber, paint);
    }

    /**
     * The box is centred on x unless it would cross a screen edge; then it is pinned there. E.g.
     * on a 1080 px screen with x 1060, text width 200 and margin 18, 1060 + 100 + 18 > 1080, so
     * the box spans 844 to 1080 and the text starts at 862.
     */
    private void drawPopupText(String txt, float x, float y, Canvas canvas, Paint paint) {
        Rect txtRect = new Rect();
        paint.setTextSize(getScaleWidth(34)); // 设置画笔大小
        paint.getTextBounds(txt, 0, txt.length(), txtRect);

        // Bounds are tight, so drawing at baseline y + halfHeight centres the text vertically on
        // y.
        float halfWidth = txtRect.width() / 2.0f;
        float halfHeight = txtRect.height() / 2.0f;

        float margin = getScaleWidth(18);
        float yMargin = getScaleHeight(15);

        int colorBg = getResources().getColor(R.color.textview_text_group_sum_ele_item_textcolor);
        int paintColor = getResources().getColor(R.color.common_white);

        // The paint is left white with 34 scaled text size when this returns.
        if (x + halfWidth + margin > mSrcWidth) {
            paint.setColor(colorBg);
            canvas.drawRect(mSrcWidth - margin * 2 - halfWidth * 2, y - halfHeight - yMargin,
                    mSrcWidth, y + halfHeight + yMargin, paint);
            paint.setColor(paintColor);
            canvas.drawText(txt, mSrcWidth - margin - halfWidth * 2, y + halfHeight, paint);
        } else if (x - halfWidth - margin < 0) {
            paint.setColor(colorBg);
            canvas.drawRect(0, y - halfHeight - yMargin, (halfWidth + margin) * 2, y
                    + halfHeight + yMargin, paint);
            paint.setColor(paintColor);
            canvas.drawText(txt, margin, y + halfHeight, paint);
        } else {
            paint.setColor(colorBg);
            canvas.drawRect(x - halfWidth - margin, y - halfHeight - yMargin, x + halfWidth
                    + margin, y + halfHeight + yMargin, paint);
            paint.setColor(paintColor);
            canvas.drawText(txt, x - halfWidth, y + halfHeight, paint);
        }
    }

    /**
     * 画图片
     *
     * @param left
     * @param top
     */
    private void drawPic(float left, float top, Bitmap bitmap, Paint paint, Canvas canvas) {
        canvas.drawBitmap(bitmap, left, top, paint);
    }

    /**
     * 画背景线
     *
     * @param paint
     * @param canvas
     */
    private void drawBackground(Paint paint, Canvas canvas) {
        // 画背景线
        paint.setColor(getResources().getColor(R.color.bar_blue));
        // Solid baseline of width 2 between the side margins; the dashed grid above it reuses this
        // width.
        paint.setStrokeWidth(2);
        canvas.drawLine(mReportXOffset, mAllHeight, mSrcWidth - mReportXOffset, mAllHeight,
                paint);

        paint.setPathEffect(mEffect);
        // 画虚线
        for (int a = 1; a <= 5; a++) {
            float lineY = mAllHeight - (mYSpace * a);
            canvas.drawLine(mReportXOffset, lineY, mSrcWidth - mReportXOffset, lineY, paint);
        }
        // Cleared so the bitmaps, bars and text drawn afterwards are not dashed.
        paint.setPathEffect(null);

    }

    /**
     * 画倒三角
     * @param topX
     * @param topY
     * @param paint
     * @param canvas
     */
    private void drawTriangleLines(float topX, float topY, Paint paint, Canvas canvas) {
        // Draws a full-width horizontal line at topY with an upward notch: from x 0 to topX - 17,
        // up to the apex 20 higher at topX, down to topX + 17, then on to the screen width.
        paint.setStyle(Style.STROKE);
        paint.setColor(this.getResources().getColor(R.color.colorA0D8FE));
        paint.setStrokeWidth(5);

        // mPath is reused on every call, so it is reset first.
        mPath.reset();

        final int sideLength = (int) getScaleWidth(17);

        int height = (int) getScaleHeight(20);

        mPath.moveTo(0, topY);

        mPath.lineTo(topX - sideLength, topY);

        mPath.lineTo(topX, topY - height);

        mPath.lineTo(topX + sideLength, topY);

        mPath.lineTo(mSrcWidth, topY);

        canvas.drawPath(mPath, paint);
    }

    /**
     * 画文字
     *
     * @param unitTxt
     * @param x
     * @param y
     * @param paint
     * @param canvas
     */
    private void drawUnitText(String unitTxt, float x, float y, Paint paint, Canvas canvas) {
        // x is the text's horizontal centre and y its baseline.
        float txtWidth = paint.measureText(unitTxt);

        canvas.drawText(unitTxt, x - txtWidth / 2, y, paint);

    }

    /**
     * 画竖线
     *
     * @param x
     * @param paint
     * @param canvas
     */
    private void drawVerticalLines(float x, float startY, Paint paint, Canvas canvas) {
        paint.setPathEffect(mEffect);
        canvas.drawLine(x, startY, x, mAllHeight, paint);
        paint.setPathEffect(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size is replaced by the screen width and the baseline plus 30 scaled
        // pixels, e.g. 865 on a 1920 px tall screen, whatever the parent offers.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension((int) mSrcWidth, (int) (mAllHeight + getScaleHeight(30)));
    }

    public void setData(double[] datas) {

        // A null array is ignored, and the previous data and bar width stay.
        if (null == datas) {
            return;
        }

        // The array itself is kept, so changes made to it later by the caller show up on the next
        // redraw.
        mPowers = datas;

        mIndexNum = datas.length;

        mXSpace = getScaleWidth(14) * 2;
        mXSpace = mSrcWidth - mXSpace - getScaleWidth(10);
        // Bar width is floor((width - 28 - 10) / n - 10) in scaled pixels; with width 1080 and 30
        // values, 1042 / 30 - 10 = 24.73, so 24.
        mXSpace = (float) Math.floor(mXSpace / mIndexNum - getScaleWidth(10));

        invalidate();
    }

    public void setMonthData(double data) {
        monthData = data;
    }

    public void setValidIndex(int validIndex){
        this.mValidIndex = validIndex;
    }

    public void setIndex(int i){
        this.mIndex = i;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float downX = event.getX();
        float downY = event.getY();

        // The header is checked first; every event there is consumed and never reaches bar
        // selection.
        if (isDateShow(downX, downY)) {

            if (event.getAction() == MotionEvent.ACTION_UP && mIsHeadClickable) {
                mDatePicker.show();
            }

            return true;
        }

        // Touches above the bar area's top or below the measured height are consumed and ignored,
        // so a release there reports nothing.
        if (!avoidHead(downY)) {
            return true;
        }

        int index = getIndex(downX);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press starts a new gesture as a tap and selects the touched bar right away.
                mOperatorType = CLICKDOWN;
                mIsMiddle = false;
                Log.i("BarsView ActionDown index", index + "");
                mDownIndex = index;

                updateUIFlag(index);
                break;

            case MotionEvent.ACTION_MOVE:
                mOperatorType = CLICKMOVE;

                // 暂时不考虑手指在BarView外划入BarView，还原画面: 用户预期
                if (!mIsMiddle && index >= 0) {
                    mIsMiddle = true;
                }

                // The selection follows the finger only after it has moved more than 20 px from
                // the last update.
                if (Math.abs(downX - oldX) > 20) {
                    oldX = downX;
                    updateUIFlag(index);
                }

                break;

            case MotionEvent.ACTION_UP:
                Log.i("BarsView..Action_up", downX + " index " + index + " mIndex " + mIndex);
                mUpIndex = index;
                // 有效点击事件：点在屏幕上还能弹起，认为是有效点击，但不会刷新UI界面
                // 窗口超出屏幕左右边界，判读为无效点击
                callBack(mOperatorType, index);
                break;

            default:

                break;
        }


        return true;
    }

    // 参数 index 表示单个Bar的序号
    private void updateUIFlag(int index) {
        // STAETPOS and ENDPOS are negative, so touches past either edge leave the selection as it
        // was.
        if (index >= 0) {
            mIndex = index;
            this.invalidate();
        }
    }

    /**
     * A tap reports the selected day only if released on a bar. A slide that starts and ends past
     * the same edge reports that edge only if the finger crossed a bar. Otherwise a release past
     * the right edge reports mValidIndex + 1, past the left edge 1, and on a bar the selected day;
     * e.g. pressing bar 4 and sliding off the right reports mValidIndex + 1.
     */
    private void callBack(int type, int iIndex) {
        if (type == CLICKDOWN) {
            if (iIndex >= 0) {
                mBarsClickListener.barsClick(mIndex + 1);
            }
        } else if (type == CLICKMOVE) {
            if (mDownIndex == mUpIndex && mDownIndex < 0) {
                if (mIsMiddle) {
                    if (mUpIndex == STAETPOS) {
                        mBarsClickListener.barsClick(1);
                    } else if (mUpIndex == ENDPOS) {
                        mBarsClickListener.barsClick(mValidIndex + 1);
                    }
                }
            } else {
                if (mUpIndex == ENDPOS) {
                    mBarsClickListener.barsClick(mValidIndex + 1);
                } else if (mUpIndex == STAETPOS) {
                    mBarsClickListener.barsClick(1);
                } else {
                    mBarsClickListener.barsClick(mIndex + 1);
                }
            }
        }
    }

    /**
     * Bars repeat every mXGap + mXSpace from mReportXOffset + mXGap / 2. With pitch 34 and start
     * 25, x = 100 gives ceil(75 / 34) - 1 = 2. The result never passes mValidIndex, since larger x
     * gives ENDPOS.
     */
    private int getIndex(float downX) {
        int index = 0;

        if (downX < mReportXOffset + mXGap / 2) {
            index = STAETPOS;
        } else if (downX > (mValidIndex + 1) * (mXGap + mXSpace) + mReportXOffset + mXGap / 2) {
            // 默认刷新序号用mIndex
            index = ENDPOS;
        } else {
            index = (int) Math.ceil((downX - mReportXOffset - (mXGap / 2))
                    / (mXGap + mXSpace)) - 1;
        }

        return index;
    }

    // 判断日期是否可见
    private boolean isDateShow(float s_x, float s_y) {

        // The hot area spans the top image's width around the centre and the upper two thirds of
        // both header images' combined height.
        float leftRange = mMainBitmap.getWidth() / 2.0f;
        int topRange = mMainBitmap.getHeight() + mMainBitmapBottom.getHeight();

        if (s_x > ((mSrcWidth / 2) - leftRange) && s_x < ((mSrcWidth / 2) + leftRange)
                && 0 < s_y && s_y < (topRange * 2 / 3.0f)) {
            return true;
        }

        return false;
    }

    /**
     * 是否躲开头部
     *
     * @param s_y
     *            手指按下的Y坐标
     */
    private boolean avoidHead(float s_y) {
        // Strictly below both header images and above the measured bottom.
        int y = (mMainBitmap.getHeight() + mMainBitmapBottom.getHeight());
        int height = getMeasuredHeight();

        if ((s_y > y) && (s_y < height)) {
            return true;
        }

        return false;
    }

    public boolean isIsHeadClickable() {
        return mIsHeadClickable;
    }

    /**
     * Does not redraw; the arrow changes on the next draw.
     */
    public void setIsHeadClickable(boolean isDateClickable) {
        this.mIsHeadClickable = isDateClickable;
    }

    /**
     * barsClick gets a 1-based day number; headClick gets the date chosen in the picker.
     */
    public interface OnBarsClickListener {
        void barsClick(int index);
        void headClick(long date);
    }

    @Override
    public void onDateListener(long date) {
        mBarsClickListener.headClick(date);
    }

}
