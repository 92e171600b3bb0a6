package com.altania.wapp.ui.maintain;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.auth.AuthMgr;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LicenseUtil;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.StationListPopupWindow;
import com.altania.wapp.ui.common.update.MyUpdateManager;
import com.altania.wapp.ui.common.update.UpdateManager;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MiantainStationListNew extends CommonBaseActivity implements View.OnClickListener,
        StationListPopupWindow.OnSelectFinish {

    private TextView cancel;
    private ListView mAlarmList;
    private Context mContext;
    private PtrClassicFrameLayout ptrFrameLayoutAlarm;
    private NotificationReceiver notificationReceiver;
    private int versioncode;

    /**
     * Calendar.add on DATE carries across month and year boundaries. The result uses the device's
     * default time zone with a 24-hour clock, 19 characters long.
     */
    private String getThreeDayAgo() {
        Calendar calendar = Calendar.getInstance();
        int day = 3;
        calendar.add(Calendar.DATE, -day);
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return format.format(date);
    }

    private void alarmListPostDelayRefreshComplete() {
        // Posting on the list view runs refreshComplete on the UI thread, 200 ms after this call.
        int mDURATION_REFRESH_COMPLETE = 200;
        mAlarmList.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayoutAlarm.refreshComplete();
            }
        }, mDURATION_REFRESH_COMPLETE);
    }

    private void createExitDialog() {
        DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Teardown runs in this order: clear the server data, invalidate the update
                // manager chosen by versioncode (above 1000 uses MyUpdateManager), drop the token,
                // finish, cancel background tasks and flush the log.
                SvrVarietyLocalData.getInstance().clearData();
                // 登出并且设置全局token为空
                if (versioncode > 1000) {
                    MyUpdateManager.invalidate();
                } else {
                    UpdateManager.invalidate();
                }
                AuthMgr.getInstance().setSSOToken("");
                finish();
                WApplication.cancelAllBackgroundTask();
                Log.flushBuffer();
            }
        };
        String string = getResources().getString(R.string.cancel);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        AlertDialog exitMessageDialog = new AlertDialog.Builder(this)
                .setMessage("\u76d1\u63a7\u7cfb\u7edf\u6682\u4e0d\u652f\u6301\u6237\u7528\u7535\u7ad9\uff0c\u7ee7\u7eed\u4f7f\u7528\u5c06\u4f1a\u5f15\u53d1\u4e00\u4e9b\u4f7f\u7528\u5f02\u5e38")
                .setPositiveButton("\u9000\u51faAPP", exitListener)
                .setNegativeButton(string, cancelListener).create();
        // A touch outside does not dismiss the dialog, so the user picks one of the two buttons.
        // Only the positive button exits, and the negative one just dismisses.
        exitMessageDialog.setCanceledOnTouchOutside(false);
        exitMessageDialog.show();
    }

    private boolean isOldServerVersion() {
        boolean overViewZero = false;
        boolean mainTenanceZero = false;
        final String version720 = "PV720V200R005C00SPC530";
        final String version910 = "PV910V200R005C00SPC530";
        try {
            // A server joined to the maintain center is checked against version720, any other
            // server against version910. Only the threshold matching the current mode can set a
            // flag.
            if (LocalData.getInstance().getJoinMaintainCenter() && Utils.versionCompareNew(SvrVarietyLocalData.getInstance().getVersion(), version720) < 0) {
                overViewZero = true;
            }
            if (!LocalData.getInstance().getJoinMaintainCenter() && Utils.versionCompareNew(SvrVarietyLocalData.getInstance().getVersion(), version910) < 0) {
                mainTenanceZero = true;
            }
        } catch (Exception e) {
            // Any exception from reading or comparing the version is only logged, and the method
            // then reports the server as not old.
            Log.d("MiantainStationListActivity", "idOldServerVersion: " + e);
        }
        // True when the server version compares below the threshold for its mode, e.g. a joined
        // server below version720.
        if (overViewZero || mainTenanceZero) {
            return true;
        } else {
            return false;
        }
    }

    private void saveView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Both layouts are inflated with no parent and stored on the application so they can be
        // fetched outside this activity. onDestroy clears them so the application stops holding
        // views built from this activity's context.
        View maintainView = inflater.inflate(R.layout.fragment_maintenance_overview, null, false);
        ((WApplication) WApplication.getContext()).setMatainView(maintainView);
        View over = inflater.inflate(R.layout.common_overview_fragment, null, false);
        ((WApplication) WApplication.getContext()).setOverView(over);
    }

    // 逆变是否滞后权限
    private boolean ownAlarmRisk() {
        return true;
    }

    private boolean ownLicense() {
        // Only status 1 counts as licensed. Every other status value returns false.
        int status = LicenseUtil.getLicenseStatus();
        if (status == 1) {
            return true;
        } else {
            return false;
        }
    }

    // 适配630
    private boolean is630Node() {
        return LocalData.getInstance().getIs630Node();

    }

    /**
     * A right counts as granted only when a non-empty server address is stored for it. Both null
     * and an empty address mean not granted.
     */
    private boolean ownAlarmMan() {
        return !TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN));
    }

    private boolean ownAlarmOverlimit() {
        return !TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_OVERLIMIT));
    }

    private boolean ownAlarmAnalysis() {
        return !TextUtils.isEmpty(SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_ONLINE));
    }

    private void registerNotifyReceiver() {
        notificationReceiver = new NotificationReceiver();
        IntentFilter filter = new IntentFilter("org.androidpn.client.SHOW_NOTIFICATION");
        registerReceiver(notificationReceiver, filter);
    }

    /**
     * Adds the risk alarm part and a separate rule set for ATeSi servers. Only this subclass looks
     * up the four risk views, so holders made by StationAdapter leave those fields null.
     */
    private class StationAdapterNew extends StationAdapter {
        private StationAdapterNew(List<MiantainStationList.ItemEntity> itemEntities) {
            super(itemEntities);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                String currentLanguage = Utils.getConfigLanguge(mContext);
                // endsWith matches the language tag's suffix. Any tag not ending in "en" or "ja"
                // gets the default layout. The layout is chosen only when a row is first inflated,
                // and recycled rows keep it.
                if (currentLanguage.endsWith("en")) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.station_lsit_item_en, null,
                            false);
                } else if (currentLanguage.endsWith("ja")) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.station_lsit_item_ja, null,
                            false);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.station_lsit_item, null, false);
                }
                holder.num = convertView.findViewById(R.id.num);
                holder.stationName = convertView.findViewById(R.id.station_name);
                holder.capacity = convertView.findViewById(R.id.capacity);
                holder.todayPower = convertView.findViewById(R.id.day_power);
                holder.perPower = convertView.findViewById(R.id.power_efficiency);
                holder.perTime = convertView.findViewById(R.id.time_efficiency);
                holder.deviceAlarmNum = convertView.findViewById(R.id.tv_device_alarm_num);
                holder.deviceAlarmName = convertView.findViewById(R.id.tv_device_alarm);
                holder.limitAlarmNum = convertView.findViewById(R.id.tv_limit_alarm_num);
                holder.limitAlarmName = convertView.findViewById(R.id.tv_limit_alarm);
                holder.inefficientAlarmNum = convertView.findViewById(R.id.tv_inefficient_alarm_num);
                holder.inefficientAlarmName = convertView.findViewById(R.id.tv_inefficient_alarm);
                holder.warningContainer = convertView.findViewById(R.id.warning_container);
                holder.mProgressBar = convertView.findViewById(R.id.pb_alarm_num_cover);
                holder.deviceAlarmPart = convertView.findViewById(R.id.tv_device_alarm_part);
                holder.limitAlarmPart = convertView.findViewById(R.id.tv_limit_alarm_part);
                holder.inefficientPart = convertView.findViewById(R.id.tv_inefficient_alarm_part);
                holder.riskAlarmPart = convertView.findViewById(R.id.tv_risk_early_alarm_part);
                holder.riskAlarmName = convertView.findViewById(R.id.tv_risk_alarm_name);
                holder.riskAlarmNum = convertView.findViewById(R.id.tv_risk_alarm_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MiantainStationList.ItemEntity itemEntity = itemEntities.get(position);
            // Row numbers shown to the user start at 1.
            holder.num.setText(String.valueOf(position + 1));
            holder.stationName.setText(itemEntity.stationName);
            holder.capacity.setText(itemEntity.installCapacity);
            holder.todayPower.setText(itemEntity.todayPower);
            holder.perPower.setText(itemEntity.perPower);
            holder.perTime.setText(itemEntity.perTime);

            if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
                if (ownAlarmMan()) {
                    // All three parts are hidden first because convertView may be a recycled row
                    // that still shows parts from another station. The branches below show again
                    // only the parts this station needs.
                    holder.warningContainer.setVisibility(View.VISIBLE);
                    holder.deviceAlarmPart.setVisibility(View.GONE);
                    holder.limitAlarmPart.setVisibility(View.GONE);
                    holder.inefficientPart.setVisibility(View.GONE);
                    if (ownLicense() || ownAlarmRisk()) {//有逆变滞后权限或者有license
                        if (ownAlarmOverlimit()||ownAlarmAnalysis()||ownAlarmRisk()){
                            holder.deviceAlarmPart.setVisibility(View.VISIBLE);
                            if (is630Node()) {
                                //适配630,ATE全省场景，630设备，有license，故障和越限都可查询则将故障告警改为异常告警
                                holder.deviceAlarmName.setText(getResources().getString(R.string.abnormal_alarm));
                            }
                            holder.deviceAlarmNum.setText(itemEntity.deviceAlarmNum);
                            // In this branch the limit and online-diagnosis parts need both the
                            // license and their own right, while the outer test also lets the risk
                            // right through.
                            if (ownLicense()&&ownAlarmOverlimit()) {
                                holder.limitAlarmPart.setVisibility(View.VISIBLE);
                                holder.limitAlarmName.setText(R.string.threshold_crossing_alert);
                                holder.limitAlarmNum.setText(itemEntity.limitAlarmNum);
                            }
                            if (ownLicense()&&ownAlarmAnalysis()) {
                                //新增 在线诊断权限,在线诊断的license只针对中小型光伏电站
                                holder.inefficientPart.setVisibility(View.VISIBLE);
                                holder.inefficientAlarmName.setText(R.string.online_diagnostic);
                                holder.inefficientAlarmNum.setText(itemEntity.inefficientAlarmNum);
                            }
                            // Unlike the limit and online-diagnosis parts, the risk part needs no
                            // license check, only ownAlarmRisk.
                            if (ownAlarmRisk()) {
                                //新增 逆变滞后权限
                                holder.riskAlarmPart.setVisibility(View.VISIBLE);
                                holder.riskAlarmNum.setText(itemEntity.riskEarlyAlarmNum);
                            }
                        }else {
                            showOnlyEquipmentAlarm(holder, itemEntity);
                        }
                    } else {//没有license及逆变滞后权限
                        showOnlyEquipmentAlarm(holder, itemEntity);
                    }
                }else {
                    holder.warningContainer.setVisibility(View.GONE);
                }
            } else {
                // Outside ATeSi servers the extra alarm parts depend on the license alone, with no
                // risk part.
                if (ownAlarmMan()) {
                    holder.warningContainer.setVisibility(View.VISIBLE);
                    holder.deviceAlarmPart.setVisibility(View.GONE);
                    holder.limitAlarmPart.setVisibility(View.GONE);
                    holder.inefficientPart.setVisibility(View.GONE);
                    if (ownLicense()) {// 如果有license,服务器只会返回越限告警和在线诊断告警(有权限)
                        // 如果有越限或在线诊断权限, 也就是显示 越限和在线诊断; 底下部分容器必须显示
                        if (ownAlarmOverlimit() || ownAlarmAnalysis()) {
                            holder.deviceAlarmPart.setVisibility(View.VISIBLE);
                            if (is630Node()) {
                                //适配630,全省场景，630设备，有license，故障和越限都可查询则将故障告警改为异常告警
                                holder.deviceAlarmName.setText(getResources().getString(R.string.abnormal_alarm));
                            }
                            holder.deviceAlarmNum.setText(itemEntity.deviceAlarmNum);
                            if (ownAlarmOverlimit()) {
                                holder.limitAlarmPart.setVisibility(View.VISIBLE);
                                holder.limitAlarmName.setText(R.string.threshold_crossing_alert);
                                holder.limitAlarmNum.setText(itemEntity.limitAlarmNum);
                            }
                            if (ownAlarmAnalysis()) {// 新增 在线诊断权限,在线诊断的license只针对中小型光伏电站
                                holder.inefficientPart.setVisibility(View.VISIBLE);
                                holder.inefficientAlarmName.setText(R.string.online_diagnostic);
                                holder.inefficientAlarmNum.setText(itemEntity.inefficientAlarmNum);
                            }
                        } else{// 没有越限及在线诊断的license权限
                            showOnlyEquipmentAlarm(holder, itemEntity);
                        }
                    } else {// 没有license权限,服务器只会返回故障告警
                        showOnlyEquipmentAlarm(holder, itemEntity);
                    }
                } else {
                    // 如果没有告警管理权限,则底部告警区域全部不显示
                    holder.warningContainer.setVisibility(View.GONE);
                }
            }

            if (itemEntity.requestAlarmNumCount == 0) {
                // 确保隐藏掉grogress bar
                if (holder.mProgressBar.getVisibility() == View.VISIBLE) {
                    // The holder itself travels as obj, and mHandler receives what 11 after 1000
                    // ms instead of the bar being changed here.
                    Message message = new Message();
                    message.what = 11;
                    message.obj = holder;
                    mHandler.sendMessageDelayed(message, 1000);
                }
            } else {
                // 显示progress bar
                if (holder.mProgressBar.getVisibility() == View.GONE && ownAlarmMan()) {
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        /**
         * 只显示设备告警
         *
         * @param holder
         * @param itemEntity 电站
         */
        private void showOnlyEquipmentAlarm(ViewHolder holder, MiantainStationList.ItemEntity itemEntity) {
            // Here the bar is hidden at once, not through the delayed message used at the end of
            // getView.
            holder.mProgressBar.setVisibility(View.GONE);
            holder.deviceAlarmPart.setVisibility(View.VISIBLE);
            // In this fallback the limit and inefficient parts are reused to show the minor and
            // suggestion counts, so both must be visible whatever the row showed before.
            holder.limitAlarmPart.setVisibility(View.VISIBLE);
            holder.inefficientPart.setVisibility(View.VISIBLE);
            // The risk part is hidden for the same recycling reason, since a row drawn earlier
            // through the risk branch may still show it.
            if (holder.riskAlarmPart.getVisibility() == View.VISIBLE) {
                holder.riskAlarmPart.setVisibility(View.GONE);
            }
            holder.deviceAlarmName.setText(R.string.major_alarm);
            holder.limitAlarmName.setText(R.string.minor_alarm);
            holder.inefficientAlarmName.setText(R.string.suggestion_alarm);

            // deviceAlarmSpec must hold at least three entries: index 0 is shown as the major
            // count, 1 as the minor and 2 as the suggestion count. A shorter array throws
            // ArrayIndexOutOfBoundsException while the row is drawn.
            holder.deviceAlarmNum.setText(itemEntity.deviceAlarmSpec[0]);
            holder.limitAlarmNum.setText(itemEntity.deviceAlarmSpec[1]);
            holder.inefficientAlarmNum.setText(itemEntity.deviceAlarmSpec[2]);
        }
    }

    private class StationAdapter extends BaseAdapter {
        List<MiantainStationList.ItemEntity> itemEntities;

        private StationAdapter(List<MiantainStationList.ItemEntity> itemEntities) {
            this.itemEntities = itemEntities;
        }

        /**
         * The list is kept by reference. Changes made to it afterwards appear on the next redraw
         * or notify.
         */
        public void setDatas(List<MiantainStationList.ItemEntity> itemEntities) {
            this.itemEntities = itemEntities;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty. getItem and getView index the list directly, so they
            // rely on being called only while the count is above zero.
            return itemEntities == null ? 0 : itemEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return itemEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it is not stable when setDatas changes the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                String currentLanguage = Utils.getConfigLanguge(mContext);
                if (currentLanguage.endsWith("en")) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.station_lsit_item_en, null, false);
                } else if (currentLanguage.endsWith("ja")) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.station_lsit_item_ja, null, false);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.station_lsit_item, null, false);
                }
                holder.num = convertView.findViewById(R.id.num);
                holder.stationName = convertView.findViewById(R.id.station_name);
                holder.capacity = convertView.findViewById(R.id.capacity);
                holder.todayPower = convertView.findViewById(R.id.day_power);
                holder.perPower = convertView.findViewById(R.id.power_efficiency);
                holder.perTime = convertView.findViewById(R.id.time_efficiency);
                holder.deviceAlarmNum = convertView.findViewById(R.id.tv_device_alarm_num);
                holder.deviceAlarmName = convertView.findViewById(R.id.tv_device_alarm);
                holder.limitAlarmNum = convertView.findViewById(R.id.tv_limit_alarm_num);
                holder.limitAlarmName = convertView.findViewById(R.id.tv_limit_alarm);
                holder.inefficientAlarmNum = convertView.findViewById(R.id.tv_inefficient_alarm_num);
                holder.inefficientAlarmName = convertView.findViewById(R.id.tv_inefficient_alarm);
                holder.warningContainer = convertView.findViewById(R.id.warning_container);
                holder.mProgressBar = convertView.findViewById(R.id.pb_alarm_num_cover);
                holder.deviceAlarmPart = convertView.findViewById(R.id.tv_device_alarm_part);
                holder.limitAlarmPart = convertView.findViewById(R.id.tv_limit_alarm_part);
                holder.inefficientPart = convertView.findViewById(R.id.tv_inefficient_alarm_part);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MiantainStationList.ItemEntity itemEntity = itemEntities.get(position);
            holder.num.setText(String.valueOf(position + 1));
            holder.stationName.setText(itemEntity.stationName);
            holder.capacity.setText(itemEntity.installCapacity);
            holder.todayPower.setText(itemEntity.todayPower);
            holder.perPower.setText(itemEntity.perPower);
            holder.perTime.setText(itemEntity.perTime);

            if (ownAlarmMan()) {
                holder.warningContainer.setVisibility(View.VISIBLE);

                if (!ownLicense()) {
                    holder.mProgressBar.setVisibility(View.GONE);
                    holder.deviceAlarmName.setText(R.string.major_alarm);
                    holder.limitAlarmName.setText(R.string.minor_alarm);
                    holder.inefficientAlarmName.setText(R.string.suggestion_alarm);
                } else {
                    // 有license，显示越限和在线诊断告警
                    holder.limitAlarmName.setText(R.string.threshold_crossing_alert);
                    holder.inefficientAlarmName.setText(R.string.online_diagnostic);
                    
                    // 如果是630且license合法, 则故障告警值即为 异常告警
                    if (is630Node()) {
                        holder.deviceAlarmName.setText(getResources().getString(R.string.abnormal_alarm));
                    }
                }
                holder.limitAlarmNum.setText(itemEntity.limitAlarmNum);
                holder.inefficientAlarmNum.setText(itemEntity.inefficientAlarmNum);
                holder.deviceAlarmNum.setText(itemEntity.deviceAlarmNum);
            } else {
                holder.warningContainer.setVisibility(View.GONE);
            }

            if (itemEntity.requestAlarmNumCount == 0) {
                // 确保隐藏掉grogress bar
                if (holder.mProgressBar.getVisibility() == View.VISIBLE) {
                    Message message = new Message();
                    message.what = 11;
                    message.obj = holder;
                    mHandler.sendMessageDelayed(message, 1000);
                }
            } else {
                // 显示progress bar
                if (holder.mProgressBar.getVisibility() == View.GONE && ownAlarmMan()) {
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        class ViewHolder {
            private TextView num;
            private TextView stationName;
            private TextView capacity;
            private TextView todayPower;
            private TextView perPower;
            private TextView perTime;
            private LinearLayout warningContainer;
            private ProgressBar mProgressBar;
            private TextView deviceAlarmName;
            private TextView deviceAlarmNum;
            private TextView limitAlarmName;
            private TextView limitAlarmNum;
            private TextView inefficientAlarmName;
            private TextView inefficientAlarmNum;
            private TextView riskAlarmName;
            private TextView riskAlarmNum;
            private LinearLayout deviceAlarmPart;
            private LinearLayout limitAlarmPart;
            private LinearLayout inefficientPart;
            private LinearLayout riskAlarmPart;
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver and the stored overview views are released after the superclass teardown.
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so registerNotifyReceiver must have run before the activity is destroyed.
        unregisterReceiver(notificationReceiver);
        stopOverView(mContext);
        ((WApplication) WApplication.getContext()).setMatainView(null);
        ((WApplication) WApplication.getContext()).setOverView(null);
    }

    /**
     * Every broadcast that matches the filter leads to requestMessageBox. Only the action is read
     * and logged, and extras are ignored.
     */
    public final class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("MiantainStationListActivity", "NotificationReceiver.onReceive()...");
            Log.i("MiantainStationListActivity", "action=" + action);
            requestMessageBox();

        }
    }
}
