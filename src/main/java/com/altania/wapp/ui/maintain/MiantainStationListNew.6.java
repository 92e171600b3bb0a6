package com.altania.wapp.ui.maintain;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ListView;
import android.widget.TextView;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.search.ContactsHelperMiantain;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.StationListPopupWindow;
import com.altania.wapp.ui.maintain.alarmmgr.NewAlarmAdapter;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiantainStationListNew extends CommonBaseActivity implements
		View.OnClickListener, StationListPopupWindow.OnSelectFinish {
	private PtrClassicFrameLayout ptrFrameLayout;

	private TextView secondButton;

	private TextView thirdButton;

	private TextView forthButton;
	private View coverMan;

	/**
	 * 采用Alarm adapter
	 */
	private NewAlarmAdapter mAlarmAdapter;

	private ListView mAlarmList;

	private StationAdapter stationListAdapter;

	private AlarmMgrImpl alarmMgr;
	private PlantInfoProviderImpl provider;
	private String mURL;
	private int allCount = 0;
	private int type = 0;

	private List<MiantainStationList.ItemEntity> mStationInfos;

	private boolean expand = true;

	private ObjectAnimator animator2;

	private PlantList mPlantList;

	/**
	 * Rebuilds mStationInfos from a plant list and sends the per-station count requests;
	 * mStationInfos is cleared first on every path.
	 */
	private void handleStationBean(PlantList plantList) {
		mStationInfos.clear();
		int retCode = plantList.getmRetCode();
		if (retCode != ServerRet.OK) {
			// 刷新列表
			ptrFrameLayout.refreshComplete();
			stationListAdapter.setDatas(mStationInfos);
			return;
		}

		// Kept before the null check, so mPlantList holds the latest OK response even when it has
		// no stations.
		mPlantList = plantList;
		PlantList.MaintainStationBean[] stations = plantList.getStationList();
		/* 防止崩溃 */
		if (stations == null) {
			return;
		}
		PlantList.MaintainStationBean station = null;

		int plantCount = stations.length;
		allCount = plantCount;
		alarmMgr = AlarmMgrImpl.getInstance();
		String authIP = SvrVarietyLocalData.getInstance().getIP(
				AuthRightType.APP_ALARM_MAN);

		String iP = LocalData.getInstance().getXmppAppKpiIp(null);// ip地址
		for (int index = 0; index < plantCount; index++) {
			station = stations[index];
			// A station of type 3 stops the whole load and shows the exit dialog; entries added so
			// far stay, but no requests are sent.
			if (station.getStationType() == 3) {
				createExitDialog();
				return;
			}
			addItemEntity(station, index);
		}
		updateStationInfo(type, false, true);

		// request station
		MiantainStationList.ItemEntity ItemEntity = null;
		int mStationInfosSize = mStationInfos.size();
		for (int index = 0; index < mStationInfosSize; index++) {
			ItemEntity = mStationInfos.get(index);
			Message msg = new Message();
			// arg1 is the position in the server array, not in mStationInfos; they differ when a
			// null station was skipped. The same msg goes with every request for this station.
			msg.arg1 = ItemEntity.index;
			Map<String, String> params = new HashMap<String, String>();
			String sid = ItemEntity.sid;
			params.put("stationId", sid);

			if (!provider.requestPlantInfo(mHandler, mURL, params, msg)) {
				Log.i("MiantainStationListActivity", "requestPlantInfo failed!");
			}
			if (authIP != null) {
				if (ownLicense()) {
					// 请求限电设备数
					if (!alarmMgr.requestLimitAlarmNum(mHandler, authIP, params,
							msg)) {
						Log.i("MiantainStationListActivity", "requestLimitAlarmNum failed!");
					}
				}
				// 请求设备警告
				if (is630Node()) {
					// AlarmType is only set on 630 nodes; "15" below replaces "2" in the same map
					// for the second count request.
					params.put("AlarmType", "2");
				}
				if (!alarmMgr.requestAlarmNum(mHandler, authIP, params, msg)) {
					Log.i("MiantainStationListActivity", "requestAlarmNum failed!");
				}
				if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
					if (is630Node()) {
						params.put("AlarmType", "15");
					}
					if (!alarmMgr.requestAlarmNum(mHandler, authIP, params,
							msg, 9)) {
						Log.i("MiantainStationListActivity", "requestAlarmNum failed!");
					}
				}
			}
			// The inefficient-alarm request uses other keys ("sid" in place of "stationId"), so
			// the map is emptied first.
			params.clear();
			if (ownLicense()) {
				params.put("sid", sid);
				params.put("alarmType", "behindAlarm");
				params.put("state",
						String.valueOf(0));
				// A failed version comparison only drops userName; the inefficient-alarm request
				// is still sent.
				try {
					String version_num = SvrVarietyLocalData.getInstance()
							.getVersion();
					String normal_version = "PV710V200R005C00SPC530";
					if (Utils.versionCompareNew(version_num, normal_version) >= 0) {
						// PV710V200R005C00SPC530及以后版本
						params.put(
								"userName",
								LocalData.getInstance().getLoginUserName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// "0" is treated like a missing KPI address.
				if (iP != null && !iP.equals("0")) {
					// 请求低效告警
					if (!alarmMgr.requestInefficientAlarmNum(mHandler, LocalData
							.getInstance().getXmppAppKpiIp(null), params, msg)) {
						Log.i("MiantainStationListActivity", "requestInefficientAlarmNum failed!");
					}

				}

			}

		}
		ContactsHelperMiantain.getInstance().startLoadContacts(mStationInfos);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Double.MIN_VALUE marks a missing power or capacity; the power text then has no "kWh" unit.
	 */
	private void addItemEntity(PlantList.MaintainStationBean s, int index) {
		if (s == null) {
			return;
		}
		MiantainStationList.ItemEntity ItemEntity = new MiantainStationList.ItemEntity();
		ItemEntity.index = index;
		ItemEntity.stationName = s.getStationName();
		ItemEntity.sid = s.getsId();
		ItemEntity.type = s.getStationType();
		String todayPowerStr = NumberFormatPresident.format(
				s.getTodayPower(), "###,##0.00", "");
		ItemEntity.todayPower = todayPowerStr
				+ (s.getTodayPower() == Double.MIN_VALUE ? "" : "kWh");
		ItemEntity.capacity = s.getInstallCapacity();
		String capacityS;
		String[] capacity = Utils.handlePowerUnit3(s.getInstallCapacity());
		capacityS = capacity[0] + capacity[1];
		ItemEntity.installCapacity = capacityS;

		String perTime;
		double perTime_d;
		if (s.getInstallCapacity() == 0 || s.getInstallCapacity() == Double.MIN_VALUE) {
			perTime = "N/A";
			perTime_d = -1;
		} else {
			// For example, 4500 kWh today over capacity 1.5 gives 4500 / 1500 = 3.00h. -1 marks
			// N/A.
			perTime_d = s.getTodayPower()
					/ (s.getInstallCapacity() * 1000.0);
			perTime = NumberFormatPresident.numberFormat(
					perTime_d, "###,##0.00",
					"h");
		}
		ItemEntity.perTime_d = perTime_d;
		ItemEntity.perTime = perTime;

		ItemEntity.perPower = "N/A";
		ItemEntity.deviceAlarmNum = "" + 0;
		ItemEntity.limitAlarmNum = "" + 0;
		ItemEntity.inefficientAlarmNum = "" + 0;
		// A new entity starts this counter at 1.
		ItemEntity.requestAlarmNumCount++;
		mStationInfos.add(ItemEntity);
	}

	/**
	 * animator2 must be non-null here. expand is true while the buttons are collapsed. The cover
	 * is zeroed even when an animation is still running and no new one starts.
	 */
	private void collapse() {
		if (!animator2.isRunning()) {
			expand = true;
			// animator2 ends up holding the forthButton animation, which colseButtonWithOutRefresh
			// listens to.
			animator2 = ObjectAnimator
					.ofFloat(secondButton, "translationY", 0f);
			animator2.setDuration(200);
			animator2.start();
			animator2 = ObjectAnimator.ofFloat(thirdButton, "translationY", 0f);
			animator2.setDuration(200);
			animator2.start();
			animator2 = ObjectAnimator.ofFloat(forthButton, "translationY", 0f);
			animator2.setDuration(200);
			animator2.start();

		}
		ViewGroup.LayoutParams lay = coverMan.getLayoutParams();
		lay.height = 0;
		coverMan.setLayoutParams(lay);
	}

	private void expand() {
		if (animator2 != null && !animator2.isRunning()) {
			expand = false;
			// Each button rises one more step of button height plus 10dp. With a 120px button and
			// 10dp = 30px, the offsets are -150, -300 and -450.
			animator2 = ObjectAnimator.ofFloat(secondButton, "translationY",
					-(secondButton.getHeight() + Utils.dp2Px(this, 10)));
			animator2.setDuration(300);
			animator2.setInterpolator(new OvershootInterpolator(3.0f));
			animator2.start();
			animator2 = ObjectAnimator.ofFloat(thirdButton, "translationY",
					-2 * (secondButton.getHeight() + Utils.dp2Px(this, 10)));
			animator2.setDuration(400);
			animator2.setInterpolator(new OvershootInterpolator(3.0f));
			animator2.start();
			animator2 = ObjectAnimator.ofFloat(forthButton, "translationY",
					-3 * (secondButton.getHeight() + Utils.dp2Px(this, 10)));
			animator2.setDuration(600);
			animator2.setInterpolator(new OvershootInterpolator(3.0f));
			animator2.start();
		} else if (animator2 == null) {
			expand = false;
			animator2 = ObjectAnimator.ofFloat(secondButton, "translationY",
					-(secondButton.getHeight() + Utils.dp2Px(this, 10)));
			animator2.setDuration(300);
			animator2.setInterpolator(new OvershootInterpolator(3.0f));
			animator2.start();

			animator2 = ObjectAnimator.ofFloat(thirdButton, "translationY",
					-2 * (secondButton.getHeight() + Utils.dp2Px(this, 10)));
			animator2.setDuration(400);
			animator2.setInterpolator(new OvershootInterpolator(3.0f));
			animator2.start();
			animator2 = ObjectAnimator.ofFloat(forthButton, "translationY",
					-3 * (secondButton.getHeight() + Utils.dp2Px(this, 10)));
			animator2.setDuration(600);
			animator2.setInterpolator(new OvershootInterpolator(3.0f));
			animator2.start();
		}
		if (mAlarmAdapter.getCount() != 0) {
			View view = mAlarmAdapter.getView(0, null, mAlarmList);
			// 0 is an UNSPECIFIED spec, so the row measures at its natural height.
			view.measure(0, 0);
			int total = 0;
			DisplayMetrics dm = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenHeight = dm.heightPixels;

			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			int statusBarHeight = frame.top;

			if (mAlarmList.getItemAtPosition(mAlarmList
					.getLastVisiblePosition()) != null) {
				// Estimated list content bottom: for example, 200px rows × position 5 + 109dp
				// (327px) + 72px status bar = 1399. On a 1920px screen the cover gets 521px.
				total = (view.getMeasuredHeight() + mAlarmList.getDividerHeight())
						* mAlarmList.getLastVisiblePosition()
						+ Utils.dp2Px(this, 109) + statusBarHeight;
			} else {
				// The last visible position holds no item, so one row fewer is counted.
				total = (view.getMeasuredHeight() + mAlarmList.getDividerHeight())
						* (mAlarmList.getLastVisiblePosition() - 1)
						+ Utils.dp2Px(this, 109) + statusBarHeight;
			}
			int rest = screenHeight - total;
			if (rest > 0) {
				ViewGroup.LayoutParams lay = coverMan.getLayoutParams();
				lay.height = rest;
				coverMan.setLayoutParams(lay);
			} else {
				ViewGroup.LayoutParams lay = coverMan.getLayoutParams();
				lay.height = 0;
				coverMan.setLayoutParams(lay);
			}
		}
	}

	private void colseButtonWithOutRefresh() {
		if (animator2 != null) {
			collapse();
			animator2
					.addListener(new android.animation.Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// Skipped if the buttons were expanded again before this animation
							// ended.
							if (expand)
								setAllButtonStr();
						}

						@Override
						public void onAnimationCancel(Animator animation) {
						}
					});
		}
	}


}
