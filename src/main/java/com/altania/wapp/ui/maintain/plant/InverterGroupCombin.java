/*
 * Draws a power-flow diagram: a value text at the top, an arrowed vertical line down to a device
 * icon, then a line that drops, turns left to a bus at the left edge and feeds a grid of unit
 * bitmaps, four per row, each with a wrapped name and a current value below. Callers set the
 * count, names, current strings and top text, then call show, which either redraws or requests a
 * fresh layout. onMeasure wraps every name into lines and records the tallest name block, and
 * onDraw indexes those lists by unit, so a measure pass must follow any change of count or names
 * before drawing. onDraw also records each unit's rectangle and the touchable bounds, which
 * onTouchEvent uses to report the tapped unit's index. The first four child views are placed
 * around the device icon by onLayout.
 */
package com.altania.wapp.ui.maintain.plant;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.altania.wapp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 顶部功率、设备图标及下方逆变器单元网格的组合视图
 */
public class InverterGroupCombin extends ViewGroup {
    public static final int COLS = 4;// 每行列数

    public static final int PADDING = 15;// pixel

    /**
     * Gap in pixels between the top text, the arrowheads and the device icon, shared by onMeasure,
     * onDraw and onLayout.
     */
    public static final int TRIPADDING = 3;

    /**
     * Stroke width in pixels of every line drawn with mPaint.
     */
    public static final int PAINTSIZE = 2;

    public static final int POSITION = 10;// 顶部文字、线条、设备的位置（按设备总宽度10等分）

    private int mIntervalL;// 逆变器之间的水平间距

    private int mIntervalT;// 逆变器之间的垂直间距

    /**
     * Length of the drop below the lower arrowhead before the line turns left to the bus.
     */
    private int mPosHeight;

    private int mUnitBitmapId;// 设备单元背景

    private Bitmap mUnitBitmap;// 设备单元背景

    private int mDeviceBitmapId;// 设备图标id

    private Bitmap mDeviceBitmap;// 设备图标

    private int mTextSize;// 字体大小

    private int mSize;// 个数

    private String[] mNames;// 逆变器名字

    private String[] mAs;// 电流数组

    private String mTopMsg = "P(0)524 kw"; // 功率数据

    /**
     * Reused for both arrowheads and the bus line, so it is reset before each new shape.
     */
    private Path mPath;

    private Paint mPaint;

    private List<Pointer> mPointers;// 逆变器坐标点集合

    /**
     * Unit found under the last ACTION_DOWN inside the bounds, or null when the press hit no unit.
     */
    private Pointer mOldPointer;

    /**
     * Shared by the top text, the names and the current values; size, colour and alignment are set
     * again before each use because drawing changes them.
     */
    private TextPaint mTextPaint;

    private int mNameColor = Color.BLACK;// 名字字体颜色

    private int mValueColor = Color.BLACK;// 数值字体颜色

    private boolean mIsNameCenter = false;// 名字与逆变器是否位于同一中线

    /**
     * Bound height of mTopMsg at mTextSize, measured once in the constructor and not updated by
     * setTopMsg.
     */
    private int mTextHeight;

    /**
     * Horizontal slot of the top text, arrows and device in tenths of the measured width, clamped
     * to 1..10 in the constructor.
     */
    private int mPosition;

    private OnItemClickListener mOnItemClickListener;

    // 控件的范围
    private int mSideT;

    private int mSideL;

    private int mSideR;

    /**
     * Bottom of the touchable area, equal to the lower end of the bus line drawn in onDraw.
     */
    private int mSideB;

    /**
     * Cached size of the unit background, read once after decoding.
     */
    private int mUnitBitmapWidth;

    private int mUnitBitmapHeight;

    /**
     * Wrap width for names: the measured width of a fixed five-character sample string at
     * mTextSize.
     */
    float singleLineW;

    /**
     * Tallest single-line name seen so far; it only grows, since nothing resets it between measure
     * passes.
     */
    int singleNameH;

    /**
     * Vertical gap between wrapped lines of one name.
     */
    float spaceHeight = 10;

    /**
     * Height of the tallest name block; every grid row is shifted down by it so names above the
     * first row fit.
     */
    float maxNameHeight;

    /**
     * Wrapped lines of each unit's name, index-aligned with mNames and filled in onMeasure.
     */
    List<List<String>> nameList;

    List<Integer> lineSpace;

    /**
     * Block height per unit, lines times singleNameH plus gaps: singleNameH 20 and 3 lines give
     * 20*3 + 10*2 = 80; an empty name gives 0 lines and -10.
     */
    List<Float> mNameHeight;

    public InverterGroupCombin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.inverterGroup, defStyle, 0);
        // Only attributes actually present are visited, so a missing attribute leaves its field at
        // the initial value (0, black or false) rather than the getter's default; the case numbers
        // are positions within R.styleable.inverterGroup.
        int arrLength = typedArray.getIndexCount();
        for (int i = 0; i < arrLength; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    mDeviceBitmapId = typedArray.getResourceId(attr, 1);
                    break;
                case 1:
                    mIntervalL = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                    break;
                case 2:
                    mIntervalT = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                    break;
                case 3:
                    mIsNameCenter = typedArray.getBoolean(attr, false);
                    break;
                case 4:
                    mNameColor = typedArray.getColor(attr, Color.BLACK);
                    break;
                case 5:
                    mPosHeight = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                    break;
                case 6:
                    mPosition = typedArray.getInt(attr, 5);
                    break;
                case 7:
                    mTextSize = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
                    break;
                case 8:
                    mUnitBitmapId = typedArray.getResourceId(attr, 1);
                    break;
                case 9:
                    mValueColor = typedArray.getColor(attr, Color.BLACK);
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();
        mUnitBitmap = BitmapFactory.decodeResource(getResources(), mUnitBitmapId);
        mDeviceBitmap = BitmapFactory.decodeResource(getResources(), mDeviceBitmapId);
        mUnitBitmapWidth = mUnitBitmap.getWidth();
        mUnitBitmapHeight = mUnitBitmap.getHeight();
        // Clamps the slot: 12 becomes 10, while 0 or -3 fall back to the middle slot 5.
        mPosition = mPosition > POSITION ? POSITION : mPosition;
        mPosition = mPosition <= 0 ? 5 : mPosition;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setColor(Color.parseColor("#30c612"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(PAINTSIZE);
        mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setStyle(Paint.Style.STROKE);
        // Fixes the top text height used as the baseline offset in measure, draw and layout.
        mTextHeight = getTextHeight(mTopMsg, mTextPaint);
        mPath = new Path();
        // ViewGroup skips onDraw by default, so this is what lets the diagram itself be drawn.
        setWillNotDraw(false);
        mPointers = new ArrayList<Pointer>();
    }

    public InverterGroupCombin(Context context) {
        this(context, null);
    }

    public InverterGroupCombin(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.i("InverterGroup", "onMeasure");
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = 0;
        // Narrowest width that holds four units, their gaps and the bus: units 100 wide with a gap
        // of 20 give 400 + 30 + 2 + 60 + 10 = 502.
        int minWidth = mUnitBitmapWidth * COLS + PADDING * 2 + 2 + mIntervalL * (COLS - 1) + mIntervalL
                / 2;
        int row;
        row = getRows();
        // At least one row is reserved so an empty view keeps its frame.
        row = row == 0 ? 1 : row;
        mTextPaint.setColor(mNameColor);
        if (!mIsNameCenter) {
            mTextPaint.setTextSize(22);
        }
        nameList = new ArrayList<List<String>>();
        lineSpace = new ArrayList<Integer>();
        mNameHeight = new ArrayList<Float>();
        // Wraps each name to singleLineW; a missing array or entry becomes an empty name with no
        // lines.
        for (int i = 0; i < mSize; i++) {
            String namems = mNames != null && mNames[i] != null ? mNames[i] : "";
            mTextPaint.setTextSize(mTextSize);
            singleLineW = getTextWidth("疾疾疾疾疾", mTextPaint);
            if (singleNameH < getTextHeight(namems, mTextPaint)) {
                singleNameH = getTextHeight(namems, mTextPaint);
            }
            List<String> multipleLineStr = getValidString(namems, (int) singleLineW, mTextPaint);
            nameList.add(multipleLineStr);
            mNameHeight.add(new Float(singleNameH * multipleLineStr.size() + spaceHeight
                    * (multipleLineStr.size() - 1)));
        }
        maxNameHeight = 0;
        for (int i = 0; i < mNameHeight.size(); i++) {
            if (maxNameHeight < mNameHeight.get(i)) {
                maxNameHeight = mNameHeight.get(i);
            }
        }
        // 宽度
        widthSize = Math.max(widthSize, minWidth);
        // 高度
        heightSize = mTextHeight + PADDING
                + (int) (maxNameHeight + mTextHeight + PADDING * 2 + mIntervalT
                        + row * (mUnitBitmapHeight + mIntervalT * 2 + 2) + mPosHeight
                        + mDeviceBitmap.getHeight() + TRIPADDING * 2 - 1);
        setMeasuredDimension(widthSize, heightSize);
        // Children get this view's own measure specs, without margins.
        int chilcCount = getChildCount();
        for (int i = 0; i < chilcCount; i++) {
            View childView = getChildAt(i);
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Rounds the unit count up to whole rows of four: 9 units give 2 full rows plus remainder 1,
     * so 3; 0 units give 0.
     */
    private int getRows() {
        int row;
        int rem = mSize % COLS;
        row = mSize / COLS;
        row = rem != 0 ? row + 1 : row;
        return row;
    }

    /**
     * Returns the ink bounds of the glyphs, not the font's line height, so the value depends on
     * the characters; null gives 0.
     */
    private int getTextHeight(String text, Paint paint) {
        if (text == null) {
            return 0;
        }
        Rect bound = new Rect();
        paint.getTextBounds(text, 0, text.length(), bound);
        return bound.height();
    }

    private int getTextWidth(String text, Paint paint) {
        if (text == null) {
            return 0;
        }
        Rect bound = new Rect();
        paint.getTextBounds(text, 0, text.length(), bound);
        return bound.width();
    }

    /**
     * 功率位置 设备的宽度/10 * mPosition
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("InverterGroup", "onDraw");
        String topMsg = mTopMsg;
        // 计算中心点
        int centerX = getMeasuredWidth() / POSITION * mPosition;
        int posX;
        int posY;
        // 画功率
        mTextPaint.setTextSize(mTextSize);
        // Centres the top text on centerX by moving left half its measured width.
        posX = centerX - (int) mTextPaint.measureText(topMsg == null ? "" : topMsg) / 2;
        posY = mTextHeight + PADDING;
        mTextPaint.setColor(mValueColor);
        topMsg = topMsg == null ? "" : topMsg;
        canvas.drawText(topMsg, posX, posY, mTextPaint);
        // 画竖线(起点有个箭头)
        posY = posY + TRIPADDING;
        // Arrowhead half-width and height, a third of the vertical interval: an interval of 30
        // gives 10.
        int arrowW = mIntervalT / 3;
        posY = posY + arrowW;
        mPaint.setStyle(Paint.Style.FILL);
        mPath.reset();
        // Triangle with its apex up at posY - arrowW and a base 2*arrowW wide at posY; the stem
        // then runs down to the top of the device icon.
        mPath.moveTo(centerX, posY - arrowW);
        mPath.lineTo(centerX - arrowW, posY);
        mPath.lineTo(centerX + arrowW, posY);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(centerX, posY, centerX, posY + mIntervalT - arrowW, mPaint);
        // 画设备
        posY = posY + mIntervalT - arrowW;
        posX = centerX - mDeviceBitmap.getWidth() / 2;
        canvas.drawBitmap(mDeviceBitmap, posX, posY, mPaint);
        // 画横线（有个箭头，根据逆变器个数判断箭头是否可见）
        posY = posY + mDeviceBitmap.getHeight() + TRIPADDING;
        posY = posY + arrowW;
        mPaint.setStyle(Paint.Style.FILL);
        mPath.reset();
        mPath.moveTo(centerX, posY - arrowW);
        mPath.lineTo(centerX - arrowW, posY);
        mPath.lineTo(centerX + arrowW, posY);
        mPath.close();
        if (mSize != 0) {
            canvas.drawPath(mPath, mPaint);
        }
        mPath.reset();
        mPaint.setStyle(Paint.Style.STROKE);
        mPath.moveTo(centerX, posY);
        // Drops mPosHeight - arrowW, runs left to the bus at PADDING, then down to the bottom of
        // the last row.
        mPath.lineTo(centerX, posY + mPosHeight - arrowW);
        posY = posY + mPosHeight - arrowW;
        mPath.lineTo(PADDING, posY);
        // Bottom of the bus: rows times the row pitch plus the tallest name block; 2 rows with
        // interval 20 and units 80 high add 2 * 122 = 244 below posY, minus 1, plus maxNameHeight.
        int mSideBtemp = (int) (getRows() * (mIntervalT * 2 + mUnitBitmapHeight + 2) + posY - 1
                + maxNameHeight);
        mPath.lineTo(PADDING, mSideBtemp);
        if (mSize != 0) {
            canvas.drawPath(mPath, mPaint);
        }
        // 画逆变器边框、名字和电流
        int x = PADDING + mIntervalL / 2;
        int y = posY + mIntervalT;
        int posx = 0;
        int posy = 0;
        // Touch bounds exist only after the first draw; before that they are 0 and no touch is
        // inside.
        mSideT = y;
        mSideB = mSideBtemp;
        mSideL = x;
        mSideR = getMeasuredWidth() - PADDING;
        // Unit rectangles are rebuilt on every draw, so they follow size or layout changes.
        mPointers.clear();
        for (int i = 0; i < mSize; i++) {
            // Column 0 starts a new row offset by the row pitch; other columns advance by one unit
            // width plus gap, so i = 5 lands in row 1, column 1.
            if (i % COLS == 0) {
                posy = (i / COLS) * (mIntervalT * 2 + 2 + mUnitBitmapHeight);
                posx = 0;
            } else {
                posx = posx + mUnitBitmapWidth + mIntervalL;
            }
            int save = canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                    | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                    | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            int x1, y1, y3;
            // Centred names sit within the unit's height; otherwise the name block sits above the
            // unit, TRIPADDING away.
            if (mIsNameCenter) {
                y3 = (int) (y + (mUnitBitmapHeight - mNameHeight.get(i)) / 2);
            } else {
                y3 = (int) (y - TRIPADDING - mNameHeight.get(i));
            }
            // All cell drawing uses the base x and y; the translation by the cell offset and the
            // name block height is undone by restoreToCount below.
            canvas.translate(posx, posy + maxNameHeight);
            // 绘制逆变器背景矩形
            canvas.drawBitmap(mUnitBitmap, x, y, mPaint);
            // 绘制逆变器名字
            mTextPaint.setColor(mNameColor);
            if (!mIsNameCenter) {
                mTextPaint.setTextSize(22);
            }
            mTextPaint.setTextSize(mTextSize);
            // A one-line name is centred on the unit and lifted 15 pixels; longer names are
            // left-aligned in a singleLineW box centred on the unit, and -r.top turns each line's
            // top into a baseline.
            for (int j = 0; j < nameList.get(i).size(); j++) {
                Rect r = new Rect();
                mTextPaint.getTextBounds(nameList.get(i).get(j), 0, nameList.get(i).get(j).length(), r);
                if (nameList.get(i).size() == 1) {
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(nameList.get(i).get(j), x + mUnitBitmapWidth / 2, y3 + j * (singleNameH + spaceHeight) + -r.top - 15, mTextPaint);
                } else {
                    mTextPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(nameList.get(i).get(j), x - (singleLineW - mUnitBitmapWidth) / 2, y3 + j * (singleNameH + spaceHeight) + -r.top, mTextPaint);
                }
            }
            // 绘制电流标识线
            mTextPaint.setTextSize(mTextSize - 4);
            // Vertical tick from the unit's bottom down one interval; the current text's baseline
            // is at its lower end, 4 pixels to its right.
            canvas.drawLine(x + mUnitBitmapWidth / 2, y + mUnitBitmapHeight, x + mUnitBitmapWidth
                    / 2, y + mUnitBitmapHeight + mIntervalT, mPaint);
            String ma = mAs != null && mAs[i] != null ? mAs[i] : "";
            int texth0 = getTextHeight(ma, mTextPaint);
            y1 = y + mUnitBitmapHeight + mIntervalT;
            x1 = x + mUnitBitmapWidth / 2 + 4;
            mTextPaint.setColor(mValueColor);
            canvas.drawText(ma, x1, y1, mTextPaint);
            int mSideTRem = y + mUnitBitmapHeight + mIntervalT;
            //绘制横线（每行最后一个及最后一个逆变器画短横线）
            if (((i + 1) % COLS == 0) || (i == mSize - 1)) {
                canvas.drawLine(PADDING, mSideTRem, PADDING + (mUnitBitmapWidth + mIntervalL) / 2 + 1, mSideTRem, mPaint);
            } else {
                canvas.drawLine(PADDING, mSideTRem, PADDING + mUnitBitmapWidth
                        + mIntervalL, mSideTRem, mPaint);
            }
            canvas.restoreToCount(save);
            // Rectangles are stored in untranslated view coordinates, matching the coordinates of
            // touch events.
            posX = posx + x;
            posY = (int) (posy + y + maxNameHeight);
            int posX2 = posX + mUnitBitmapWidth;
            int posY2 = posY + mUnitBitmapHeight;
            Pointer pointer = new Pointer(posX, posY, posX2, posY2, i);
            mPointers.add(pointer);

        }
    }

    private String getString(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int len = name.length();
        if (len > 5) {
            name = name.substring(0, 9) + "…";
        }
        return name;
    }

    /**
     * Returns an empty list for an empty name and one line when the whole name fits. Otherwise a
     * forward scan cuts a line each time the text reaches the width, keeping the character that
     * crossed it, while a tail scan collects chunks from the end. Once the tail holds two chunks
     * and a third reaches the width, the method returns those three in reading order, the first
     * prefixed by "..." without its first character, so only the ending shows; if the forward scan
     * reaches the end first, its lines are returned.
     */
    private List<String> getValidString(String srcString, int maxPixelSize, Paint paint) {
        List<String> strList = new ArrayList<String>();
        List<String> backStrList = new ArrayList<String>();
        if (TextUtils.isEmpty(srcString)) {
            return strList;
        }
        int srcStringLen = srcString.length();
        int srcPixelSize = (int) paint.measureText(srcString);
        if (srcPixelSize < maxPixelSize) {
            strList.add(srcString);
            return strList;
        }
        String begStr = "";
        String endStr = "";
        int indexBeg = 0;
        int indexEnd = srcStringLen;
        int p = 1;
        for (int i = 1; i <= srcStringLen; i++) {
            begStr = srcString.substring(indexBeg, i);
            if ((indexEnd - p) >= 0) {
                endStr = srcString.substring((indexEnd - p), indexEnd);
            }
            int begPixelSize = (int) paint.measureText(begStr);
            int endPixelSize = (int) paint.measureText(endStr);
            if (begPixelSize >= maxPixelSize) {
                strList.add(begStr);
                indexBeg = i;
            }
            if ((i == srcStringLen) && (begPixelSize < maxPixelSize)) {
                strList.add(begStr);
                break;
            }
            if (endPixelSize >= maxPixelSize) {
                if (backStrList.size() == 2) {
                    backStrList.add("..." + endStr.substring(1, endStr.length()));
                    Collections.reverse(backStrList);
                    return backStrList;
                } else {
                    backStrList.add(endStr);
                    indexEnd = indexEnd - p;
                    p = 1;
                }
            }
            p++;
        }
        return strList;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // 在控件内
        if ((y > mSideT) && (y < mSideB) && (x > mSideL) && (x < mSideR)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Log.i("ACTION_DOWN", "ACTION_DOWN");
                    // If no unit contains the point, mOldPointer is null. A click fires only when
                    // up lands in the same unit as down.
                    mOldPointer = null;
                    for (Pointer pointer : mPointers) {
                        if (pointer.isIn(x, y)) {
                            mOldPointer = pointer;
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i("ACTION_UP", "ACTION_UP");
                    if (mOldPointer != null && mOldPointer.isIn(x, y) && mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(mOldPointer.getIndex());
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    Log.i("ACTION_CANCEL", "ACTION_CANCEL");
                    break;
            }
            // super.onTouchEvent still runs inside this log call, though its result is ignored and
            // true is returned.
            Log.i("tag super.onTouchEvent(event)", "" + super.onTouchEvent(event));
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * The index is the unit's 0-based position, matching the names and current arrays.
     */
    public interface OnItemClickListener {
        public void onItemClick(int index);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Log.i("InverterGroup", "dispatchDraw");
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i("InverterGroup", "onLayout");
        // Children are repositioned on every layout pass.
        int childCount = getChildCount();
        int x = PADDING;
        // Middle of the device icon: the top text, TRIPADDING and one vertical interval reach the
        // icon's top, as in onDraw, plus half the icon's height.
        int y = mTextHeight + PADDING + TRIPADDING + mIntervalT + (mDeviceBitmap.getHeight() / 2);
        // Right edge of the device icon, since the icon is drawn centred on the same slot.
        int deviceX = getMeasuredWidth() / POSITION * mPosition + mDeviceBitmap.getWidth() / 2 ;
        for (int i = 0; i < childCount; i++) {
            if (i == 0) {
                x = PADDING;
            }
            if (i == 1) {
                x = deviceX + 2;
            }
            if (i == 2) {
                x = PADDING;
            }
            if (i == 3) {
                x = getMeasuredWidth() / POSITION * mPosition + mIntervalT / 2;
            }
            View childView = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            int l2 = x + lp.leftMargin;
            int r2 = l2 + childView.getMeasuredWidth() + lp.rightMargin;
            int t2 = y - childView.getMeasuredHeight() / 2 - lp.topMargin;
            if (i == 1) {
                t2 = t2 - 18;
            }
            if ((i == 2) || (i == 3)) {
                t2 = y + (mDeviceBitmap.getHeight() / 2) + mIntervalT / 2;
            }
            int b2 = t2 + childView.getMeasuredHeight() + lp.bottomMargin;
            childView.layout(l2, t2, r2, b2);
        }
    }

    /**
     * Takes effect on the next draw; the text height measured in the constructor is kept.
     */
    public void setTopMsg(String topMsg) {
        this.mTopMsg = topMsg;
    }

    /**
     * The names and currents arrays, when set, need at least this many entries, since drawing
     * reads them by unit index; follow with show(true) so names are re-wrapped.
     */
    public void setSize(int size) {
        mSize = size;
    }

    public void setNames(String[] names) {
        mNames = names;
    }

    public void setAs(String[] as) {
        mAs = as;
    }

    /**
     * Only redraws; after changing the count or names use show(true) so onMeasure runs again.
     */
    public void show() {
        show(false);
    }

    public void show(boolean isRequestLayout) {
        if (isRequestLayout) {
            requestLayout();
        } else {
            invalidate();
        }
    }

}
