/*
 * Shows a list of maintenance centers fetched from the server and, when a row is tapped, checks
 * rights and the row's address before handing that address to the single-sign-on helper. onCreate
 * saves the current server address and version, marks the user as a group user and sends the list
 * request. The reply arrives on mHandler, which fills maintainIpBeanList and refreshes the
 * adapter. The saved address and version are written back in onResume, on the header menu tap and
 * in onDestroy, so changes made by screens opened from here are undone. The back key opens an exit
 * dialog that clears notifications, services and the SSO token before finishing.
 */
package com.altania.wapp.ui.operate.group;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.CharacterType;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupMaintainCenterBean;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.mqtt.PushService;
import com.altania.wapp.business.xmpp.service.MessageService;
import com.altania.wapp.common.LocationService;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.StrUtil;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.platform.util.permissions.PermissionUtils;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.MainMenuPopupWindow;
import com.altania.wapp.ui.common.login.LoginMaintainHelper;
import com.altania.wapp.ui.common.login.LoginSsoHelper;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.common.update.UpdateManager;
import com.altania.wapp.ui.operate.MaintainNoticeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 运维中心
 * </p>
 * 
 */
public class MaintainCenterActivity extends CommonBaseActivity {

	/**
	 * head控件
	 */
	private TextView tvHeadTitle;
	private ImageView ivBack;
	private ImageView ivHeadMenu;
	/**
	 * 列表控件
	 */
	private ListView mListView;
	
	/**
	 * adapter
	 */
	private MaintainIpAdapter mAdapter;

	/**
	 * Provider
	 */
	private GroupKpiProvider mGroupKpiProvider;
	/**
	 * 维护IP地址列表
	 */
	private List<List<String>> maintainIpBeanList = new ArrayList<List<String>>();

	/**
	 * 请求地址
	 */
	private String url = SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_OPREATION);

	/**
	 * 加载进度条
	 */
	private CustomProgressDialogManager mCustomProgressDialogManager;;

	/**
	 * 弹框
	 */
	private MainMenuPopupWindow mPopupWindow;

	LoginMaintainHelper loginMaintainHelper;
	/**
	 * sso登录帮助类
	 */
	LoginSsoHelper loginSsoHelper;
	
	/**
	 * 历史Version
	 */
	private String historyVersion;
	
	/**
	 * 历史服务器IP地址
	 */
	private String historyServerAddress = "";

	/**
	 * 是否拥有故障管理功能
	 */
	private boolean defectAuth = false;

	/**
	 * handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message code 2647 is acted on, and only when it carries a
			// GroupMaintainCenterBean whose return code is ServerRet.OK; other payloads leave the
			// list unchanged.
			switch (msg.what) {
			case 2647:
				if (msg.obj instanceof GroupMaintainCenterBean) {
					GroupMaintainCenterBean beans = (GroupMaintainCenterBean) msg.obj;
					if (ServerRet.OK == beans.getRetCode() && beans != null) {
						loadData(beans);
					}
				}
				break;
			default:
				break;
			}
			// Runs for every message, whatever its code or result, so a failed or unknown reply
			// still closes the loading dialog.
			mCustomProgressDialogManager.dismiss();
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_maintain_center);
		// 设置liteapp是否需要打开推送标志
		LocalData.getInstance().setXiexinOpenPush(false);
		mGroupKpiProvider = GroupKpiProvider.getInstance();
		mCustomProgressDialogManager = new CustomProgressDialogManager(MaintainCenterActivity.this);
		mPopupWindow = new MainMenuPopupWindow(this);
		findView();
		loginMaintainHelper = new LoginMaintainHelper(MaintainCenterActivity.this);
		loginSsoHelper = LoginSsoHelper.getInstance(MaintainCenterActivity.this);
		// The address is read before anything on this screen changes it; this is the value
		// restored in onResume, onDestroy and the menu click.
		historyServerAddress = LocalData.getInstance().getServerAddress();
		LocalData.getInstance().setServerAddress720(historyServerAddress);
		historyVersion = SvrVarietyLocalData.getInstance().getVersion();
		SvrVarietyLocalData.getInstance().setCharacterType(CharacterType.GROUP_USER);
		requestData();

		// The defect-management right counts as present when the server registry holds an address
		// for it; the flag is passed to the login helper on each row tap.
		if (null != SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_DEFECT)) {
			defectAuth = true;
		}
		
		PermissionUtils.checkPermissions(this, PermissionUtils.savePermissions);
	}

	/**
	 * Force return whether calling back in a short period, which is not allowed function.
	 * Here prohibits two times of clicking consecutively to enter this page.
	 */
	long lastClickTime;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, so a second touch that comes too fast is swallowed whole,
		// because returning true keeps it from every child view; move and up events of an accepted
		// touch still pass through.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (isFastDoubleClick()) {
				return true;
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Whether two consecutive clicks are too fast.
	 * 
	 * @return Compared with last click time, if the interval is less or equal to 300ms,
	 *         then return true, or else return false.
	 */
	public boolean isFastDoubleClick() {
		long currentTime = System.currentTimeMillis();
		long intervalTime = currentTime - lastClickTime;
		// lastClickTime is updated on every call, even when the touch is rejected, so a run of
		// taps each under 300 ms apart stays blocked. Example: taps at 1000, 1250 and 1500 ms give
		// intervals of 250 and 250, and both are rejected. The first call compares against 0 and
		// passes.
		lastClickTime = currentTime;

		return intervalTime <= 300L;
	}

	/**
	 * 绑定按钮
	 */
	private void findView() {
		tvHeadTitle = (TextView) this.findViewById(com.huadian.wind.R.id.head_title);
		tvHeadTitle.setText(R.string.regional_operation_center);
		// 设置对应的head和footer属性
		ivBack = (ImageView) this.findViewById(com.huadian.wind.R.id.back);
		ivBack.setVisibility(View.GONE);
		ivHeadMenu = (ImageView) this.findViewById(R.id.head_menu);
		ivHeadMenu.setVisibility(View.VISIBLE);
		ivHeadMenu.setImageResource(R.drawable.icon_page_options);
		ivHeadMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The saved address and version are restored around showing the menu, so menu
				// actions use this screen's server values rather than ones set by a screen opened
				// earlier.
				LocalData.getInstance().setServerAddress(historyServerAddress);
				mPopupWindow.show(v);
				SvrVarietyLocalData.getInstance().setVersion(historyVersion);
			}
		});

		mListView = (ListView) findViewById(R.id.lv_maintain_ip);
		mAdapter = new MaintainIpAdapter();
		mListView.setAdapter(mAdapter);

	}

	/**
	 * Name of the last tapped row, substituted into the notice dialogs; it stays empty until a row
	 * is tapped.
	 */
	private String clickMaintainName = "";

	/**
	 * Closes the loading dialog, then puts the tapped row name in place of the xxx1 placeholder
	 * and the given label in place of xxx2.
	 */
	public void createNoticeDialog(String tokenOrSso) {
		mCustomProgressDialogManager.dismiss();
		String notice = getResources().getString(R.string.maintain_notice_sso);
		notice = notice.replace("xxx1", clickMaintainName);
		notice = notice.replace("xxx2", tokenOrSso);
		new MaintainNoticeDialog(MaintainCenterActivity.this, notice).show();
	}

	/**
	 * The no-argument form passes a fixed label to the one-argument form.
	 */
	public void createNoticeDialog() {
		mCustomProgressDialogManager.dismiss();
		createNoticeDialog("监控");
	}

	private boolean checkAuth() {
		// The station-management right exists only when the server registry holds an address for
		// it; without it, a row tap is refused.
		return null != SvrVarietyLocalData.getInstance().getIP(AuthRightType.WAPP_APP_STATION_MAN) ? true : false;
	}

	/**
	 * 显示无该维护功能的dialog
	 */
	public void showNoticeToast() {
		// Shown when a tapped row's address fails the HTTPS address check; xxx is replaced with
		// the row name.
		mCustomProgressDialogManager.dismiss();
		String notice = getResources().getString(R.string.maintain_notice_no_data);
		notice = notice.replace("xxx", clickMaintainName);
		new MaintainNoticeDialog(MaintainCenterActivity.this, notice).show();
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		HashMap<String, String> map = new HashMap<String, String>();

		// The device clock is converted to the server's time zone before being sent as
		// statisticTime.
		long stamp = Utils.timeMobileToServer(System.currentTimeMillis(), LocalData.getInstance().getTimeZone());
		map.put("page", "1");
		// A single page of up to 1000 rows is requested; entries beyond that are not fetched.
		map.put("pageSize", "1000");
		map.put("statisticTime", String.valueOf(stamp));

		// When the provider reports that the request was not sent, the loading dialog is closed
		// here, because no reply will reach mHandler.
		if (!mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_MAINTAIN_CENTER, mHandler, url, map)) {
			mCustomProgressDialogManager.dismiss();
		}
	}

	/**
	 * 加载列表数据
	 * 
	 * @param beans
	 *            数据
	 */
	private void loadData(GroupMaintainCenterBean beans) {
		// The list is replaced, not merged; a null list is tolerated because getCount treats it as
		// empty.
		maintainIpBeanList = beans.getGroupMaintainCenterList();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mCustomProgressDialogManager.isShowing()) {
			mCustomProgressDialogManager.dismiss();
		}
		// Each time this screen returns to the foreground, any address or version change made by a
		// screen opened from it is undone.
		LocalData.getInstance().setServerAddress(historyServerAddress);
		SvrVarietyLocalData.getInstance().setVersion(historyVersion);
		//设置当前页面是维护中心
		LocalData.getInstance().setCurrentPosition("isMaintainCenter");
		//设置是否加入维护中心标志设置为true
		LocalData.getInstance().setJoinMaintainCenter(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			createExitDialog();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * onStop方法，关闭加载框
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (mCustomProgressDialogManager.isShowing()) {
			mCustomProgressDialogManager.dismiss();
		}
	}


	/**
	 * 创建退出对话框
	 */
	private void createExitDialog() {
		String msg = getResources().getString(R.string.exit_yes);
		String yes = getResources().getString(R.string.determine);
		DialogInterface.OnClickListener lintener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				NotificationManager notificionManage = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				List<Integer> list = MyUpdateManager.getInstance().getShownId();
				// Each notification id recorded by the update manager is cancelled and the list is
				// then cleared, so those ids are not cancelled again.
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						notificionManage.cancel(list.get(i));
					}
					list.clear();
				}
				Intent intent = new Intent();
				intent.setAction("ACTION_APP_EXIT");
				// The exit broadcast is sent with a permission, so only receivers that hold that
				// permission get it.
				sendBroadcast(intent, "com.altania.wapp.permission.ACTIVITY_FINISH");
				AuthMgr.getInstance().setSSOToken("");
				stopOverView();
				// The app's version code, compared with 292, decides which update manager is
				// invalidated.
				if (MyUpdateManager.getInstance().getVersionCode(MaintainCenterActivity.this) > 292) {
					MyUpdateManager.invalidate();
				} else {
					UpdateManager.invalidate();
				}
				finish();
				// 取消一切后台任务
				WApplication.cancelAllBackgroundTask();
				// The log buffer is flushed last, so entries from the steps above are included.
				Log.flushBuffer();
			}
		};
		DialogInterface.OnClickListener cancellintener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		};
		String cancel = getResources().getString(R.string.cancel);
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(yes, lintener)
				.setNegativeButton(cancel, cancellintener).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 退出应用时候，关掉后台服务。
	 */
	private void stopOverView() {
		// 退出后台消息推送服务
		stopService(new Intent(this, MessageService.class));
		stopService(new Intent(this, PushService.class));
		// The location service is stopped only when isATeSiVersion is true.
		if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
			stopService(new Intent(MaintainCenterActivity.this, LocationService.class));
		}
	}

	/**
	 * onDestroy 恢复原有地址
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The saved address is restored once more, so whatever screen runs after this one sees it.
		LocalData.getInstance().setServerAddress(historyServerAddress);
	}

	/**
	 * 维护IP列表的adapter
	 * 
	 */
	public class MaintainIpAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return maintainIpBeanList == null ? 0 : maintainIpBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// A row is inflated only when no recycled view is given; otherwise the holder stored
			// as its tag is reused.
			if (convertView == null) {
				// 重新生成
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_maintain_ip, null, false);

				viewHolder.tvName = (TextView) convertView.findViewById(com.huadian.wind.R.id.tv_name);

				convertView.setTag(viewHolder);
			} else {
				// 从缓存中拿到组件
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 绑定数据
			if (null != maintainIpBeanList.get(position) && maintainIpBeanList.get(position).size() >= 2) {
				viewHolder.tvName.setText(maintainIpBeanList.get(position).get(0));
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The loading dialog shown here is closed again on the refusal path and
						// the bad-address path below.
						mCustomProgressDialogManager.show();
						clickMaintainName = maintainIpBeanList.get(position).get(0);
						if (!checkAuth()) {
							mCustomProgressDialogManager.dismiss();
							new MaintainNoticeDialog(MaintainCenterActivity.this, getResources().getString(R.string.maintain_notice_no_auth)
									.replace("xxx", clickMaintainName)).show();
							return ;
						}
						// Only an address accepted by StrUtil.ifStandardIpHttps is passed to the
						// login helper, together with defectAuth; any other address gets the
						// no-data notice.
						if (StrUtil.ifStandardIpHttps(maintainIpBeanList.get(position).get(1))) {
							loginSsoHelper.loginWithTokenMaintain(maintainIpBeanList.get(position).get(1), defectAuth);
						} else {
							showNoticeToast();
						}
					}
				});
			} else {
				viewHolder.tvName.setText("");
				// The listener must be removed because a recycled view still holds the click
				// handler of the row it showed before.
				convertView.setOnClickListener(null);
			}
			return convertView;
		}

		public class ViewHolder {

			TextView tvName;
		}

	}

}
