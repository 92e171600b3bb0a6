/*
 * Draws two static broken-line series over a dashed grid, with integer labels along the bottom.
 * setMdata stores both series, their scale maxima and the labels, then requests layout and a
 * redraw. setNum sets how many segments are drawn, and the setPaint colour methods set each
 * series' colour. onMeasure sizes the width from the length of data1, which must therefore be set
 * before the view is measured. onDraw scales each value against its own series maximum into the
 * area above a 50px bottom band.
 */
package com.altania.wapp.ui.household;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.altania.wapp.platform.util.Utils;

public class BrokenLineView extends View{

	private Paint mPaint_brokenline;//画笔
	private Paint mPaint_brokenline2;//画笔2
	
	
	private Paint mPaint_point_sur;//外层点的画笔
	private Paint mPaint_point_sur2;//第二条线外层点的画笔
	private Paint mPaint_point_bg;//内层点的画笔
	private int gridspace_width;		//宽度间隙
	/**
	 * Height in pixels of the bottom band kept free of plotting for the labels; onMeasure sets it
	 * to 50.
	 */
	private int brokenline_bottom;
	/**
	 * Vertical spacing between the dashed grid lines: one third of the plot height.
	 */
	private int gridspace_heigh;		//高度间隙
	
	private Paint mPaint_text;//画笔
	/**
	 * Segment count: onDraw draws points 0 to num, so each drawn series needs num + 1 values.
	 */
	private int num;		//折点的数量
	/**
	 * Divisor that scales series 1; a value equal to it lands at the top of the plot area.
	 */
	private double maxValues;	//最大的数据
	private double maxValues2;	//最大的数据
	private double [] data1;//存储数据
	private double [] data2;//存储数据

	private int [] x_value;
	
	private int width;
	private int heigh;
	public BrokenLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inite(context);
	}
	/**
	 * The arrays are kept as given, not copied, so later changes by the caller show on the next
	 * draw. requestLayout is needed because the measured width depends on the length of data1.
	 */
	public void setMdata(double[] data1,double[] data2,int[] x_value,double maxValues1,double maxValues2) {
		this.maxValues = maxValues1;
		this.maxValues2 = maxValues2;
		
		this.data1 = data1;
		this.data2 = data2;
		this.x_value=x_value;
		
		this.requestLayout(); 
		this.invalidate();
	}
	/**
	 * Like the two-argument constructor, this one calls inite, so the paints are created.
	 */
	public BrokenLineView(Context context) {
		super(context);
		inite(context);
	}
	
	private void inite(Context context){
		// Both line paints stroke at 2dp; the white paint draws the inner dot, and the text paint
		// uses grey 12sp text, centred.
		mPaint_brokenline = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint_brokenline.setTextSize(18f);	//TEXT的大小		
		mPaint_brokenline.setTextAlign(Paint.Align.CENTER);
		mPaint_brokenline.setStrokeWidth(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));

		mPaint_brokenline2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint_brokenline2.setTextSize(18f);	//TEXT的大小
		mPaint_brokenline2.setTextAlign(Paint.Align.CENTER);
		mPaint_brokenline2.setStrokeWidth(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
		
		mPaint_point_bg = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint_point_bg.setColor(Color.WHITE);
		mPaint_point_sur = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint_point_sur2 = new Paint(Paint.ANTI_ALIAS_FLAG);
				
		mPaint_text = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint_text.setColor(Color.parseColor("#666666"));
		mPaint_text.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));	//TEXT的大小
		mPaint_text.setTextAlign(Paint.Align.CENTER);
		
		
		
		
		this.invalidate();
	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The whole canvas is filled white before the grid and lines.
		canvas.drawColor(Color.WHITE);
		super.onDraw(canvas);
		Paint p = new Paint();
		//设置空心
		p.setStyle(Paint.Style.STROKE);
		//设置颜色
		p.setColor(Color.DKGRAY);
	    Path path = new Path();
		
	    // Dashes are 5px on and 5px off, with a phase of 1.
	    PathEffect effects = new DashPathEffect(new float[]{5,5,5,5},1);
        p.setPathEffect(effects);

		// Four dashed lines at y = 0, g, 2g and 3g, from x 10 to the width; with heigh 350, g =
		// (350 - 50) / 3 = 100, so the last line lies on the plot baseline at 300.
		for(int j = 0;j<4;j++){
		    //设置路径起点
	    	path.moveTo(10, j*gridspace_heigh);
			//画第二点
	    	path.lineTo(width, j*gridspace_heigh);
			//画路径
	    	canvas.drawPath(path,p);
			
		}
		// 绘制第一条折线
		if(Utils.getMaxFromArray(data1) != Double.MIN_VALUE) {
			// Point i sits at x = 10 + 35i and y = H - H * v / max, where H = heigh - 50; with
			// heigh 350, max 10 and v 5, y = 300 - 150 = 150. A value of 0 sits on the baseline.
			for (int i = 0; i < num; i++) {
				// No segment is drawn from the last index of data1, because it has no following
				// value.
				if (i != (data1.length-1)) {
					canvas.drawLine(10 + i * gridspace_width, (float) (heigh-brokenline_bottom- (heigh-brokenline_bottom) * data1[i] / maxValues), 10
							+ (i + 1) * gridspace_width, (float) (heigh-brokenline_bottom
							- (heigh-brokenline_bottom) * data1[i + 1] / maxValues), mPaint_brokenline);
				}
				// Each point is a 3dp circle in the series colour with a 2dp white circle on top,
				// which shows as a ring.
				canvas.drawCircle(10 + i * gridspace_width,(float) (heigh-brokenline_bottom- (heigh-brokenline_bottom) * data1[i] / maxValues),
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()), mPaint_point_sur);
				canvas.drawCircle(10 + i * gridspace_width,(float) (heigh-brokenline_bottom- (heigh-brokenline_bottom) * data1[i] / maxValues),
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()), mPaint_point_bg);
			}
			//画出最后一个点
			canvas.drawCircle(10 + (num) * gridspace_width,(float) (heigh-brokenline_bottom- (heigh-brokenline_bottom) * data1[num] / maxValues),
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()), mPaint_point_sur);
			// The loop covers indices 0 to num - 1, so the point at index num is drawn here.
			canvas.drawCircle(10 + (num) * gridspace_width,(float) (heigh-brokenline_bottom- (heigh-brokenline_bottom) * data1[num] / maxValues),
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()), mPaint_point_bg);
		}
		if(Utils.getMaxFromArray(data2) != Double.MIN_VALUE) {
			// Series 2 uses the same geometry but is scaled by its own maximum, independent of
			// series 1.
			for (int i = 0; i < num; i++) {
				if (i != (data2.length-1)) {
				canvas.drawLine(10 + i * gridspace_width, (float) (heigh-brokenline_bottom- (heigh-brokenline_bottom) * data2[i] / maxValues2), 10
							+ (i + 1) * gridspace_width, (float) (heigh-brokenline_bottom
							- (heigh-brokenline_bottom) * data2[i + 1] / maxValues2), mPaint_brokenline2);
				}
				
				canvas.drawCircle(10 + i * gridspace_width,(float) (heigh-brokenline_bottom- (heigh-brokenline_bottom) * data2[i] / maxValues2), 
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()), mPaint_point_sur2);
				canvas.drawCircle(10 + i * gridspace_width,(float) (heigh-brokenline_bottom- (heigh-brokenline_bottom) * data2[i] / maxValues2), 
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()), mPaint_point_bg);
			}
			//画出最后一个点
			canvas.drawCircle(10 + (num) * gridspace_width,(float) (heigh-brokenline_bottom- (heigh-brokenline_bottom) * data2[num] / maxValues2), 
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()), mPaint_point_sur2);
			canvas.drawCircle(10 + (num) * gridspace_width,(float) (heigh-brokenline_bottom- (heigh-brokenline_bottom) * data2[num] / maxValues2), 
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()), mPaint_point_bg);
		}
		
		
		//画横向的text
		for (int i = 0; i < x_value.length; i++) {
			// Labels are centred under each point's x, on a baseline at heigh - 50 / 5 = heigh -
			// 10; negative labels are drawn as empty text.
			canvas.drawText(x_value[i]>=0?String.valueOf(x_value[i]):"",10 + i * gridspace_width,heigh-brokenline_bottom/5, mPaint_text);
		}
		
	}
	
	
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The spacing is fixed at 35px on every measure.
		gridspace_width = 35;	//默认间隙
		// With no data, the width follows the measure spec; otherwise it is 35px per value plus a
		// 10px left margin, so 7 values give 255px.
		if(0 == data1.length){
			width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		}else{
			width = gridspace_width*data1.length+10;
		}
		// The height comes from the spec, and the grid spacing uses integer division, (heigh - 50)
		// / 3.
		heigh= getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		brokenline_bottom = 50;
		gridspace_heigh=(heigh-brokenline_bottom)/3;
		this.setMeasuredDimension(width, heigh);
		
	}
	
	public int getGridspace_width() {
		return gridspace_width;
	}
	
	
	/**
	 * 设置第一条折线的颜色
	 * */
	public void setPaint1Color(int color){
		// Sets the colour of both the line and the outer ring of the points; the inner dots stay
		// white.
		mPaint_brokenline.setColor(color);
		mPaint_point_sur.setColor(color);		
	}

	public void setPaint2Color(int color){
			mPaint_brokenline2.setColor(color);
			mPaint_point_sur2.setColor(color);		
		}
	/**
	 * 设置折点的数量
	 * */
	public void setNum(int num){
		// No redraw is requested here; the new count applies on the next onDraw.
		this.num = num;
	}


}
