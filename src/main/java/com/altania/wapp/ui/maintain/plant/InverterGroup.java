/*
 * Draws a plant diagram as a custom ViewGroup: a top value string over a device bitmap, a
 * connector down to a left bus, and a grid of unit bitmaps four per row, each with a wrapped name
 * and a value beside its connector. Callers set state through setSize, setNames, setAs and
 * setTopMsg, then call show. onMeasure wraps the names into nameList and mNameHeight, which onDraw
 * reads, so a measure pass must follow any change to size or names before a draw. onDraw also
 * records each unit's rectangle in mPointers and the grid bounds in mSide*, which onTouchEvent
 * uses to report taps by unit index.
 */
package com.altania.wapp.ui.maintain.plant;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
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

public class InverterGroup extends ViewGroup {

    public static final int PAINTSIZE = 2;
    /**
     * Number of horizontal slots; the device column sits at (measured width / POSITION) *
     * mPosition, e.g. width 1000 and mPosition 5 gives x = 500.
     */
    public static final int POSITION = 10;
    public static final int TRIPADDING = 3;
    public static final int PADDING = 15;
    /**
     * Units per grid row; also fixes the wrap width and the row count in getRows.
     */
    public static final int COLS = 4;
    /**
     * Vertical gap in pixels between wrapped lines of one name.
     */
    float spaceHeight = 10;
    int singleNameH;
    float singleLineW;
    /**
     * Wrapped name lines per unit, rebuilt in every onMeasure; entry i belongs to unit i and
     * onDraw indexes it up to mSize - 1.
     */
    List<List<String>> nameList;
    /**
     * Height of each name block, lines * singleNameH + (lines - 1) * spaceHeight; two lines of
     * height 20 give 50, and an empty name gives 0 lines and -10.
     */
    List<Float> mNameHeight;
    List<Integer> lineSpace;
    /**
     * Tallest name block; the grid is shifted down by this amount in measure, draw and hit
     * rectangles alike.
     */
    float maxNameHeight;
    private int mDeviceBitmapId;
    private int mIntervalL;
    private int mIntervalT;
    private boolean mIsNameCenter = false;
    private int mNameColor = Color.BLACK;
    /**
     * Length of the vertical drop from the device's lower triangle to the horizontal bus.
     */
    private int mPosHeight;
    private int mPosition;
    private int mTextSize;
    private int mUnitBitmapId;
    private int mValueColor = Color.BLACK;
    private String[] mNames;
    private String[] mAs;
    /**
     * Also sets mTextHeight in the constructor, so the reserved top-text height comes from this
     * default string, not from later setTopMsg values.
     */
    private String mTopMsg = "P(0)524 kw";
    /**
     * Hit rectangles of the units, cleared and refilled on every onDraw.
     */
    private List<Pointer> mPointers;
    private Path mPath;
    private Paint mPaint;
    private TextPaint mTextPaint;
    private Bitmap mUnitBitmap;
    private Bitmap mDeviceBitmap;
    private int mTextHeight;
    private int mUnitBitmapWidth;
    private int mUnitBitmapHeight;
    /**
     * Unit count; non-null mNames and mAs arrays need at least this many entries because they are
     * indexed up to mSize - 1.
     */
    private int mSize;
    /**
     * Grid bounds set in onDraw; all stay 0 before the first draw, so no touch can pass the bounds
     * test until then.
     */
    private int mSideL;
    private int mSideT;
    private int mSideR;
    private int mSideB;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Unit hit by the last ACTION_DOWN inside the grid.
     */
    private Pointer mOldPointer = null;

    public InverterGroup(Context context) {
        this(context, null);
    }

    public InverterGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InverterGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.inverterGroup, defStyleAttr, 0);
        // Only attributes actually set are visited, so a missing attribute leaves its field at the
        // Java default (0 or the initializer); the fallback values here apply only to a set
        // attribute whose value does not resolve.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case 8:
                    mUnitBitmapId = a.getResourceId(attr, 1);
                    break;
                case 4:
                    mNameColor = a.getColor(attr, Color.BLACK);
                    break;
                case 3:
                    mIsNameCenter = a.getBoolean(attr, false);
                    break;
                case 9:
                    mValueColor = a.getColor(attr, Color.BLACK);
                    break;
                case 0:
                    mDeviceBitmapId = a.getResourceId(attr, 1);
                    break;
                case 1:
                    mIntervalL = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
                            .getDisplayMetrics()));
                    break;
                case 2:
                    mIntervalT = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
                            .getDisplayMetrics()));
                    break;
                case 6:
                    mPosition = a.getInt(attr, 5);
                    break;
                case 5:
                    mPosHeight = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
                            .getDisplayMetrics()));
                    break;
                case 7:
                    mTextSize = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources()
                            .getDisplayMetrics()));
                    break;
                default:
                    break;
            }
        }
        a.recycle();

        // Bitmaps are decoded once and their sizes cached; measure, layout and draw all depend on
        // them.
        mUnitBitmap = BitmapFactory.decodeResource(getResources(), mUnitBitmapId);
        mDeviceBitmap = BitmapFactory.decodeResource(getResources(), mDeviceBitmapId);
        mUnitBitmapWidth = mUnitBitmap.getWidth();
        mUnitBitmapHeight = mUnitBitmap.getHeight();
        // Clamps the slot: above 10 becomes 10, zero or negative becomes 5, so 12 gives 10 and an
        // unset 0 gives 5.
        int number = POSITION;
        mPosition = mPosition > number ? number : mPosition;
        mPosition = mPosition <= 0 ? 5 : mPosition;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setColor(Color.parseColor("#30c612"));
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(PAINTSIZE);
        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setStyle(Style.STROKE);
        // Height of the default top string's glyph bounds at mTextSize, reused as the top text row
        // height.
        mTextHeight = getTextHeight(mTopMsg, mTextPaint);
        mPath = new Path();
        // ViewGroup skips onDraw by default; this turns drawing back on.
        setWillNotDraw(false);
        mPointers = new ArrayList<Pointer>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.i("InverterGroup", "onMeasure");
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Four unit widths, padding on both sides, the stroke, three gaps and half a gap; unit
        // width 60 and mIntervalL 20 give 240 + 30 + 2 + 60 + 10 = 342.
        int wrapWidth = mUnitBitmapWidth * COLS + 2 * PADDING + PAINTSIZE + mIntervalL * (COLS - 1)
                + mIntervalL / 2;
        int wrapHeight = 0;
        int rows = getRows();
        // An empty group still reserves one row of height.
        rows = rows == 0 ? 1 : rows;
        mTextPaint.setColor(mNameColor);
        if (!mIsNameCenter) {
            mTextPaint.setTextSize(22);
        }
        nameList = new ArrayList<List<String>>();
        lineSpace = new ArrayList<Integer>();
        mNameHeight = new ArrayList<Float>();
        for (int i = 0; i < mSize; i++) {
            String name = "";
            if ((mNames != null) && (mNames[i] != null)) {
                name = mNames[i];
            }
            mTextPaint.setTextSize(mTextSize);
            // singleNameH is never reset, so across measure passes it only grows.
            if (singleNameH < getTextHeight(name, mTextPaint)) {
                singleNameH = getTextHeight(name, mTextPaint);
            }
            // Lines wrap at the pixel width of a five-character sample string at mTextSize.
            singleLineW = getTextWidth("疾疾疾疾疾", mTextPaint);
            List<String> validString = getValidString(name, (int) singleLineW, mTextPaint);
            nameList.add(validString);
            mNameHeight.add(validString.size() * singleNameH + (validString.size() - 1) * spaceHeight);
        }
        maxNameHeight = 0;
        for (int i = 0; i < mNameHeight.size(); i++) {
            if (maxNameHeight < mNameHeight.get(i)) {
                maxNameHeight = mNameHeight.get(i);
            }
        }

        // Sums top text, paddings, device bitmap, drop, each row's pitch (unit height + 2 *
        // mIntervalT + 2), the tallest name block and a bottom text band; the height spec is not
        // consulted.
        wrapHeight = (int) (maxNameHeight + mTextHeight + 2 * PADDING + mIntervalT + rows
                * (mUnitBitmapHeight + 2 * mIntervalT + 2) + mPosHeight + mDeviceBitmap
                .getHeight() + TRIPADDING * 2 - 1) + mTextHeight + PADDING;
        // Width is the larger of the offered size and the wrap width, so the view never shrinks
        // below the grid.
        setMeasuredDimension(Math.max(widthSize, wrapWidth), wrapHeight);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            // Children get the parent's own specs; onLayout relies on the resulting measured
            // sizes.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Ceiling of mSize / COLS: 8 gives 2 rows, 9 gives 3, 0 gives 0.
     */
    private int getRows() {
        int rows;
        int rem = mSize % COLS;
        int count = mSize / COLS;
        rows = rem == 0 ? count : count + 1;
        return rows;
    }

    /**
     * Uses tight glyph bounds, so height varies with the characters (descenders add height); null
     * or empty gives 0.
     */
    private int getTextHeight(String mNameUTF, Paint mTextPaint) {
        int height = 0;
        if (mNameUTF != null) {
            Rect rect = new Rect();
            mTextPaint.getTextBounds(mNameUTF, 0, mNameUTF.length(), rect);
            height = rect.height();
        }
        return height;
    }

    private int getTextWidth(String mNameUTF, Paint mTextPaint) {
        int width = 0;
        if (mNameUTF != null) {
            Rect rect = new Rect();
            mTextPaint.getTextBounds(mNameUTF, 0, mNameUTF.length(), rect);
            width = rect.width();
        }
        return width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("InverterGroup", "onDraw");
        int x;
        int y;
        x = (getMeasuredWidth() / POSITION) * mPosition;
        mTextPaint.setTextSize(mTextSize);
        // Centres the top message horizontally on the slot x; its baseline sits at PADDING +
        // mTextHeight.
        x -= (int) mTextPaint.measureText(mTopMsg == null ? "" : mTopMsg) / 2;
        y = PADDING + mTextHeight;
        mTextPaint.setColor(mValueColor);
        canvas.drawText(mTopMsg == null ? "" : mTopMsg, x, y, mTextPaint);

        // h is both the height and half the base width of each arrow triangle; mIntervalT 30 gives
        // h 10, a 20-pixel base.
        int h = mIntervalT / 3;
        y += TRIPADDING;
        x = (getMeasuredWidth() / POSITION) * mPosition;
        mPaint.setStyle(Style.FILL);
        int y0 = y;
        int y1 = y0 + h;
        mPath.reset();
        mPath.moveTo(x, y0);
        mPath.lineTo(x - h, y1);
        mPath.lineTo(x + h, y1);
        mPath.close();
        canvas.drawPath(mPath, mPaint);

        mPaint.setStyle(Style.STROKE);
        // The line ends so that triangle plus line span exactly mIntervalT before the device
        // bitmap starts.
        y0 = y1 + mIntervalT - h;
        canvas.drawLine(x, y1, x, y0, mPaint);
        y = y0;
        canvas.drawBitmap(mDeviceBitmap, x - mDeviceBitmap.getWidth() / 2, y, mPaint);

        y0 = y + mDeviceBitmap.getHeight() + TRIPADDING;
        y1 = y0 + h;
        mPaint.setStyle(Style.FILL);
        mPath.reset();
        mPath.moveTo(x, y0);
        mPath.lineTo(x - h, y1);
        mPath.lineTo(x + h, y1);
        mPath.close();
        // The lower triangle, bus and drop are drawn only when there are units.
        if (mSize != 0) {
            canvas.drawPath(mPath, mPaint);
        }

        mPath.reset();
        mPaint.setStyle(Style.STROKE);
        int y2 = y1 + mPosHeight - h;
        mPath.moveTo(x, y1);
        mPath.lineTo(x, y2);
        mPath.lineTo(PADDING, y2);
        // Bottom of the left bus, using the same row pitch and name offset as onMeasure so it
        // reaches the last row's connector.
        int y5 = (int) ((getRows() * (2 * mIntervalT + mUnitBitmapHeight + 2)) + y2 - 1 +
                maxNameHeight);
        mPath.lineTo(PADDING, y5);
        if (mSize != 0) {
            canvas.drawPath(mPath, mPaint);
        }
        // Grid origin: half a gap in from the left padding; the recorded bounds feed onTouchEvent.
        x = mIntervalL / 2 + PADDING;
        y = y2 + mIntervalT;
        mSideT = y;
        mSideB = y5;
        mSideL = x;
        mSideR = getMeasuredWidth() - PADDING;
        mPointers.clear();
        int rowBoundIndex = 0;
        int colBoundIndex = 0;
        // Row offset is row index * pitch and column offset grows by unit width + gap; with 60x60
        // units and gaps of 20, unit 5 gets row offset 102 and column offset 80. y0 is reused here
        // as the row pitch.
        for (int i = 0, y0div = 0; i < mSize; i++) {
            if (i % COLS == 0) {
                y0 = mUnitBitmapHeight + 2 * mIntervalT + 2;
                y0div = i / COLS;
                rowBoundIndex = y0div * y0;
                colBoundIndex = 0;
            } else {
                rowBoundIndex = y0div * y0;
                colBoundIndex += (mUnitBitmapWidth + mIntervalL);
            }
            // Each unit draws in translated coordinates; restoring to saveCount returns to the
            // untranslated origin so offsets do not accumulate.
            int saveCount = canvas.save(Canvas.ALL_SAVE_FLAG);
            // Name block is either centred vertically on the unit or ends TRIPADDING above its
            // top.
            int nameHeight = (int) (mIsNameCenter ? (int) (y + (mUnitBitmapHeight - mNameHeight
                    .get(i)) / 2) : y - TRIPADDING - mNameHeight.get(i));
            canvas.translate(colBoundIndex, rowBoundIndex + maxNameHeight);
            canvas.drawBitmap(mUnitBitmap, x, y, mPaint);
            // unit name
            mTextPaint.setColor(mNameColor);
            if (!mIsNameCenter) {
                mTextPaint.setTextSize(22);
            }
            mTextPaint.setTextSize(mTextSize);
            for (int j = 0; j < nameList.get(i).size(); j++) {
                Rect rect = new Rect();
                mTextPaint.getTextBounds(nameList.get(i).get(j), 0, nameList.get(i).get(j)
                        .length(), rect);
                // A single line is centred on the unit; several lines share a left edge placed so
                // a singleLineW-wide block is centred over the unit.
                if (nameList.get(i).size() == 1) {
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    // Adding -rect.top puts the top of the glyphs, not the baseline, at the
                    // computed line position.
                    canvas.drawText(nameList.get(i).get(j), mUnitBitmapWidth / 2 + x, nameHeight + j *
                            (singleNameH + spaceHeight) + (-rect.top), mTextPaint);
                } else {
                    mTextPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(nameList.get(i).get(j), x - (singleLineW - mUnitBitmapWidth) / 2,
                            nameHeight + j * (singleNameH + spaceHeight) + (-rect.top), mTextPaint);
                }
            }
            // connector line and value below the unit
            mTextPaint.setTextSize(mTextSize - 4);
            canvas.drawLine(mUnitBitmapWidth / 2 + x, y + mUnitBitmapHeight, mUnitBitmapWidth / 2 +
                    x, y + mUnitBitmapHeight + mIntervalT, mPaint);
            String a = "";
            if ((mAs != null) && (mAs[i] != null)) {
                a = mAs[i];
            }

            int textHeight = getTextHeight(a, mTextPaint);
            // Value baseline sits halfway down the connector, shifted by half the text height.
            int y4 = (y + mUnitBitmapHeight) + (mIntervalT + textHeight) / 2;
            int valueX = x + mUnitBitmapWidth / 2 + 4;
            mTextPaint.setColor(mValueColor);
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(a, valueX, y4, mTextPaint);

            int line_y = y + mUnitBitmapHeight + mIntervalT;
            // The last unit of a row, or of all units, draws a bus stub only as far as its own
            // connector (one pixel past the unit centre); others span a full pitch toward the next
            // unit.
            if ((i + 1) % COLS == 0 || i == mSize - 1) {
                canvas.drawLine(PADDING, line_y, (mUnitBitmapWidth + mIntervalL) / 2 + PADDING + 1,
                        line_y, mPaint);
            } else {
                canvas.drawLine(PADDING, line_y, mUnitBitmapWidth + PADDING + mIntervalL, line_y,
                        mPaint);
            }
            canvas.restoreToCount(saveCount);
            // Rectangle in untranslated view coordinates (canvas already restored) with the unit
            // index, matching where the bitmap appeared.
            Pointer p = new Pointer(colBoundIndex + x, (int) (rowBoundIndex + y + maxNameHeight),
                    colBoundIndex + x + mUnitBitmapWidth, (int) (rowBoundIndex + y + maxNameHeight) +
                    mUnitBitmapHeight, i);
            mPointers.add(p);
        }
    }


    private String getString(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        int nameLen = 5;
        if (name.length() > nameLen) {
            return name.substring(0, 9) + "…";
        }
        return name;
    }

    /**
     * Returns no lines for an empty name and one line when it fits. Otherwise a head substring
     * grows from qian; once its width reaches width it is emitted as a line, including the
     * character that reached it, and qian jumps ahead.
     */
    private List<String> getValidString(String name, int width, Paint
            mTextPaint) {
        List<String> lineString = new ArrayList<String>();
        List<String> separateString = new ArrayList<String>();
        if (TextUtils.isEmpty(name)) {
            return lineString;
        }
        int len = name.length();
        float lineLen = mTextPaint.measureText(name);
        if ((int) lineLen < width) {
            lineString.add(name);
            return lineString;
        }
        // one cursor moves forward from the head, another moves back from the tail
        int xtem = 1;
        int headxtem = 1;
        // A tail substring also grows back from hou; each tail reaching width is collected and hou
        // moves back. On the third, its first character becomes "...", the tails are reversed into
        // text order and replace the head lines.
        int qian = 0;
        int hou = len;
        String head = "";
        String tail = "";
        while (headxtem <= len) {
            head = name.substring(qian, headxtem);
            if ((hou - xtem) >= 0) {
                tail = name.substring(hou - xtem, hou);
            } else {
                tail = name.substring(0, hou);
            }
            lineLen = mTextPaint.measureText(head);
            float lineLen1 = mTextPaint.measureText(tail);
            if ((int) lineLen >= width) {
                lineString.add(head);
                qian = headxtem;
            }
            if (headxtem == len && (int) lineLen < width) {
                lineString.add(head);
                break;
            }
            if ((int) (lineLen1) >= width) {
                if (separateString.size() == 2) {
                    tail = "..." + tail.substring(1, tail.length());
                    separateString.add(tail);
                    Collections.reverse(separateString);
                    lineString.clear();
                    lineString = separateString;
                    break;
                }
                separateString.add(tail);
                hou = hou - xtem;
                xtem = 1;
            }
            xtem++;
            headxtem++;
        }
        return lineString;
    }

    /**
     * Events inside the grid bounds are consumed so the UP of a started gesture keeps arriving;
     * outside ones go to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int x = (int) event.getX();
        final int y = (int) event.getY();

        if (y > mSideT && y < mSideB) {
            if (x > mSideL && x < mSideR) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        Log.i("ACTION_DOWN", "ACTION_DOWN");
                        // When no entry matches, mOldPointer is null. UP also tests isIn before
                        // firing, so a click needs both DOWN and UP to land on the same unit.
                        mOldPointer = null;
                        for (Pointer p : mPointers) {
                            if (p.isIn(x, y)) {
                                mOldPointer = p;
                                break;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.i("ACTION_UP", "ACTION_UP");
                        if (mOldPointer != null && mOldPointer.isIn(x, y)) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(mOldPointer.getIndex());
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Log.i("ACTION_CANCEL", "ACTION_CANCEL");
                        break;
                    default:
                        break;
                }
                // super.onTouchEvent still runs here inside the log call; only its result is
                // discarded.
                Log.i("tag super.onTouchEvent(event)", "" + super.onTouchEvent(event));
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Log.i("InverterGroup", "dispatchDraw");
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Margin params everywhere, so the cast in onLayout holds for any child added without
        // explicit params.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.i("InverterGroup", "onLayout");
        {
            int childCount = getChildCount();
            // Children are placed by index: 0 and 2 at the left edge, 1 right of the device, 3 at
            // the second line. Any later child keeps index 3's left. Placement is redone on every
            // layout pass.
            int cCount = mDeviceBitmap.getWidth() / 2;
            // Vertical centre of the device bitmap, as placed by onDraw.
            int line1_y = PADDING + mTextHeight + TRIPADDING + mIntervalT +
                    mDeviceBitmap.getHeight() / 2;
            int line1_x = (getMeasuredWidth() / POSITION) * mPosition + cCount + 2;
            // Left edge for child 3: slot x plus half the interval.
            int line2_l = (getMeasuredWidth() / POSITION) * mPosition + mIntervalT / 2;

            // Second row: half the device height plus half the interval below line1_y.
            int line2_y = line1_y + mDeviceBitmap.getHeight() / 2 + mIntervalT / 2;
            int childLeft = 15;
            int childTop = 0;
            for (int i = 0; i < childCount; i++) {
                if (i == 0) {
                    childLeft = 15;
                }
                if (i == 1) {
                    childLeft = line1_x;
                }
                if (i == 2) {
                    childLeft = 15;
                }
                if (i == 3) {
                    childLeft = line2_l;
                }
                // top
                childTop = line1_y;
                View childView = getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
                int left = childLeft + lp.leftMargin;
                // Children start vertically centred on line1_y less their top margin; child 1 is
                // raised 18 more.
                childTop -= childView.getMeasuredHeight() / 2;
                childTop -= lp.topMargin;
                if (i == 1) {
                    childTop -= 18;
                }
                // Children 2 and 3 override that centring and margin with the fixed second-row
                // top.
                if (i == 2 || i == 3) {
                    childTop = line2_y;
                }
                // Right and bottom edges add the right and bottom margins to the measured size.
                childView.layout(left, childTop, left + childView.getMeasuredWidth() + lp
                        .rightMargin, childTop + childView.getMeasuredHeight() + lp.bottomMargin);
            }
        }
    }

    /**
     * Does not redraw; call show. A null message draws as an empty string.
     */
    public void setTopMsg(String msg) {
        mTopMsg = msg;
    }

    /**
     * Follow with show(true): onDraw indexes nameList by mSize, and only a measure pass rebuilds
     * it.
     */
    public void setSize(int size) {
        mSize = size;
    }

    /**
     * Null array or null entries draw as empty names; a changed array needs show(true) to rewrap.
     */
    public void setNames(String[] names) {
        mNames = names;
    }

    public void setAs(String[] as) {
        mAs = as;
    }

    /**
     * Redraw only, without re-measuring.
     */
    public void show() {
        show(false);
    }


    public void show(boolean isRequestLayout) {
        if (isRequestLayout) {
            // Re-measures and re-lays out, which rebuilds the name lines before the next draw.
            requestLayout();
        } else {
            invalidate();
        }
    }

    /**
     * Receives the tapped unit's position, from 0 to mSize - 1.
     */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }

}
