/*
 * Binds a list of alarm entities to list rows and can show a repair suggestion under each row. The
 * two-argument setData matches suggestions to alarms and stores them in an array with the same
 * indexes as the alarm list. getView then reads the suggestion at the row's own position. Rows are
 * inflated once for each position and kept in a map, and the stored flag decides whether the cause
 * and suggestion rows are shown.
 */
package com.altania.wapp.ui.maintain.alarmmgr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.RepairSuggestion;
import com.altania.wapp.platform.util.LocalData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NewAlarmAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private Context mContext;

    private List<AlarmmgrListActivity.AdapterEntity> mAlarmlist;

    /**
     * Keeps one inflated row per list position for the life of the adapter. getView reuses this
     * row and ignores the convertView the list offers, and setData never clears the map.
     */
    private HashMap<Integer, View> mAlarmViewMap;

    /**
     * Only makes the cause and suggestion rows visible; while it is false, getView leaves them as
     * the layout defines them.
     */
    private boolean mIsShowAlarmCauseAndRepir;
    /**
     * Indexed like mAlarmlist, and a null entry means that alarm has no matching suggestion. It is
     * null until the two-argument setData receives a non-null list.
     */
    private List<RepairSuggestion> mRepairSuggestions;
    private boolean isFromHousehold = false;

    public NewAlarmAdapter ( Context c, List<AlarmmgrListActivity.AdapterEntity> list , boolean isFromHousehold) {
        super();
        this.isFromHousehold = isFromHousehold;
        this.mContext = c;
        this.mAlarmlist = list;
        this.mInflater = LayoutInflater.from(c);
        this.mAlarmViewMap = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView index the list without a null
        // check.
        return mAlarmlist == null ? 0 : mAlarmlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mAlarmlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AlarmmgrListActivity.AdapterEntity item = mAlarmlist.get(position);
        RepairSuggestion mRepairSuggestion = null;
        // the suggestion list may have been cleared by setData(list)
        if (mRepairSuggestions != null && position < mRepairSuggestions.size()) {
            mRepairSuggestion = mRepairSuggestions.get(position);
        }

        ViewHolder holder;
        // A cached view is picked by position only. Any text or visibility left from an earlier
        // bind stays unless the code below overwrites it.
        if (mAlarmViewMap.get(position) == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.new_listitem_alarmmgr, null);
            holder.alarmSeverity = (ImageView) convertView.findViewById(com.huadian.wind.R.id.iv_severity);
            holder.alarmName = (TextView) convertView.findViewById(com.huadian.wind.R.id.tv_name);
            holder.alarmObjTitle = (TextView) convertView.findViewById(R.id.tv_alarm_object_text);
            holder.alarmObj = (TextView) convertView.findViewById(com.huadian.wind.R.id.tv_alarm_object);
            holder.alarmResiedDate = (TextView) convertView.findViewById(com.huadian.wind.R.id.tv_rasied_date);
            holder.alarmCheckedStatus = (TextView) convertView.findViewById(com.huadian.wind.R.id.tv_check_status);
            holder.direction = (ImageView)convertView.findViewById(R.id.iv_direction);
            holder.stationName = (TextView) convertView.findViewById(R.id.station_name);
            holder.stationNameValue = (TextView)convertView.findViewById(R.id.station_name_value);
            holder.llytAlarmCause = (LinearLayout) convertView.findViewById(R.id.llyt_alarm_cause);
            holder.alarmCause = (TextView) convertView.findViewById(com.huadian.wind.R.id.tv_alarm_cause);
            holder.llytRepairSuggestion = (LinearLayout) convertView.findViewById(R.id.llyt_repair_suggestion);
            holder.repairSuggestion = (TextView) convertView.findViewById(com.huadian.wind.R.id.tv_repair_suggestion);
            // Odd positions get the darker background once, when first inflated. Because each view
            // stays tied to its position, the stripes do not shift when rows are reused.
            if (position % 2 != 0) {
                convertView.setBackgroundResource(R.drawable.bg_alarm_item_deep);
            }
            convertView.setTag(holder);

            mAlarmViewMap.put(position, convertView);
        } else {
            convertView = mAlarmViewMap.get(position);
            holder = (ViewHolder) convertView.getTag();
        }

        // Levels 1, 2 and 3 map to major, minor and suggestion icons; any other level leaves the
        // icon from the last bind.
        switch (item.level) {
            case 0x01:
                holder.alarmSeverity.setImageResource(R.drawable.ic_alarm_item_major);
                break;
            case 0x02:
                holder.alarmSeverity.setImageResource(R.drawable.ic_alarm_item_minor);
                break;
            case 0x03:
                holder.alarmSeverity.setImageResource(R.drawable.ic_alarm_item_suggestion);
                break;
        }

        // The station name is shown when the local setting is on or when the adapter was built for
        // the household view.
        if (LocalData.getInstance().getMaintainImproveIn() || isFromHousehold){
            holder.stationName.setVisibility(View.VISIBLE);
            holder.stationNameValue.setVisibility(View.VISIBLE);
            holder.stationNameValue.setText(item.mStationName);
        }else {
            holder.stationName.setVisibility(View.GONE);
            holder.stationNameValue.setVisibility(View.GONE);
        }

        holder.alarmName.setText(item.mAlarmName);

        // Type 5 alarms show a fixed label and the level name in place of the alarm object. Every
        // other type shows the object title resource and the device.
        if (item.mAlarmType == 5) {
            holder.alarmObjTitle.setText("\u9884\u8b66\u7ea7\u522b");
            holder.alarmObj.setText(item.levelName);
        } else {
            holder.alarmObjTitle.setText(R.string.alarm_object);
            holder.alarmObj.setText(item.mAlarmDev);
        }

        holder.alarmResiedDate.setText(item.timeStr);

        // Each known status sets both its text and its colour. A status other than 3, 0 or 1 keeps
        // whatever the cached view showed before.
        if (item.status == 3) {
            holder.alarmCheckedStatus.setText(R.string.not_processed_msg_box);
            holder.alarmCheckedStatus.setTextColor(mContext.getResources().getColor(R.color.tv_alarm_item_content));
        } else if (item.status == 0) {
            holder.alarmCheckedStatus.setText(mContext.getResources().getString(R.string.alarm_confirmed));
            holder.alarmCheckedStatus.setTextColor(mContext.getResources().getColor(R.color.tv_alarm_item_alarm_status));
        } else if (item.status == 1) {
            holder.alarmCheckedStatus.setText(mContext.getResources().getString(R.string.alarm_unconfirmed));
            holder.alarmCheckedStatus.setTextColor(mContext.getResources().getColor(R.color.tv_alarm_item_content));
        }

        if (mIsShowAlarmCauseAndRepir) {
            // Both fields fall back to "N/A" when this position has no matching suggestion.
            holder.alarmCause.setText(getValueOfAlarmCause(mRepairSuggestion));
            holder.repairSuggestion.setText(getValueOfRepairSuggestion(mRepairSuggestion));
            holder.llytAlarmCause.setVisibility(View.VISIBLE);
            holder.llytRepairSuggestion.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Clearing the suggestions stops old entries from showing under new rows at the same index.
     * The list is the adapter's own ArrayList, so the caller's data is not touched.
     */
    public void setData(List<AlarmmgrListActivity.AdapterEntity> alarmlist) {
        this.mAlarmlist = alarmlist;
        if (mRepairSuggestions != null) {
            mRepairSuggestions.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * When repairSuggestiondb is null, the existing suggestions are kept and stay aligned by index
     * with the new alarm list.
     */
    public void setData(List<AlarmmgrListActivity.AdapterEntity> alarmlist, List<RepairSuggestion> repairSuggestiondb) {
        this.mAlarmlist = alarmlist;

        if (repairSuggestiondb != null) {
            // The array has one slot for each alarm, and slots that find no match stay null.
            RepairSuggestion[] repairSuggestions = new RepairSuggestion[alarmlist.size()];
            // Matches are taken from a copy, so removing them leaves the caller's list as it was.
            // Removing a match also means each suggestion can serve only one alarm. For example,
            // two alarms with the same keys and one matching suggestion: the first alarm gets it,
            // and the second gets null, shown as "N/A".
            List<RepairSuggestion> tempList = new ArrayList<RepairSuggestion>();
            tempList.addAll(repairSuggestiondb);
            for (int index = 0; index < alarmlist.size(); index++) {
                AlarmmgrListActivity.AdapterEntity adapterEntity = alarmlist.get(index);
                for (int tempIndex = 0; tempIndex < tempList.size(); tempIndex++) {
                    RepairSuggestion repairSuggestion = tempList.get(tempIndex);
                    // A match needs the same cause code, the same model version and the same alarm
                    // id. The first match in list order wins.
                    if (repairSuggestion.getCauseCode() == adapterEntity.causeId
                            && repairSuggestion.getModelVersionId() == adapterEntity.versionId
                            && repairSuggestion.getAlarmId() == adapterEntity.mAlarmId) {
                        repairSuggestions[index] = repairSuggestion;
                        tempList.remove(repairSuggestion);
                        break;
                    }
                }
            }
            if (this.mRepairSuggestions == null) {
                this.mRepairSuggestions = new ArrayList<RepairSuggestion>();
            } else {
                this.mRepairSuggestions.clear();
            }
            mRepairSuggestions.addAll(Arrays.asList(repairSuggestions));
        }

        notifyDataSetChanged();
    }

    private String getValueOfAlarmCause(RepairSuggestion repairSuggestion) {
        return repairSuggestion == null ? "N/A" : getValueByString(repairSuggestion.getAlarmCause());
    }

    private String getValueOfRepairSuggestion(RepairSuggestion repairSuggestion) {
        return repairSuggestion == null ? "N/A" : getValueByString(repairSuggestion
                .getRepairSuggestion());
    }

    /**
     * Treats both null and empty text as missing and shows "N/A" instead.
     */
    private String getValueByString(String str) {
        return str == null || str.isEmpty() ? "N/A" : str;
    }

    private static class ViewHolder {
        ImageView alarmSeverity;
        TextView alarmName;
        TextView alarmObjTitle;
        TextView alarmObj;
        TextView alarmResiedDate;
        TextView alarmCheckedStatus;
        TextView alarmCauseCode;
        ImageView direction;
        TextView stationName;
        TextView stationNameValue;

        LinearLayout llytAlarmCause;
        LinearLayout llytRepairSuggestion;

        TextView alarmCause;
        TextView repairSuggestion;
    }

    public boolean isIsShowAlarmCauseAndRepir() {
        return mIsShowAlarmCauseAndRepir;
    }

    public void setIsShowAlarmCauseAndRepir(boolean isShowAlarmCauseAndRepir) {
        this.mIsShowAlarmCauseAndRepir = isShowAlarmCauseAndRepir;
    }

    /**
     * Returns the list the adapter currently holds, not a copy.
     */
    public List<AlarmmgrListActivity.AdapterEntity> getDatas() {
        return mAlarmlist;
    }
}
