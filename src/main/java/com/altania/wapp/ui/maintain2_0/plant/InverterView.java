package com.altania.wapp.ui.maintain2_0.plant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.altania.wapp.R;

import java.util.Arrays;
import java.util.List;

/**
 * 列控制器View
 */
public class InverterView extends View {

	/**
	 * PV的行数
	 */
	public static final int ROWS = 3;
	/**
	 * TAG 
	 */
	public static final String TAG = "InverterView";

	private List<String> mPVMsg = Arrays.asList("PV1", "PV2", "PV3", "PV4",
			"PV5", "PV6", "PV7", "PV8", "PV9", "PV10", "PV11", "PV12");

	private float mInverRaio = 1.0f;

	private float mRaio;// 自适应比

	private String mPower = "N/A";// 功率

	private int mSize = 0;// 逆变器个数

	private int mTextWidth = 0;// 功率字符宽度

	private int mPVWidth;// pv图片宽度

	private int mPVHeight;// pv图片高度

	private int mPaddingT;// 上下边距

	private int mPaddingL;// 左右边距

	private int mIntervalT;// pv上下间距

	private int mIntervalL;// pv左右间距

	private int mInterverID;// 控制器资源

	private int textSize;// 字体大小

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);// 画笔

	private Paint mTextPaint;// 画字符串的画笔
	
	private Bitmap mInterverBitmap;// 逆变器图标

	private Bitmap mPvBitmap;// PV的图片

	private Bitmap mPvSource;// 未缩放的PV图片

	private Path mPath;// path

	/**
	 * 构造方法
	 * @param context 传入的上下文环境 
	 * @param attrs 属性设置
	 */
	public InverterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);// 空心PV

		mPaint.setStrokeWidth(2);

		mPaint.setColor(Color.parseColor("#30C612"));

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.WHITE);
		mPvBitmap = BitmapFactory.decodeResource(getResources(),
				 R.drawable.ic_maintenance_slide_normal);

		mInterverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.slice_pvmodule_fault_state);
		mPvSource = mPvBitmap;

		mPVWidth = mPvBitmap.getWidth();

		mPVHeight = mPvBitmap.getHeight();

		// Spacing is derived from the PV bitmap: vertical padding and gaps equal the PV height,
		// horizontal ones half the PV width.
		mPaddingT = mPVHeight;

		mPaddingL = mPVWidth / 2;

		mIntervalT = mPVHeight;

		mIntervalL = mPVWidth / 2;
		// 设置字体大小
		textSize = getResources().getDimensionPixelSize(R.dimen.iv_inverter_inactive_unit_textsize) * 3 / 4;
		
		mTextPaint.setTextSize(textSize);
		// mTextWidth is measured here, from the initial "N/A". setPower measures it again.
		mTextWidth = (int) mTextPaint.measureText(mPower);
		mPath = new Path();
		Log.i(TAG, " in ");

	
	}

	@Override
	protected void onDraw(Canvas canvas) {

		Log.i(TAG, "onDraw");
		// Nothing is drawn without labels or with a size of 0.
		if (mPVMsg == null || mSize == 0) {
			return;
		}

		// PVs per row is ceil(mSize / 3). For example, 7 PVs give 3 per row.
		int index = mSize % ROWS != 0 ? mSize / ROWS + 1 : mSize / ROWS;// 每行PV个数

		int rightLeft = mPaddingL + (index - 1) * (mIntervalL + mPVWidth);// 右边距离左边的距离

		int top = mPaddingT;

		int dir = 1;// 方向，1向右，0向左

		int left = mPaddingL;// 距离左边的距离

		// PVs snake across the rows: row 0 runs left to right, row 1 right to left, and so on. The
		// direction flips when left reaches either end column.
		for (int i = 0; i < mSize; i++) {

			if (left == rightLeft) {

				dir = 0;
			} else if (left == mPaddingL) {

				dir = 1;
			}
			if (left == rightLeft || left == mPaddingL) {
				// The row changes only at an end column, which is where the previous row finished.
				top = mPaddingT + (i / index) * (mPVHeight + mIntervalT);

			}

			if (dir == 1) {
				left = mPaddingL + (i % index) * (mPVWidth + mIntervalL);
			} else {
				left = rightLeft - (i % index) * (mPVWidth + mIntervalL);
			}

			canvas.drawBitmap(mPvBitmap, left, top, mPaint);

			// 画PV编号
			mTextPaint.setColor(Color.WHITE);
			mTextPaint.setTextSize(mPVHeight * 3 / 4);
			// mPVMsg must hold at least mSize labels, or get(i) throws.
			canvas.drawText(mPVMsg.get(i), left + 5, top + mPVHeight - 5,
					mTextPaint);

			// The last PV of a row, except the final one, links down to the next row. The others
			// link sideways in the current direction, except that the final one links right only
			// from the right column, toward the arrow, and otherwise leaves the link to the arrow.
			if (index - i % index == 1 && i < mSize - 1) {// 绘制多行时，竖线

				canvas.drawLine(left + mPVWidth / 2, top + mPVHeight, left
						+ mPVWidth / 2, top + mPVHeight + mIntervalT, mPaint);

			} else {
				if (dir == 1 || (i == mSize - 1 && left == rightLeft)) {// 向右连线

					canvas.drawLine(left + mPVWidth, top + mPVHeight / 2,
							left + mPVWidth + mIntervalL,
							top + mPVHeight / 2, mPaint);
				} else if (i < mSize - 1) {// 向左连线

					canvas.drawLine(left, top + mPVHeight / 2, left
							- mIntervalL, top + mPVHeight / 2, mPaint);
				}

			}



		}

		float raw = mPVHeight / 4.0f;
		// The arrow and the power text sit three gaps right of the last column.
		int textWidth1 = rightLeft + mPVWidth + 3 * mIntervalL;

		//画箭头线
		mPaint.setStyle(Paint.Style.STROKE);
		mPath.reset();
		// raw, a quarter of the PV height, sets both the arrow's end gap and the arrowhead size.
		// A last PV left of others in its row leads out under the row, so the arrow crosses no PV.
		if (dir == 1 || left == rightLeft) {
			mPath.moveTo(left + mPVWidth + mIntervalL, top + mPVHeight/2);
			mPath.lineTo(textWidth1, top + mPVHeight/2);
		} else {
			mPath.moveTo(left + mPVWidth/2, top + mPVHeight);
			mPath.lineTo(left + mPVWidth/2, top + mPVHeight + mIntervalT/2);
			mPath.lineTo(textWidth1, top + mPVHeight + mIntervalT/2);
		}
		mPath.lineTo(textWidth1, top - mPVHeight/2 + raw);

		canvas.drawPath(mPath, mPaint);

		// 画功率值
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextSize(textSize);
		canvas.drawText(mPower, textWidth1 + raw, top + mPVHeight / 2, mTextPaint);

		// 画逆变器图标
		canvas.drawBitmap(mInterverBitmap, textWidth1 - mInterverBitmap.getWidth()/2, top - mPVHeight/2 - mInterverBitmap.getHeight(), mPaint);
		
		//画箭头头
		
		mPath.reset();
		
		// The arrowhead is filled. The STROKE style is set again before the next arrow line is
		// drawn.
		mPaint.setStyle(Paint.Style.FILL);
		
		mPath.moveTo(textWidth1, top - mPVHeight/2);
		
		mPath.lineTo(textWidth1 - raw, top - mPVHeight/2 + raw);
		
		mPath.lineTo(textWidth1 + raw, top - mPVHeight/2 + raw);
		
		mPath.close();
		
		canvas.drawPath(mPath, mPaint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		Log.i(TAG, "onMeasure");

		mPvBitmap = mPvSource;
		mPVWidth = mPvBitmap.getWidth();
		mPVHeight = mPvBitmap.getHeight();
		mPaddingT = mPVHeight;
		mPaddingL = mPVWidth / 2;
		mIntervalT = mPVHeight;
		mIntervalL = mPVWidth / 2;

		int width = MeasureSpec.getSize(widthMeasureSpec);

		int numCol = mSize % ROWS != 0 ? mSize / ROWS + 1 : mSize / ROWS;

		int adapteWidth = numCol * mPVWidth + mPaddingL * 2 + (numCol + 2)
				* mIntervalL + mInterverBitmap.getWidth() / 2;
		
		int childWidth =  adapteWidth + mTextWidth;
		
		int realWidth = numCol * mPVWidth + mPaddingL * 2 + (numCol + 2)
				* mIntervalL + mTextWidth;
		
		// Takes the larger of two width estimates, one of which adds half the inverter icon width.
		int bWidth = Math.max(childWidth, realWidth);

		if (bWidth > width) {

			// Keeps a 10 px margin: available 500 and needed 760 give 490 / 760, about 0.645.
			// Scaling replaces mPvBitmap; each measure starts again from the unscaled bitmap.
			mRaio = (width * 1.0f - 10.0f) / (bWidth * 1.0f);

			// 修改bitmap和一些参数
			modifyBitmap(mRaio);

		} else {
			mRaio = 1.0f;
			mIntervalL = mPVWidth / 2;
			// When the content fits, the view shrinks to its content width.
			width = bWidth;
		}
		
		// Padding and gaps equal the PV height, so the height is 7 PV heights: PV 20 gives 140.
		int realHeight = 3*mPVHeight + 2 * mIntervalT + 2 * mPaddingT;
 
		int bHeight = (mPVHeight + mInterverBitmap.getHeight() + mPVHeight/2 + 2 * mPaddingT);

		Log.i("mInterverBitmap", mInterverBitmap.getHeight() + "qian1 height==" + realHeight + " tempHei==" + bHeight);

		// An icon too tall is scaled down. For example, PV 20 and icon 80 give bHeight 150 against
		// 140, so modiBheight is 70 and the ratio is (70 - 10) / 80 = 0.75.
		if (bHeight > realHeight) {

			//修改逆变器角串高度和比例
			float modiBheight =  mInterverBitmap.getHeight() - (bHeight - realHeight); 
			Log.i("mInterverBitmap", mInterverBitmap.getHeight() + "qian");
			mInverRaio = (modiBheight * 1.0f - 10.0f) / (mInterverBitmap.getHeight() * 1.0f);
			mInterverBitmap = loadBitmapMatrix(mInverRaio, mInterverBitmap);
			Log.i("mInterverBitmap", mInterverBitmap.getHeight() + "hou");
		}

		setMeasuredDimension(width, realHeight);

	}

	private void modifyBitmap(float raio) {
		// Reads mRaio, not the parameter. The only shown caller passes the same value.
		if (mRaio == 1.0f) {
			return;
		}
		mPvBitmap = loadBitmapMatrix(mRaio, mPvBitmap);

		mPVWidth = mPvBitmap.getWidth();
		mPVHeight = mPvBitmap.getHeight();
		mPaddingT = mPVHeight;
		mPaddingL = mPVWidth / 2;
		mIntervalT = mPVHeight;
		mIntervalL = mPVWidth / 2;
	}

	/**
	 * 给视图传参，显示时显示的数据（PV编号）
	 * @param pVSelectedList PV数据集合
	 */
	public void setPVMsg(List<String> pVSelectedList) {
		this.mPVMsg = pVSelectedList;

	}

	/**
	 * 逆变器取决于id的图标
	 * @param interverID 逆变器图片id
	 */
	public void setInterverID(int interverID) {
		this.mInterverID = interverID;
		mInterverBitmap = BitmapFactory.decodeResource(getResources(),
				mInterverID);
		// A new icon gets the same scale already worked out in onMeasure.
		mInterverBitmap = loadBitmapMatrix(mInverRaio, mInterverBitmap);
	}

	/**
	 * 设置功率值
	 * @param text 功率值数据
	 */
	public void setPower(String text) {
		this.mPower = text;
		mTextWidth = (int) mTextPaint.measureText(text);
	}

	/**
	 * 设置逆变器size,必须在调用show（）方法之前调用
	 * @param size 逆变器size
	 */
	public void setSize(int size) {
		this.mSize = size;
		// mSize is capped at 12 and at the label count before the throw, so the view stays
		// drawable.
		if (size > mPVMsg.size()) {
			this.mSize = Math.min(12, mPVMsg.size());
			throw new IllegalArgumentException("index is out of array bounds!");
		}
		
	}
	
	/**
	 *显示 
	 */
	public void show() {
		// requestLayout runs onMeasure again, so the width and scale follow the new size.
		requestLayout();
	}
	
	/**
	 * 加载未经处理的bitmap
	 * @return bitmap
	 */
	public Bitmap loadBitmap() {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// 获取文件的配置而不是其像素
		options.inJustDecodeBounds = true;

		BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_maintenance_slide_normal, options);

		// Decodes at half the width and height.
		options.inSampleSize = 2;

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_maintenance_slide_normal, options);

		return bitmap;
	}

	/**
	 * 加载处理过的bitmap
	 * @param ratio 缩放比例
	 * @param bt 原bitmap
	 * @return bitmap
	 */
	public Bitmap loadBitmapMatrix(float ratio, Bitmap bt) {

		Matrix mtx = new Matrix();

		// Uniform scale with filtering. Sizes round: 40 px at 0.75 gives 30.
		mtx.postScale(ratio, ratio);
		bt = Bitmap.createBitmap(bt, 0, 0, bt.getWidth(), bt.getHeight(), mtx,
				true);
		return bt;
	}

}
