/*
 * Feeds a ListView that shows one device's scan result followed by its alarms. When an
 * AssetScanResult is given, position 0 is a details row (ESN code, business code, vendor name,
 * device type) and position 1 is an alarm-count title; without one, the title sits at position 0.
 * Every later position is an alarm row, mapped back into the AlarmInfo array by subtracting the
 * number of header rows. getItemViewType, getViewTypeCount, getCount, getItem and getView each
 * branch on whether the scan result is null, so they must agree on this header layout.
 */
package com.altania.wapp.ui.maintain2_0.plant;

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

/**
 * 逆变器的Item
 * 
 */
public class PvModuleAdapter extends BaseAdapter
{
    private static final String TAG = "PvModuleAdapter";

    /**
     * List positions of the header rows; any later position is an alarm row.
     */
    private static final int POSITION_ZERO = 0;

    private static final int POSITION_ONE = 1;

    /** Item的类型 */
    private static final int TYPE_ZERO = 0;

    /**
     * TYPE_ONE is the first header row, which is the details row with a scan result or the title
     * row without one; TYPE_TWO is the title row when a details row precedes it; TYPE_ZERO is an
     * alarm row.
     */
    private static final int TYPE_ONE = 1;

    private static final int TYPE_TWO = 2;

    /** 不同数量 */
    private static final int COUNT_TWO = 2;

    /**
     * Number of view types: three when a details row exists, two otherwise.
     */
    private static final int COUNT_THREE = 3;

    /** 告警列表前的Item数量（有设备信息时） */
    private static final int LISTVIEW_ADD_SUM = 2;

    private static final int BEFORE_LISTVIEW_ITEM_COUNT = 2;

    private Context mContext;

    private AlarmInfo[] mAlarmInfos;

    private AssetScanResult mInfoRetMsg;

    /**
     * Shared by every alarm-row getView call and reassigned on each one, so it only refers to the
     * row currently being bound.
     */
    private ViewHolder holder;

    /**
     * A null alarm array gives an empty list, and a null scan result removes the details row.
     */
    public PvModuleAdapter(Context context, AlarmInfo[] alarmInfos, AssetScanResult infoRetMsg)
    {
        mContext = context;
        mAlarmInfos = alarmInfos;
        mInfoRetMsg = infoRetMsg;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Defaults to TYPE_ZERO, so any position past the headers is an alarm row; e.g. with a
        // scan result, positions 0 and 1 are headers and position 3 gives TYPE_ZERO.
        int intType = TYPE_ZERO;
        if (mInfoRetMsg != null)
        {
            if (position == POSITION_ZERO)
            {
                intType = TYPE_ONE;
            }
            else if (position == POSITION_ONE)
            {
                intType = TYPE_TWO;
            }
        }
        else
        {
            if (position == POSITION_ZERO)
            {
                intType = TYPE_ONE;
            }
        }
        return intType;
    }

    @Override
    public int getViewTypeCount()
    {
        // ListView keeps a separate pool of recycled views for each type, so this must match the
        // number of distinct values getItemViewType can return.
        int intCount = COUNT_TWO;
        if (mInfoRetMsg != null)
        {
            intCount = COUNT_THREE;
        }
        return intCount;
    }

    @Override
    public int getCount()
    {
        // Example: 5 alarms give 7 rows with a scan result (details, title, 5 alarms) and 6 rows
        // without one. A null array gives 0 rows, so no header is shown either.
        int intCount = 0;
        if (mAlarmInfos != null)
        {
            if (mInfoRetMsg == null)
            {
                intCount = mAlarmInfos.length + LISTVIEW_ADD_SUM - 1;
            }
            else
            {
                intCount = mAlarmInfos.length + LISTVIEW_ADD_SUM;
            }
        }
        return intCount;
    }

    @Override
    public Object getItem(int position)
    {
        // Maps a list position to its alarm by subtracting 1 without a scan result or 2 with one;
        // e.g. with a scan result, position 2 is alarm 0. Only alarm-row positions have an entry.
        return mInfoRetMsg == null ? mAlarmInfos[position - LISTVIEW_ADD_SUM + 1] : mAlarmInfos[position - LISTVIEW_ADD_SUM];
    }

    @Override
    public long getItemId(int position)
    {
        // Uses the same offset as getItem, so the id equals the alarm's array index.
        return mInfoRetMsg == null ? position - LISTVIEW_ADD_SUM + 1 : position - LISTVIEW_ADD_SUM;
    }

    @Override
    public View getView(int position, View mView, ViewGroup parent)
    {
        if ((mInfoRetMsg != null) && (getItemViewType(position) == TYPE_ONE))
        {
            // Header rows are inflated fresh on every call and ignore mView, since each appears
            // only once in the list.
            View inflate = View.inflate(mContext, R.layout.pv_modules_item_facility, null);
            TextView tvAssetsId = (TextView) inflate.findViewById(R.id.tv_pvmodule_assets_id);
            tvAssetsId.setText(mInfoRetMsg.getEsnCode());
            TextView tvCustomId = (TextView) inflate.findViewById(R.id.tv_pvmodule_custom_id);
            tvCustomId.setText(mInfoRetMsg.getBusiCode());
            TextView tvManufactured = (TextView) inflate.findViewById(R.id.tv_pvmodule_manufactured);
            tvManufactured.setText(mInfoRetMsg.getVendorName());
            TextView tvInverType = (TextView) inflate.findViewById(R.id.tv_pvmodule_inverttype);
            tvInverType.setText(mInfoRetMsg.getDevType());
            return inflate;
        }
        else if ((mInfoRetMsg != null) && (getItemViewType(position) == TYPE_TWO))
        {
            View inflate = View.inflate(mContext, R.layout.pv_modules_item_alarm_title, null);
            TextView tvAlarmCount = (TextView) inflate.findViewById(R.id.tv_alarm_count);
            // Shows the total number of alarms, e.g. 4 alarms display as "(4)".
            tvAlarmCount.setText("(" + mAlarmInfos.length + ")");
            return inflate;
        }
        else if ((mInfoRetMsg == null) && (getItemViewType(position) == TYPE_ONE))
        {
            View inflate = View.inflate(mContext, R.layout.pv_modules_item_alarm_title, null);
            TextView tvAlarmCount = (TextView) inflate.findViewById(R.id.tv_alarm_count);
            tvAlarmCount.setText("( " + mAlarmInfos.length + " )");
            return inflate;
        }
        else
        {
            // ListView only passes back a recycled view of the same type, and alarm rows are the
            // only TYPE_ZERO rows, so a non-null mView here already carries a ViewHolder tag.
            if (mView == null)
            {
                mView = View.inflate(mContext, R.layout.listitem_alarmmgr, null);
                holder = new ViewHolder();
                holder.mLlAlarmListItem = (LinearLayout) mView.findViewById(R.id.llyt_litm);
                holder.mTvAlarmName = (TextView) mView.findViewById(com.huadian.wind.R.id.tv_name);
                holder.mLlAlarmObject = (LinearLayout) mView.findViewById(R.id.llyt_alarm_object);
                holder.mAlarmSeverity = (ImageView) mView.findViewById(com.huadian.wind.R.id.iv_severity);
                holder.mTvAlarmRasiedDate = (TextView) mView.findViewById(com.huadian.wind.R.id.tv_rasied_date);
                holder.mTvAlarmCauseCode = (TextView) mView.findViewById(com.huadian.wind.R.id.tv_cause_code);
                holder.mTvAlarmCheckStatus = (TextView) mView.findViewById(com.huadian.wind.R.id.tv_check_status);
                mView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) mView.getTag();
            }
            
            // Stripes alternate by list position, not alarm index, so the shade of the first alarm
            // depends on how many header rows come before it.
            if ((position % 2) == 0)
            {
                holder.mLlAlarmListItem.setBackgroundResource(R.drawable.bg_alarm_item_deep);
            }
            else
            {
                holder.mLlAlarmListItem.setBackgroundResource(R.drawable.bg_white);
            }
            // 8 is View.GONE; the alarm-object area stays hidden in this list.
            holder.mLlAlarmObject.setVisibility(8);
            holder.mTvAlarmName.setText(mAlarmInfos[mInfoRetMsg == null ? position - LISTVIEW_ADD_SUM + 1 : position
                    - LISTVIEW_ADD_SUM].getAlarmName());
            holder.mTvAlarmRasiedDate.setText(Utils.getFormatTimeYYMMDDHHmmss2((mAlarmInfos[mInfoRetMsg == null ? position - LISTVIEW_ADD_SUM + 1
                    : position-LISTVIEW_ADD_SUM].getRasiedDat())));
            holder.mTvAlarmCauseCode.setText(String.valueOf(mAlarmInfos[mInfoRetMsg == null ? position - LISTVIEW_ADD_SUM + 1 : position
                    - LISTVIEW_ADD_SUM].getCauseCode()));
            // A check status of 0 shows the confirmed string; any other value shows the
            // awaiting-confirmation string.
            holder.mTvAlarmCheckStatus.setText(mAlarmInfos[mInfoRetMsg == null ? position - LISTVIEW_ADD_SUM + 1: position-LISTVIEW_ADD_SUM].getCheckStatus() == 0 ? mContext.getResources().getString(R.string.pvmodule_alarm_sured)
                            : mContext.getResources().getString(R.string.pvmodule_alarm_waitsure));
            // Severity ids 1 to 3 select an icon, and any other id falls to the default case.
            switch (mAlarmInfos[mInfoRetMsg == null ? position - LISTVIEW_ADD_SUM + 1 : position - LISTVIEW_ADD_SUM].getSeverityId())
            {
                case 1:
                    // 重要
                    holder.mAlarmSeverity.setImageResource(R.drawable.ic_alarm_item_major);
                    break;
                case 2:
                    // 次要
                    holder.mAlarmSeverity.setImageResource(R.drawable.ic_alarm_item_minor);
                    break;
                case 3:
                    // 提示
                    holder.mAlarmSeverity.setImageResource(R.drawable.ic_alarm_item_suggestion);
                    break;
                default:
                    // Clearing the icon stops a recycled row from keeping the previous alarm's
                    // icon.
                    holder.mAlarmSeverity.setImageDrawable(null);
                    break;
            }

            // Logs the position and the current time in milliseconds once each alarm row is bound.
            Log.d(TAG, "第 " + position + " 列加载完成 ;" +  "时间是： " + System.currentTimeMillis());
            return mView;
        }
    }

    /**
     * Caches the child views of the alarm-row layout; it is stored as the row's tag so a recycled
     * row skips the findViewById lookups.
     */
    private static class ViewHolder
    {
        LinearLayout mLlAlarmListItem;

        TextView mTvAlarmName;

        LinearLayout mLlAlarmObject;

        ImageView mAlarmSeverity;

        TextView mTvAlarmRasiedDate;

        TextView mTvAlarmCauseCode;

        TextView mTvAlarmCheckStatus;
    }
}
