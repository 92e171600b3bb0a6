/*
 * Binds a list of device alarm entities to list rows for defect reporting. Each row shows a
 * severity icon, station, alarm name, device, time and handling status, plus an optional cause and
 * repair suggestion. Row views are built once per position and kept in a map rather than recycled
 * through convertView. The two-argument setData lines repair suggestions up with alarm positions
 * so getView can read them by index. A checkbox on each row writes its state back into the entity,
 * which getDatas then returns to the caller.
 */
package com.altania.wapp.ui.maintain.defects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.bean.DefectDeviceAlarmEntity;
import com.altania.wapp.business.alarmmgr.RepairSuggestion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 故障上报:设备告警界面Item适配器
 */
public class DefectDeviceAlarmAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{
    private LayoutInflater mInflater;
    private Context mContext;
    private List<DefectDeviceAlarmEntity> mAlarmlist;
    /**
     * Row views keyed by list position; each position is inflated once and then reused on every
     * later getView call, so per-row setup such as the background happens only at creation.
     */
    private HashMap<Integer, View> mAlarmViewMap;
    /**
     * When true, getView fills in and shows the cause and repair-suggestion sections; set it
     * through setIsShowAlarmCauseAndRepir before the list is drawn or refreshed.
     */
    private boolean mIsShowAlarmCauseAndRepir = false;
    /**
     * Suggestions aligned by index with mAlarmlist by the two-argument setData; an entry is null
     * where no suggestion matched, and the one-argument setData empties the list.
     */
    private List<RepairSuggestion> mRepairSuggestions;
    
    /**
     * The list is held by reference, so checkbox changes are written into the caller's entity
     * objects.
     */
    public DefectDeviceAlarmAdapter(Context context, List<DefectDeviceAlarmEntity> alarmList) {
        mContext = context;
        mAlarmlist = alarmList;
        mInflater = LayoutInflater.from(mContext);
        mAlarmViewMap = new HashMap<Integer, View>();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return (mAlarmlist == null) ? 0 : mAlarmlist.size();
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
        View alarmView;
        ViewHolder holder;

        DefectDeviceAlarmEntity alarmItem = mAlarmlist.get(position);
        RepairSuggestion alarm = null;
        // The bounds check covers a null, emptied or shorter suggestion list; a missing entry
        // leaves alarm null, and both texts then fall back to N/A.
        if ( mRepairSuggestions != null && position < mRepairSuggestions.size() )
        {
        	alarm = mRepairSuggestions.get(position);
        }
        // convertView is ignored: the cached view for this position is used if present, otherwise
        // a new one is inflated, given a holder and cached.
        if (mAlarmViewMap.get(position) == null) {
            holder = new ViewHolder();

            alarmView = mInflater.inflate(R.layout.defect_device_alarm_fragment_adapter, null);
            holder.alarmSeverity = (ImageView) alarmView.findViewById(com.huadian.wind.R.id.iv_severity);
            holder.alarmName = (TextView) alarmView.findViewById(com.huadian.wind.R.id.tv_name);
            holder.alarmObjTitle = (TextView) alarmView.findViewById(R.id.tv_alarm_object_text);
            holder.alarmObj = (TextView) alarmView.findViewById(com.huadian.wind.R.id.tv_alarm_object);
            holder.alarmResiedDate = (TextView) alarmView.findViewById(com.huadian.wind.R.id.tv_rasied_date);
            holder.alarmCheckedStatus = (TextView) alarmView.findViewById(com.huadian.wind.R.id.tv_check_status);
            holder.direction = (ImageView) alarmView.findViewById(R.id.iv_direction);
            holder.stationName = (TextView) alarmView.findViewById(R.id.station_name);
            holder.stationNameValue = (TextView) alarmView.findViewById(R.id.station_name_value);
            holder.checkStatus = (CheckBox) alarmView.findViewById(R.id.check_box_item);
            holder.llytAlarmCause = (LinearLayout) alarmView.findViewById(R.id.llyt_alarm_cause);
            holder.alarmCause = (TextView) alarmView.findViewById(com.huadian.wind.R.id.tv_alarm_cause);
            holder.llytRepairSuggestion = (LinearLayout) alarmView.findViewById(R.id.llyt_repair_suggestion);
            holder.repairSuggestion = (TextView) alarmView.findViewById(com.huadian.wind.R.id.tv_repair_suggestion);
            
            // Set item background
            if (position % 2 != 0) {
                // Odd positions get the darker background, which gives alternating row shading;
                // even rows keep the layout default.
                alarmView.setBackgroundResource(R.drawable.bg_alarm_item_deep);
            }
            alarmView.setTag(holder);
            mAlarmViewMap.put(position, alarmView);
            
            
        } else {
            alarmView = mAlarmViewMap.get(position);
            holder = (ViewHolder) alarmView.getTag();
        }

        
        // Levels 1, 2 and 3 choose the major, suggestion-free minor and suggestion icons as the
        // cases show; any other level leaves the icon as the layout or an earlier bind set it.
        switch (alarmItem.level) {
            case 1: {
                holder.alarmSeverity.setImageResource(R.drawable.ic_alarm_item_major);
                break;
            }
            case 3: {
                holder.alarmSeverity.setImageResource(R.drawable.ic_alarm_item_suggestion);
                break;
            }
            case 2: {
                holder.alarmSeverity.setImageResource(R.drawable.ic_alarm_item_minor);
                break;
            }
            default:
            	break;
        }

        // Set item info.
        holder.stationNameValue.setText(alarmItem.mStationName);
        holder.alarmName.setText(alarmItem.mAlarmName);
        holder.alarmObjTitle.setText(R.string.alarm_object);
        holder.alarmObj.setText(alarmItem.mAlarmDev);
        holder.alarmResiedDate.setText(alarmItem.timeStr);
        // Status 3 shows not processed, 0 confirmed and 1 unconfirmed, each with its own text
        // colour; any other status leaves the previous text in place.
        if (alarmItem.status == 3) {
            holder.alarmCheckedStatus.setText(R.string.not_processed_msg_box);
            holder.alarmCheckedStatus.setTextColor(mContext.getResources().
                    getColor(R.color.tv_alarm_item_content));
        } else if (alarmItem.status == 0) {
            holder.alarmCheckedStatus.setText(mContext.getResources()
                    .getString(R.string.alarm_confirmed));
            holder.alarmCheckedStatus.setTextColor(mContext.getResources().
                    getColor(R.color.tv_alarm_item_alarm_status));
        } else if (alarmItem.status == 1) {
            holder.alarmCheckedStatus.setText(mContext.getResources()
                    .getString(R.string.alarm_unconfirmed));
            holder.alarmCheckedStatus.setTextColor(mContext.getResources().
                    getColor(R.color.tv_alarm_item_content));
        }

        // Set cause and repair suggestion
        if (mIsShowAlarmCauseAndRepir)
        {		
			// Both sections are made visible only in this branch; with the flag off, their
			// visibility is left untouched.
			holder.alarmCause.setText(getValueOfAlarmCause(alarm));
			holder.repairSuggestion.setText(getValueOfRepairSuggestion(alarm));
	        holder.llytAlarmCause.setVisibility(View.VISIBLE);
	        holder.llytRepairSuggestion.setVisibility(View.VISIBLE);
        }
		
		// Set defect status info.
		holder.checkStatus.setChecked(alarmItem.checkStatus);
		// The row position is stored on the checkbox so onCheckedChanged can tell which entity to
		// update.
		holder.checkStatus.setTag(position);
		holder.checkStatus.setOnCheckedChangeListener(this);
		
		return alarmView;
    }
    
    /**
     * setData用于设置DefectDeviceAlarmAdapter数据
     * @param list 设备缺陷上报设备告警列表:DefectDeviceAlarmEntity
     * @return void 返回void
     */
    public void setData(List<DefectDeviceAlarmEntity> list)
    {
    	// Replacing the alarms clears the aligned suggestions, because their indexes would no
    	// longer match the new list.
    	mAlarmlist = list;
    	if ( mRepairSuggestions != null )
    	{
    		mRepairSuggestions.clear();
    	}
    	notifyDataSetChanged();
    }
    
    /**
     * setData用于设置DefectDeviceAlarmAdapter数据及对应的修复建议
     * @param list 设备缺陷上报设备告警列表:DefectDeviceAlarmEntity
     * @param rs 修复建议
     * @return void 返回void
     */
    public void setData(List<DefectDeviceAlarmEntity> list, List<RepairSuggestion> rs)
    {
    	mAlarmlist = list;
    	// When rs is null, the previous suggestions are kept as they are.
    	if ( rs != null )
    	{
    		// One slot per alarm; a slot stays null when no suggestion matches that alarm.
    		RepairSuggestion[] rs_sorts = new RepairSuggestion[list.size()]; 
    		// 生成副本集合数据，以免修改外部数据
    		List<RepairSuggestion> rsList = new ArrayList<RepairSuggestion>();
    		rsList.addAll(rs);
    		// For each alarm, the first remaining suggestion whose cause code, model version id
    		// and alarm id all equal the entity's is placed at that alarm's index. Example: alarms
    		// A0, A1, A2 and suggestions matching A2 and A0 give [s0, null, s2].
    		for (int i = 0; i < list.size(); i++)
    		{
    			DefectDeviceAlarmEntity entity = list.get(i);
    			for ( int j = 0; j < rsList.size(); j++ )
    			{
    				// 根据对应的modelVersionId和causeCode排序
    				RepairSuggestion suggestion = rsList.get(j);
    				if ( suggestion.getCauseCode() == entity.causeId
    						&& suggestion.getModelVersionId() == entity.versionId 
    						&& suggestion.getAlarmId() == entity.mAlarmId )
    				{
    					rs_sorts[i] = suggestion;
    					// Removing the match means each suggestion fills at most one slot: if two
    					// alarms share the same keys, each takes a separate suggestion, or the
    					// second gets null.
    					rsList.remove(suggestion);
    					break;
    				}
    			}
    		}
    		if ( mRepairSuggestions == null )
    		{
    			mRepairSuggestions = new ArrayList<RepairSuggestion>();
    		}
    		else
    		{
    			mRepairSuggestions.clear();
    		}
    		// Null slots are kept, so the list size equals the alarm count and indexes line up
    		// with positions.
    		mRepairSuggestions.addAll(Arrays.asList(rs_sorts));
    	}
    	notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Reads the position that getView stored and records the new check state in that entity,
		// so getDatas reflects the user's selections.
		int position = (Integer) buttonView.getTag();
		mAlarmlist.get(position).checkStatus = isChecked;
    }
    
    private String getValueOfAlarmCause(RepairSuggestion suggestion)
    {
    	// A missing suggestion gives N/A; otherwise the cause text is used, which getValueByString
    	// also turns into N/A when it is null or empty.
    	String val = "N/A";
    	if ( suggestion == null )
    	{
    		return val;
    	}
    	else
    	{
    		val = getValueByString(suggestion.getAlarmCause());
    	}
    	return val;
    }
    
    private String getValueOfRepairSuggestion(RepairSuggestion suggestion)
    {
    	String val = "N/A";
    	if ( suggestion == null )
    	{
    		return val;
    	}
    	else
    	{
    		val = getValueByString(suggestion.getRepairSuggestion());
    	}
    	return val;
    }
    
    private String getValueByString(String textVal)
    {
    	// Null and empty strings both display as N/A.
    	return ( textVal == null || textVal.isEmpty() ) ? "N/A" : textVal;
    }
    
    /**
     * @return the mIsShowAlarmCauseAndRepir
     */
    public boolean isIsShowAlarmCauseAndRepir() {
        return mIsShowAlarmCauseAndRepir;
    }

    /**
     * @param isShowAlarmCauseAndRepir the mIsShowAlarmCauseAndRepir to set
     */
    public void setIsShowAlarmCauseAndRepir(boolean isShowAlarmCauseAndRepir) {
        this.mIsShowAlarmCauseAndRepir = isShowAlarmCauseAndRepir;
    }
    
    /**
     * getDatas:获取列表数据.
     * @return List
     */
    public List<DefectDeviceAlarmEntity> getDatas()
    {
    	// Returns the list the adapter holds, including check states written by onCheckedChanged.
    	return mAlarmlist;
    }

    /**
     * Caches a row's child views so they are looked up once per inflated row; it is stored as the
     * row view's tag.
     */
    private static class ViewHolder {
        ImageView alarmSeverity;
        TextView  alarmName;
        TextView  alarmObjTitle;
        TextView  alarmObj;
        TextView  alarmResiedDate;
        TextView  alarmCheckedStatus;
        TextView  alarmCauseCode;
        TextView  alarmCause;
        TextView  repairSuggestion;
        ImageView direction;
        TextView  stationName;
        TextView  stationNameValue;
        LinearLayout llytAlarmCause;
        LinearLayout llytRepairSuggestion;
        CheckBox checkStatus;
    }

}
