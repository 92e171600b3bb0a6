/*
 * Shows three tabs that share one content container. Each tab's fragment is kept once created, and
 * a tab switch hides the other two fragments and shows the chosen one instead of replacing them.
 * initView sets up the title bar and tab listeners, clears any fragments the container still
 * holds, and then adds and shows the device-alarm fragment. onClick drives every later change.
 * currentFragment records the visible fragment so that tapping the active tab again returns early.
 * The back view and the confirm text both just finish the activity.
 */
package com.altania.wapp.ui.maintain.defects;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.wapp.R;

/**
 * 缺陷设备选择界面，分设备告警、在线诊断、不带告警设备三个tab
 */
public class SelectDefectDeviceActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Created in initView, so it is non-null once onCreate has run; the online-diagnosis field
	 * holds a second instance of the same class.
	 */
	private DefectDeviceAlarmFragment defectDeviceAlarmFragment;
	/**
	 * Stays null until the no-alarm tab is first chosen; hideFragment and showFragment skip it
	 * while it is null.
	 */
	private DefectDeviceNoAlarmFragment defectDeviceNoAlarmFragment;
	// 在线诊断
	private DefectDeviceAlarmFragment defectOnlineAlarmFragment;
	// 顶部标题布局
	private RelativeLayout titleLayout;
	/**
	 * 带告警tab控件
	 */
	private TextView deviceAlarmTx;
	/**
	 * 在线诊断告警tab控件
	 */
	private TextView onlineDiagnosisTx;
	/**
	 * 不带告警tab控件
	 */
	private TextView noAlarmDeviceTx;
	private FragmentManager fragmentManager;
	/**
	 * Compared by reference in each tab case, so a repeated tap on the active tab does not show
	 * its fragment again.
	 */
	private Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_defect_device_activity_layout);
		initView();
	}

	/**
	 * 初始化窗口控件
	 */
	private void initView() {
		fragmentManager = getSupportFragmentManager();
		findViewById(com.huadian.wind.R.id.back).setOnClickListener(this);
		titleLayout = (RelativeLayout) findViewById(R.id.id_top);
		TextView headTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
		headTitle.setText(R.string.defect_device_select_tx);

		TextView tv_ok_btn = (TextView) findViewById(com.huadian.wind.R.id.tv_select_item);
        tv_ok_btn.setText(R.string.ok);
        tv_ok_btn.setOnClickListener(this);


		// 设备告警
		deviceAlarmTx = (TextView) findViewById(R.id.device_alarm_tx);
		// 在线诊断
		onlineDiagnosisTx = (TextView) findViewById(R.id.online_diagnosis_tx);
		// 不带告警设备
		noAlarmDeviceTx = (TextView) findViewById(R.id.no_alarm_device_tx);
		deviceAlarmTx.setOnClickListener(this);
		onlineDiagnosisTx.setOnClickListener(this);
		noAlarmDeviceTx.setOnClickListener(this);

		// Fragments restored from saved state are not tracked by the fields, so drop them first.
		Fragment restored;
		// commit only queues the removal. executePendingTransactions must run before the next
		// lookup, or findFragmentById would keep returning the same fragment and the loop would
		// never end.
		while ((restored = fragmentManager.findFragmentById(R.id.defect_device_content)) != null) {
			fragmentManager.beginTransaction().remove(restored).commit();
			fragmentManager.executePendingTransactions();
		}
		// 默认显示带告警设备
		defectDeviceAlarmFragment = DefectDeviceAlarmFragment.newInstance(DefectDeviceAlarmFragment.TYPE_DEVICE_ALARM);
		// The add is committed before the show, and queued transactions run in order, so the show
		// finds the fragment already in the manager.
		fragmentManager.beginTransaction().add(R.id.defect_device_content, defectDeviceAlarmFragment).commit();
		showFragment(defectDeviceAlarmFragment);
		currentFragment = defectDeviceAlarmFragment;
	}

	// 处理点击行为
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 点击返回
		case com.huadian.wind.R.id.back:
			finish();
			break;
		// 点击设备告警tab
		case R.id.device_alarm_tx:
			// A second tap on the already active tab leaves the styles and fragments untouched.
			if (currentFragment == defectDeviceAlarmFragment){
				return;
			}
			
			// Gives the selected tab the left-rounded blue background and white text, and resets
			// the other two tabs to a transparent background with blue text.
			deviceAlarmTx.setTextColor(getResources().getColor(R.color.white));
			deviceAlarmTx.setBackgroundResource(R.drawable.left_corners_button_bg__blue);
			// 在线诊断button重置
			onlineDiagnosisTx.setBackgroundResource(R.color.color_transpant);
			onlineDiagnosisTx.setTextColor(getResources().getColor(R.color.defect_blue));
			// 不带告警button重置
			noAlarmDeviceTx.setBackgroundResource(R.color.color_transpant);
			noAlarmDeviceTx.setTextColor(getResources().getColor(R.color.defect_blue));

			// Hiding rather than removing keeps every created fragment attached, so each keeps its
			// view state between switches; calls on fragments not yet created are skipped by the
			// null check.
			hideFragment(defectOnlineAlarmFragment);
			hideFragment(defectDeviceNoAlarmFragment);
			showFragment(defectDeviceAlarmFragment);
			
			currentFragment = defectDeviceAlarmFragment;
			break;
		// 点击在线诊断tab
		case R.id.online_diagnosis_tx:
			
			if (currentFragment == defectOnlineAlarmFragment){
				return;
			}
			
			deviceAlarmTx.setTextColor(getResources().getColor(R.color.defect_blue));
			deviceAlarmTx.setBackgroundResource(R.color.color_transpant);
			// The middle tab uses a plain colour background, while the outer tabs use rounded
			// drawables.
			onlineDiagnosisTx.setBackgroundResource(R.color.defect_blue);
			onlineDiagnosisTx.setTextColor(getResources().getColor(R.color.white));
			// 不带告警button重置
			noAlarmDeviceTx.setBackgroundResource(R.color.color_transpant);
			noAlarmDeviceTx.setTextColor(getResources().getColor(R.color.defect_blue));
			// The online diagnosis tab reuses DefectDeviceAlarmFragment. It differs from the first
			// tab only by the value passed to newInstance (TYPE_ONLINE_DIAGNOSIS here,
			// TYPE_DEVICE_ALARM there).
			if (defectOnlineAlarmFragment == null) {
				// Created lazily on the first visit and added to the shared container; later
				// visits only show the kept instance.
				defectOnlineAlarmFragment = DefectDeviceAlarmFragment
						.newInstance(DefectDeviceAlarmFragment.TYPE_ONLINE_DIAGNOSIS);
				fragmentManager.beginTransaction().add(R.id.defect_device_content, defectOnlineAlarmFragment).commit();
			}
			
			hideFragment(defectDeviceAlarmFragment);
			hideFragment(defectDeviceNoAlarmFragment);
			showFragment(defectOnlineAlarmFragment);
			
			currentFragment = defectOnlineAlarmFragment;
			
			break;
			
         // Confirm button in the title bar; like back, it only finishes the activity and sets no
         // result here.
         case com.huadian.wind.R.id.tv_select_item:
  	    	finish();
  	    	
  	    	break;
			
		// 点击不带告警tab
		case R.id.no_alarm_device_tx:
			// Unlike the other tabs, this case restyles the buttons before the active-tab check,
			// so a repeated tap reapplies the same styles and then returns.
			deviceAlarmTx.setTextColor(getResources().getColor(R.color.defect_blue));
			deviceAlarmTx.setBackgroundResource(R.color.color_transpant);
			// 在线诊断button重置
			onlineDiagnosisTx.setBackgroundResource(R.color.color_transpant);
			onlineDiagnosisTx.setTextColor(getResources().getColor(R.color.defect_blue));
			// The right-rounded drawable matches this tab's position at the end of the row.
			noAlarmDeviceTx.setBackgroundResource(R.drawable.right_corners_button_bg__blue);
			noAlarmDeviceTx.setTextColor(getResources().getColor(R.color.white));
			if (currentFragment == defectDeviceNoAlarmFragment){
				return;
			}
			
			if (null == defectDeviceNoAlarmFragment) {
				defectDeviceNoAlarmFragment = DefectDeviceNoAlarmFragment.newInstance();
				fragmentManager.beginTransaction().add(R.id.defect_device_content, defectDeviceNoAlarmFragment)
						.commit();
			}
			
			hideFragment(defectDeviceAlarmFragment);
			hideFragment(defectOnlineAlarmFragment);
			showFragment(defectDeviceNoAlarmFragment);
			currentFragment = defectDeviceNoAlarmFragment;
			
			break;
		default:
			break;
		}
	}

	/**
	 * 显示fragment
	 * 
	 * @param fragment
	 *            要显示的fragment
	 */
	private void showFragment(Fragment fragment) {
		// The null guard lets callers pass fragments that do not exist yet, such as a tab that has
		// never been visited.
		if (fragmentManager == null || fragment == null) {
			return;
		}

		// Each call commits its own transaction, and commit is asynchronous, so the fragment
		// becomes visible when the main thread runs the queue, not when this method returns.
		fragmentManager.beginTransaction().show(fragment).commit();

	}

	/**
	 * 隐藏fragment
	 * 
	 * @param fragment
	 *            要隐藏的fragment
	 */
	private void hideFragment(Fragment fragment) {
		if (fragmentManager == null || fragment == null) {
			return;
		}

		fragmentManager.beginTransaction().hide(fragment).commit();
	}

	/**
	 * 获取pop显示的view
	 * 
	 * @return 顶部标题布局
	 */
	public View getPopupWindowShowView() {
		// Assigned in initView, so this returns null if called before onCreate.
		return titleLayout;
	}

}
