/*
 * Shows yearly power completion: a two-bar monthly chart of plan against grid power, a year
 * completion percentage, and one chart row per station sorted by completion ratio. onCreate
 * compares the server version with a fixed version string and picks one of two data paths, which
 * onResume starts. The newer path sends one request, answered as message 415 with a
 * PowerCompleteRate. The older path sends two requests per station, answered as 403 and 401, fills
 * mStationFumRatio by station index and counts replies until loadData can build the list. Sorting
 * swaps mStationBeanList in step with the rows, so the row names and click targets match the shown
 * order.
 */
package com.altania.wapp.ui.operate.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.ui.overlayview.CoordinateBaseAdapter;
import com.altania.ui.overlayview.animationview.AnimationLine;
import com.altania.ui.overlayview.animationview.AnimationLineListener;
import com.altania.ui.overlayview.common.CanvasCoordinate;
import com.altania.ui.overlayview.common.Utils;
import com.altania.ui.overlayview.common.ValuePoint;
import com.altania.ui.overlayview.coordinateview.GridBaseView;
import com.altania.wapp.R;
import com.altania.wapp.business.common.ReqType;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.common.StatisticUnit;
import com.altania.wapp.business.operation.FumRatioRetMsg;
import com.altania.wapp.business.operation.OperationMgr;
import com.altania.wapp.business.operation.OptMsgHead;
import com.altania.wapp.business.operation.PowerCompleteRate;
import com.altania.wapp.business.operation.SinglePowerRetMsg;
import com.altania.wapp.business.operation.StationInfoList;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import com.altania.wapp.ui.operate.group.CanvasSphere;
import com.altania.wapp.ui.operate.group.DoubleVerticalProgress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Activity that also handles the title bar clicks and the station list clicks itself.
 */
public class PowerCompletionActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = "PowerPlanApprochActivity";
    private Context mContext;
    
    private DoubleVerticalProgress mDvp;
    private TextView mTvYearPlanDone;
    private ListView mListView;
    private ApprochAdapter approchAdapter;
    private NewApprochAdapter newApprochAdapter;
    /**
     * One slot per station, indexed by the station's position in mStationBeanList. The 403 and 401
     * replies fill the two halves of each slot. It is reallocated on each request round of the
     * older path.
     */
    private StationFumRatio[] mStationFumRatio;
    private CustomProgressDialogManager mCustomProgressDialogManager;
    /**
     * Set by setToastShow on any failed request or failed reply. It is cleared when the dialog
     * behind the progress dialog closes and at each onResume.
     */
    private boolean mIsToastShow = false;
    private Map<String,View> mViewMaps = new HashMap<String , View>();
    /**
     * Counts 403 replies, successful or not, in the current round. loadData compares it with
     * mStationLength.
     */
    private int mFumRatioCount;
    /**
     * Counts 401 replies, successful or not, in the current round, in the same way as
     * mFumRatioCount.
     */
    private int mAnnualCount;
    /**
     * Number of stations requested in the current round of the older path. This is the count both
     * reply counters must reach.
     */
    private int mStationLength;
    private TextView mTitle; // 中间的标题
    private ImageView mBack;
    protected OperationMgr mOperationMgr;
    /**
     * Chosen once in onCreate from the server version. It stays false if the comparison throws.
     */
    private boolean isNewCompleteRate=false;
    /**
     * Holds the last 415 reply, even one whose return code is not OK. It starts as an empty
     * instance, so loadData's null check passes before any reply arrives.
     */
    private PowerCompleteRate mPowerCompleteRate = new PowerCompleteRate();
    /**
     * Station list passed in by the caller. The sort methods reorder its array in place, so the
     * row index, the station name and the click target stay aligned.
     */
    private StationInfoList mStationBeanList;
    
    
    /**
     * Pairs one station's monthly plan and grid series (from the 403 reply) with its yearly
     * fulfilment ratio (from the 401 reply). Either half may still be unset while replies are
     * pending.
     */
    class StationFumRatio{
        
        FumRatioRetMsg fumRatioRetMsg;
        double annualRatio ;
        
        public void setFumRatioRetMsg(FumRatioRetMsg fumRatioRetMsg){
            this.fumRatioRetMsg=fumRatioRetMsg;
        }
        
        public void setAnnualRatio(double annualRatio){
            this.annualRatio=annualRatio;
        }

        public double getAnnualRatio(){
           return this.annualRatio;
        }
        
        public FumRatioRetMsg getFumRatioRetMsg(){
            return this.fumRatioRetMsg;
         }
    }
    
    /**
     * 全局计算过的电网功率求和
     */
    private double totalGridConnectedPower;
    /**
     * 全局所有电站的计划功率求和
     */
    private double totalPlanPower;

    /**
     * Draws the grid-power line's points as rings in the light blue line colour.
     */
    private AnimationLineListener mTheoryPowerLineListener = new AnimationLineListener() {

        @Override
        public void onDrawPoint(AnimationLine lines, Canvas canvas, CanvasCoordinate canvasDetails, ValuePoint currentPoint,
                int index, Paint paint, double value) {
            Utils.drawRingCircular(canvas, paint, currentPoint, lines.getPointRadius(), lines.getRingWidth(),
                    getResources().getColor(R.color.color7CDBFE), getResources().getColor(R.color.color7CDBFE));
        }

        @Override
        public boolean isPointEnable(int index, double value) {
            // Values flagged by isDoubleMinValue mark missing data, and those points are not
            // drawn.
            if(com.altania.wapp.platform.util.Utils.isDoubleMinValue(value)){
                return false;
            }
            return true;
        }
    };
    
    
    
    /**
     * Receives every network reply on the main thread. what tells the reply type: 403 is a monthly
     * fulfilment series, 401 is a yearly single-station power and 415 is the combined completion
     * rate. Each handled message lowers the progress dialog counter once, matching one plus() or
     * show() per request.
     */
    private Handler mMsgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The reply carries back the Message given to the request, and its what is the
                // station index set in requestData.
                case 403:
                    if (msg.obj instanceof FumRatioRetMsg) {
                        FumRatioRetMsg fumRatioRetMsg = (FumRatioRetMsg) msg.obj;
                        if (fumRatioRetMsg.getRetCode() == ServerRet.OK) {
                            Message userMsg = fumRatioRetMsg.getUserDefinedMessage();
                            // 放入不同电站的功率数据
                            if (userMsg.what <= (mStationFumRatio.length - 1)) {
                                //获取指定位置的电数据,如果没有需要新生成
                                StationFumRatio mCurrentStationRatio = mStationFumRatio[userMsg.what];
                                // The 401 reply for this station may have arrived first and
                                // created the slot already, so the slot is reused to keep its
                                // annual ratio.
                                if(mCurrentStationRatio==null){
                                    mCurrentStationRatio = new StationFumRatio();
                                }
                                mCurrentStationRatio.setFumRatioRetMsg(fumRatioRetMsg);
                                // 向数组中放指定位置的电数据
                                mStationFumRatio[userMsg.what] = mCurrentStationRatio;
                            }else{
                                //新的FulRatio返回
                                StationFumRatio mCurrentStationRatio = new StationFumRatio();
                                mCurrentStationRatio.setFumRatioRetMsg(fumRatioRetMsg);
                                mStationFumRatio[userMsg.what]=mCurrentStationRatio;
                            }
                            
                            
                        } else {
                            Log.i(TAG, "request GroupPowerPandect failed");
                            setToastShow();
                        }
                        // The count rises even on a failed reply, so a round still ends when a
                        // station's request fails on the server side.
                        mFumRatioCount++;
                        loadData();
                    }
                    break;
                    
                    
                // Yearly single-station power. It supplies the ratio used for sorting and the
                // sphere, and adds to the totals for the year rate.
                case 401:
                    if(msg.obj instanceof SinglePowerRetMsg){
                        SinglePowerRetMsg mSinglePowerRetMsg = (SinglePowerRetMsg)msg.obj;
                        if(mSinglePowerRetMsg.getRetCode()==ServerRet.OK){
                            Message userMsg = mSinglePowerRetMsg.getUserDefinedMessage();
                            if(userMsg.what<=mStationFumRatio.length){
                            //单个电站的实际功率比额定功率
                            StationFumRatio mCurrentStationRatio = mStationFumRatio[userMsg.what];
                                if(mCurrentStationRatio==null){
                                    mCurrentStationRatio = new StationFumRatio();
                                }
                                // Keeps any FumRatioRetMsg already stored by a 403 reply for the
                                // same slot.
                                mCurrentStationRatio.setAnnualRatio(mSinglePowerRetMsg.getFulfilmentRatio());
                                mStationFumRatio[userMsg.what]=mCurrentStationRatio;
                            }else{
                                StationFumRatio mCurrentStationRatio = new StationFumRatio();
                                mCurrentStationRatio.setAnnualRatio(mSinglePowerRetMsg.getFulfilmentRatio());
                                mStationFumRatio[userMsg.what]=mCurrentStationRatio;
                            }
                            
                            //所有电站的电网功率
                            if(!com.altania.wapp.platform.util.Utils.isDoubleMinValue(mSinglePowerRetMsg.getGridConnectedPower())){
                               // Only values not flagged as missing are added. Example: replies of
                               // 200 and a flagged value give a total of 200.
                               totalGridConnectedPower+=mSinglePowerRetMsg.getGridConnectedPower();
                            }
                          //所有电站的计划功率
                            if(!com.altania.wapp.platform.util.Utils.isDoubleMinValue(mSinglePowerRetMsg.getPlanPower())){
                                totalPlanPower+=mSinglePowerRetMsg.getPlanPower();
                            }
                          
                        }else{
                            Log.i(TAG, "request GroupPowerPandect failed");
                            setToastShow();
                        }
                        // loadData acts only once both counters equal mStationLength, i.e. after
                        // the last of the 2 × N replies.
                        mAnnualCount++;
                        loadData();
                    }
                    break;
                    
                // Combined completion rate for all stations from one request of the newer path.
                case 415:
                	if(msg.obj instanceof PowerCompleteRate){
                		// Stored before the return code is checked. A reply that is not OK leaves
                		// the old screen content, because loadData is not called.
                		mPowerCompleteRate=(PowerCompleteRate)msg.obj;
                		
                		  if (mPowerCompleteRate.getRetCode() == ServerRet.OK) {
                			  loadData();
                		  }
                	}
                	break;
                    
                    
            }
            // Runs for every message, including unknown what values.
            mCustomProgressDialogManager.decrease();
        }

     
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_center_powerplanapproch_layout);
        mContext = this;
        
        mListView=(ListView)findViewById(R.id.lv_plant_pr_list);
        mListView.setOnItemClickListener(this);
        
        mDvp = (DoubleVerticalProgress) findViewById(R.id.dvp);

        mTvYearPlanDone = (TextView) findViewById(R.id.tv_year_plan_done);

        // The title and back views come from another package's R class, so the ids must exist in
        // that shared header layout.
        mTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mTitle.setText(getResources().getString(R.string.month_plan_done));
        
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        mBack.setOnClickListener(this);
        
        ImageView menu = (ImageView)findViewById(R.id.head_menu);
        menu.setBackgroundResource(R.drawable.icon_share_whitecolor);
        menu.setOnClickListener(this);
        
        // Reference-counted progress dialog. requestData calls plus() per request, and the handler
        // calls decrease() per reply.
        mCustomProgressDialogManager = new CustomProgressDialogManager(this,false);
        mCustomProgressDialogManager.setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener() {

            @Override
            public void onBehindDialogClose() {
                if (mIsToastShow) {
                    Log.d(TAG, "in onBehindDialogClose");
                    mIsToastShow = false;
                }
            }
        });
        // Can be null. Both request methods then return without sending anything, and onItemClick
        // ignores clicks.
        mStationBeanList = (StationInfoList) getIntent().getSerializableExtra("OPERATION_STATION_INFO_LIST");
        
        try {
        	// A server version below the fixed version string keeps the per-station path. Equal or
        	// newer versions use the single combined request.
        	if (com.altania.wapp.platform.util.Utils.versionCompareNew(SvrVarietyLocalData.getInstance().getVersion(), "PV710V200R005C00SPC530") < 0) {
        		isNewCompleteRate = false;
        	} else {
        		isNewCompleteRate = true;
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}

    }

    /**
     * 「描述」 单击事件
     * 
     * @param parent
     * @param view
     * @param position
     * @param id
     * @see AdapterView.OnItemClickListener#onItemClick(AdapterView, View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the row index. Because sorting reordered mStationBeanList in step with the
        // rows, it picks the station shown in that row.
        StationInfoList stationInfoList = mStationBeanList;
        if (stationInfoList != null && stationInfoList.getStationList() != null && stationInfoList.getStationList().length > position) {
            StationInfoList.StationBean station = stationInfoList.getStationList()[position];
            // Pending replies are cancelled so they do not reach this handler after the next
            // screen opens.
            OperationMgr.getInstance().cancelAllTask();
            Intent intent = new Intent();
            intent.setClass(mContext, SwitchOverActivity.class);
            intent.putExtra("OPERATION_ID", station.getsId());
            intent.putExtra("OPERATION_IP", SvrVarietyLocalData.getInstance().getCenterIP());
            intent.putExtra("isCenter", true);
            intent.putExtra("isOverViewCome", true);
            intent.putExtra("type", station.getStationType());
            mContext.startActivity(intent);
            
        }

    }

    /**
     * Sets up one row's grid and two animated lines with the same padding and the same Y maximum,
     * so both lines share the grid's scale. monitorPoints is not read here.
     */
    private void createReport(GridBaseView coordinateView, AnimationLine actualLine, AnimationLine theoryLine, double[] actualValues,
            double[] theoryValues, double maxValueY, List<Integer> monitorPoints) {
        // The animation length depends on how many entries of the first series are valid, compared
        // with its full length.
        long duration = com.altania.wapp.platform.util.Utils.getAnimationDuration(com.altania.wapp.platform.util.Utils.getValidIndex(actualValues), actualValues.length);

        // Left and right padding are zero. Only the bottom and top get scaled room, 30 and 28
        // units, for the labels.
        float paddingRight = com.altania.wapp.platform.util.Utils.getScaleWidth(this, 0);
        float paddingLeft = com.altania.wapp.platform.util.Utils.getScaleWidth(this, 0);
        float paddingBottom = com.altania.wapp.platform.util.Utils.getScaleHeight(this, 30);
        float paddingTop=com.altania.wapp.platform.util.Utils.getScaleHeight(this, 28);
        
        coordinateView.setAnimationPadding(paddingLeft, paddingBottom, paddingRight, paddingTop);
        // Both lines below use this same maxValueY, so their heights are comparable.
        coordinateView.setMaxValueY((float) maxValueY);
        coordinateView.setPointLength(actualValues.length);
        coordinateView.setLineSize(0.5f);
        coordinateView.setLineColor(this.getResources().getColor(R.color.colorA6DAFE));
        coordinateView.setCoordinateAdapter(new CoordinateAdapter());
        coordinateView.setTextColor(this.getResources().getColor(R.color.textview_text_group_sumpower));
        coordinateView.invalidate();
        actualLine.setAnimationPadding(paddingLeft, paddingBottom, paddingRight,paddingTop);
        actualLine.setMaxValueY((float) maxValueY);
        // Both lines start 500 ms after setup and run for the same duration.
        actualLine.setAnimationStartDelay(500);
        actualLine.setAnimationDuration(duration);
        actualLine.setPaintColor(getResources().getColor(R.color.color00C600));
        actualLine.setAnimationLineListener(new ActualLinesListener());
        actualLine.setLinesValues(actualValues);
        theoryLine.setAnimationPadding(paddingLeft, paddingBottom, paddingRight,paddingTop);
        theoryLine.setMaxValueY((float) maxValueY);
        theoryLine.setAnimationStartDelay(500);
        theoryLine.setAnimationDuration(duration);
        theoryLine.setPaintColor(getResources().getColor(R.color.color7CDBFE));
        theoryLine.setAnimationLineListener(mTheoryPowerLineListener);
        theoryLine.setLinesValues(theoryValues);
    }
    
    /**
     * 获取月份
     * @return month 1-12： 1月-12月
     */
    private int getMonth(){
        // Turns the month string from Utils.getNowMonth into a number. A string that is not a
        // number would throw NumberFormatException.
        String time = com.altania.wapp.platform.util.Utils.getNowMonth();
        int month = Integer.parseInt(time);
        return month;
    }
    
    /**
     * Draws the first series' points as green rings and skips values flagged as missing.
     */
    private class ActualLinesListener implements AnimationLineListener {
        @Override
        public void onDrawPoint(AnimationLine lines, Canvas canvas, CanvasCoordinate canvasDetails, ValuePoint currentPoint,
                int index, Paint paint, double value) {
            Utils.drawRingCircular(canvas, paint, currentPoint, lines.getPointRadius(), lines.getRingWidth(),
                    getResources().getColor(R.color.color00C600), getResources().getColor(R.color.color00C600));
        }

        @Override
        public boolean isPointEnable(int index, double value) {
            if(com.altania.wapp.platform.util.Utils.isDoubleMinValue(value)){
                return false;
            }
            return true;
        }
    }

    /**
     * X-axis labels for 12 monthly positions. The current month is highlighted.
     */
    private class CoordinateAdapter extends CoordinateBaseAdapter {
        @Override
        public String getText(int positon, int trueCount) {

            // 如果为单数
            if((positon+1) % 2 != 0){
                // Only odd months get a label. Position 0 gives "1", position 1 gives "", and
                // position 10 gives "11" through the %02d branch.
                if(positon + 1<10){
                    //01, 02…09单独处理
                    return String.valueOf(positon + 1);
                }else{
                    //10以上的月份数据正常显示
                    return String.valueOf(String.format(Locale.ENGLISH, "%02d", positon + 1));
                }
            }
                
            else
                return "";
        }

        @Override
        public String getMaxText(int totalPositon) {
            // Zero-pads to two digits: 12 gives "12" and 5 gives "05".
            return String.format(Locale.ENGLISH, "%02d", totalPositon);
        }
        
        @Override
        public int getColor(int position, int totalPosition) {
            // Highlights the 0-based position whose month, position + 1, equals getMonth().
            if(position + 1 == getMonth()){
                // Example: in March, getMonth() is 3, so position 2 is drawn green.
                return getResources().getColor(R.color.color6DD571);
            }
            else{
                return getResources().getColor(R.color.colorA6DAFE);
            }
        }
        
        
    }

    /**
     * Returns the indices where the first array is below the second, over the shorter length.
     * Example: [5,9] against [6,8] gives [0]. A null array gives an empty list.
     */
    private List<Integer> getActualPowerIndex(double [] actualPowers,double [] theoryPowers){
        List<Integer> indexList = new ArrayList<Integer>();
        
        if(actualPowers != null && theoryPowers != null){
            int minLen = Math.min(actualPowers.length , theoryPowers.length);
            for(int ii =0; ii <minLen; ii++){
                if(actualPowers[ii] < theoryPowers[ii]){
                   indexList.add(ii);
                }
            }
        }
        
        return indexList;
    }
    
    /**
     * 发送需要更新的数据请求
     */
    private void requestDataNew() {
    	// Totals are reset so the older path's sums do not carry into this round.
    	totalPlanPower = 0.0;
        totalGridConnectedPower = 0.0;
  	    mOperationMgr = OperationMgr.getInstance();
      
        StationInfoList stationInfoList = mStationBeanList;
        if (stationInfoList == null) {
            return;
        }
        StationInfoList.StationBean[] stationLists = stationInfoList.getStationList();
        if (stationLists == null) {
            return;
        }
        String centerIP = SvrVarietyLocalData.getInstance().getCenterIP();
        OptMsgHead mOptMsgHead = new OptMsgHead();
        mOptMsgHead.setReqType(ReqType.POWER_COMPLETE_RATE);
        mOptMsgHead.setStatisticTime(System.currentTimeMillis());
        
        Map<String, String> optionalParam = new HashMap<String, String>();
        optionalParam.put("userName",LocalData.getInstance().getLoginUserName());
        mOptMsgHead.setOptionalParam(optionalParam);
        
        // These are the body parameters of the single combined request: the login user and the
        // current time in milliseconds as a string.
        Map requestParems = new HashMap();
        requestParems.put("userName",LocalData.getInstance().getLoginUserName());
        requestParems.put("requestDate", System.currentTimeMillis() + "");
        
        String compeleterate = "appKpi/PowerCompleteRate";
        String requestUrl = OperationMgr.getInstance().urlCat(centerIP,compeleterate);
       // The reply is posted to mMsgHandler with what 415.
       boolean isRequestData= OperationMgr.getInstance().requestDataNew(requestUrl, requestParems, new PowerCompleteRate(), mMsgHandler,
                415);
       // The dialog is shown whatever the result. A request that could not be sent lowers the
       // count right away, so the dialog does not wait for a reply that will never come.
       mCustomProgressDialogManager.show();
       if(!isRequestData)
       {
           //如果请求失败
           setToastShow();
           mCustomProgressDialogManager.decrease();
       }
    }

    /**
     * 发送需要更新的数据请求
     */
    private void requestData() {

        // The yearly totals are rebuilt from scratch from this round's 401 replies.
        totalPlanPower = 0.0;
        totalGridConnectedPower = 0.0;
        
        
        mOperationMgr = OperationMgr.getInstance();
        String centerIP = SvrVarietyLocalData.getInstance().getCenterIP();

        StationInfoList stationInfoList = mStationBeanList;
        if (stationInfoList == null) {
            return;
        }
        StationInfoList.StationBean[] stationLists = stationInfoList.getStationList();
        if (stationLists == null) {
            return;
        }
        // Shown before the loop, and each request adds one more to the dialog count.
        mCustomProgressDialogManager.show();
        mStationLength = stationLists.length;
        // The new array drops earlier results, so stale slots cannot mix with this round.
        mStationFumRatio = new StationFumRatio[mStationLength];
          //每次有发送消息就增加引用计数
        for (int i = 0; i < mStationLength; i++) {
            
            mCustomProgressDialogManager.plus();
            // The same Message object goes with both requests for this station, so each reply's
            // what gives back index i.
            Message msg = Message.obtain();
            msg.what = i; 
            // Monthly fulfilment series for station i, answered as 403.
            boolean result = mOperationMgr.request(mMsgHandler, centerIP, new OptMsgHead(ReqType.FULFILMENT_RATIO, StatisticUnit.MONTH,
                    stationLists[i].getsId(),System.currentTimeMillis()), msg);
            if(!result){
                    //如果请求失败
                setToastShow();
                // A request that was not sent lowers the dialog count here. No reply will arrive
                // for it, and the handler's decrease will not run.
                mCustomProgressDialogManager.decrease();
            }
            
            //同时发送单个电站的功率（在获取到实际和计划功率后需要手动计算比值）
            mCustomProgressDialogManager.plus();
            // Yearly power for station i, answered as 401. Its grid and plan values feed the year
            // rate computed in setPowerPlanData.
            result = mOperationMgr.request(mMsgHandler, centerIP, new OptMsgHead(ReqType.SINGLE_POWER, StatisticUnit.YEAR,
                    stationLists[i].getsId(),System.currentTimeMillis()), msg);
            if(!result){
                    //如果请求失败
                setToastShow();
                mCustomProgressDialogManager.decrease();
            }
        }

    }

    /**
     * 设置数据
     */
    private void setPowerPlanData() {
        // Twelve monthly sums across all stations. Each station's arrays are read at indices 0 to
        // 11.
        double actualSum[] = new double[12];
        double theorySum[] = new double[12];

        // An empty station list leaves the chart and the year rate unchanged.
        if (mStationFumRatio == null || mStationFumRatio.length == 0) {
            return;
        }
        
        for(StationFumRatio fumRatio : mStationFumRatio)
        {
        	  // A station slot without its 403 data ends the method early, and the year rate is
        	  // then not updated.
        	  if(fumRatio==null||fumRatio.getFumRatioRetMsg()==null)
              {
              	return;
              }
              FumRatioRetMsg msg = fumRatio.getFumRatioRetMsg();
              if(msg!=null)
              {
              	// getPlanPower goes into actualSum and getGridConnectedPower into theorySum. The
              	// first array holds plan figures despite its name.
              	double []actualPower= msg.getPlanPower();
              	double []theoryPower= msg.getGridConnectedPower();
              	if (actualPower != null && theoryPower != null) {
                      // Flagged months are skipped, so missing data adds nothing. Example: plan
                      // values 10 and flagged for one month from two stations give 10.
                      for (int i = 0; i < 12; i++) {
                          if(!com.altania.wapp.platform.util.Utils.isDoubleMinValue(actualPower[i]))
                          {
                          	actualSum[i] += actualPower[i];
                          }
                          if(!com.altania.wapp.platform.util.Utils.isDoubleMinValue(theoryPower[i]))
                          {
                              theorySum[i] += theoryPower[i];
                          }
                      }
                  }
              }
              // The chart is redrawn after each station with the sums so far. The last pass shows
              // the full totals.
              double maxActual = com.altania.wapp.platform.util.Utils.getMaxFromArray(actualSum);
              double maxTheoryValue =com.altania.wapp.platform.util.Utils.getMaxFromArray(theorySum);
              
              //计划功率和电网功率的最大值一样
              double maxValueY = maxActual > maxTheoryValue ? maxActual : maxTheoryValue;
              // Both bar series use the larger of the two maxima, so they share one scale.
              mDvp.setProgressData(actualSum, theorySum, maxValueY);
              mDvp.setRightText(NumberFormatPresident.numberFormat(maxValueY, "###,###", mContext.getResources().getString(R.string.kwh_with_point)));
        }
        
        //年计划完成率的计算规则  : 电网功率/计划功率
        if(totalPlanPower==0){
            // With no plan power the rate shows 0.0%, which avoids dividing by zero.
            mTvYearPlanDone.setText(NumberFormatPresident.numberFormat(0.0, "###,##0.0", "%"));
        }else{
            // Example: grid 450 and plan 500 give 450 / 500 × 100 = 90.0, shown as "90.0%".
            double yearCompleteRate=totalGridConnectedPower/totalPlanPower *100;
            mTvYearPlanDone.setText(NumberFormatPresident.numberFormat(yearCompleteRate, "###,##0.0", "%"));
        }
    }
    
    /**
     * 设置数据
     *
     */
    private void setPowerPlanDataNew() {
        // The newer path takes the monthly arrays and the year ratio straight from the server,
        // with no client-side sums.
        PowerCompleteRate powerCompleteRate;
        powerCompleteRate = mPowerCompleteRate;
        if(powerCompleteRate==null)
        {
            return;
        }
        double[] planPowers = powerCompleteRate.getMonthPlanPowers();
        double[] gridPowers = powerCompleteRate.getMonthGridPowers();
        double maxActual = com.altania.wapp.platform.util.Utils.getMaxFromArray(planPowers);
        double maxTheoryValue = com.altania.wapp.platform.util.Utils.getMaxFromArray(gridPowers);
        //计划功率和电网功率的最大值一样
        double maxValueY = maxActual > maxTheoryValue ? maxActual : maxTheoryValue;
        mDvp.setProgressData(planPowers, gridPowers, maxValueY);
        mDvp.setRightText(NumberFormatPresident.numberFormat(maxValueY, "###,###", mContext.getResources().getString(R.string.kwh_with_point)));
        // The year rate is the server's value, formatted the same way as in the older path.
        mTvYearPlanDone.setText(NumberFormatPresident.numberFormat(powerCompleteRate.getYearFulfilmentRatio(), "###,##0.0", "%"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        com.altania.wapp.platform.util.Utils.umengOnResume(this);
        // Each return to the screen starts a fresh round. The failure flag and both reply counters
        // are reset before requesting.
        mIsToastShow = false;
        mFumRatioCount = 0;
        mAnnualCount = 0;
        if(isNewCompleteRate)
        {
        	requestDataNew();
        }else{

        requestData();
        }
    }

    /**
     * Called after every reply. In the older path it waits for all replies, and in the newer path
     * it builds the list at once.
     */
    private void loadData() {
        if(!isNewCompleteRate)
        {
        // Both counters must equal the number of stations sent in this round. Before that, the
        // list and chart stay as they were.
        if (mAnnualCount == mStationLength && mFumRatioCount == mStationLength) {
            // Arrays.asList writes through to mStationFumRatio, so sorting also reorders the array
            // that setPowerPlanData reads. This does not change the sums.
            approchAdapter = new ApprochAdapter(sortData(Arrays.asList(mStationFumRatio)));
            mListView.setAdapter(approchAdapter);
            setPowerPlanData();

        }
        }else{
        	// Always true after the field initialiser, so this branch runs whenever a 415 reply is
        	// OK.
        	if(mPowerCompleteRate!=null)
        	{
        		newApprochAdapter = new NewApprochAdapter(newSortData(mPowerCompleteRate.getStationList()));
        		mListView.setAdapter(newApprochAdapter);
        		setPowerPlanDataNew();
        	}
        }
    }

    // 数据排序
    private List<PowerCompleteRate.StationBean> newSortData(
			List<PowerCompleteRate.StationBean> newStationList) {
    	
    	 // A null list is returned unchanged, and the adapter shows zero rows.
    	 if (newStationList == null) {
             return newStationList;
         }
    	 
    	 // Bubble sort by yearly fulfilment ratio, highest first. Example: [40, 90, 70] becomes
    	 // [90, 40, 70], then [90, 70, 40] in the first pass, and the second pass makes no swap.
    	 for (int i = 0; i < newStationList.size() - 1; i++) { // 外循环：循环的次数
             for (int j = 0; j < newStationList.size() - 1 - i; j++) { // 内循环：两两比较
            	 PowerCompleteRate.StationBean front = newStationList.get(j);
            	 PowerCompleteRate.StationBean back = newStationList.get(j + 1);
                 // A flagged ratio counts as smaller than anything, so its element is swapped
                 // toward the end.
                 if (com.altania.wapp.platform.util.Utils.isDoubleMinValue(front.getYearFulfilmentRatio()) || (front.getYearFulfilmentRatio() < back.getYearFulfilmentRatio())) {    //判断数字大小
                	 newStationList.set(j, back);
                	 newStationList.set(j + 1, front);
                     //需要对电站列表进行排序，否则点击item则相当于点击了原来元素对应得位置
                	 StationInfoList.StationBean station = mStationBeanList.getStationList()[j];
                     // The station array is swapped at the same indices, so row j's name and click
                     // target follow the moved data.
                     mStationBeanList.getStationList()[j]     = mStationBeanList.getStationList()[j + 1];
                     mStationBeanList.getStationList()[j + 1] = station;
                 }
             }
         }
    	
		return newStationList;
	}

    // 数据排序
    private List<StationFumRatio> sortData(List<StationFumRatio> mList) {
        
        if (mList == null) {
            return mList;
        }
        
        // Same descending bubble sort as newSortData, applied to the older path's ratios from 401
        // replies.
        for (int i = 0; i < mList.size() - 1; i++) { // 外循环：循环的次数
            for (int j = 0; j < mList.size() - 1 - i; j++) { // 内循环：两两比较
                 StationFumRatio front = mList.get(j);
                 StationFumRatio back = mList.get(j + 1);
                
                // A ratio still unset in a slot is 0.0, the default of a double field, and sorts
                // as an ordinary value.
                if (com.altania.wapp.platform.util.Utils.isDoubleMinValue(front.getAnnualRatio()) || (front.getAnnualRatio() < back.getAnnualRatio())) {    //判断数字大小
                mList.set(j, back);
                mList.set(j + 1, front);
                //需要对电站列表进行排序，否则点击item则相当于点击了原来元素对应得位置
                StationInfoList.StationBean station = mStationBeanList.getStationList()[j];
                // Same swap of the station array, which keeps pos in getView and onItemClick
                // pointing at the moved station.
                mStationBeanList.getStationList()[j]     = mStationBeanList.getStationList()[j + 1];
                mStationBeanList.getStationList()[j + 1] = station;
            }
        }
    }
        return mList;
    }
    
    
    /**
     * Rows for the newer path. Each row shows one PowerCompleteRate station with a sphere for the
     * yearly ratio and a two-line monthly chart.
     */
    private class NewApprochAdapter extends BaseAdapter {
       
		 List<PowerCompleteRate.StationBean> fumRatioRetMsgs;

        public NewApprochAdapter( List<PowerCompleteRate.StationBean> stationBeans) {
            fumRatioRetMsgs = stationBeans;
        }

        @Override
        public int getCount() {
            // A null station list shows an empty list.
            return fumRatioRetMsgs == null ? 0 : fumRatioRetMsgs.size();
        }

        @Override
        public Object getItem(int arg0) {
            return fumRatioRetMsgs.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Holds a row's views. The chart views are created in code, once per recycled row.
         */
        class ViewHolder {
            RelativeLayout mLinesParent;
            CanvasSphere mCanvasSphere;
            TextView stationName;
            TextView maxPowerValue;
            TextView powerValue1;
            TextView powerValue2;
            GridBaseView coordinateView;
            AnimationLine theoryPowerLine;
            AnimationLine actualPowerLine;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            View view = convertView;
            // New rows inflate the item layout and build their own grid and line views. Recycled
            // rows reuse the views stored in the tag.
            if(view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(mContext, R.layout.power_plan_approch_item, null);
                viewHolder.mLinesParent = (RelativeLayout) view.findViewById(R.id.ll_lines_parent);
                viewHolder.mCanvasSphere = (CanvasSphere) view.findViewById(R.id.canvas_sphere);
                viewHolder.stationName= (TextView) view.findViewById(R.id.station_name);
                viewHolder.maxPowerValue= (TextView) view.findViewById(R.id.tv_max_power);
                viewHolder.powerValue1= (TextView) view.findViewById(R.id.tv_left_value_1);
                viewHolder.powerValue2= (TextView) view.findViewById(R.id.tv_left_value_2);
                // These views are not in the layout. They are added to mLinesParent on every bind.
                viewHolder.coordinateView = new GridBaseView(PowerCompletionActivity.this);
                viewHolder.actualPowerLine = new AnimationLine(PowerCompletionActivity.this);
                viewHolder.theoryPowerLine = new AnimationLine(PowerCompletionActivity.this);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
				PowerCompleteRate.StationBean fumRatioRetMsg = fumRatioRetMsgs.get(pos);
				
				// The name comes from mStationBeanList at the same index, which sorting keeps
				// aligned with this list.
				viewHolder.stationName.setText(mStationBeanList.getStationList()[pos].getStationName());
				double fulfilmentRatio = fumRatioRetMsg.getYearFulfilmentRatio();
				// A flagged ratio is replaced by Double.MIN_VALUE, the smallest positive double,
				// before it reaches the sphere.
				if(com.altania.wapp.platform.util.Utils.isDoubleMinValue(fulfilmentRatio)){
				 fulfilmentRatio=Double.MIN_VALUE;
				}
				viewHolder.mCanvasSphere.setProgress(fulfilmentRatio);
				
				// Plan values are held in actualPowerValues and grid values in theoryPowerValues.
				double[] actualPowerValues = fumRatioRetMsg.getPlanPower();
				double[] theoryPowerValues = fumRatioRetMsg.getGridConnectedPower();
				
				//获取所有电网功率小于计划功率的index值
				List<Integer> monitorPoints = getActualPowerIndex(theoryPowerValues,actualPowerValues);
				
				// The larger maximum of the two series sets both the shared Y axis and the scale
				// labels.
				double maxTheoryPowerValue = com.altania.wapp.platform.util.Utils.getMaxFromArray(theoryPowerValues);
				double maxActualPowerValue = com.altania.wapp.platform.util.Utils.getMaxFromArray(actualPowerValues);
				
				double maxValueY = maxTheoryPowerValue > maxActualPowerValue ? maxTheoryPowerValue : maxActualPowerValue;
	            
				viewHolder.maxPowerValue.setText(NumberFormatPresident.numberFormatGt(maxValueY, "###", "###.00", getResources().getString(R.string.kwh_with_point)));
				com.altania.wapp.platform.util.Utils.setCalibration(mContext, viewHolder.powerValue1, viewHolder.powerValue2, maxValueY, false);
				
				// A recycled row still holds its lines from its last bind, so the views are
				// removed first. This keeps addView from failing on a view that already has a
				// parent.
				viewHolder.mLinesParent.removeAllViews();
				viewHolder.mLinesParent.addView(viewHolder.coordinateView);
				viewHolder.mLinesParent.addView(viewHolder.actualPowerLine);
				viewHolder.mLinesParent.addView(viewHolder.theoryPowerLine);

	            // The grid series goes in as the first (green) line and the plan series as the
	            // second (light blue) line.
	            createReport(viewHolder.coordinateView, viewHolder.actualPowerLine, viewHolder.theoryPowerLine, theoryPowerValues, actualPowerValues, maxValueY, monitorPoints);
            } catch (Exception e) {
			    	Log.e(TAG, "ApprochAdapter error ",e);
            }
            return view;
        }

    }
    
    
    
    

    /**
     * Rows for the older path. Each row is one StationFumRatio, combining a station's 403 series
     * with its 401 ratio.
     */
    private class ApprochAdapter extends BaseAdapter {

        private List<StationFumRatio> fumRatioRetMsgs;

        public ApprochAdapter(List<StationFumRatio> msgs) {
            fumRatioRetMsgs = msgs;
        }

        @Override
        public int getCount() {
            return fumRatioRetMsgs == null ? 0 : fumRatioRetMsgs.size();
        }

        @Override
        public Object getItem(int arg0) {
            return fumRatioRetMsgs.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        class ViewHolder {
            RelativeLayout mLinesParent;
            CanvasSphere mCanvasSphere;
            TextView stationName;
            TextView maxPowerValue;
            TextView powerValue1;
            TextView powerValue2;
            GridBaseView coordinateView;
            AnimationLine theoryPowerLine;
            AnimationLine actualPowerLine;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            View view = convertView;
            if(view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(mContext, R.layout.power_plan_approch_item, null);
                viewHolder.mLinesParent = (RelativeLayout) view.findViewById(R.id.ll_lines_parent);
                viewHolder.mCanvasSphere = (CanvasSphere) view.findViewById(R.id.canvas_sphere);
                viewHolder.stationName= (TextView) view.findViewById(R.id.station_name);
                viewHolder.maxPowerValue= (TextView) view.findViewById(R.id.tv_max_power);
                viewHolder.powerValue1= (TextView) view.findViewById(R.id.tv_left_value_1);
                viewHolder.powerValue2= (TextView) view.findViewById(R.id.tv_left_value_2);
                viewHolder.coordinateView = new GridBaseView(PowerCompletionActivity.this);
                viewHolder.actualPowerLine = new AnimationLine(PowerCompletionActivity.this);
                viewHolder.theoryPowerLine = new AnimationLine(PowerCompletionActivity.this);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            try {
            // Any exception while binding, for example a slot without a FumRatioRetMsg, is logged,
            // and the row keeps whatever it showed before.
            StationFumRatio fumRatioRetMsg = (StationFumRatio) getItem(pos);

            // The name comes from the station array at this position, kept aligned by sortData.
            viewHolder.stationName.setText(mStationBeanList.getStationList()[pos].getStationName());
            double fulfilmentRatio = fumRatioRetMsg.getAnnualRatio();
            if(com.altania.wapp.platform.util.Utils.isDoubleMinValue(fulfilmentRatio)){
             fulfilmentRatio=Double.MIN_VALUE;
            }
            viewHolder.mCanvasSphere.setProgress(fulfilmentRatio);
            
            // The plan series goes into actualPowerValues and the grid series into
            // theoryPowerValues, as in NewApprochAdapter.
            double[] actualPowerValues = fumRatioRetMsg.getFumRatioRetMsg().getPlanPower();
            double[] theoryPowerValues = fumRatioRetMsg.getFumRatioRetMsg().getGridConnectedPower();
            
            //获取所有电网功率小于计划功率的index值
            List<Integer> monitorPoints = getActualPowerIndex(theoryPowerValues,actualPowerValues);
            
            double maxTheoryPowerValue = com.altania.wapp.platform.util.Utils.getMaxFromArray(theoryPowerValues);
            double maxActualPowerValue = com.altania.wapp.platform.util.Utils.getMaxFromArray(actualPowerValues);
            
            double maxValueY = maxTheoryPowerValue > maxActualPowerValue ? maxTheoryPowerValue : maxActualPowerValue;

            viewHolder.maxPowerValue.setText(NumberFormatPresident.numberFormatGt(maxValueY, "###", "###.00", getResources().getString(R.string.kwh_with_point)));
            com.altania.wapp.platform.util.Utils.setCalibration(mContext, viewHolder.powerValue1, viewHolder.powerValue2, maxValueY, false);
            // 必须要先清空线条
            viewHolder.mLinesParent.removeAllViews();
            viewHolder.mLinesParent.addView(viewHolder.coordinateView);
            viewHolder.mLinesParent.addView(viewHolder.actualPowerLine);
            viewHolder.mLinesParent.addView(viewHolder.theoryPowerLine);

            // The same chart setup as the newer adapter, with the same argument order.
            createReport(viewHolder.coordinateView, viewHolder.actualPowerLine, viewHolder.theoryPowerLine, theoryPowerValues, actualPowerValues, maxValueY, monitorPoints);
            } catch (Exception e) {
			    	Log.e(TAG, "ApprochAdapter error ",e);
            }
            return view;
        }

    }

    /**
     * Only records that a failure happened. Nothing is displayed here.
     */
    private void setToastShow() {
        mIsToastShow = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Adapter references are dropped and the summary chart is emptied, so the next onResume
        // rebuilds both from new data.
        approchAdapter=null;
        newApprochAdapter=null;
        // An empty array with max 0 clears the two-bar chart.
        double []temp=new double[0];
        mDvp.setProgressData(temp, temp, 0);
    }

    @Override
    protected void onPause() {

        super.onPause();
        com.altania.wapp.platform.util.Utils.umengOnPause(this);
        // Cancels in-flight requests, so no replies arrive while the activity is in the
        // background.
        OperationMgr instance = OperationMgr.getInstance();
        instance.cancelAllTask();
    }
    
    @Override
    public void onClick(View view) {
        // The back id comes from the shared header's R class, the menu id from this app's R class.
        int id = view.getId();
        if (id == com.huadian.wind.R.id.back) {
            finish();
        } else if (id == R.id.head_menu) {
            com.altania.wapp.platform.util.Utils.showShareDialog(this);
        }

    }
    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed if still showing, so it does not outlive the activity's
        // window.
        if(mCustomProgressDialogManager!=null){
            if(mCustomProgressDialogManager.isShowing()){
                mCustomProgressDialogManager.dismiss();
            }
        }
        super.onDestroy();
    }
}
