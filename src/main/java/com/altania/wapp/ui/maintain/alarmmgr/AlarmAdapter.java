/*
 * Binds a list of alarms to list rows and can add each alarm's cause and repair suggestion.
 * getView inflates a row the first time a position is shown, caches it in mAlarmViewMap by
 * position, and rebinds the alarm fields on every call. The two-argument setData pairs each alarm
 * with a matching suggestion by position in mRepairSuggestions, which getView reads; the
 * one-argument setData empties that pairing. Cause and suggestion rows are filled and shown only
 * after setIsShowAlarmCauseAndRepir(true).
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
import com.altania.wapp.business.alarmmgr.AlarmInfo;
import com.altania.wapp.business.alarmmgr.RepairSuggestion;
import com.altania.wapp.platform.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 故障告警/预警信息列表adapter
 */

public class AlarmAdapter extends BaseAdapter {
	private Context mContext;
	private List<AlarmInfo> mAlarmlist;
	private LayoutInflater mInflater;
	/**
	 * Row cache keyed by position. convertView is not used and entries survive setData, so each
	 * position keeps the view it was first inflated with and gets new data bound into it.
	 */
	private HashMap<Integer, View> mAlarmViewMap;
	/**
	 * Parallel to mAlarmlist: index i holds the suggestion matched to alarm i, or null. The list
	 * itself stays null until the two-argument setData first receives suggestions.
	 */
	private List<RepairSuggestion> mRepairSuggestions;
	private boolean mIsShowAlarmCauseAndRepir;

	public AlarmAdapter(Context context, List<AlarmInfo> alarmlist) {
		mContext = context;
		mAlarmlist = alarmlist;
		mInflater = LayoutInflater.from(mContext);
		mAlarmViewMap = new HashMap<Integer, View>();
	}


	@Override
	public int getCount() {
		return mAlarmlist.size();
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
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view;
		ViewHolder vh;
		AlarmInfo alarm = mAlarmlist.get(pos);
		RepairSuggestion suggestion = null;
		// A missing list or an index past its end leaves suggestion null, which the helpers render
		// as N/A.
		if (mRepairSuggestions != null && pos < mRepairSuggestions.size()) {
			suggestion = mRepairSuggestions.get(pos);
		}
		if (mAlarmViewMap.get(pos) == null) {
			vh = new ViewHolder();
			view = mInflater.inflate(R.layout.listitem_alarmmgr, null);
			vh.alarmSeverity = (ImageView) view.findViewById(com.huadian.wind.R.id.iv_severity);
			vh.alarmName = (TextView) view.findViewById(com.huadian.wind.R.id.tv_name);
			vh.alarmObj = (TextView) view.findViewById(com.huadian.wind.R.id.tv_alarm_object);
			vh.alarmResiedDate = (TextView) view.findViewById(com.huadian.wind.R.id.tv_rasied_date);
			vh.alarmCauseCode = (TextView) view.findViewById(com.huadian.wind.R.id.tv_cause_code);
			vh.alarmCheckedStatus = (TextView) view.findViewById(com.huadian.wind.R.id.tv_check_status);
			vh.llytAlarmCause = (LinearLayout) view.findViewById(R.id.llyt_alarm_cause);
			vh.alarmCause = (TextView) view.findViewById(com.huadian.wind.R.id.tv_alarm_cause);
			vh.llytRepairSuggestion = (LinearLayout) view.findViewById(R.id.llyt_repair_suggestion);
			vh.repairSuggestion = (TextView) view.findViewById(com.huadian.wind.R.id.tv_repair_suggestion);
			//背景颜色相同会show在一块无法分辨，隔行变色
			if (pos % 2 != 0) {
				// Set only on inflation; since the view stays bound to this position, the stripe
				// remains correct on later calls.
				view.setBackgroundResource(R.drawable.bg_alarm_item_deep);
			}
			view.setTag(vh);
			mAlarmViewMap.put(pos, view);
		} else {
			view = mAlarmViewMap.get(pos);
			vh = (ViewHolder) view.getTag();
		}

		// Severity 1, 2 and 3 choose the icons; other values leave whatever icon the cached view
		// already shows.
		switch (alarm.getSeverityId()) {
		case 1:
			vh.alarmSeverity.setImageResource(R.drawable.ic_alarm_item_major);
			break;
		case 2:
			vh.alarmSeverity.setImageResource(R.drawable.ic_alarm_item_minor);
			break;
		case 3:
			vh.alarmSeverity.setImageResource(R.drawable.ic_alarm_item_suggestion);
			break;
		default:
			break;
		}
		vh.alarmName.setText(alarm.getAlarmName());
		vh.alarmObj.setText(alarm.getAlarmDev());
		vh.alarmResiedDate.setText(Utils.getFormatTimeYYMMDDHHmmss2(Utils.timeServerToMobile(alarm.getRasiedDat())));
		vh.alarmCauseCode.setText(String.valueOf(alarm.getCauseCode()));
		// Check status 0 reads as confirmed and any other value as unconfirmed.
		vh.alarmCheckedStatus.setText(alarm.getCheckStatus() == 0 ? mContext.getResources().getString(R.string.alarm_confirmed) : mContext.getResources().getString(R.string.alarm_unconfirmed));

		// When the flag is false, the cause and suggestion rows keep the visibility from the
		// layout. When it is true they are filled, using N/A for absent data.
		if (mIsShowAlarmCauseAndRepir) {
			vh.alarmCause.setText(getValueOfAlarmCause(suggestion));
			vh.repairSuggestion.setText(getValueOfRepairSuggestion(suggestion));
			vh.llytAlarmCause.setVisibility(View.VISIBLE);
			vh.llytRepairSuggestion.setVisibility(View.VISIBLE);
		}
		return view;
	}

	public void setData(List<AlarmInfo> alarmlist) {
		mAlarmlist = alarmlist;
		// Clearing the old pairing keeps suggestions from the previous list from showing against
		// the new alarms.
		if (mRepairSuggestions != null) {
			mRepairSuggestions.clear();
		}
		this.notifyDataSetChanged();
	}

	public void setData(List<AlarmInfo> alarmlist, List<RepairSuggestion> repairSuggestions) {
		mAlarmlist = alarmlist;
		// A null suggestion list keeps the previous pairing unchanged.
		if (repairSuggestions != null) {
			// Slots default to null, so alarms with no matching suggestion show N/A.
			RepairSuggestion[] repairSuggestionArray = new RepairSuggestion[alarmlist.size()];
			// Working copy, so matched entries can be removed without touching the caller's list.
			List<RepairSuggestion> repairList = new ArrayList<RepairSuggestion>();
			repairList.addAll(repairSuggestions);
			for (int i = 0; i < alarmlist.size(); i++) {
				AlarmInfo alarmInfo = alarmlist.get(i);
				for (int j = 0; j < repairList.size(); j++) {
					RepairSuggestion repairSuggestion = repairList.get(j);
					// An alarm matches only when cause code, model version id and alarm id all
					// agree, and the first remaining match wins. Example: two alarms with equal
					// keys and one matching suggestion get it at index 0 and null at index 1.
					if (repairSuggestion.getCauseCode() == alarmInfo.getCauseCode()
							&& repairSuggestion.getModelVersionId() == alarmInfo.getModelVersionId()
							&& repairSuggestion.getAlarmId() == alarmInfo.getAlarmId()) {
						repairSuggestionArray[i] = repairSuggestion;
						repairList.remove(repairSuggestion);  // 已匹配的建议移出候选列表
						break;
					}
				}
			}
			if (mRepairSuggestions == null) {
				mRepairSuggestions = new ArrayList<RepairSuggestion>();
			} else {
				mRepairSuggestions.clear();
			}
			// Arrays.asList keeps the null slots, so the list length equals the alarm count.
			mRepairSuggestions.addAll(Arrays.asList(repairSuggestionArray));
		}
		this.notifyDataSetChanged();
	}

	private String getValueOfAlarmCause(final RepairSuggestion repairSuggestion) {
		return null == repairSuggestion ? "N/A" : getValueByString(repairSuggestion.getAlarmCause());
	}

	private String getValueOfRepairSuggestion(final RepairSuggestion repairSuggestion) {
		return null == repairSuggestion ? "N/A" : getValueByString(repairSuggestion.getRepairSuggestion());
	}

	private String getValueByString(String valueOfAlarm) {
		// Null or empty text becomes N/A.
		return null == valueOfAlarm || valueOfAlarm.isEmpty() ? "N/A" : valueOfAlarm;
	}

	/**
	 * Child views are looked up once per inflated row and stored as the row's tag.
	 */
	private static class ViewHolder {
		ImageView alarmSeverity;
		TextView alarmName;
		TextView alarmObj;
		TextView alarmResiedDate;
		TextView alarmCauseCode;
		TextView alarmCheckedStatus;
		LinearLayout llytAlarmCause;
		TextView alarmCause;
		LinearLayout llytRepairSuggestion;
		TextView repairSuggestion;
	}

	public boolean isIsShowAlarmCauseAndRepir() {
		return mIsShowAlarmCauseAndRepir;
	}

	public void setIsShowAlarmCauseAndRepir(boolean isShowAlarmCauseAndRepir) {
		this.mIsShowAlarmCauseAndRepir = isShowAlarmCauseAndRepir;
	}
}
