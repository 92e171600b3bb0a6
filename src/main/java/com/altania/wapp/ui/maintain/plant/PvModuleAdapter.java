/*
 * Backs a list of alarm rows, or of scanned-asset detail rows when a scan result is supplied. With
 * a scan result, every row inflates a fresh facility layout and shows the same four fields from
 * that result, while the row count still comes from the alarm array. Without one, alarm rows reuse
 * their views through a ViewHolder and show name, time, cause code, check status and a severity
 * icon. Row backgrounds alternate between even and odd positions.
 */
package com.altania.wapp.ui.maintain.plant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmInfo;
import com.altania.wapp.business.asset.AssetScanResult;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.Utils;

public class PvModuleAdapter extends BaseAdapter {
    private static final String TAG = "PvModuleAdapter";
    // list item similar color ,add sum is 2
    private static final int LISTVIEW_ADD_SUM = 2;
    private static final int POSITION_ZERO = 0;
    private Context mContext;
    private AlarmInfo[] mAlarmInfos;
    /**
     * One holder field shared by every getView call; it is reassigned on each alarm row before
     * use.
     */
    private ViewHolder holder;
    private AssetScanResult mInfoRetMsg;

    private static class ViewHolder {
        LinearLayout mLlAlarmListItem;
        TextView mTvAlarmName;
        ImageView mAlarmSeverity;
        TextView mTvAlarmRasiedDate;
        TextView mTvAlarmCauseCode;
        TextView mTvAlarmCheckStatus;
        LinearLayout mLlAlarmObject;
    }

    public PvModuleAdapter(Context context, AlarmInfo[] alarmInfos,
            AssetScanResult msgRet) {
        mContext = context;
        mAlarmInfos = alarmInfos;
        mInfoRetMsg = msgRet;
    }

    @Override
    public int getCount() {
        return mAlarmInfos != null ? mAlarmInfos.length : 0;

    }

    @Override
    public Object getItem(int position) {
        return mAlarmInfos[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // In scan-result mode convertView is ignored, so each call inflates a new row.
        if (null != mInfoRetMsg) {
            view = View.inflate(mContext, R.layout.pv_modules_item_facility, null);
            TextView tvAssetsId = (TextView) view.findViewById(R.id.tv_pvmodule_assets_id);
            tvAssetsId.setText(mInfoRetMsg.getEsnCode());
            TextView tvCustomId = (TextView) view.findViewById(R.id.tv_pvmodule_custom_id);
            tvCustomId.setText(mInfoRetMsg.getBusiCode());
            TextView tvManufactured = (TextView) view.findViewById(R.id.tv_pvmodule_manufactured);
            tvManufactured.setText(mInfoRetMsg.getVendorName());
            TextView tvTpye = (TextView) view.findViewById(R.id.tv_pvmodule_inverttype);
            tvTpye.setText(mInfoRetMsg.getDevType());

        } else {
            if (null == convertView) {
                view = View.inflate(mContext, R.layout.listitem_alarmmgr, null);
                holder = new ViewHolder();
                holder.mLlAlarmListItem = (LinearLayout) view.findViewById(R.id.llyt_litm);
                holder.mTvAlarmName = (TextView) view
                        .findViewById(com.huadian.wind.R.id.tv_name);
                holder.mLlAlarmObject = (LinearLayout) view
                        .findViewById(R.id.llyt_alarm_object);
                holder.mAlarmSeverity = (ImageView) view
                        .findViewById(com.huadian.wind.R.id.iv_severity);
                holder.mTvAlarmRasiedDate = (TextView) view
                        .findViewById(com.huadian.wind.R.id.tv_rasied_date);
                holder.mTvAlarmCauseCode = (TextView) view
                        .findViewById(com.huadian.wind.R.id.tv_cause_code);
                holder.mTvAlarmCheckStatus = (TextView) view
                        .findViewById(com.huadian.wind.R.id.tv_check_status);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Example: position 3 gives 3 % 2 = 1, which is white; position 4 gives 0, which is
            // deep.
            if (position % LISTVIEW_ADD_SUM == POSITION_ZERO) {
                holder.mLlAlarmListItem.setBackgroundResource(R.drawable.bg_alarm_item_deep);
            } else {
                holder.mLlAlarmListItem.setBackgroundResource(R.drawable.bg_white);
            }
            // The alarm-object section is always hidden on this list.
            holder.mLlAlarmObject.setVisibility(View.GONE);
            holder.mTvAlarmName.setText(mAlarmInfos[position].getAlarmName());
            holder.mTvAlarmRasiedDate
                    .setText(Utils
                            .getFormatTimeYYMMDDHHmmss2(mAlarmInfos[position]
                                    .getRasiedDat()));
            holder.mTvAlarmCauseCode.setText(String.valueOf
                    (mAlarmInfos[position].getCauseCode()));
            // Check status 0 shows the "sured" string; any other value shows the "wait sure"
            // string.
            holder.mTvAlarmCheckStatus.setText(mAlarmInfos[position].getCheckStatus()
                    == 0 ? mContext.getResources().getString(R.string.pvmodule_alarm_sured)
                    : mContext.getResources().getString(R.string.pvmodule_alarm_waitsure));

            // Severity 1 is the major icon, 2 the minor icon and 3 the suggestion icon; any other
            // value leaves the icon as it was.
            switch (mAlarmInfos[position].getSeverityId()) {
                case 2:
                    holder.mAlarmSeverity
                            .setImageResource(R.drawable.ic_alarm_item_minor);
                    break;
                case 3:
                    holder.mAlarmSeverity
                            .setImageResource(R.drawable.ic_alarm_item_suggestion);
                    break;
                case 1:
                    holder.mAlarmSeverity
                            .setImageResource(R.drawable.ic_alarm_item_major);
                    break;
                default:
                    break;
            }
            Log.d(TAG, "第 " + position + " 列加载完成 " + ";" + "时间是： " + System.currentTimeMillis());
        }
        return view;
    }
}
