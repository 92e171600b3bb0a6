/*
 * Shows the current station's defect counts grouped by status, and opens the matching defect list
 * when a status tile is tapped. On every resume it starts a loading animation and asks
 * OperationMgr for the user's station list. The reply arrives on mHandler, which looks for the
 * locally stored station id in that list. If the id is found, it shows the counts panel and asks
 * DefectMgrImpl for the counts, whose reply fills the tiles and ends the pull-to-refresh spinner.
 * If the list is missing, empty or not OK, or the station is absent, the empty view is shown
 * instead, with a retry button only when the failure is a load failure.
 */
package com.altania.wapp.ui.maintain.defects;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ReqType;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.common.StatisticUnit;
import com.altania.wapp.business.defect.DefectReqType;
import com.altania.wapp.business.defect.bean.DefectNumber;
import com.altania.wapp.business.defect.manager.DefectMgrImpl;
import com.altania.wapp.business.operation.OperationMgr;
import com.altania.wapp.business.operation.OptMsgHead;
import com.altania.wapp.business.operation.StationInfoList;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.ui.common.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Defect manage
 *
 */
public class DefectsHomePagerActivityATeSi extends Activity implements
		View.OnClickListener {

	/**
	 * Becomes true once a station list reply contains the locally stored station id.
	 */
	private boolean hasThis = false;
	// Tips
	private ImageView ivTip;
	/**
	 * Frame animation taken from ivTip after the loading_anim drawable is set; startAnim does
	 * nothing while it is still null.
	 */
	private AnimationDrawable animationDrawable;

	private ImageView newDefect;

	/*** Station ID */
	private String stationId;

	private ImageView back, select;
	private TextView title, bottomTime;
	private TextView tvRequest;
	private LinearLayout emptyLl, bottomTimeLinearLayout;
	private RelativeLayout rlContains;
	private TextView emptyTv;

	/**
	 * Status tiles, each opening DefectsActivityATeSi with its own defectType extra; noCommitRL
	 * and caogaoBoxRL are hidden in findView.
	 */
	private RelativeLayout noCommitRL, waitFenPeiRL, deleteDoingRL,
			waitSureRL, todayDeleteRL, caogaoBoxRL, allDefectRL;
	private TextView noCommitNumber, waitFenPeiNumber, deleteDoingNumber, waitSureNumber, todayDeleteNumber,
			caogaoNumber;

	private SwipeRefreshLayout mainLayout;
	private DefectMgrImpl defectMgr;
	/**
	 * Server address built from the "xmpp_kpi710_key" entry in onCreate and used for the defect
	 * count request.
	 */
	private String mUrl;

	// operation Data
	private OperationMgr mOperationMgr = OperationMgr.getInstance();
	// business Resultlist
	StationInfoList stationInfoList;
	
    /**
     * Both managers deliver their replies here, so one handler drives both steps: the station
     * check, then the count display. A no-argument Handler binds to the looper of the thread that
     * creates the activity, which lets these cases touch views directly.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                // defect number result
                case 1501:
                    // Counts are filled only for a DefectNumber object, but the spinner is cleared
                    // and pull-to-refresh is re-enabled for any reply with this code, so a bad
                    // reply never leaves the indicator spinning.
                    if (msg.obj instanceof DefectNumber) {
						praseNum((DefectNumber) msg.obj);
					}
					mainLayout.setRefreshing(false);
					mainLayout.setEnabled(true);
                    break;
                // station list result
                case 409:
                	// Any other object leaves the screen unchanged, including a running loading
                	// animation.
                	if(msg.obj instanceof StationInfoList){
                		stationInfoList = (StationInfoList) msg.obj;
                		// The list is accepted only when the return code is OK and the array is
                		// non-null and non-empty; otherwise the else branch shows the load-failure
                		// view with a retry button.
                		if(stationInfoList != null
                				&& ServerRet.OK == stationInfoList.getRetCode()
                				&& stationInfoList.getStationList() != null
                				&& stationInfoList.getStationList().length != 0){
                			StationInfoList.StationBean[] stationArray = stationInfoList.getStationList();
                			for (StationInfoList.StationBean station : stationArray) {
                				String sId = station.getsId();
								// The first station whose id matches LocalData's station id
								// reveals the counts panel and requests counts; the return skips
								// the no-permission branch below.
								if (sId.equals(LocalData.getInstance().getStationId())) {
									hasThis = true;
									emptyLl.setVisibility(View.GONE);
									rlContains.setVisibility(View.VISIBLE);
									bottomTimeLinearLayout.setVisibility(View.VISIBLE);
									mainLayout.setEnabled(true);
									requestDefectNum();
									return;
								}
							}
                			// 没有这个电站的权限
                			emptyLl.setVisibility(View.VISIBLE);
							rlContains.setVisibility(View.GONE);
							bottomTimeLinearLayout.setVisibility(View.GONE);
							mainLayout.setEnabled(false);
							// stop anim
							startAnim(false);
							ivTip.setImageResource(R.drawable.ic_lv_empty_tips);
                			emptyTv.setText(Html.fromHtml(getResources().getString(R.string.no_defect_right)));
                		}else {
                			bottomTimeLinearLayout.setVisibility(View.GONE);
    						emptyLl.setVisibility(View.VISIBLE);
    						rlContains.setVisibility(View.GONE);
    						tvRequest.setVisibility(View.VISIBLE);
    						mainLayout.setEnabled(false);
    						// stop anim
    						startAnim(false);
    						ivTip.setImageResource(R.drawable.ic_lv_empty_tips);
    						emptyTv.setText(Html.fromHtml(getResources().getString(R.string.loadDataFailed)));
                		}
                	}
                	break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Both counts stay 0 until a successful count reply reaches praseNum; they are passed as
     * extras when the draft tile is opened.
     */
    private int countSystemDraft = 0;
    private int countWrite = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay ahead of the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_defects_home_pager);
        // Views must be bound before the handler or onResume touch them.
        findView();
		defectMgr = DefectMgrImpl.getInstance();
		mUrl = Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp(
				"xmpp_kpi710_key"));
    }
    
    @Override
    protected void onResume() {
		// The "updated on" time is reset on every resume, before the station request is sent.
		bottomTime.setText(getResources().getString(R.string.updated_on)
				+ com.altania.wapp.platform.util.Utils
						.getFormatTimeYYMMDDHHmmss2(System.currentTimeMillis()));
		super.onResume();
		com.altania.wapp.platform.util.Utils.umengOnResume(this);
		// Tip
		ivTip.setImageResource(R.drawable.loading_anim);
		animationDrawable = (AnimationDrawable) ivTip.getDrawable();
		startAnim(true);
		// The station list is re-requested on every resume, so returning to this screen re-checks
		// access and reloads the counts.
		requestStationList();
    }

    private void findView(){
        mainLayout = (SwipeRefreshLayout) findViewById(R.id.defect_homepage_main_layout);
        mainLayout.setClickable(false);
        // Pull-to-refresh reloads only the counts, not the station list; refresh stays disabled
        // until a station match enables it.
        mainLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestDefectNum();
                bottomTime.setText(getResources().getString(R.string.updated_on)
						+ com.altania.wapp.platform.util.Utils.getFormatTimeYYMMDDHHmmss2(System.currentTimeMillis()));
            }
        });
		tvRequest = (TextView) findViewById(R.id.tv_request);
		ivTip = (ImageView) findViewById(R.id.iv_tip);
		tvRequest.setOnClickListener(this);
		rlContains = (RelativeLayout) findViewById(R.id.rl_contains);
		emptyLl = (LinearLayout) findViewById(R.id.llyt_defect_empty);
		emptyTv = (TextView) findViewById(R.id.tv_defect_empty);
		bottomTimeLinearLayout = (LinearLayout) findViewById(R.id.container_common_bottom);
		// The bottom time bar stays hidden until the station is confirmed in the list.
		bottomTimeLinearLayout.setVisibility(View.GONE);
		bottomTime = (TextView) findViewById(R.id.common_bottom_time);
        select = (ImageView) findViewById(R.id.iv_select_defect);
        select.setVisibility(View.INVISIBLE);
        title = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        title.setText(R.string.defect_management);
        back = (ImageView) findViewById(com.huadian.wind.R.id.back);
        back.setOnClickListener(this);
        
        noCommitRL = (RelativeLayout) findViewById(R.id.rl_no_commit);
        // The no-commit and draft tiles are hidden but keep their click listeners.
        noCommitRL.setVisibility(View.GONE);
        noCommitRL.setOnClickListener(this);
        waitFenPeiRL = (RelativeLayout) findViewById(R.id.rl_wait_fenfa);
        waitFenPeiRL.setOnClickListener(this);
        deleteDoingRL = (RelativeLayout) findViewById(R.id.rl_delete_doing);
        deleteDoingRL.setOnClickListener(this);
        waitSureRL = (RelativeLayout) findViewById(R.id.rl_wait_sure);
        waitSureRL.setOnClickListener(this);
        todayDeleteRL = (RelativeLayout) findViewById(R.id.rl_today_delete);
        todayDeleteRL.setOnClickListener(this);
        caogaoBoxRL = (RelativeLayout) findViewById(R.id.rl_caogao_box);
        caogaoBoxRL.setVisibility(View.GONE);
        caogaoBoxRL.setOnClickListener(this);
        allDefectRL = (RelativeLayout) findViewById(R.id.rl_all);
        allDefectRL.setOnClickListener(this);
        
        noCommitNumber = (TextView) findViewById(R.id.tv_no_commit_number);
        waitFenPeiNumber = (TextView) findViewById(R.id.tv_wait_fenfa_number);
        deleteDoingNumber = (TextView) findViewById(R.id.tv_delete_doing_number);
        waitSureNumber = (TextView) findViewById(R.id.tv_wait_sure_number);
        todayDeleteNumber = (TextView) findViewById(R.id.tv_today_delete_number);
        caogaoNumber = (TextView) findViewById(R.id.tv_caogao_number);
        
        newDefect = (ImageView) findViewById(R.id.iv_new_defect);
        newDefect.setOnClickListener(this);
		// A view keeps only one click listener, so this replaces the activity as back's listener
		// and taps call finish directly.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }

    @Override
	public void onClick(View v) {
        // The intent is filled by the tile cases and started after the switch; the retry and
        // default cases return first, so nothing is started for them.
        Intent intent = new Intent();
        switch (v.getId()) {
        case com.huadian.wind.R.id.back:
        	finish();
        	break;
        case R.id.iv_new_defect:
        	intent.setClass(this,NewDefectActivityATeSi.class);
        	break;
        case R.id.rl_no_commit:
        	intent.setClass(this,DefectsActivityATeSi.class);
        	intent.putExtra("defectType", DefectsActivityATeSi.DEFECT_STATUS_WRITE);
        	break;
        case R.id.rl_wait_fenfa:
        	intent.setClass(this,DefectsActivityATeSi.class);
        	intent.putExtra("defectType", DefectsActivityATeSi.DEFECT_STATUS_DUTY_MONITOR_EXAMINE);
        	break;
        case R.id.rl_delete_doing:
        	intent.setClass(this,DefectsActivityATeSi.class);
        	intent.putExtra("defectType", DefectsActivityATeSi.DEFECT_STATUS_DUTY_PERSON);
        	break;
        case R.id.rl_wait_sure:
        	intent.setClass(this,DefectsActivityATeSi.class);
        	intent.putExtra("defectType", DefectsActivityATeSi.DEFECT_STATUS_DUTY_MONITOR_CONFIRM);
        	break;
        case R.id.rl_today_delete:
        	intent.setClass(this,DefectsActivityATeSi.class);
        	intent.putExtra("defectType", DefectsActivityATeSi.DEFECT_STATUS_TODAY_DELETE);
        	break;
        case R.id.rl_caogao_box:
        	intent.setClass(this,DefectsActivityATeSi.class);
        	// Draft counts computed in praseNum travel with the intent, so they reflect the last
        	// successful count reply.
        	intent.putExtra("systemDraftCount", countSystemDraft);
        	intent.putExtra("writeCount", countWrite);
        	intent.putExtra("defectType", DefectsActivityATeSi.DEFECT_STATUS_TO_DO_SUBMIT);
        	break;
        case R.id.rl_all:
        	intent.setClass(this,DefectsActivityATeSi.class);
        	intent.putExtra("defectType", DefectsActivityATeSi.DEFECT_ALL);
        	break;
        // Retry restarts the animation and repeats the station request, then returns so no
        // activity is launched.
        case R.id.tv_request:
		// 重试
			// start anim
			ivTip.setImageResource(R.drawable.loading_anim);
			animationDrawable = (AnimationDrawable) ivTip.getDrawable();
			startAnim(true);
			emptyTv.setText(R.string.refresh_refreshing_label);
			requestStationList();
			return;
        default:
        	return;
        }
        startActivity(intent);
    }

	/**
	 * 向服务器获取当前电站各状态的缺陷数目
	 */
	private void requestDefectNum() {
		// Filters sent with the request are the station id, the login user, and ownerType, which
		// is "SSO" when the user has joined the maintain center and "LOCAL" otherwise.
		Map<String, String> conditionMap = new HashMap<String, String>();
		conditionMap.put("sId", LocalData.getInstance().getStationId());
		conditionMap.put("owner", LocalData.getInstance().getLoginUserName());
		LocalData.getInstance().getLoginType();
		if (LocalData.getInstance().getJoinMaintainCenter()) {
			conditionMap.put("ownerType", "SSO");
		} else {
			conditionMap.put("ownerType", "LOCAL");
		}
		// The reply is handled on mHandler, where the defect-count case passes it to praseNum.
		defectMgr.requestDefectInfo(DefectReqType.DEFECT_NUM, mHandler, mUrl, conditionMap);
	}
	
    /**
     * A null reply is ignored. A non-OK return code is only logged, so the tiles keep their
     * previous numbers.
     */
    private void praseNum(DefectNumber defectNum) {
		if (defectNum == null) {
			return;
		}
		if (defectNum.getRetCode() == ServerRet.OK) {
			int writeNum  = defectNum.getWrite();
			// Several server counters are summed into one tile; for example dutyOneConfirm 2,
			// dutyTwoConfirm 1 and reginalManagerCoordinate 0 show 3 on the waitFenPei tile.
			int alreadyCommitNum  = defectNum.getDutyOneConfirm() + defectNum.getDutyTwoConfirm() + defectNum.getReginalManagerCoordinate();
			int alreadyCommitAndHandlingNum  = defectNum.getDutyOneExecute() + defectNum.getDutyTwoExecute() + defectNum.getReginalManagerExecCoordinate();
			int alreadyCommitAndHandleSuccessNum  = defectNum.getChiefOperatorConfirm();
			int todayClosedNum  = defectNum.getHandledToday();
			int draftNum = defectNum.getDraft();
			noCommitNumber.setText(String.valueOf(writeNum));
			waitFenPeiNumber.setText(String.valueOf(alreadyCommitNum));
			deleteDoingNumber.setText(String.valueOf(alreadyCommitAndHandlingNum));
			waitSureNumber.setText(String.valueOf(alreadyCommitAndHandleSuccessNum));
			todayDeleteNumber.setText(String.valueOf(todayClosedNum));
			caogaoNumber.setText(String.valueOf(draftNum));
			countSystemDraft = defectNum.getSystemDraft();
			// Drafts not created by the system; for example a draft count of 5 with 2 system
			// drafts gives countWrite 3.
			countWrite = draftNum - countSystemDraft;
		} else {
			Log.i("DefectsHomePagerActivity", "defectNum request retcode is not ok");
		}
	}
    
    /**
	 * 发送请求获取厂站列表信息
	 */
	public void requestStationList() {
		// While the request is pending, retry is hidden and pull-to-refresh is off so no second
		// request can start.
		tvRequest.setVisibility(View.GONE);
		mainLayout.setEnabled(false);
		// This local variable hides the field of the same name and is built from the same key.
		String mUrl = com.altania.wapp.ui.common.Utils.parseUrl(LocalData
				.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
		OptMsgHead optMsgHead = new OptMsgHead(
				ReqType.STATION_INFO_LIST, StatisticUnit.YEAR,
				System.currentTimeMillis());

		// 加入其他的查询条件
		Map<String, String> otherMap = new HashMap<String, String>();
		otherMap.put("userName", LocalData.getInstance().getLoginUserName());
		optMsgHead.setOptionalParam(otherMap);

		// A false return means the request was not sent, so the failure view and retry button
		// appear at once; on true, the result arrives through mHandler.
		if (!mOperationMgr.request(mHandler, mUrl, optMsgHead)) {
			emptyLl.setVisibility(View.VISIBLE);
			rlContains.setVisibility(View.GONE);
			bottomTimeLinearLayout.setVisibility(View.GONE);
			tvRequest.setVisibility(View.VISIBLE);
			// stop anim
			startAnim(false);
			ivTip.setImageResource(R.drawable.ic_lv_empty_tips);
			emptyTv.setText(Html.fromHtml(getResources().getString(
					R.string.loadDataFailed)));
		}
	}
	
	/**
	 * Tip：开始和停止刷新
	 * 
	 * @param isStart
	 *            true,开始动画刷新；反之false
	 */
	private void startAnim(boolean isStart) {
		// animationDrawable is set only in onResume and the retry case, so calls made before those
		// are ignored.
		if (animationDrawable == null) {
			return;
		}
		if (isStart) {
			animationDrawable.start();
			// Starting also resets the empty-view text to the refreshing label.
			emptyTv.setText(R.string.refresh_refreshing_label);
		} else {
			animationDrawable.stop();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Matches the umengOnResume call made in onResume.
		com.altania.wapp.platform.util.Utils.umengOnPause(this);
	}
}
