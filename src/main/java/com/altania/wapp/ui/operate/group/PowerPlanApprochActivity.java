/*
 * Shows how far power output has got toward plan for one domain and lets the user drill down
 * through its stations. Each resume calls requestData, which fires three GroupKpiProvider requests
 * that all answer through mMsgHandler. Their replies fill the yearly fulfilment text, the paired
 * vertical bars and the station list. Each list row draws a ratio sphere plus two animated lines
 * over a grid. Clicking a clickable row pushes that station onto the id and name history lists and
 * fetches its data again. Back pops those lists until one entry remains, and a draggable icon
 * opens PlanApprochActivity for the current domain.
 */
package com.altania.wapp.ui.operate.group;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupPower;
import com.altania.wapp.business.group.GroupPowerPandect;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.StationPowerFulFillRatio;
import com.altania.wapp.business.group.StationPowerFulFillRatioList;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PowerPlanApprochActivity extends CommonBaseActivity implements View.OnClickListener {
    public static final String TAG = "PowerPlanApprochActivity";
    
    /**
     * mTitle always shows headTitle with its "xxx" placeholder replaced by currentDomainName, and
     * is reset wherever the current domain changes.
     */
    private TextView mTvYearPlanDone, mTitle;
    private DoubleVerticalProgress mDvp;
    private ImageView mBack;
    private String headTitle;
    private ListView mListView;
    /**
     * Set by setToastShow when a request cannot be sent or a reply carries a non-OK code, and
     * cleared on resume or when the dialog manager reports its behind-dialog close.
     */
    private boolean mIsToastShow = false;
    private Context mContext;
    
    /**
     * currentDomainId and currentDomainName are the top entries of the two history lists. The
     * lists grow and shrink together, so index i in one matches index i in the other.
     */
    private String currentDomainId = "";
    private ArrayList<String>domainIdHistory = new ArrayList<String>();
    private String currentDomainName = "";
    private ArrayList<String>domainNameHistory = new ArrayList<String>();
    
    private CustomProgressDialogManager mCustomProgressDialogManager;
    private ApprochAdapter approchAdapter;

    // 记录图表区域的相关位置
    private int containerHeight;
    /**
     * Filled lazily on the first touch of the draggable icon, because the layout has no measured
     * size while onCreate runs. A measured height of 0 makes the next touch measure again.
     */
    private int containerWidth;
    // 图标是否移动过
    boolean settintImteIsMove = false;
    // 按下的坐标位置
    float mTouchStartX = 0;
    float mTouchStartY = 0;

    // 移动时更新的坐标位置
    float lastX;
    float lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_group_powerplanapproch_layout);
        mContext = this;
        
        // plant list
        mListView = (ListView)findViewById(R.id.lv_plant_pr_list);
        // Only rows whose getIsCanClick is 1 drill down. Such a click pushes the station onto both
        // history stacks, updates the title and refetches everything for the new domain. Other
        // rows ignore the click.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                StationPowerFulFillRatio fr = (StationPowerFulFillRatio) mListView
                        .getItemAtPosition(position);
                if (fr.getIsCanClick() == 1)
                {
                    currentDomainId = fr.getStationId();
                    currentDomainName = fr.getStationName();
                    domainNameHistory.add(currentDomainName);
                    domainIdHistory.add(currentDomainId);
                    mTitle.setText(headTitle.replace("xxx", currentDomainName));
                    requestData();
                }
            }
        });
        
        mDvp = (DoubleVerticalProgress)findViewById(R.id.dvp);
        mTvYearPlanDone = (TextView)findViewById(R.id.tv_year_plan_done);
        
        headTitle = getResources().getString(R.string.month_plan_done_new);
        mTitle = (TextView)findViewById(com.huadian.wind.R.id.head_title);
        mBack = (ImageView)findViewById(com.huadian.wind.R.id.back);
        mBack.setOnClickListener(this);
        
        ImageView mMenu = (ImageView)findViewById(R.id.head_menu);
        mMenu.setBackgroundResource(R.drawable.icon_share_whitecolor);
        mMenu.setOnClickListener(this);
        
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        mCustomProgressDialogManager
                .setOnBehindDialogCloseListener(new CustomProgressDialogManager.BehindDialogCloseListener()
                {
                    @Override
                    public void onBehindDialogClose()
                    {
                        if (mIsToastShow)
                        {
                            Log.d(TAG, "in onBehindDialogClose");
                            mIsToastShow = false;
                        }
                    }
                });
        
        final RelativeLayout rlContent = (RelativeLayout)findViewById(R.id.rl_content);
        final ImageView ivGroupNian = (ImageView)findViewById(R.id.iv_group_nian);
        ivGroupNian
                .setOnTouchListener(new View.OnTouchListener()
                {

                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        // The container bounds are read here instead of in onCreate so they
                        // reflect the laid-out size of rl_content.
                        if (containerHeight == 0)
                        {
                            containerHeight = rlContent.getMeasuredHeight();
                            containerWidth = rlContent.getMeasuredWidth();
                        }

                        switch (event.getAction())
                        {
                        case MotionEvent.ACTION_DOWN:
                            lastX = event.getRawX();
                            lastY = event.getRawY();

                            mTouchStartX = event.getRawX();
                            mTouchStartY = event.getRawY();
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // 拖动图标，限制在容器范围内
                            float dx = lastX - event.getRawX();
                            float dy = lastY - event.getRawY();
                            
                            float ty = ivGroupNian.getY() - dy;
                            float tx = ivGroupNian.getX() - dx;

                            // Clamps the new top-left into the range 0 to container size minus
                            // icon size on each axis, so the icon cannot be dragged outside
                            // rl_content.
                            if (ty < 0)
                            {
                                ty = 0;
                            }
                            else if (ty > containerHeight - ivGroupNian.getHeight())
                            {
                                ty = containerHeight - ivGroupNian.getHeight();
                            }
                            
                            if (tx < 0)
                            {
                                tx = 0;
                            }
                            else if (tx > containerWidth - ivGroupNian.getWidth())
                            {
                                tx = containerWidth - ivGroupNian.getWidth();
                            }

                            // A zero-duration AnimatorSet on the "x" and "y" properties moves the
                            // icon to the clamped spot at once, with no visible tween.
                            ObjectAnimator oay1 = ObjectAnimator.ofFloat(
                                    ivGroupNian, "y", ivGroupNian.getY(), ty);
                            ObjectAnimator oax1 = ObjectAnimator.ofFloat(
                                    ivGroupNian, "x", ivGroupNian.getX(), tx);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.playTogether(oax1, oay1);
                            animatorSet.setDuration(0);
                           
                            animatorSet.start();
                            lastX = event.getRawX();
                            lastY = event.getRawY();

                            break;

                        case MotionEvent.ACTION_UP:

                            // The release counts as a tap only if the finger moved at most 5 raw
                            // pixels on both axes since ACTION_DOWN. Any larger move is a drag and
                            // opens nothing.
                            float ex = event.getRawX();
                            float ey = event.getRawY();

                            // 判断是否点击，移动距离是否在小的范围；
                            if (Math.abs(ex - mTouchStartX) > 5 || Math.abs(ey - mTouchStartY) > 5) {}
                            else
                            {
                                // The detail screen gets the domain on top of the history stack,
                                // so after a drill-down it opens for the station chosen last.
                                Bundle bundle = new Bundle();
                                bundle.putString("domainName", currentDomainName);
                                bundle.putString("domainId", currentDomainId);
                                startActivity(new Intent(PowerPlanApprochActivity.this, PlanApprochActivity.class).putExtras(bundle));

                            }

                            break;
                        default:
                            break;
                        }

                        return true;
                    }
                });
        // Compares the server version against a fixed baseline string. A negative result hides the
        // draggable icon. Any exception is only printed, which leaves the icon visible.
        try {

            String baseVersion = "IEMSPV720V100R005C00SPC100";
            String serverVersion = SvrVarietyLocalData.getInstance().getVersion();
            int isServerUpdate = com.altania.wapp.platform.util.Utils.versionCompareNew(
                    serverVersion, baseVersion);
            // 服务器比基础版本小的话，隐藏年分析按钮
            if (isServerUpdate < 0) {
                ivGroupNian.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // getIntent().getExtras() must be non-null here, or onCreate throws. The launching intent
        // seeds the first, bottom entry of both history stacks.
        currentDomainId = getIntent().getExtras().getString(OperateOverViewActivity.KEY_DOMAINID);
        currentDomainName = getIntent().getExtras().getString("domainName");
        domainNameHistory.add(currentDomainName);
        domainIdHistory.add(currentDomainId);
        mTitle.setText(headTitle.replace("xxx", currentDomainName));
    } 
    
    /**
     * Configures one list row's chart: the grid view plus the actual and plan lines. All three get
     * the same padding, maxValue and point count, so the lines line up with the grid. Animation
     * duration comes from the helper based on the last valid index in actualPowerArray. Both lines
     * start 500 ms after setup and run for that same duration. lackMonthIndexs is accepted but not
     * read here.
     */
    @SuppressWarnings("unused")
    private void createReport(GridBaseView coordinateView,AnimationLine actualPowerLine,
            AnimationLine theoryPowerLine, double[] actualPowerArray,
            double[] theoryPowerArray,double maxValue,List<Integer> lackMonthIndexs ) {
        // calculate the duration according to the valid values
        int validindex = com.altania.wapp.platform.util.Utils
                .getValidIndex(actualPowerArray);
        long duration = com.altania.wapp.platform.util.Utils
                .getAnimationDuration(validindex, actualPowerArray.length);
        // 设置给动画线与坐标的四边距
        float paddingLeft = com.altania.wapp.platform.util.Utils.getScaleWidth(this,
                0f);
        float paddingRight = paddingLeft;
        float paddingBottom = com.altania.wapp.platform.util.Utils.getScaleHeight(
                this, 28f);
        float paddingTop = com.altania.wapp.platform.util.Utils.getScaleHeight(this,
                30f);
        coordinateView.setAnimationPadding(paddingLeft, paddingTop,
                paddingRight, paddingBottom);
        coordinateView.setMaxValueY((float) maxValue);
        coordinateView.setPointLength(actualPowerArray.length);
        coordinateView.setLineSize(0.5f);
        coordinateView.setLineColor(getResources().getColor(R.color.colorA6DAFE));
        coordinateView.setCoordinateAdapter(new CoordinateAdapter());
        coordinateView.setTextColor(getResources().getColor(R.color.textview_text_group_sumpower));
        coordinateView.invalidate();
        // 设置给动画线与坐标的四边距
        actualPowerLine.setAnimationPadding(paddingLeft, paddingTop,
                paddingRight, paddingBottom);
        actualPowerLine.setMaxValueY((float) maxValue);
        actualPowerLine.setAnimationStartDelay(500);
        actualPowerLine.setAnimationDuration(duration);
        actualPowerLine.setPaintColor(getResources().getColor(
                R.color.color00C600));
        actualPowerLine.setAnimationLineListener(new PowerPlanApprochActivity.ActualLinesListener());
        actualPowerLine.setLinesValues(actualPowerArray);
        theoryPowerLine.setAnimationPadding(paddingLeft, paddingTop,
                paddingRight, paddingBottom);
        theoryPowerLine.setMaxValueY((float) maxValue);
        theoryPowerLine.setAnimationStartDelay(500);
        theoryPowerLine.setAnimationDuration(duration);
        theoryPowerLine.setPaintColor(getResources().getColor(
                R.color.color7CDBFE));
        theoryPowerLine
                .setAnimationLineListener(mTheoryPowerLineListener);
        theoryPowerLine.setLinesValues(theoryPowerArray);
    }

    /**
     * Marker style for the plan line. Points whose value the isDoubleMinValue helper flags are
     * reported as not enabled, and the rest are drawn as rings in color7CDBFE.
     */
    private AnimationLineListener mTheoryPowerLineListener = new AnimationLineListener() {

        @Override
        public boolean isPointEnable(int positon, double lineValue) {
            return !com.altania.wapp.platform.util.Utils.isDoubleMinValue(lineValue);
        }

        @Override
        public void onDrawPoint(AnimationLine line, Canvas canvas,
                CanvasCoordinate coordinate, ValuePoint valuePoint, int position,
                Paint mpaint, double lineValue) {
            Utils.drawRingCircular(
                    canvas,
                    mpaint,
                    valuePoint,
                    line.getPointRadius(),
                    line.getRingWidth(),
                    getResources().getColor(R.color.color7CDBFE),
                    getResources().getColor(R.color.color7CDBFE));
        }
    };

    /**
     * Same rule as mTheoryPowerLineListener, but the rings for the actual-output line use
     * color00C600. A new instance is made per createReport call.
     */
    private class ActualLinesListener implements AnimationLineListener {

        @Override
        public boolean isPointEnable(int positon, double lineValue) {
            return !com.altania.wapp.platform.util.Utils.isDoubleMinValue(lineValue);
        }

        @Override
        public void onDrawPoint(AnimationLine line, Canvas canvas,
                CanvasCoordinate coordinate, ValuePoint valuePoint, int position,
                Paint mpaint, double lineValue) {
            Utils.drawRingCircular(
                    canvas,
                    mpaint,
                    valuePoint,
                    line.getPointRadius(),
                    line.getRingWidth(),
                    getResources().getColor(R.color.color00C600),
                    getResources().getColor(R.color.color00C600));
        }
    };

    /**
     * Labels every other axis tick, using 1-based numbering. Example: position 0 gives "1",
     * position 1 gives "" and position 10 gives "11".
     */
    private class CoordinateAdapter extends CoordinateBaseAdapter {

        @Override
        public String getText(int positon, int total) {
            positon = positon + 1;
            if (positon % 2 == 0) {
                return "";
            } else {
                if (positon < 10)
                {
                    return String.valueOf(positon);
                }
                return String.valueOf(String.format(Locale.ENGLISH,
                        "%02d", positon));
            }
        }

        @Override
        public String getMaxText(int totalPositon) {
            return String.format(Locale.ENGLISH, "%02d",
                    totalPositon);
        }

        @Override
        public int getColor(int position, int totalPosition) {
            // The tick whose 1-based index equals getMonth() gets the highlight color; all others
            // get the grid color.
            if (position + 1 == getMonth()) {
                return getResources().getColor(R.color.color6DD571);
            }
            return getResources().getColor(R.color.colorA6DAFE);
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException if the helper's month string is not a plain
     * integer.
     */
    private int getMonth() {
        return Integer.parseInt(com.altania.wapp.platform.util.Utils.getNowMonth());
    }
    
    /**
     * Collects the indexes where actual is strictly below plan, checking only up to the shorter
     * array. Example: actual {3,5,7} and plan {4,5,6} give [0]. A null array gives an empty list.
     */
    private List<Integer> getActualPowerIndex(double[] actualPowerArray,
			double[] theoryPowerArray) {
		List<Integer> indexArray = new ArrayList<Integer>();
		if (actualPowerArray == null || theoryPowerArray == null) {
			return indexArray;
		}
		int length = Math.min(actualPowerArray.length,
				theoryPowerArray.length);
		for (int i = 0; i < length; i++) {
			if (actualPowerArray[i] < theoryPowerArray[i]) {
				indexArray.add(i);
			}
		}
		return indexArray;
	}
    
    /**
     * The dialog manager is shown once, then plus() is called before each of the three requests. A
     * send that returns false undoes its plus() at once. Sends that succeed rely on mMsgHandler
     * calling decrease() once per message it receives. All three requests share paramHashMap,
     * which holds the current domain and the current time converted with the stored time zone.
     */
    private void requestData() {
       
        mCustomProgressDialogManager.show();
        HashMap<String, String> paramHashMap = new HashMap<String, String>();
        paramHashMap.put("domainId", currentDomainId);
        paramHashMap.put(
                "statisticTime",
                String.valueOf(com.altania.wapp.platform.util.Utils
                        .timeMobileToServer(System.currentTimeMillis(),
                                LocalData.getInstance().getTimeZone())));
        GroupKpiProvider mGroupKpiProvider = GroupKpiProvider.getInstance();
        
        Log.i(TAG, "request groupkpi group_station_fr");
        mCustomProgressDialogManager.plus();
        boolean result = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_STATION_FR, mMsgHandler, SvrVarietyLocalData.getInstance().getGroupIP(), paramHashMap);
        if (!result) {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
        
        // 调用groupkpi获取年计划完成情况接口
        Log.i(TAG, "request groupkpi group_power_pandect");
        mCustomProgressDialogManager.plus();
        result = mGroupKpiProvider.requestGroupKpi(
                GroupReqType.GROUP_POWER_PANDECT,
                mMsgHandler,
                SvrVarietyLocalData.getInstance().getGroupIP(), paramHashMap);
        if (!result)
        {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
        
        Log.i(TAG, "request groupkpi group_power");
        mCustomProgressDialogManager.plus();
        result = mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_POWER,
                mMsgHandler,
                SvrVarietyLocalData.getInstance().getGroupIP(), paramHashMap);
        if (!result)
        {
            setToastShow();
            mCustomProgressDialogManager.decrease();
        }
    }

    /**
     * Dispatches provider replies by message code and checks the payload type before any cast.
     * decrease() runs after every message, including ones with an unknown code or an unexpected
     * payload type, to balance the plus() made in requestData.
     */
    private Handler mMsgHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // A GroupPower payload goes to setPowerPlanData, which does its own return-code check.
            case 2607:
                if (msg.obj instanceof GroupPower)
                {
                    GroupPower groupPower = (GroupPower)msg.obj;
                    setPowerPlanData(groupPower);
                }
                break;
            case 2602:
                // 年计划完成情况
                if (msg.obj instanceof GroupPowerPandect)
                {
                    GroupPowerPandect groupPowerPandect = (GroupPowerPandect)msg.obj;
                    if (groupPowerPandect.getRetCode() == ServerRet.OK)
                    {
                        Log.i(TAG, "parse GroupPowerPandect start");
                        double line =  groupPowerPandect.getFulfilmentRatio();
                        mTvYearPlanDone.setText(NumberFormatPresident.numberFormat(line, "###,##0.0", "%"));
                    }
                    else
                    {
                        Log.i(TAG, "request GroupPowerPandect failed");
                        setToastShow();
                    }
                }
                break;
            // A successful station list replaces the adapter each time, so each refetch or
            // drill-down rebuilds every row.
            case 2610:
                if (msg.obj instanceof StationPowerFulFillRatioList) {            
                    StationPowerFulFillRatioList groupPowerPandect = (StationPowerFulFillRatioList)msg.obj;
                    if (groupPowerPandect.getRetCode() == ServerRet.OK)
                    {
                        Log.i(TAG, "parse StationPowerFulFillRatioList start");
                        StationPowerFulFillRatio[] listdata = groupPowerPandect.getStationPFArray();
                        approchAdapter = new ApprochAdapter(listdata);
                        mListView.setAdapter(approchAdapter);
                    }
                    else
                    {
                        Log.i(TAG, "request StationPowerFulFillRatioList failed");
                        setToastShow();
                    }
                }
                break;
            }
            mCustomProgressDialogManager.decrease();
        }

    };

    /**
     * Both bar series share one scale, the larger of the plan maximum and the actual maximum. That
     * shared maximum is also shown as the right-hand label, with the kWh unit string. A parse
     * failure is only logged and leaves the bars as they were.
     */
    private void setPowerPlanData(GroupPower n)
    {
        if (ServerRet.OK == n.getRetCode())
        {
            Log.i(TAG, "parse GroupPower start");
            try {
                double[] plan = n.getPlanPower();
                double[] action = n.getProductPower();
                double planMax = com.altania.wapp.platform.util.Utils.getMaxFromArray(plan);
                double actionMax = com.altania.wapp.platform.util.Utils.getMaxFromArray(action);
                double max = (planMax > actionMax) ? planMax : actionMax;

                mDvp.setProgressData(plan, action, max);

                mDvp.setRightText(NumberFormatPresident.numberFormat(max,
                        "###,###",
                        mContext.getResources().getString(R.string.kwh_with_point)));
                
            } catch (Exception e) {
                Log.e(TAG, "parse GroupPower error", e);
            }
        }
        else
        {
            Log.i(TAG, "request GroupPower failed");
            setToastShow();
        }
    }
    
    
    /**
     * Refetching on every resume also covers the first display, since onCreate sends no request
     * itself.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        com.altania.wapp.platform.util.Utils.umengOnResume(this);
        mIsToastShow = false;
        requestData();
    }

    private void setToastShow()
    {
        mIsToastShow = true;
    }
    
    /**
     * Clearing the bars with empty arrays and a zero maximum means a later return does not show
     * stale values before the new replies arrive.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        approchAdapter = null;
        double[] a = {};
        mDvp.setProgressData(a, a, 0);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        com.altania.wapp.platform.util.Utils.umengOnPause(this);
        GroupKpiProvider.getInstance().cancelAllTask();
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == com.huadian.wind.R.id.back) {
            onBack();
        } else if (id == R.id.head_menu) {
            com.altania.wapp.platform.util.Utils.showShareDialog(this);
        }
    }
    
    @Override
    protected void onDestroy() {
        if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // While the inherited onPauseing flag is set, every key-up is consumed and ignored.
        if (onPauseing) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Pops one level of drill-down. Example: ids [A, B] give current A and the list [A], then a
     * refetch. With one entry left, the activity finishes instead.
     */
    private void onBack()
    {
        int size = domainIdHistory.size();
        if (size > 1)
        {
            currentDomainId = domainIdHistory.get(size - 2);
            domainIdHistory.remove(size - 1);
            currentDomainName = domainNameHistory.get(size - 2);
            domainNameHistory.remove(size - 1);
            mTitle.setText(headTitle.replace("xxx", currentDomainName));
            requestData();
        }
        else
        {
            finish();
        }
    }
    
    /**
     * Adapts the station array from a successful reply. getCount treats a null array as empty.
     * getItem does no bounds check of its own.
     */
    private class ApprochAdapter extends BaseAdapter
    {

        private StationPowerFulFillRatio[] stationPowerFulFillRatios;

        public ApprochAdapter(
                StationPowerFulFillRatio[] stationPowerFulFillRatios)
        {
            this.stationPowerFulFillRatios = stationPowerFulFillRatios;
        }

        @Override
        public int getCount()
        {

            return stationPowerFulFillRatios == null ? 0
                    : stationPowerFulFillRatios.length;
        }

        @Override
        public Object getItem(int position)
        {
            return stationPowerFulFillRatios[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * The layout, the two AnimationLines and the GridBaseView are built only when a row view
         * is first created and are kept in its ViewHolder. Recycled rows reuse them with new data.
         * Any exception while binding is only logged, which can leave a recycled row showing its
         * previous station.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            View v;
            if (null == convertView)
            {
                v = View.inflate(mContext, R.layout.power_plan_approch_item, null);
                holder = new ViewHolder();

                holder.mLinesParent = (RelativeLayout) v.findViewById(R.id.ll_lines_parent);
                holder.mCanvasSphere = (CanvasSphere) v.findViewById(R.id.canvas_sphere);
                holder.stationName = (TextView) v.findViewById(R.id.station_name);

                holder.maxPowerValue = (TextView) v.findViewById(R.id.tv_max_power);
                holder.powerValue1 = (TextView) v.findViewById(R.id.tv_left_value_1);
                holder.powerValue2 = (TextView) v.findViewById(R.id.tv_left_value_2);

                holder.actualLine = new AnimationLine(PowerPlanApprochActivity.this);
                holder.theoryLine = new AnimationLine(PowerPlanApprochActivity.this);

                holder.mCoordinateView = new GridBaseView(PowerPlanApprochActivity.this);

                v.setTag(holder);
            } else
            {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }

            try
            {
                StationPowerFulFillRatio p = (StationPowerFulFillRatio) getItem(position);
                // Clickable rows use the highlight color with the underline flag OR-ed in. Other
                // rows use the plain color with that flag masked out, since a recycled view may
                // still carry it.
                if (p.getIsCanClick() == 1)
                {
                    // A recycled row that turns non-clickable clears the underline again.
                    holder.stationName.setTextColor(Color.parseColor("#2ba8e9"));
                    holder.stationName.setPaintFlags(holder.stationName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                } else
                {
                    holder.stationName.setTextColor(Color.parseColor("#333333"));
                    holder.stationName.setPaintFlags(holder.stationName.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                }
                holder.stationName.setText(p.getStationName());
                double fulfilmentRatio = p.getFulfilmentRatio();
                // Ratios that the isDoubleMinValue helper flags are set to Double.MIN_VALUE before
                // they reach the sphere.
                if (com.altania.wapp.platform.util.Utils
                                .isDoubleMinValue(Double.valueOf(fulfilmentRatio)))
                {
                    fulfilmentRatio = Double.MIN_VALUE;
                }
                holder.mCanvasSphere.setProgress(fulfilmentRatio);

                double[] theoryPowerArray = p.getPlanPowerArray();
                double[] actualPowerArray = p.getProductPowerArray();
                List<Integer> lackMonthIndexs = getActualPowerIndex(
                        actualPowerArray, theoryPowerArray);
                double actualMax = com.altania.wapp.platform.util.Utils
                        .getMaxFromArray(actualPowerArray);
                double theoryMax = com.altania.wapp.platform.util.Utils
                        .getMaxFromArray(theoryPowerArray);
                double max = actualMax > theoryMax ? actualMax : theoryMax;

                // The grid label and the two side scale labels are all derived from one shared max
                // of the actual and plan arrays, matching the max passed to createReport.
                holder.maxPowerValue.setText(NumberFormatPresident.numberFormatGt(max, "###", "###.00", getResources()
                        .getString(R.string.kwh_with_point)));

                com.altania.wapp.platform.util.Utils.setCalibration(mContext, holder.powerValue1, holder.powerValue2,
                        max, false);

                // Removing and then re-adding the reused views keeps one copy of each in the
                // container. Adding the grid, then the plan line, then the actual line stacks them
                // in that order, with the actual line on top.
                holder.mLinesParent.removeAllViews();
                holder.mLinesParent.addView(holder.mCoordinateView);
                holder.mLinesParent.addView(holder.theoryLine);
                holder.mLinesParent.addView(holder.actualLine);
                createReport(holder.mCoordinateView, holder.actualLine,
                        holder.theoryLine, actualPowerArray, theoryPowerArray,
                        max, lackMonthIndexs);

            } catch (Exception e)
            {
                Log.e(TAG, "ApprochAdapter error ", e);
            }
            return v;
        }

        /**
         * Caches the row's child views and its chart views so getView does not look them up or
         * create them again on each bind.
         */
        private class ViewHolder
        {
            RelativeLayout mLinesParent;
            CanvasSphere mCanvasSphere;
            TextView stationName, maxPowerValue, powerValue1, powerValue2;
            AnimationLine actualLine;
            AnimationLine theoryLine;
            GridBaseView mCoordinateView;
        }
    }
    
}
