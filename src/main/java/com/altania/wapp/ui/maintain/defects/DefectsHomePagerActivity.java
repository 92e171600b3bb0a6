/*
 * Shows the defect-management home screen for the current station. Each resume fetches the user's
 * station list first, and the count tiles appear, with the defect-count and to-do requests sent,
 * only when the stored station id is in that list. Every reply arrives through one Handler keyed
 * by msg.what: 409 is the station list, 601 the to-do list and 1501 the counts. That Handler
 * switches between the content view and an empty or failure view and fills the counters. Tiles
 * open DefectsActivity with a defectType extra, the to-do list or the new-defect screen, and
 * pull-to-refresh repeats the two count requests.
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
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoReq;
import com.altania.wapp.business.ticketmgr.electricity2type.bean.Elec2TypeTicketTodoRet;
import com.altania.wapp.business.ticketmgr.electricity2type.manage.Elec2TypeTicketMgrImpl;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.ui.common.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 缺陷首页，展示缺陷条目等
 */
public class DefectsHomePagerActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Taken from ivTip each time loading_anim is set on it, so startAnim always acts on the
	 * drawable now shown; failure paths swap ivTip to a static icon.
	 */
	private AnimationDrawable animationDrawable;
	private TextView noCommitNumber,waitFenPeiNumber,caogaoNumber,deleteDoingNumber,waitSureNumber,todayDeleteNumber;
	private RelativeLayout noCommitRL,waitFenPeiRL,deleteDoingRL,waitSureRL,todayDeleteRL,caogaoBoxRL,allDefectRL;
	private ImageView newDefect;
	private RelativeLayout rlContains;
	private LinearLayout emptyLl;
	private TextView emptyTv;
	private ImageView back;
	/**
	 * Tag put on the Message sent with the to-do request; the 601 branch accepts a reply only when
	 * its user-defined message carries this what value.
	 */
	public static final int DEFECT_REQUEST = 0x3C;
	private DefectMgrImpl defectMgr;
	private String stationId;
	/**
	 * Server URL resolved once in onCreate and reused by requestDefectNum; requestStationList and
	 * requestWaitDoDefectNum resolve the same key again on each call.
	 */
	private String mUrl;
	private ImageView ivTip;
    private TextView tvRequest;
    private TextView title;
    StationInfoList stationInfoList;
    private TextView bottomTime;
    private ImageView select;
    private LinearLayout bottomTimeLinearLayout;
    private boolean hasThis = false;
    private TextView waitEventNum;
    private RelativeLayout waitEventRL;
    private SwipeRefreshLayout mainLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Android requires window features to be requested before setContentView installs the
		// content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_defects_home_pager);
		findView();
		defectMgr = DefectMgrImpl.getInstance();
		mUrl = Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
	}
    private OperationMgr mOperationMgr = OperationMgr.getInstance();
	@Override
	protected void onResume() {
		// The timestamp records when loading started, not when replies arrive.
		bottomTime.setText(getResources().getString(R.string.updated_on) + com.altania.wapp.platform.util.Utils.getFormatTimeYYMMDDHHmmss2(System.currentTimeMillis()));
		super.onResume();
		com.altania.wapp.platform.util.Utils.umengOnResume(this);
		// Restores the loading animation, because a previous failure may have left the static
		// empty-tips icon in ivTip.
		ivTip.setImageResource(R.drawable.loading_anim);
	    animationDrawable = (AnimationDrawable) ivTip.getDrawable();
		startAnim(true);
		requestStationList();

	}


	private void findView() {
			mainLayout = findViewById(R.id.defect_homepage_main_layout);
		mainLayout.setClickable(false);
			// Pull-to-refresh re-requests only the counts and the to-do list, not the station
			// list; the spinner is stopped by the 1501 reply.
			mainLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					requestDefectNum();
					requestWaitDoDefectNum();
					bottomTime.setText(getResources().getString(R.string.updated_on) + com.altania.wapp.platform.util.Utils.getFormatTimeYYMMDDHHmmss2(System.currentTimeMillis()));

				}
			});
		tvRequest = (TextView)findViewById(R.id.tv_request);
		ivTip = (ImageView)findViewById(R.id.iv_tip);
		tvRequest.setOnClickListener(this);
		rlContains = (RelativeLayout)findViewById(R.id.rl_contains);
        emptyLl = (LinearLayout)findViewById(R.id.llyt_defect_empty);
        emptyTv = (TextView)findViewById(R.id.tv_defect_empty);
        bottomTimeLinearLayout=(LinearLayout)findViewById(R.id.container_common_bottom);
        // The bottom bar stays hidden until the station check in the 409 branch succeeds.
        bottomTimeLinearLayout.setVisibility(View.GONE);
        bottomTime=(TextView)findViewById(R.id.common_bottom_time);
        select = (ImageView)findViewById(R.id.iv_select_defect);
        select.setVisibility(View.INVISIBLE);
        title = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        title.setText(R.string.defect_management);
        back = (ImageView) findViewById(com.huadian.wind.R.id.back);
		back.setOnClickListener(this);
        noCommitRL = (RelativeLayout)findViewById(R.id.rl_no_commit);
        noCommitRL.setOnClickListener(this);
        waitFenPeiRL = (RelativeLayout)findViewById(R.id.rl_wait_fenfa);
        waitFenPeiRL.setOnClickListener(this);
        deleteDoingRL = (RelativeLayout)findViewById(R.id.rl_delete_doing);
        deleteDoingRL.setOnClickListener(this);
        waitSureRL = (RelativeLayout)findViewById(R.id.rl_wait_sure);
        waitSureRL.setOnClickListener(this);
        todayDeleteRL = (RelativeLayout)findViewById(R.id.rl_today_delete);
        todayDeleteRL.setOnClickListener(this);
        caogaoBoxRL = (RelativeLayout)findViewById(R.id.rl_caogao_box);
        caogaoBoxRL.setOnClickListener(this);
        allDefectRL = (RelativeLayout)findViewById(R.id.rl_all);
        allDefectRL.setOnClickListener(this);
        noCommitNumber = (TextView)findViewById(R.id.tv_no_commit_number);
        waitFenPeiNumber = (TextView)findViewById(R.id.tv_wait_fenfa_number);
        deleteDoingNumber = (TextView)findViewById(R.id.tv_delete_doing_number);
        waitSureNumber = (TextView)findViewById(R.id.tv_wait_sure_number);
        todayDeleteNumber = (TextView)findViewById(R.id.tv_today_delete_number);
        caogaoNumber = (TextView)findViewById(R.id.tv_caogao_number);
        newDefect = (ImageView)findViewById(R.id.iv_new_defect);
        newDefect.setOnClickListener(this);
        // This second listener replaces the one set above, so a back tap calls finish directly
        // instead of going through onClick.
        back = (ImageView)findViewById(com.huadian.wind.R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        waitEventRL=findViewById(R.id.rl_wait_event);
        waitEventNum=findViewById(R.id.tv_wait_event_number);
        waitEventRL.setOnClickListener(this);

	}
	private void requestWaitDoDefectNum(){
		String url = Utils.parseUrl(LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key"));
		// The Message travels with the request and comes back inside the reply, where the 601
		// branch compares its what against DEFECT_REQUEST.
		Message message = new Message();
		message.what=DEFECT_REQUEST;
		Elec2TypeTicketMgrImpl.getInstance().getElec2TypeTicketTodoObjList(mHandler,url,new Elec2TypeTicketTodoReq
						(LocalData.getInstance().getLoginUserName(),null , null ,1,50,
								LocalData.getInstance().getStationId(),"fault", com.altania.wapp.platform.util.Utils.getConfigLanguge(this)),message);

	}
	@Override
	public void onClick(View view) {

        // Shared by the tile cases, which only set its class and extras; cases that return never
        // reach startActivity at the end.
        Intent intent = new Intent();
		switch (view.getId()) {
		// Retry button: restarts the loading animation and repeats the whole station check instead
		// of opening a screen.
		case R.id.tv_request:
			ivTip.setImageResource(R.drawable.loading_anim);
		    animationDrawable = (AnimationDrawable) ivTip.getDrawable();
			startAnim(true);
			emptyTv.setText(R.string.refresh_refreshing_label);
			requestStationList();
			return;
			// The back view's listener was replaced in findView, so this branch is not reached
			// from that view.
			case com.huadian.wind.R.id.back:
				finish();
				break;
		case R.id.rl_wait_event:
			Intent wait=new Intent(this,DefectTodoList.class);
			// The station id is read fresh from LocalData at tap time.
			wait.putExtra("stationId",LocalData.getInstance().getStationId());
			startActivity(wait);
			return;
		case R.id.rl_all:

			intent.setClass(this, DefectsActivity.class);
			intent.putExtra("defectType", DefectsActivity.DEFECT_ALL);
			break;
		case R.id.rl_caogao_box:
			intent.setClass(this, DefectsActivity.class);
			// Both counts come from the last successful praseNum and are still 0 if no count reply
			// has arrived yet.
			intent.putExtra("systemDraftCount", countSystemDraft);
			intent.putExtra("writeCount", countWrite);
			intent.putExtra("defectType", DefectsActivity.DEFECT_STATUS_TO_DO_SUBMIT);
			break;
		case R.id.rl_delete_doing:
			intent.setClass(this, DefectsActivity.class);
			intent.putExtra("defectType", DefectsActivity.DEFECT_STATUS_DUTY_PERSON);
			break;
		case R.id.rl_no_commit:
			intent.setClass(this, DefectsActivity.class);
			intent.putExtra("defectType", DefectsActivity.DEFECT_STATUS_WRITE);
			break;
		case R.id.rl_today_delete:
			intent.setClass(this, DefectsActivity.class);
			intent.putExtra("defectType", DefectsActivity.DEFECT_STATUS_TODAY_DELETE);
			break;
		case R.id.rl_wait_fenfa:
			intent.setClass(this, DefectsActivity.class);
			intent.putExtra("defectType", DefectsActivity.DEFECT_STATUS_DUTY_MONITOR_EXAMINE);
			break;
		case R.id.rl_wait_sure:
			intent.setClass(this, DefectsActivity.class);
			intent.putExtra("defectType", DefectsActivity.DEFECT_STATUS_DUTY_MONITOR_CONFIRM);
			break;
		case R.id.iv_new_defect:
			intent.setClass(this, NewDefectActivity.class);
			break;
		default:
			return;
		}
		startActivity(intent);
	}
	/**
	 * Asks for the per-status defect counts of the current station and login user; the reply comes
	 * back to mHandler as message 1501.
	 */
	private void requestDefectNum() {
		Map<String,String> param = new HashMap<String,String>();
		param.put("sId", LocalData.getInstance().getStationId());
		param.put("owner", LocalData.getInstance().getLoginUserName());
		LocalData.getInstance().getLoginType();
		// The owner type sent depends only on whether the user joined the maintain center: SSO if
		// so, LOCAL otherwise.
		if(LocalData.getInstance().getJoinMaintainCenter()){
			param.put("ownerType", "SSO");
		}else{
		    param.put("ownerType", "LOCAL");
		}
		defectMgr.requestDefectInfo(DefectReqType.DEFECT_NUM,mHandler,mUrl,param);
	}
	/**
	 * A null result is ignored, and a non-OK code only logs, so the counters keep whatever text
	 * they already showed.
	 */
	private void praseNum(DefectNumber defectNum){
		if(defectNum==null){
			return;
		}
		if(defectNum.getRetCode()==ServerRet.OK){

			noCommitNumber.setText(String.valueOf(defectNum.getWrite()));
			waitFenPeiNumber.setText(String.valueOf(defectNum.getDutyMonitorExamineCount()));
			deleteDoingNumber.setText(String.valueOf(defectNum.getDutyPerson()));
			waitSureNumber.setText(String.valueOf(defectNum.getDutyMonitorConfirm()));
			todayDeleteNumber.setText(String.valueOf(defectNum.getHandledToday()));
			caogaoNumber.setText(String.valueOf(defectNum.getDraft()));
			countSystemDraft = defectNum.getSystemDraft();
			// The draft total includes system drafts, so the user-written part is the difference;
			// for example draft 7 with systemDraft 3 gives countWrite 4.
			countWrite = defectNum.getDraft() - countSystemDraft;
		}else{
			Log.i("DefectsHomePagerActivity", "defectNum request retcode is not ok");
		}
	}
	private int countSystemDraft=0,countWrite=0;
	/**
	 * Created as a field while the activity is being constructed, so the replies are handled on
	 * that thread's looper and can touch the views directly.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
			// 站列表返回
			case 409:
				// The instanceof check also filters out a null obj.
				if(msg.obj instanceof StationInfoList){
					stationInfoList = (StationInfoList) msg.obj;
				if(stationInfoList!=null && ServerRet.OK == stationInfoList.getRetCode()
						&& stationInfoList.getStationList()!=null 
						&&stationInfoList.getStationList().length!=0){
					StationInfoList.StationBean[] stationBean = stationInfoList.getStationList();
					// The first station whose id matches the stored one reveals the content,
					// enables swipe and fires both count requests; the return skips the not-found
					// branch below.
					for(StationInfoList.StationBean stationBean2 :stationBean){
						if(stationBean2.getsId().equals(LocalData.getInstance().getStationId())){
							hasThis = true;
							emptyLl.setVisibility(View.GONE);
							rlContains.setVisibility(View.VISIBLE);
							bottomTimeLinearLayout.setVisibility(View.VISIBLE);
							mainLayout.setEnabled(true);
							requestDefectNum();
							requestWaitDoDefectNum();
							return;
						}
					}
						// 当前电站不在用户的电站列表中
						emptyLl.setVisibility(View.VISIBLE);
						// Reached when the list loaded but lacks the current station: the empty
						// view explains there is no defect permission, and no retry button is
						// shown.
						rlContains.setVisibility(View.GONE);
						bottomTimeLinearLayout.setVisibility(View.GONE);
						mainLayout.setEnabled(false);
						startAnim(false);
						ivTip.setImageResource(R.drawable.ic_lv_empty_tips);
						emptyTv.setText(Html.fromHtml(getResources().getString(R.string.no_defect_right)));
				}else{
					// A failed or empty station list shows the load-failed message and the retry
					// button.
					bottomTimeLinearLayout.setVisibility(View.GONE);
					emptyLl.setVisibility(View.VISIBLE);
					rlContains.setVisibility(View.GONE);
					tvRequest.setVisibility(View.VISIBLE);
					mainLayout.setEnabled(false);
					startAnim(false);
					ivTip.setImageResource(R.drawable.ic_lv_empty_tips);
					emptyTv.setText(Html.fromHtml(getResources().getString(R.string.loadDataFailed)));
				}
				}
			// 待办缺陷列表返回
            case 601:{
                try {
                    // A reply of the wrong type makes this cast throw, and the catch below absorbs
                    // it.
                    Elec2TypeTicketTodoRet defectTodoList=(Elec2TypeTicketTodoRet)msg.obj;
                    // Only a reply tagged with DEFECT_REQUEST and an OK server result can set the
                    // badge.
                    if(defectTodoList.getmUserDefinedMessage().what==DEFECT_REQUEST&&defectTodoList.getmServerRet().equals(ServerRet.OK)){
                        if(null!=defectTodoList.getmListTicketTodoRet()){
                            int num=defectTodoList.getmListTicketTodoRet().size();
                            if(num>0){
                                waitEventNum.setVisibility(View.VISIBLE);
                                // The badge shows the number of returned to-do entries; the break
                                // skips the hide below.
                                waitEventNum.setText(num+"");
                                break;
                            }
                        }



                    }
                    // Any other outcome, including an empty list, hides the badge while keeping
                    // its space.
                    waitEventNum.setVisibility(View.INVISIBLE);

                }catch (Exception e){
                    // 非待办列表结果，忽略
                }


                break;
            }
			// 缺陷数量返回
			case 1501:
				if(msg.obj instanceof DefectNumber){
					praseNum((DefectNumber)msg.obj);
				}
				// Runs whether or not the reply parsed, so a failed count request still ends the
				// pull-to-refresh spinner.
				mainLayout.setRefreshing(false);
               mainLayout.setEnabled(true);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 请求站列表
	 */
	public void requestStationList() {
		tvRequest.setVisibility(View.GONE);
		// Swipe stays off until the 409 reply confirms the station.
		mainLayout.setEnabled(false);
		String url = Utils
				.parseUrl(LocalData.getInstance().getXmppAppKpiIp(
						"xmpp_kpi710_key"));
		// The station list is requested with a yearly statistic unit and the current time; only
		// the user name is added as an optional parameter.
		OptMsgHead head = new OptMsgHead(ReqType.STATION_INFO_LIST,
				StatisticUnit.YEAR, System.currentTimeMillis());
		Map<String, String> param = new HashMap<String, String>();
		param.put("userName", LocalData.getInstance().getLoginUserName());
		head.setOptionalParam(param);
		// A false return means the request was not sent, so the failure view is shown at once;
		// otherwise the result arrives later as message 409.
		if (!mOperationMgr.request(mHandler, url, head)) {
			emptyLl.setVisibility(View.VISIBLE);
			rlContains.setVisibility(View.GONE);
			bottomTimeLinearLayout.setVisibility(View.GONE);
			tvRequest.setVisibility(View.VISIBLE);
			startAnim(false);
			ivTip.setImageResource(R.drawable.ic_lv_empty_tips);
			emptyTv.setText(Html.fromHtml(getResources().getString(R.string.loadDataFailed)));
		}
	}
	/**
	 * A null drawable is skipped, which can only happen before onResume or a retry has set the
	 * loading animation.
	 */
	private void startAnim(boolean isStart) {
		if (animationDrawable == null) {
			return;
		}
		if(isStart){
		    animationDrawable.start();
		    // Starting also resets the empty text to the refreshing label, so failure paths call
		    // startAnim(false) before writing their final message.
		    emptyTv.setText(R.string.refresh_refreshing_label);
		}else{
		    animationDrawable.stop();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the umengOnResume call in onResume.
		com.altania.wapp.platform.util.Utils.umengOnPause(this);
	}

}
