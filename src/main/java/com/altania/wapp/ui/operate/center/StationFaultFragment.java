/*
 * Loads one station's yearly fault rates for inverters and for strings, then shows them as two
 * animated lines over a sideways axis and in a list. Each time the page becomes visible,
 * requestData opens the progress dialog and asks OperationMgr for equipment data by year, with the
 * handler field as the callback. The handler closes the dialog and passes a matching EqmRetMsg to
 * getEqmRetMsgParams. That method rounds and reverses the two rate arrays, finds a shared maximum,
 * and sends the arrays to createReport for the chart and to StationFaultAdapter for the list. The
 * views built in onCreateView must exist before a response arrives, and onPause cancels every
 * pending request task.
 */
package com.altania.wapp.ui.operate.center;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altania.ui.overlayview.animationview.AnimationLine;
import com.altania.ui.overlayview.animationview.AnimationLineListener;
import com.altania.ui.overlayview.common.CanvasCoordinate;
import com.altania.ui.overlayview.common.Utils;
import com.altania.ui.overlayview.common.ValuePoint;
import com.altania.ui.overlayview.coordinateview.SidewaysView;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ReqType;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.common.StatisticUnit;
import com.altania.wapp.business.operation.EqmRetMsg;
import com.altania.wapp.business.operation.OperationMgr;
import com.altania.wapp.business.operation.OptMsgHead;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.util.Arrays;
import java.util.Calendar;

/**
 * 单电站故障率报表
 */
public class StationFaultFragment extends Fragment
{
    /**
     * Per-year rate table; it is made non-focusable in onCreateView so it does not take focus from
     * the surrounding scroll view.
     */
    private ListView mListView;//列表控件	
    
    private static final String TAG = "stationFaultFragment";
    /**
     * Shared singleton: requestData sends through it, and onPause cancels all of its tasks.
     */
    private OperationMgr mOperationMgr = OperationMgr.getInstance();
    
    private RelativeLayout flParent;
    
    /**
     * The server address is read once, when the fragment object is built, so a later change to the
     * stored address does not reach this instance.
     */
    protected String mUrl = SvrVarietyLocalData.getInstance().getCenterIP();
    
    private StationFaultAdapter adapter; //适配器
    private CustomProgressDialogManager mCustomProgressDialog;
    
    /**
     * The axis and the two lines are added to flParent in this order, so the string line is drawn
     * on top.
     */
    SidewaysView mCoordinateView;//坐标轴
    
    AnimationLine mInverterLine;//逆变器线
    AnimationLine mPvLine;//组串线

    /**
     * Largest inverter rate of the last successful response, after rounding; it is also passed to
     * the list adapter.
     */
    private double mMaxInverter;

    /**
     * Largest string rate of the last successful response; compared with mMaxInverter to pick the
     * shared chart scale.
     */
    private double mMaxPv;
    
    private TextView upTime;
    
    private TextView mReportCallout;//最大故障率
    
    private TextView mReportValue1;//刻度值

    private TextView mReportValue2;
    
    private ScrollView mScrollView;//主页要显示的控件
    
    /**
     * The dialog is created here with the attaching activity; requestData and the handler still
     * null-check it before use.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCustomProgressDialog = new CustomProgressDialogManager(activity, false);
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.station_failure_rate, container, false);//加载布局
        upTime = (TextView)view.findViewById(R.id.tv_common_top_time);  
        mListView = (ListView) view.findViewById(R.id.lv_table); 
        flParent = (RelativeLayout)view.findViewById(R.id.common_ly_report);
        mScrollView = (ScrollView)view.findViewById(R.id.sl_scrollview);
        mListView.setFocusable(false);//请求不到焦点
        mReportCallout = (TextView)view.findViewById(R.id.tv_report_callout);
        mReportValue1 = (TextView)view.findViewById(R.id.tv_left_value_1);
        mReportValue2 = (TextView)view.findViewById(R.id.tv_left_value_2);
        
        // The chart views are built in code and tied to the current activity, so each new view
        // hierarchy gets fresh instances.
        mCoordinateView = new SidewaysView(getActivity());//左侧坐标轴
        
        mInverterLine = new AnimationLine(getActivity());//逆变线
        
        mPvLine = new AnimationLine(getActivity());//组串线
        
        // Clears whatever the inflated layout placed in the container before the three chart views
        // are added.
        flParent.removeAllViews();
        flParent.addView(mCoordinateView);
        flParent.addView(mInverterLine);
        flParent.addView(mPvLine);

        return view;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onPause()
     */
    @Override
    public void onPause() {

        super.onPause();
        // Ends the analytics page timing that onResume starts under the same page name.
        com.altania.wapp.platform.util.Utils.umengOnPageEnd("单电站-故障率");
        
        //取消请求报表任务。
        OperationMgr.getInstance().cancelAllTask();
    }

    /**
     * 返回一个int型数组，数据从今年起往前，个数与inverterFRates长度相同。
     * @param inverterFRates 用于确定年份个数
     * @return
     */
    private int[] getIntArrayfromNowYear2Old(double[] inverterFRates) 
    {
        // Builds descending years from the current one, one per rate: with three rates in year Y
        // the result is [Y, Y-1, Y-2]. An empty array gives an empty result, because the loop
        // condition fails at once.
        int nowYear = Calendar.getInstance().get(Calendar.YEAR);//获取当前年数
        int oldYearNumber= nowYear - inverterFRates.length;
        
        int[] yearsInt = new int[inverterFRates.length];
        int i = 0;
        for (int year = nowYear; year > oldYearNumber; year--) {
            yearsInt[i] = year;
            i++;
        } 
        return yearsInt;
    }
    
    /**
     * The pager calls this when pages change. The activity check is needed because requestData
     * reads the activity intent, and this can run before the fragment is attached.
     */
    public void setUserVisibleHint(boolean isVisibleToUser)//只在图片切换时才调用
    {
        super.setUserVisibleHint(isVisibleToUser);
        //判断切换滑效果
        if(isVisibleToUser && getActivity() != null)        
        {          
            requestData();
            if(mScrollView != null)
            {
                mScrollView.smoothScrollTo(0, 0);//将滑动条回归到顶部
            }
        }
    }
    
    public void onResume() 
    {
        super.onResume();   
        com.altania.wapp.platform.util.Utils.umengOnPageStart("单电站-故障率");
        
        if(mScrollView != null)
        {
            mScrollView.smoothScrollBy(0,0);
        }
        
        // The pager resumes neighbouring pages too, so only the page the user sees sends a request
        // on resume.
        if(getUserVisibleHint())
        {
            requestData();
        }
    }
    
    /**
     *向服务器请求数据
     */
    private void requestData() 
    {
        if (null != mCustomProgressDialog) 
        {
            mCustomProgressDialog.show();
        }

        // The current time in milliseconds goes into the request head with the operation id.
        long matchId = System.currentTimeMillis();// 得到系统时间
        Log.i(TAG, "ready to request equipment"); 
        // The operation id comes from the hosting activity's intent, so the fragment must be
        // attached when this runs.
        String optId = getActivity().getIntent().getStringExtra("OPERATION_ID");
        // 向服务器请求数据
        boolean invokeResult = mOperationMgr.request(handler, mUrl, new OptMsgHead(ReqType.EQUIPMENT,
                StatisticUnit.YEAR, optId, matchId));

        // A false return means the request was not issued, so the dialog is closed here instead of
        // waiting for the handler.
        if (!invokeResult) 
        {
            if (null != mCustomProgressDialog) 
            {
                mCustomProgressDialog.dismiss();
            }
            Log.e("StationFaultFragment", "mOperationMgr is error");
        }

    }
       
    /*
     * Handler 定义事件
     */
    private Handler handler = new Handler()
    {
        // Every message closes the dialog. Only a message whose what is 406 and whose obj is an
        // EqmRetMsg updates the screen; all others are ignored.
        public void handleMessage(Message msg)
        {
            if (null != mCustomProgressDialog) 
            {
                mCustomProgressDialog.dismiss();
            }
            if (msg.what == 406
                    && msg.obj instanceof EqmRetMsg)
            {
                EqmRetMsg eqmRetMsg = (EqmRetMsg) msg.obj;

                getEqmRetMsgParams(eqmRetMsg);
            }
        }
    };
    
    /**
     * Only ServerRet.OK changes the views. A client abort or any other code is just logged, so the
     * last chart and list stay on screen. An exception on the OK path is logged, and any views
     * already updated before it keep their new values.
     */
    private void getEqmRetMsgParams(EqmRetMsg eqmRetMsg) 
    {
        //取得查询结果
        ServerRet serverRet = eqmRetMsg.getRetCode();
        
        //查询成功
        if (ServerRet.OK == serverRet) 
        {           
            try
            {
                 //显示数据查询时间
                upTime.setText(com.altania.wapp.platform.util.Utils.getFormatTimeYYMMDDHHmmss2(com.altania.wapp.platform.util.Utils.timeServerToMobile(eqmRetMsg.getUpdataTime())));
                
                //逆变器故障率
                double[] inverterRatesDoubleArray = com.altania.wapp.platform.util.Utils.getPoint1DoubleArray(eqmRetMsg.getInverterFRates());//数据保留1位小数
                // Both arrays are rounded to one decimal before they are reversed or compared, so
                // the maxima and labels use the rounded values.
                double[] pvRatesDoubleArray = com.altania.wapp.platform.util.Utils.getPoint1DoubleArray(eqmRetMsg.getPVModuleFRates());
                Arrays.sort(getIntArrayfromNowYear2Old(inverterRatesDoubleArray));
             
                // From here on, the reversed arrays feed the maxima, the chart lines and the
                // adapter.
                double[] inverterFRatesDoubleArray = com.altania.wapp.platform.util.Utils.reverseIntArray(inverterRatesDoubleArray);
                double[] pvFRatesDoubleArray = com.altania.wapp.platform.util.Utils.reverseIntArray(pvRatesDoubleArray);
                
                mMaxInverter = com.altania.wapp.platform.util.Utils.getMaxFromArray(inverterFRatesDoubleArray);
                mMaxPv = com.altania.wapp.platform.util.Utils.getMaxFromArray(pvFRatesDoubleArray);
                
                double max;
                
                /*获得最大的，以作校准用*/
                if(mMaxInverter >= mMaxPv)
                {
                    max = mMaxInverter;
                }
                else
                {
                    max = mMaxPv;
                }
                
                // The pattern "###,##0.0" keeps one decimal and groups thousands, so 1234.56 is
                // formatted as "1,234.6".
                mReportCallout.setText(NumberFormatPresident
                        .numberFormat(max, "###,##0.0", 
                                getResources().getString(R.string.percent_Progress)));
                
                // Fills the two left scale labels from the same max that scales the chart.
                com.altania.wapp.platform.util.Utils.setCalibration(WApplication.getContext(),mReportValue1, mReportValue2, max,true);

                //创建坐标、线等
                createReport(eqmRetMsg.getStatisticUnit(), inverterFRatesDoubleArray, pvFRatesDoubleArray,max);
                                
                // A new adapter replaces the old one on each response. It gets both arrays plus
                // the two separate maxima, not the shared one.
                adapter = new StationFaultAdapter(WApplication.getContext(), inverterFRatesDoubleArray,pvFRatesDoubleArray, mMaxInverter , mMaxPv);
                mListView.setAdapter(adapter);//为列表设置adapter
                adapter.notifyDataSetChanged();//通知适配器重新生成列表
                
            } 
            catch (Exception e)
            {
                Log.e(TAG, "getEqmRetMsg is error", e);
            }
        } 
        else if (ServerRet.CLIENT_ABORT_REQUEST == serverRet)
        {
            Log.i(TAG, "getEqmRetMsg CLIENT_ABORT_REQUEST");
        } 
        else 
        {
            Log.i(TAG, "getEqmRetMsg is load_data_failed");
        }
    }
    
    /**
     * Applies the same padding and max to the axis and both lines so their points line up. The
     * axis point count is taken from pvRates, while the animation length is based on
     * inverterFRates, so the two arrays are expected to have the same length. Any exception goes
     * up to getEqmRetMsgParams.
     */
    private void createReport(final StatisticUnit statisticUnit, final double[] inverterFRates, final double[] pvRates,
            final double maxValue) throws Exception
    {
        int validIndex = com.altania.wapp.platform.util.Utils.getValidIndex(inverterFRates);

        // The animation length depends on the valid index found in the inverter rates and on their
        // count, and both lines use it so they finish together.
        long animationDuration = com.altania.wapp.platform.util.Utils.getAnimationDuration(validIndex, inverterFRates.length);
        
        //左右分别设置为0
        float leftPadding = com.altania.wapp.platform.util.Utils.getScaleWidth(getActivity(), 0);
        float rightPadding = com.altania.wapp.platform.util.Utils.getScaleWidth(getActivity(), 0);
        float topPadding = com.altania.wapp.platform.util.Utils.getScaleHeight(getActivity(), 28);        
        float bottomPadding = com.altania.wapp.platform.util.Utils.getScaleHeight(getActivity(), 25f);        
        
        mCoordinateView.setAnimationPadding(leftPadding, bottomPadding, rightPadding,topPadding);
        mCoordinateView.setMaxValueY((float) maxValue);
        mCoordinateView.setPointLength(pvRates.length);//只考虑组串,设置坐标点个数
        mCoordinateView.setLineSize(0.5f);
        mCoordinateView.setLineColor(getResources().getColor(R.color.line_color));//设置坐标轴颜色
        // The axis labels come from ProfitReportActivity's adapter, chosen by the statistic unit
        // of the response.
        ProfitReportActivity.CoordinateAdapter coordinateAdapter = new ProfitReportActivity.CoordinateAdapter(statisticUnit);// 根据指标单位设置想要的数值
        mCoordinateView.setCoordinateAdapter(coordinateAdapter);
        mCoordinateView.setTextColor(getResources().getColor(R.color.textview_text_group_sumpower));
        // Redraws the axis with the new max, point count and colours.
        mCoordinateView.invalidate();

        
        /*********逆变器********/
        mInverterLine.setAnimationPadding(leftPadding, bottomPadding, rightPadding, topPadding);
        mInverterLine.setMaxValueY((float) maxValue);
        // Both lines wait the same 500 ms before animating, so they start together.
        mInverterLine.setAnimationStartDelay(500);
        mInverterLine.setAnimationDuration(animationDuration);
        mInverterLine.setPaintColor(getResources().getColor(R.color.line2_color));
        mInverterLine.setAnimationLineListener(mAnimationInverterLineListener);
        mInverterLine.setLinesValues(inverterFRates);
        /****************************/

        /*******组串****/
        mPvLine.setAnimationPadding(leftPadding, bottomPadding, rightPadding, topPadding);
        mPvLine.setMaxValueY((float) maxValue);
        mPvLine.setAnimationStartDelay(500);
        mPvLine.setAnimationDuration(animationDuration);
        mPvLine.setPaintColor(getResources().getColor(R.color.line_color));
        mPvLine.setAnimationLineListener(mAnimationPvLineListener);
        mPvLine.setLinesValues(pvRates);   
        /*********************************************/
    }
    

    /**
     * Inverter points are drawn as triangles in the inverter line colour with white. A value for
     * which isDoubleMinValue is true gets no point marker.
     */
    private AnimationLineListener mAnimationInverterLineListener = new AnimationLineListener() {

        @Override
        public void onDrawPoint(AnimationLine animationLine, Canvas canvas,
                CanvasCoordinate canvasCoordinate, ValuePoint valuePoint, int index, Paint paint,
                double value) {
            Utils.drawTriangle(canvas, canvasCoordinate, new Path(), valuePoint,
                    animationLine.getPointRadius(), paint, animationLine.getRingWidth(),
                    getResources().getColor(R.color.line2_color),Color.WHITE);   
        }

        @Override
        public boolean isPointEnable(int index, double value) {

            return !com.altania.wapp.platform.util.Utils.isDoubleMinValue(value);
        }
    };

    /**
     * String points are drawn as ring circles in the string line colour with white, and values for
     * which isDoubleMinValue is true are skipped, just as on the inverter line.
     */
    private AnimationLineListener mAnimationPvLineListener = new AnimationLineListener() {
        @Override
        public void onDrawPoint(AnimationLine animationLine, Canvas canvas,
                CanvasCoordinate canvasCoordinate, ValuePoint valuePoint, int index, Paint paint,
                double value) {
            Utils.drawRingCircular(canvas, paint, valuePoint, animationLine.getPointRadius(),
                    animationLine.getRingWidth(),
                    getResources().getColor(R.color.line_color),Color.WHITE);
        }
        @Override
        public boolean isPointEnable(int index, double value) {
            return !com.altania.wapp.platform.util.Utils.isDoubleMinValue(value);
        }
    };
    
}
