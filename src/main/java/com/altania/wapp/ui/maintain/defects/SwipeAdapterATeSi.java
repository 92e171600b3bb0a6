/*
 * Binds a list of defect history records to swipeable rows for a list view, where each row can
 * reveal copy and optional delete buttons by swiping, or show a checkbox for multi-select. getView
 * reads the record at the given position, fills the texts, and wires click listeners that capture
 * that position. Selection lives on each record's isSelect flag, so it survives view recycling.
 * Rows report open and close events back to the adapter, which keeps opendItems so that opening
 * one row closes the others. The display flags are read when a row is bound, so a change only
 * shows on rows bound after it.
 */
package com.altania.wapp.ui.maintain.defects;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.defect.bean.DefectHistoryList;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.StartCustomTextViewNew;

import java.util.ArrayList;
import java.util.List;

public class SwipeAdapterATeSi extends BaseAdapter {

    /**
     * Backing data, replaced by reference through the constructor or setList. getCount treats null
     * as empty, but getItem and getView index it directly.
     */
    List<DefectHistoryList.DefectHistory> list = new ArrayList<>();

    private Context context;
    /**
     * Rows that are currently swiped open. onOpen adds to it, and onStartOpen and onClose remove
     * from it.
     */
    private ArrayList<SwipeLayout> opendItems;
    /**
     * When true, rows show checkboxes, swiping is locked, and a tap toggles selection instead of
     * opening a screen.
     */
    private boolean ifShowCheck;

    /**
     * Receives the row's record when its delete button is tapped. It must be set through setMclick
     * whenever ifShowDelBt is true.
     */
    public interface Imclick{
        void deleteItem(DefectHistoryList.DefectHistory history);
    }

    private Imclick mclick;
    /**
     * When false, a tap in normal mode does not open any screen and goes to the selection toggle
     * branch instead.
     */
    private boolean canItemClick = true;
    /**
     * Sent to the detail screen as the "defectType" extra. It stays -1 unless a caller sets it.
     */
    private int defectType = -1;
    // 是否显示已处理状态的标注图标
    private boolean ifShowImage = false;
    // 是否显示删除按钮
    private boolean ifShowDelBt = false;

    //是否是手动操作
    private boolean ifHand = true;

    public boolean isIfHand() {
        return ifHand;
    }

    public void setIfHand(boolean ifHand) {
        this.ifHand = ifHand;
    }

    public void setIfShowDelBt(boolean ifShowDelBt) {
        this.ifShowDelBt = ifShowDelBt;
    }

    public void setList(List<DefectHistoryList.DefectHistory> list) {
        this.list = list;
    }

    public void setIfShowImage(boolean ifShowImage) {
        this.ifShowImage = ifShowImage;
    }

    public void setMclick(Imclick clickItem) {
        this.mclick = clickItem;
    }

    public int getDefectType() {
        return defectType;
    }

    public void setDefectType(int defectType) {
        this.defectType = defectType;
    }

    public boolean isCanItemClick() {
        return canItemClick;
    }

    public void setCanItemClick(boolean canItemClick) {
        this.canItemClick = canItemClick;
    }

    public List<DefectHistoryList.DefectHistory> getList(){
        return list;
    }

    public boolean isIfShowCheck() {
        return ifShowCheck;
    }

    public void setIfShowCheck(boolean ifShowCheck) {
        this.ifShowCheck = ifShowCheck;
    }

    public void restoreSwipeStatus() {
        if (opendItems != null) {
            for (int i = 0; i < opendItems.size(); i++) {
                opendItems.get(i).setStatus(SwipeLayout.Status.Close);
            }
        }
    }

    public SwipeAdapterATeSi(Context context, List<DefectHistoryList.DefectHistory> strings) {
        this.context = context;
        this.list = strings;
        opendItems = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view requests no rows at all.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A new row is inflated only when there is no recycled view. A recycled view brings back
        // its holder from the tag. Listeners are set again on every bind because each one captures
        // the current position.
        if (convertView == null) {
            holder = new ViewHolder();
            //缺陷列表布局
            convertView = LayoutInflater.from(context).inflate(R.layout.defect_list_item, null, false);
            holder.tvTitleName = (TextView) convertView.findViewById(R.id.tv_title_name);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_defect_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_defect_time);
            holder.tvDescribe = (StartCustomTextViewNew) convertView.findViewById(R.id.tv_defect_describe);
            holder.tvDetail = (StartCustomTextViewNew) convertView.findViewById(R.id.tv_defect_detail);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);

            holder.llCopy1 = (TextView) convertView.findViewById(R.id.ll_copy_1);
            holder.llDelete = (TextView) convertView.findViewById(R.id.ll_copy_2);
            holder.llDetail = (LinearLayout) convertView.findViewById(R.id.ll_detail);
            holder.mark = (ImageView) convertView.findViewById(R.id.im_mark);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Copy opens a new-defect screen with the record's dfId and isCopy true. The ATeSi build
        // flag decides which of the two screens opens.
        holder.llCopy1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拷贝缺陷：带上缺陷ID进入新建缺陷页面
                if(SvrVarietyLocalData.getInstance().isATeSiVersion()){
                    DefectHistoryList.DefectHistory history = list.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("dfId",history.getDfId());
                    bundle.putBoolean("isCopy",true);
                    Intent intent = new Intent(context, NewDefectActivityATeSi.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }else{
                    DefectHistoryList.DefectHistory history = list.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("dfId",history.getDfId());
                    bundle.putBoolean("isCopy",true);
                    Intent intent = new Intent(context,NewDefectActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }


            }
        });
        // When hidden, the button keeps whatever listener it had before, but it is GONE, so it
        // cannot be tapped.
        if (ifShowDelBt) {
            holder.llDelete.setVisibility(View.VISIBLE);
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mclick.deleteItem(list.get(position));
                }
            });
        } else {
            //不显示删除按钮
            holder.llDelete.setVisibility(View.GONE);
        }

        // This cast needs the root of defect_list_item to be a SwipeLayout, or every bind throws
        // ClassCastException.
        final SwipeLayout sLayout = (SwipeLayout) convertView;
        //listener
        sLayout.setSwipeLayoutListener(new SwipeLayout.OnSwipeLayoutListener() {
            // Closes every tracked row and clears the tracking before onOpen adds the new one, so
            // normally only one row is listed as open.
            @Override
            public void onStartOpen(SwipeLayout mSwipeLayout) {
                //当打开的时候关闭其他的
                for (SwipeLayout layout : opendItems) {
                    layout.close();
                }
                opendItems.clear();
            }

            @Override
            public void onOpen(SwipeLayout mSwipeLayout) {
                opendItems.add(mSwipeLayout);
            }

            @Override
            public void onStartClose(SwipeLayout mSwipeLayout) {

            }

            @Override
            public void onClose(SwipeLayout mSwipeLayout) {
                opendItems.remove(mSwipeLayout);
            }

            @Override
            public void onDraging(SwipeLayout mSwipeLayout) {
            }
        });

    //set onClick
        sLayout.setOnSwipeClick(new SwipeLayout.OnSwipeClick() {
                    @Override
                    public void onCommonClick(View seletor) {
                        // A tap opens a screen only in normal mode with clicks allowed. Otherwise
                        // it flips the row's selection.
                        if (!ifShowCheck && canItemClick) {
                            // The detail screen gets a one-element list of this record, wrapped in
                            // InfoForCommit and passed as the serializable "mlist" extra.
                            InfoForCommit infoForCommit = new InfoForCommit() ;
                            List<DefectHistoryList.DefectHistory> defectHistories = new ArrayList<>() ;
                            defectHistories.add(list.get(position)) ;
                            infoForCommit.setHistories(defectHistories);
                            //利用list接口来实现缺陷详情页面的数据的传递
                            Bundle bundle = new Bundle() ;
                            bundle.putSerializable("mlist",infoForCommit) ;
                            //利用type类型值来实现缺陷详情页面不同的布局的统一。
                            bundle.putInt("defectType",getDefectType()) ;
                            bundle.putString("defectName", list.get(position).getProcInsName()) ;
                            Intent intent = new Intent();
                            String name = list.get(position).getProcInsName();
                            String assignee = list.get(position).getOwner();
                            // Routing example: if the state is "reginalManagerCoordinate" and the
                            // owner equals the logged-in user, DefectDetailActivityATeSi opens.
                            // With the same state and any other or empty owner,
                            // NewDefectActivityATeSi opens with isCopy false and this dfId. Any
                            // other state opens the detail screen without dfId.
                            if(name != null && name.equals("reginalManagerCoordinate")){
                                if(!TextUtils.isEmpty(assignee) && assignee.equals(LocalData.getInstance().getLoginUserName())){
                                    intent.setClass(context, DefectDetailActivityATeSi.class);
                                }else {
                                    intent.setClass(context, NewDefectActivityATeSi.class);
                                }
                                bundle.putBoolean("isCopy", false);
                                bundle.putString("dfId", list.get(position).getDfId());

                            }else {
                                intent.setClass(context, DefectDetailActivityATeSi.class);
                            }
                            // The row is closed before the new screen starts, so it is not left
                            // open on return.
                            sLayout.close();
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            // Flips the record flag and the checkbox together, so the two always
                            // match.
                            if (holder.checkBox.isChecked()) {
                                list.get(position).setIsSelect(false);
                                holder.checkBox.setChecked(false);
                            } else {
                                list.get(position).setIsSelect(true);
                                holder.checkBox.setChecked(true);
                            }

                        }


                    }

                    @Override
                    public void onCopyClick(View seletor) {
                    }
                }
        );

        if (list != null) {
            Resources resources = context.getResources();
            // With no defect code, the label is hidden and a placeholder text shows in place of
            // the number.
            if (TextUtils.isEmpty(list.get(position).getDfCode())) {
                holder.tvTitleName.setVisibility(View.GONE);
                holder.tvTitle.setText(R.string.no_flaw_num);
            } else {
                holder.tvTitleName.setVisibility(View.VISIBLE);
                holder.tvTitle.setText(list.get(position).getDfCode());
            }
            holder.tvTime.setText(decodeTime(list.get(position).getUpdateTime()) + " >");
            holder.tvDescribe.setMText(list.get(position).getDefectDesc());

            DefectHistoryList.DefectHistory history = list.get(position);
            String alarmType = history.getAlarmType();
            // A null or empty alarm type becomes the invalid_value text. getAlarmTypeZh matches
            // only three known codes and returns N/A for anything else.
            alarmType = alarmType == null || alarmType.equals("") ?
                    resources.getString(R.string.invalid_value) : alarmType;
            StringBuilder builder = new StringBuilder();
            // Builds five "label: value" pairs joined by ", ". For example, an empty finder and
            // grade "2" give "...: N/A, ..., ...: 2, ...". The find time first goes through
            // decodeTime, which returns invalid_value rather than empty, so a missing time shows
            // that text and not N/A.
            builder.append(resources.getString(R.string.defect_finder)).append(": ")
                    .append(getDataForShow(history.getDfFinder())).append(", ")

                    .append(resources.getString(R.string.defect_find_time)).append(": ")
                    .append(getDataForShow(decodeTime(history.getDfFindTime()))).append(", ")

                    .append(resources.getString(R.string.defect_alarm_type)).append(": ")
                    .append(getAlarmTypeZh(alarmType)).append(", ")

                    .append(resources.getString(R.string.defect_level)).append(": ")
                    .append(getDataForShow(history.getDefectGrade())).append(", ")

                    .append(resources.getString(R.string.defect_cur_dealer)).append(": ")
                    .append(getDataForShow(history.getAssignee()));
            String content = builder.toString();
            holder.tvDetail.setMText(content);
            //按流程状态显示标注图标
            if (ifShowImage) {
                // The static helper picks the mark icon from the record's process state name.
                DefectDetailActivityATeSi.setImageView(history.getProcInsName(), holder.mark);

            }
            // Runs after the texts are set. It applies check mode and, in normal mode, clears this
            // record's selection.
            setItemView(sLayout, position, holder);
        }
        //set  other  condition
        if (list.get(position).isSelect()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        return convertView;
    }

    /**
     * The checkbox listener writes each tap into the record. In normal mode every bind clears the
     * selection, hides the box, and allows swiping. In check mode the box shows and swiping is
     * locked so taps are not taken as swipes.
     */
    private void setItemView(SwipeLayout sLayout, final int position, final ViewHolder viewHolder) {
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolder.checkBox.isChecked()) {
                    list.get(position).setIsSelect(true);
                } else {
                    list.get(position).setIsSelect(false);
                }
            }
        });
        if (!ifShowCheck) {
            list.get(position).setIsSelect(false);
            viewHolder.checkBox.setChecked(false);
            viewHolder.checkBox.setVisibility(View.GONE);
            sLayout.setCanMove(true);
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            sLayout.setCanMove(false);
        }
    }

    /**
     * Parses the string with Long.valueOf and formats it through Utils. Null or empty returns
     * invalid_value. Non-numeric text throws NumberFormatException.
     */
    private String decodeTime(String time) {
        String invalidValue = context.getResources().getString(R.string.invalid_value);
        if (time == null || time.equals("")) {
            return invalidValue;
        }
        return Utils.getFormatTimeYYMMDDHHmm2(Long.valueOf(time));
    }

    /**
     * Maps the codes devAlarm, behindAlarm and overLimitAlarm to localized labels. A null or
     * unmatched code returns "N/A".
     */
    private String getAlarmTypeZh(String alarmType) {
        if (alarmType == null) {
            return "N/A";
        }
        String result = "N/A";
        switch (alarmType) {
            case "devAlarm": {
                result = context.getResources().getString(R.string.equipment_alarm);
                break;
            }
            case "behindAlarm": {
                result = context.getResources().getString(R.string.online_diagnostic);
                break;
            }
            case "overLimitAlarm": {
                result = context.getResources().getString(R.string.threshold_crossing_alert);
                break;
            }
            default:
                break;
        }
        return result;
    }

    /**
     * Holds the row's child views once they are looked up, so recycled rows skip findViewById. It
     * is stored as the row view's tag.
     */
    static class ViewHolder {
        CheckBox checkBox;
        LinearLayout llCopy;
        LinearLayout llDetail;
        TextView tvTitleName;
        TextView tvTitle;
        TextView tvTime;
        StartCustomTextViewNew tvDescribe;
        StartCustomTextViewNew tvDetail;
        TextView llCopy1;
        TextView llDelete;
        ImageView mark;
    }

    /**
     * Returns "N/A" for null or empty text, so missing fields show a placeholder rather than a
     * blank.
     */
    private String getDataForShow(String data) {
        if (!TextUtils.isEmpty(data)) {
            return data;
        }
        return "N/A";
    }


}
