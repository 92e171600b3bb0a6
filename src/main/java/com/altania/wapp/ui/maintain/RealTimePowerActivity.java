/*
 * Shows a live trend of a plant's power as a 12-point animated line chart plus a table with the
 * newest sample first. The "isPower" intent extra picks between current power and grid-connected
 * output. A Timer fires every 5 seconds and posts to a main-thread Handler, which calls
 * requestData to ask the plant info provider for the station's data. Replies arrive through
 * mPlantInfoListener, registered on mHandler, which appends each sample to mRealTimePower and
 * mRealTime, rebuilds the chart window and refreshes the table. The timer is cancelled in
 * onDestroy.
 */
package com.altania.wapp.ui.maintain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.ui.overlayview.CoordinateBaseAdapter;
import com.altania.ui.overlayview.animationview.AnimationLine;
import com.altania.ui.overlayview.animationview.AnimationLineListener;
import com.altania.ui.overlayview.common.CanvasCoordinate;
import com.altania.ui.overlayview.common.Utils;
import com.altania.ui.overlayview.common.ValuePoint;
import com.altania.ui.overlayview.coordinateview.SidewaysView;
import com.altania.wapp.R;
import com.altania.wapp.business.plant.IPlantInfoProvider;
import com.altania.wapp.business.plant.PlantInfo;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.MessageHandler;
import com.altania.wapp.ui.common.MessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RealTimePowerActivity extends Activity implements View.OnClickListener
{
    private static final String TAG = "RealTimePowerActivity";
    /**
     * Number of points on the chart. The reply listener, the axis labels and the chart window all
     * size themselves by it.
     */
    private final static int REAL_TIME_COUNT = 12;
    /** 获取设备实时数据参数列表 */
    private List<PlantInfo> mRealTimePower = new ArrayList<PlantInfo>();
    /**
     * Update times of the samples in mRealTimePower, index for index. The two lists are appended
     * only together in the listener, so their sizes stay equal.
     */
    private List<Long> mRealTime = new ArrayList<Long>();
    
    private IPlantInfoProvider mPlantInfoProvider;
    
    /** 消息处理 */
    private MessageHandler mHandler;
    private SvrVarietyLocalData mLocalData;
    private RelativeLayout mRlParent;
    private AnimationLine mAnimationLine;
    private SidewaysView mCoordinateView;
    private Context mContext;
    
    /**获取当前时间*/
    public long mCurMills;
    private PowerAdapter mPowerAdapter;
    private TextView mTitle;
    private ImageView mBack;
    /** item名 */
    private TextView itemName;
    private ListView mListViewLayout;
    /**
     * Request parameters. Only "stationId" is set, once in onCreate, and the same map is reused
     * for every request.
     */
    private Map<String, String> map = new HashMap<String, String>();
    private boolean isPower;
    private TextView mRealMax;
    /**
     * Largest value of the chosen kind over all received samples, as computed by getMaxFromList.
     * Table rows equal to it get the highlight color.
     */
    private double mMaxValue;
    
    public RealTimePowerActivity()
    {
        // Created in the constructor rather than in onCreate, so it exists before initMsgListener
        // attaches the listener.
        mHandler = new MessageHandler();
    }
    
    /**
     * 绑定协议返回的消息监听
     */
    private void initMsgListener()
    {
        mHandler.addMessageListener(mPlantInfoListener);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_time_power);
        
        mContext = this;
        mListViewLayout = (ListView) findViewById(R.id.lv_table);
        
        mRlParent = (RelativeLayout) findViewById(R.id.rl_parent);
        mCoordinateView = new SidewaysView(this);
        mAnimationLine = new AnimationLine(this);
        // Clears whatever the layout put in the container. The axis view is added first, so the
        // animated line is drawn over it.
        mRlParent.removeAllViews();
        mRlParent.addView(mCoordinateView);
        mRlParent.addView(mAnimationLine);
        
        mTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        mBack.setOnClickListener(this);
        
        itemName = (TextView) findViewById(R.id.tv_itemone);
        mRealMax = (TextView) findViewById(R.id.tv_real_max);
        
        Intent intent = getIntent();
        // Defaults to true, so without the extra the screen shows current power.
        isPower = intent.getBooleanExtra("isPower",true);
        
        if(isPower)
        {
        	itemName.setText(R.string.plant_nowpower);
        	mTitle.setText(R.string.real_time_power);
        }
        else
        {
        	itemName.setText(R.string.output_power);
        	mTitle.setText(R.string.real_time_productpower);
        }
        
        initMsgListener();
        
        mPlantInfoProvider = PlantInfoProviderImpl.getInstance();
        
        mLocalData = SvrVarietyLocalData.getInstance();
        mPowerAdapter = new PowerAdapter();
        mListViewLayout.setAdapter(mPowerAdapter);
        
        // The first request comes 300 ms after creation, then one every 5 seconds. The task only
        // posts a message, and the request itself runs on the main thread, which is still inside
        // onCreate. So the stationId put below is in place before the first request runs.
        timer.schedule(task, 300, 5*1000);
        
        map.put("stationId", LocalData.getInstance().getStationId());
        
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        com.altania.wapp.platform.util.Utils.umengOnResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        com.altania.wapp.platform.util.Utils.umengOnPause(this);
    }
    
    /**
     * 获取数据
     * 
     */
    private void requestData()
    {
        mCurMills = System.currentTimeMillis();
        
        // Address looked up for the station-management right. The request goes there with the
        // stationId map, and the reply is delivered to mHandler.
        String ip = mLocalData.getIP(AuthRightType.APP_STATION_MAN);
        
        boolean result = mPlantInfoProvider.requestPlantInfo(mHandler, ip, map, null);
        
        // A false result is only logged. There is no retry; the next timer tick issues a fresh
        // request.
        if (!result)
        {
            Log.i(TAG, "station info failed");
        }
    }
    
    /**
     * Created during field initialization on the main thread, so it is bound to that thread's
     * looper. requestData therefore runs on the main thread, not on the Timer thread.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    requestData();
                    break;
            
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    
    Timer timer = new Timer();
    
    /**
     * Runs on the Timer's own thread, so it touches no views and only posts message 1 to the
     * handler.
     */
    TimerTask task = new TimerTask()
    {
        @Override
        public void run()
        {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
    
    /**
     * 创建报告
     * 
     */
    private void createReport(double[] realPower)
    {
        long duration = getAnimationDuration(com.altania.wapp.platform.util.Utils.getValidIndex(realPower),
                realPower.length);
        
        // 上下左右的填充区域
        float left = com.altania.wapp.platform.util.Utils.getScaleWidth(this, 5);
        float right = com.altania.wapp.platform.util.Utils.getScaleHeight(this, 28);
        float top = com.altania.wapp.platform.util.Utils.getScaleHeight(this, 30);
        float bottom = com.altania.wapp.platform.util.Utils.getScaleWidth(this, 15);
        
        // The axis view and the animated line get the same padding and Y maximum, so the line
        // lands on the axis grid.
        mCoordinateView.setAnimationPadding(left, top, bottom, right);
        // Computed from the 12-point window passed in, while mMaxValue covers every received
        // sample.
        double maxValue = com.altania.wapp.platform.util.Utils.getMaxFromArray(realPower);
        mCoordinateView.setMaxValueY((float) maxValue);
        mCoordinateView.setPointLength(realPower.length);
        mCoordinateView.setLineSize(0.5f); // 设置线的宽度
        mCoordinateView.setLineColor(getResources().getColor(R.color.line_color)); // 设置线的颜色
        CoordinateAdapter adapter = new CoordinateAdapter();
        
        mCoordinateView.setCoordinateAdapter(adapter);
        mCoordinateView.setTextColor(getResources().getColor(R.color.textview_text_group_sumpower));
        mCoordinateView.setTextSize(8); // 设置坐标轴文字大小
        
        mCoordinateView.invalidate();
        
        double maxValue1 = com.altania.wapp.platform.util.Utils.getMaxFromArray(realPower);
        mAnimationLine.setAnimationPadding(left, top, bottom, right);
        mAnimationLine.setMaxValueY((float) maxValue1);
        mAnimationLine.setAnimationStartDelay(0);
        mAnimationLine.setAnimationDuration(duration);
        mAnimationLine.setPaintColor(getResources().getColor(R.color.line_color));
        mAnimationLine.setAnimationLineListener(mAnimationLineListener);
        mAnimationLine.setLinesValues(realPower);
        
        // The label shows the window's maximum. For power, handlePowerUnitJk returns the value and
        // the unit as two strings. For output, the number is formatted with grouping and two
        // decimals and given a kWh suffix.
        if(isPower)
        {
	        String[] real = com.altania.wapp.platform.util.Utils.handlePowerUnitJk(maxValue1);
	        mRealMax.setText(real[0]+real[1]);
        }
        else
        {
    		String[] sum = NumberFormatPresident.numberFormatGtArray(maxValue1, "###,##0.00", "###,##0.00");
    		mRealMax.setText(sum[0] + sum[1] + "kWh");
        }
    }
    
    public int getAnimationDuration(int validValueCount, int valueCount)
    {
        // Guards the division below: an empty value array gives 0 instead of a division by zero.
        if (valueCount <= 0)
        {
            return 0;
        }
        return validValueCount * 0 / valueCount;
    }
    
    // 自定义适配器，用来规范x轴的刻度，有3个重载函数，可以全部重写，也可以只重写部分函数
    public class CoordinateAdapter extends CoordinateBaseAdapter
    {
        // 刻度上显示的内容
        @Override
        public String getText(int positon, int total)
        {
            // Once 12 or more samples exist, only the two end ticks are labelled, with the times
            // of the oldest and newest samples in the window. For example, with 15 times, position
            // 0 reads index 15-1-11 = 3 and position 11 reads index 14.
            if (mRealTime.size() >= REAL_TIME_COUNT)
            {
                if (positon == 0 || positon == REAL_TIME_COUNT - 1)
                {
                    return com.altania.wapp.platform.util.Utils.getFormatTimeHmmss((mRealTime.get(mRealTime.size() - 1 - (REAL_TIME_COUNT - 1 - positon))));
                }
                else
                {
                    return "";
                }
            }
            else
            {
                // With fewer samples than ticks, ticks past the last sample stay blank, total is
                // clipped to the sample count, and the first and last sample times are labelled.
                // For example, with 5 times, positions 0 and 4 get labels.
                if (positon > mRealTime.size() - 1)
                {
                    return "";
                }
                else
                {
                    if (mRealTime.size() < total)
                    {
                        total = mRealTime.size();
                    }
                    if (positon == 0 || positon == total - 1)
                    {
                        return com.altania.wapp.platform.util.Utils.getFormatTimeHmmss((mRealTime.get(positon)));
                    }
                    else
                    {
                        return "";
                    }
                }
            }
        }
        
        // 获取刻度上显示的内容的长度，主要用来计算X轴坐标的位置
        @Override
        public String getMaxText(int totalPositon)
        {
            // Gives a two-digit sample string, whose length is used to place the X axis: 12
            // becomes "12" and 5 becomes "05".
            return String.format(Locale.ENGLISH, "%02d", totalPositon);
        }
        
        // 获取每个刻度上显示的内容的颜色值，利用position位置，可以让某些刻度上的颜色和其他不同
        @Override
        public int getColor(int position, int totalPosition)
        {
            // Returns 0 for every tick, so no tick gets a color of its own.
            return 0;
        }
    }
    
    private AnimationLineListener mAnimationLineListener = new AnimationLineListener()
    {
        @Override
        public boolean isPointEnable(int positon, double lineValue)
        {
            // Slots still holding the Double.MIN_VALUE filler, as flagged by
            // Utils.isDoubleMinValue, are drawn without a point.
            if (com.altania.wapp.platform.util.Utils.isDoubleMinValue(lineValue))
            {
                return false;
            }
            return true;
        }
        
        @Override
        public void onDrawPoint(AnimationLine animationLine, Canvas canvas,
                CanvasCoordinate coordinate, ValuePoint point, int positon, Paint paint,
                double lineValue)
        {
            // Each enabled point is drawn as a ring at the line's point radius and ring width,
            // using the line color and white.
            Utils.drawRingCircular(canvas, paint, point, animationLine.getPointRadius(),
                    animationLine.getRingWidth(), getResources().getColor(R.color.line_color),
                    Color.WHITE);
        }
    };
    
    /**
     * The table covers the whole history of received samples, not just the 12-point chart window.
     */
    private class PowerAdapter extends BaseAdapter
    {
        
        public PowerAdapter()
        {
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            if(convertView == null)
            {
                LayoutInflater factory = LayoutInflater.from(mContext);
                viewHolder = new ViewHolder();
                
                convertView = factory.inflate(R.layout.listitem_matain_real_time, parent, false);
                viewHolder.time = (TextView)convertView.findViewById(R.id.tv_unit);
                viewHolder.power = (TextView)convertView.findViewById(R.id.tv_itemone);
                viewHolder.layout = (LinearLayout)convertView.findViewById(R.id.item_body);
                
                convertView.setTag(viewHolder); 
            }
            else
            {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            
            // Alternates row backgrounds: even positions use kpi_background_two and odd positions
            // use kpi_background_one.
            if(position % 2 == 0)
            {
                viewHolder.layout.setBackgroundResource(R.drawable.kpi_background_two);
            }
            else
            {
                viewHolder.layout.setBackgroundResource(R.drawable.kpi_background_one);
            }
            
            // Rows run newest first: position 0 reads the last element, so with 7 samples position
            // 2 shows index 4. This relies on mRealTime having the same size as mRealTimePower,
            // which getCount counts.
            viewHolder.time.setText(com.altania.wapp.platform.util.Utils.getFormatTimeHmmss(mRealTime.get(mRealTime.size() - position - 1)));
            
            if(isPower)
            {
            	double datepower = mRealTimePower.get(mRealTimePower.size() - position -1).getCurrentPower();
	            // Compares bit patterns, so only an exact match with mMaxValue is highlighted.
	            // Every row equal to the maximum gets the color, ties included.
	            if(Double.doubleToLongBits(mMaxValue) == Double.doubleToLongBits(datepower))
				{
					viewHolder.power.setTextColor(getResources().getColor(R.color.colorfd3d3d));
				}
				else
				{
					viewHolder.power.setTextColor(getResources().getColor(R.color.tv_text_group_table_item));
				}
	            
	            String[] real = com.altania.wapp.platform.util.Utils.handlePowerUnitJk(datepower);
	            
	            viewHolder.power.setText(real[0] + real[1]);
            }
            else
            {
            	double datepower = mRealTimePower.get(mRealTimePower.size() - position -1).getGridConnectedPower();
	            if(Double.doubleToLongBits(mMaxValue) == Double.doubleToLongBits(datepower))
				{
					viewHolder.power.setTextColor(getResources().getColor(R.color.colorfd3d3d));
				}
				else
				{
					viewHolder.power.setTextColor(getResources().getColor(R.color.tv_text_group_table_item));
				}
	            
            	String[] sum = NumberFormatPresident.numberFormatGtArray(datepower, "###,##0.00","###,##0.00");
            	viewHolder.power.setText(sum[0] + sum[1] + "kWh");
            }
            
            return convertView;
        }

        @Override
        public Object getItem(int position)
        {
            // Unlike getView, this uses position directly, so it counts oldest first.
            return mRealTimePower.get(position);
        }

        @Override
        public int getCount()
        {
            return mRealTimePower == null ? 0 : mRealTimePower.size();
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
    }
    
    private class ViewHolder
    {
        TextView time;
        TextView power;
        LinearLayout layout;
    }
    
    @Override
    public void onClick(View v)
    {
        if (v.getId() == com.huadian.wind.R.id.back)
        {
            finish();
        }
    }
    
    /**
     * 获取系统的实时数据
     */
    private MessageListener mPlantInfoListener = new MessageListener(501)
    {
        @Override
        public void onMesageReceive(Message msg)
        {
            // Replies that are not PlantInfo are ignored.
            if (msg.obj instanceof PlantInfo)
            {
                Log.i(TAG,"PlantInfo data come!");
                
                PlantInfo plantInfo = (PlantInfo) msg.obj;
                // A sample without a positive update time is dropped before either list is
                // touched, which keeps the two lists the same length.
                if(plantInfo.getUpdataTime() <= 0)
                {
                	return;
                }
                mRealTimePower.add(plantInfo);
                Long time = plantInfo.getUpdataTime();
                mRealTime.add(time);
                
                // Every slot starts as Double.MIN_VALUE, the marker that isPointEnable treats as
                // no point, so unfilled slots draw nothing.
                double[] realPower = new double[REAL_TIME_COUNT];
                
                for (int i = 0;i < REAL_TIME_COUNT; i++)
                {
                    realPower[i] = Double.MIN_VALUE;
                }
                
                if(mRealTimePower.size() >= REAL_TIME_COUNT)
                {
                    // Copies the last 12 samples in order. With 20 samples, i = 11 reads index 19
                    // and i = 0 reads index 8.
                    for (int i = 11;i >= 0; i--)
                    {
                    	if(isPower)
                    	{
                    		realPower[i] = mRealTimePower.get(mRealTimePower.size() - 1 - (REAL_TIME_COUNT - 1 - i)).getCurrentPower();
                    	}
                    	else
                    	{
                    		realPower[i] = mRealTimePower.get(mRealTimePower.size() - 1 - (REAL_TIME_COUNT - 1 - i)).getGridConnectedPower();
                    	}
                    }
                }
                else
                {
                	// With fewer than 12 samples, slots fill from 0 upward and the tail keeps the
                	// marker. The axis labels count from position 0 the same way.
                	if(isPower)
                	{
                		for (int i = 0;i < mRealTimePower.size(); i++)
                		{
                			realPower[i] = mRealTimePower.get(i).getCurrentPower();
                		}
                	}
                	else
                	{
                		for (int i = 0;i < mRealTimePower.size(); i++)
                		{
                			realPower[i] = mRealTimePower.get(i).getGridConnectedPower();
                		}
                	}
                }
                
                // Computed before createReport and notifyDataSetChanged, so the redrawn table rows
                // compare against the current maximum.
                mMaxValue = getMaxFromList(mRealTimePower);
                
                createReport(realPower);
                mPowerAdapter.notifyDataSetChanged();
            }
        }
    };
    
    /**
     * Scans every sample, skips values that isDoubleMinValue flags, and returns the largest value
     * of the kind chosen by isPower. The loop sits in a try block that logs any exception and
     * keeps the maximum found so far.
     */
    private double getMaxFromList(List<PlantInfo> data)
    {
        // -1000 is the "nothing found" sentinel. If no value exceeds it, as with an empty or null
        // list, Double.MIN_VALUE is returned instead.
        double max = -1000;
        
        if (null != data)
        {
            try
            {
                Iterator<PlantInfo> it = data.iterator();
                
                while (it.hasNext())
                {
                    PlantInfo info = it.next();
                    if(isPower)
                    {
	                    if (!com.altania.wapp.platform.util.Utils.isDoubleMinValue(info.getCurrentPower()))
	                    {
	                        if (max < info.getCurrentPower())
	                        {
	                            max = info.getCurrentPower();
	                        }
	                    }
                    }
                    else
                    {
	                    if (!com.altania.wapp.platform.util.Utils.isDoubleMinValue(info.getGridConnectedPower()))
	                    {
	                        if (max < info.getGridConnectedPower())
	                        {
	                            max = info.getGridConnectedPower();
	                        }
	                    }
                    }
                }
            }
            catch (Exception e)
            {
                Log.e(TAG, "Exception", e);
            }
        }
        
        if (max == -1000)
        {
            return Double.MIN_VALUE;
        }
        
        return max;
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops further timer ticks, so no new requests are posted after the activity is
        // destroyed.
        timer.cancel();
    }
    
}
