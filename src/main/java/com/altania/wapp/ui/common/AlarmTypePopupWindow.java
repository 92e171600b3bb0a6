/*
 * Builds a popup list of alarm categories and reports the row the user taps as a display name plus
 * an integer code: 1 device, 2 over-limit, 3 inefficiency or online diagnostic, 5 risk early
 * warning, 6 history. The constructor picks one of three builders. Each builder inflates a layout,
 * wraps it in a focusable PopupWindow, relabels rows from LocalData flags and attaches click
 * listeners. The listeners read onSelectFinish at click time, so the callback can be set after
 * construction. Tapping a row does not close the popup; the caller closes it through dissmiss.
 */
package com.altania.wapp.ui.common;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.util.LicenseUtil;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;

/**
 * [选择告警类型] <br/>
 */
public class AlarmTypePopupWindow {
    /**
     * Created by whichever builder the constructor runs. It stays null when no builder runs, which
     * is why dissmiss and isShowing test it for null.
     */
    private PopupWindow mPopupWindow;

    private int pw_height;

    private Context mContext;

    private TextView inefficientAlarmName;

    private TextView tvDeviceAlarmName;

    private LinearLayout ll_device_alarm;

    private LinearLayout ll_overlimit_alarm;

    private LinearLayout ll_inefficiency_alarm;

    private LinearLayout ll_risk_early_alarm;

    private LinearLayout ll_history_alarm;

    String svr = SvrVarietyLocalData.getInstance().getSrvVersion();

    /**
     * Read on every click, not captured when the listeners are made. While it is null, taps on any
     * row do nothing.
     */
    private OnSelectFinish onSelectFinish;

    /**
     * 判断是否为1.0旧版本页面的一些特定元素
     **/
    private boolean isOldVersion = false;

    /**
     * 结果回调
     */
    public interface OnSelectFinish {
        /**
         * [选择一个告警事回调]
         *
         * @param alarmName 返回的事件名
         * @param alarmType 返回的事件类型
         * @see
         */
        void selectItem(String alarmName, int alarmType);
    }

    /**
     * Same as the three-argument constructor with isOldVer false, so on the ATeSi layout the
     * scene-permission checks apply.
     */
    public AlarmTypePopupWindow(Context context, int alarmType) {
        this(context, alarmType, false);
    }

    /**
     * [构造简要描述功能]
     *
     * @param context   context
     * @param alarmType alarmType
     * @param isOldVer  指明是否为运维中心1.0旧版本页面
     */
    public AlarmTypePopupWindow(Context context, int alarmType, boolean isOldVer) {
        mContext = context;
        // Stored before a builder runs because initPopupWindwATeSi reads it to decide whether the
        // scene checks run.
        isOldVersion = isOldVer;
        // The ATeSi check takes priority over alarmType: on such servers the five-row layout is
        // built and alarmType is ignored.
        if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
            initPopupWindwATeSi();
        } else {
            // alarmType 1 builds the three-row popup. Values 2 and 3 build a two-row popup whose
            // second row is over-limit (2) or inefficiency (3). Any other value builds nothing and
            // leaves mPopupWindow null, so show must not be called then.
            switch (alarmType) {
                case 1:
                    initPopupWindwThree();
                    break;
                case 2:
                case 3:
                    initPopupWindwTwo(alarmType);
                default:
                    break;
            }
        }
    }



    /**
     * Three-row popup with device, over-limit and inefficiency rows, wired to report codes 1, 2
     * and 3.
     */
    private void initPopupWindwThree() {
        View mPopupView;
        String currentLocal = com.altania.wapp.platform.util.Utils.getConfigLanguge(mContext);
        // The layout is chosen by the suffix of the configured language string. A value ending in
        // "en" picks the English layout and "ja" the Japanese one; anything else, such as "zh",
        // gets the default layout.
        if(currentLocal.endsWith("en")){
            mPopupView = LayoutInflater.from(mContext).inflate(R.layout.alarm_type_popupwindow_en, null);
        }else if(currentLocal.endsWith("ja")){
            mPopupView = LayoutInflater.from(mContext).inflate(R.layout.alarm_type_popupwindow_ja, null);
        }else{
            mPopupView = LayoutInflater.from(mContext).inflate(R.layout.alarm_type_popupwindow, null);
        }
        // Passing true makes the window focusable from the start, so it receives key events such
        // as Back.
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        // A non-null background is what lets a PopupWindow react to outside touches on older
        // Android releases. Together with setOutsideTouchable, tapping elsewhere closes the popup.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        pw_height = mPopupView.getHeight();
        // 设备告警
        ll_device_alarm = (LinearLayout) mPopupView.findViewById(R.id.ll_device_alarm);
        // 超限告警
        ll_overlimit_alarm = (LinearLayout) mPopupView.findViewById(R.id.ll_over_line_alarm);
        // 非经济运行告警
        ll_inefficiency_alarm = (LinearLayout) mPopupView.findViewById(R.id.ll_inefficiency_alarm);

        // 非经济运行告警
        inefficientAlarmName =  (TextView) mPopupView.findViewById(R.id.tv_inefficient_alarm_name);
        // tvDeviceAlarmName and inefficientAlarmName are shared by all three builders, and each
        // builder looks them up again in its own layout.
        tvDeviceAlarmName = (TextView) mPopupView.findViewById(R.id.tv_device_alarm_name);

        // On a 630 node the device row reads as an abnormal alarm. The click handler below checks
        // the same flag, so the label shown and the name reported stay in step.
        if (LocalData.getInstance().getIs630Node()) {
            tvDeviceAlarmName.setText(mContext.getResources().getString(R.string.abnormal_alarm));
        }

        // The third row shows online diagnostic or inefficiency alarm depending on this flag; both
        // labels still report code 3.
        if (LocalData.getInstance().getMaintainImproveIn()) {
        	inefficientAlarmName.setText(mContext.getString(R.string.online_diagnostic));
        } else {
        	inefficientAlarmName.setText(mContext.getString(R.string.inefficiency_alarm));
        }
        // 设备告警事件监听
        ll_device_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != onSelectFinish) {
                    if (LocalData.getInstance().getIs630Node()) {
                        onSelectFinish.selectItem(mContext.getResources().getString(R.string.abnormal_alarm),
                                1);
                    } else {
                        onSelectFinish.selectItem(mContext.getResources().getString(R.string.equipment_alarm),
                                1);
                    }
                }
            }
        });

        // 超限告警监听
        ll_overlimit_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != onSelectFinish) {
                    onSelectFinish.selectItem(mContext.getResources().getString(R.string.threshold_crossing_alert),
                            2);
                }
            }
        });

        // 非经济运行告警事件监听
        ll_inefficiency_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != onSelectFinish) {
                    if (LocalData.getInstance().getMaintainImproveIn()) {
                        onSelectFinish.selectItem(mContext.getResources().getString(R.string.online_diagnostic),
                                3);
                    } else {
                        onSelectFinish.selectItem(mContext.getResources().getString(R.string.inefficiency_alarm),
                                3);
                    }
                }
            }
        });

    }

    /**
     * Two-row popup: a device row plus one second row whose meaning comes from alarmType.
     */
    private void initPopupWindwTwo(int alarmType) {
        View mPopupView;
        String currentLocal = com.altania.wapp.platform.util.Utils.getConfigLanguge(mContext);
        if(currentLocal.endsWith("en")){
            // All three language branches inflate the same layout, so this popup does not vary
            // with locale.
            mPopupView = LayoutInflater.from(mContext).inflate(R.layout.alarm_type_popupwindow_new, null);
        }else if(currentLocal.endsWith("ja")){
            mPopupView = LayoutInflater.from(mContext).inflate(R.layout.alarm_type_popupwindow_new, null);
        }else{
            mPopupView = LayoutInflater.from(mContext).inflate(R.layout.alarm_type_popupwindow_new, null);
        }
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        pw_height = mPopupView.getHeight();
        // 设备告警
        ll_device_alarm = (LinearLayout) mPopupView.findViewById(R.id.ll_device_alarm);
        tvDeviceAlarmName = (TextView) mPopupView.findViewById(R.id.tv_device_alarm_name);

        // 超限告警/非经济运行告警

        ll_inefficiency_alarm = (LinearLayout) mPopupView.findViewById(R.id.ll_the_second_alarm);
        inefficientAlarmName =  (TextView) mPopupView.findViewById(R.id.tv_the_second_name);

        if (LocalData.getInstance().getIs630Node()) {
            tvDeviceAlarmName.setText(mContext.getResources().getString(R.string.abnormal_alarm));
        }

        ll_device_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != onSelectFinish) {
                    if (LocalData.getInstance().getIs630Node()) {
                        onSelectFinish.selectItem(mContext.getResources().getString(R.string.abnormal_alarm),
                                1);
                    } else {
                        onSelectFinish.selectItem(mContext.getResources().getString(R.string.equipment_alarm),
                                1);
                    }
                }
            }
        });
        // Exactly one of the two blocks below runs, because the constructor only calls this method
        // with 2 or 3. Each block sets the second row's label and a listener reporting that code.
        if (alarmType == 2) {
            inefficientAlarmName.setText(mContext.getResources().getString(R.string.over_line_alarm));
            ll_inefficiency_alarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (null != onSelectFinish) {
                        // The row shows over_line_alarm, but the callback receives
                        // threshold_crossing_alert, the same name the other layouts report for
                        // code 2.
                        onSelectFinish.selectItem(mContext.getResources().getString(R.string.threshold_crossing_alert),
                                2);
                    }
                }
            });
        }
        if (alarmType == 3) {
            // Same flag check as the click handler below, keeping the label and the reported name
            // in step.
            if (LocalData.getInstance().getMaintainImproveIn()) {
            	inefficientAlarmName.setText(mContext.getString(R.string.online_diagnostic));
            } else {
                inefficientAlarmName.setText(mContext.getString(R.string.inefficiency_alarm));
            }
            ll_inefficiency_alarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (null != onSelectFinish) {
                        if (LocalData.getInstance().getMaintainImproveIn()) {
                            onSelectFinish.selectItem(mContext.getResources().getString(R.string.online_diagnostic),
                                    3);
                        } else {
                            onSelectFinish.selectItem(mContext.getResources().getString(R.string.inefficiency_alarm),
                                    3);
                        }
                    }
                }
            });
        }

    }

    /**
     * Five-row popup for ATeSi servers. The over-limit and inefficiency rows may be hidden by the
     * license and scene checks; the device, risk-early and history rows are never hidden.
     */
    private void initPopupWindwATeSi() {
        View mPopupView;
        com.altania.wapp.platform.util.Utils.getConfigLanguge(mContext);
        // Only the ATeSi layout is used here, whatever the configured language.
        mPopupView = LayoutInflater.from(mContext).inflate(R.layout.alarm_type_popupwindow_atesi, null);
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        pw_height = mPopupView.getHeight();
        // 设备告警
        ll_device_alarm = (LinearLayout) mPopupView.findViewById(R.id.ll_device_alarm);
        // 超限告警
        ll_overlimit_alarm = (LinearLayout) mPopupView.findViewById(R.id.ll_over_line_alarm);
        // 非经济运行告警
        ll_inefficiency_alarm = (LinearLayout) mPopupView.findViewById(R.id.ll_inefficiency_alarm);

        // The risk-early and history rows exist only in this layout and report codes 5 and 6.
        ll_risk_early_alarm = (LinearLayout) mPopupView.findViewById(R.id.ll_risk_early_alarm);
        ll_history_alarm = (LinearLayout) mPopupView.findViewById(R.id.ll_history_alarm);

        // 非经济运行告警
        inefficientAlarmName =  (TextView) mPopupView.findViewById(R.id.tv_inefficient_alarm_name);
        tvDeviceAlarmName = (TextView) mPopupView.findViewById(R.id.tv_device_alarm_name);

        if (LocalData.getInstance().getIs630Node()) {
            tvDeviceAlarmName.setText(mContext.getResources().getString(R.string.abnormal_alarm));
        }

        if (LocalData.getInstance().getMaintainImproveIn()) {
        	inefficientAlarmName.setText(mContext.getString(R.string.online_diagnostic));
        } else {
        	inefficientAlarmName.setText(mContext.getString(R.string.inefficiency_alarm));
        }

        // 根据IP 和license判断哪些按钮显示

        if (!ownLicense()) {// 租户没有license时 隐藏非经济运行告警和超限告警按钮

        	// Rows are only hidden here, never made visible, so the checks combine: a row stays
        	// visible only if every check that applies to it passes. Example: license status 1 on
        	// a new-version page, with an empty online-diagnostic IP and a set over-limit IP,
        	// hides only the inefficiency row.
        	ll_inefficiency_alarm.setVisibility(View.GONE);
        	ll_overlimit_alarm.setVisibility(View.GONE);
        }

        // 非1.0旧版本页面时 再根据场景权限判断
        if (!isOldVersion) {
            // Skipped for old 1.0 pages, where only the license decides. A hidden row keeps its
            // listener but cannot be tapped.
            if (!ownAlarmAnalysis()) { // 判断是否有在线诊断场景
                ll_inefficiency_alarm.setVisibility(View.GONE);

            }

            if (!ownAlarmOverlimit()) {// 判断是否有超限告警场景
                ll_overlimit_alarm.setVisibility(View.GONE);

            }
        }

        // 设备告警事件监听
        ll_device_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != onSelectFinish) {
                    if (LocalData.getInstance().getIs630Node()) {
                        onSelectFinish.selectItem(mContext.getResources().getString(R.string.abnormal_alarm),
                                1);
                    } else {
                        onSelectFinish.selectItem(mContext.getResources().getString(R.string.equipment_alarm),
                                1);
                    }
                }
            }
        });

        // 超限告警监听
        ll_overlimit_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != onSelectFinish) {
                    onSelectFinish.selectItem(mContext.getResources().getString(R.string.threshold_crossing_alert),
                            2);

                }
            }
        });

        // 非经济运行告警事件监听
        ll_inefficiency_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != onSelectFinish) {
                    if (LocalData.getInstance().getMaintainImproveIn()) {
                        onSelectFinish.selectItem(mContext.getResources().getString(R.string.online_diagnostic),
                                3);
                    } else {
                        onSelectFinish.selectItem(mContext.getResources().getString(R.string.inefficiency_alarm),
                                3);
                    }
                }
            }
        });


        //点击了预警
        ll_risk_early_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != onSelectFinish) {
                    onSelectFinish.selectItem(mContext.getResources().getString(R.string.risk_early_alarm),
                            5);


                }
            }
        });

        // The history row reports code 6; no row in this class reports code 4.
        ll_history_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (null != onSelectFinish) {
                    onSelectFinish.selectItem(mContext.getResources().getString(R.string.history_alarm),
                            6);

                }
            }
        });
    }

    /**
     * 判断是否拥有超限告警场景
     *
     * @return boolean true 为拥有 false 为无
     */
    private boolean ownAlarmOverlimit() {
        // The scene counts as present when SvrVarietyLocalData returns a non-empty IP for that
        // right. TextUtils.isEmpty treats both null and "" as absent.
        String ip = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_OVERLIMIT);

        if (TextUtils.isEmpty(ip)) {
            return false;
        } else {
            return true;

        }

    }

    /**
     * 判断是否拥有在线诊断场景
     *
     * @return boolean true 为拥有 false 为无
     */
    private boolean ownAlarmAnalysis() {
        // Same rule as ownAlarmOverlimit, keyed on the online-alarm right.
        String ip = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_ONLINE);

        if (TextUtils.isEmpty(ip)) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * 判断租户是否有license
     *
     * @return boolean true 为拥有 false 为无
     */
    private boolean ownLicense() {

        // Only status 1 counts as licensed; every other value, including 0 and negatives, gives
        // false.
        int licenseStatus = LicenseUtil.getLicenseStatus();
        // 有license的状态值为1
        if (licenseStatus == 1) {
            return true;
        } else {
            return false;

        }

    }



    /**
     * [展示一个弹窗]
     *
     * @param parent 参考View
     * @see
     */
    public void show(View parent) {
        // Requires a built popup. With an alarmType outside 1 to 3 on a non-ATeSi server,
        // mPopupWindow is null here.
        View contentView = mPopupWindow.getContentView();
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural width even
        // before it has been laid out.
        contentView.measure(0, 0);
        int width = contentView.getMeasuredWidth();
        int parentWidth = parent.getWidth();
        // Centres the popup under parent. A 400px parent and 240px content give an offset of 80;
        // content wider than the parent gives a negative offset and shifts the popup left. Integer
        // division drops an odd pixel.
        int offset = (parentWidth - width) / 2;
        // 下边弹出 不覆盖parent
        mPopupWindow.showAsDropDown(parent, offset, 0);
    }

    /**
     * [关闭弹窗]
     *
     * @see
     */
    public void dissmiss() {
        // Does nothing when no popup was built or it is already closed.
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * [获取弹窗显示状态]
     *
     * @return 是否显示
     * @see
     */
    public boolean isShowing() {
        // Reports false when no popup was built.
        if (null != mPopupWindow) {
            return mPopupWindow.isShowing();
        }
        return false;
    }

    /**
     * [设置结果回调]
     *
     * @param onSelectFinish OnSelectFinish
     * @see
     */
    public void setOnSelectFinish(OnSelectFinish onSelectFinish) {
        // Null is accepted and makes row taps do nothing. A replacement callback takes effect on
        // the next tap.
        this.onSelectFinish = onSelectFinish;
    }
}
