/*
 * Binds a list of defect history items to swipeable rows. Each row shows the item's code, update
 * time, description and a composed detail line, and wires the copy, delete, tap and checkbox
 * actions. Every getView call reattaches the listeners with the row's position captured, so the
 * handlers act on the item at that position in list. The swipe listener tracks open rows in
 * opendItems, and starting to open a row closes the others. ifShowCheck switches rows between a
 * swipeable mode that opens screens and a fixed selection mode that writes each choice to the
 * item's select flag.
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
import java.util.Iterator;
import java.util.List;

public class SwipeAdapter extends BaseAdapter {
    private Context context;
    //所有被展开的行的集合
    private ArrayList<SwipeLayout> opendItems;
    /**
     * Replaced whole by the constructor or setList; getCount reports 0 for null, so no rows are
     * bound then.
     */
    List<DefectHistoryList.DefectHistory> list = new ArrayList<>();
    /**
     * Precondition: must be set whenever ifShowDelBt is true, since the delete handler calls it
     * directly; the adapter does not remove the item itself.
     */
    private Imclick mclick;
    /**
     * Only consulted outside check mode; when false, tapping a row toggles its checkbox instead of
     * opening a screen, even though the box is hidden.
     */
    private boolean canItemClick = true;
    /**
     * Passed unchanged to the opened screen under the defectType key; it stays -1 until set.
     */
    private int defectType = -1;

    // 选择框是否显示 ,默认不显示
    private boolean ifShowCheck;


    /**
     * When true, getView sets each row's mark image from the item's procInsName through
     * DefectDetailActivity.setImageView.
     */
    private boolean ifShowImage = false;
    /**
     * Read in getView, so a change affects only rows bound after it.
     */
    private boolean ifShowDelBt = false;

    public boolean isIfHand() {
        return ifHand;
    }

    public void setIfHand(boolean ifHand) {
        this.ifHand = ifHand;
    }

    /**
     * Only read and written through its accessors; nothing in this class branches on it.
     */
    private boolean ifHand = true;

    public void setIfShowDelBt(boolean ifShowDelBt) {
        this.ifShowDelBt = ifShowDelBt;
    }

    public void setList(List<DefectHistoryList.DefectHistory> list) {
        this.list = list;
    }


    public void setIfShowImage(boolean ifShowImage) {
        this.ifShowImage = ifShowImage;
    }

    public void setMclick(Imclick mclick) {
        this.mclick = mclick;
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
    public interface Imclick {
        void deleteItem(DefectHistoryList.DefectHistory item);

    }
    public List<DefectHistoryList.DefectHistory> getList() {
        return list;
    }

    public boolean isIfShowCheck() {
        return ifShowCheck;
    }

    public void setIfShowCheck(boolean ifShowCheck) {
        this.ifShowCheck = ifShowCheck;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so the caller's later edits appear
     * once the list view redraws.
     */
    public SwipeAdapter(Context context, List<DefectHistoryList.DefectHistory> list) {

        this.context = context;
        this.list = list;

        opendItems = new ArrayList<>();
    }

    /**
     * setStatus here does not empty opendItems; entries are removed only by the onClose callback
     * or the next onStartOpen.
     */
    public void restoreSwipeStatus() {
        if (opendItems != null) {
            for (int i = 0; i < opendItems.size(); i++) {
                opendItems.get(i).setStatus(SwipeLayout.Status.Close);
            }
        }

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are recycled: a view is inflated only when none is supplied, and its child views
        // are cached in a ViewHolder stored as the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            LayoutInflater mInflater = LayoutInflater.from(context);
            // Inflated without a parent; the layout's root must be a SwipeLayout, because
            // convertView is cast to one further down.
            convertView = mInflater.inflate(R.layout.defect_list_item, null, false);
            viewHolder.tvTitleName = (TextView) convertView.findViewById(R.id.tv_title_name);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_defect_title);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_defect_time);
            viewHolder.tvDescribe = (StartCustomTextViewNew) convertView.findViewById(R.id.tv_defect_describe);
            viewHolder.tvDetail = (StartCustomTextViewNew) convertView.findViewById(R.id.tv_defect_detail);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_check);


            viewHolder.llCopy1 = (TextView) convertView.findViewById(R.id.ll_copy_1);
            viewHolder.llDelete = (TextView) convertView.findViewById(R.id.ll_copy_2);
            viewHolder.llDetail = (LinearLayout) convertView.findViewById(R.id.ll_detail);
            viewHolder.mark = (ImageView) convertView.findViewById(R.id.im_mark);



            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Replaced on each bind so the captured position matches the row's current item; it opens
        // the new-defect editor in copy mode with the item's dfId, picking the screen class by
        // isATeSiVersion.
        viewHolder.llCopy1.setOnClickListener(new View.OnClickListener() {
                     
                    @Override
                    public void onClick(View arg0) {
                        if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
                        	
                        	DefectHistoryList.DefectHistory item = SwipeAdapter.this.list.get(position);;
                            Bundle bundle = new Bundle();
                            bundle.putString("dfId", item.getDfId());
                            bundle.putBoolean("isCopy",true);
                            Intent intent = new Intent(context,
                                    NewDefectActivityATeSi.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        } else {
                            
                            DefectHistoryList.DefectHistory item =  SwipeAdapter.this.list.get(position);
                            Bundle bundle = new Bundle();
                            bundle.putString("dfId", item.getDfId());
                            bundle.putBoolean("isCopy",true);
                            Intent intent = new Intent(context,
                            NewDefectActivity.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });

        // The delete listener is attached only while the button is shown, and it hands the
        // captured position's item to mclick.
        if (ifShowDelBt){
            viewHolder.llDelete.setVisibility(View.VISIBLE);
            viewHolder.llDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    mclick.deleteItem(list.get(position));


                }
            });
        }else {
            viewHolder.llDelete.setVisibility(View.GONE);
        }
        final  ViewHolder holder = viewHolder;
        final SwipeLayout sLayout = (SwipeLayout) convertView;
        //listen the status of swipelayout.
        sLayout.setSwipeLayoutListener(new SwipeLayout.OnSwipeLayoutListener() {
            @Override
            public void onStartClose(SwipeLayout mSwipeLayout) {
            }

            @Override
            public void onStartOpen(SwipeLayout mSwipeLayout) {

                // Before a row opens, every recorded row is closed and the record cleared.
                // Example: with row 2 open, swiping row 5 closes row 2, and onOpen then records
                // only row 5.
                Iterator<SwipeLayout> iterator = opendItems.iterator();
                while (iterator.hasNext()) {
                    SwipeLayout layout = iterator.next();
                    layout.close();
                }
                opendItems.clear();
            }

            @Override
            public void onOpen(SwipeLayout mSwipeLayout) {
                opendItems.add(mSwipeLayout);
            }

            @Override
            public void onDraging(SwipeLayout mSwipeLayout) {
            }

            @Override
            public void onClose(SwipeLayout mSwipeLayout) {
                // opendItems holds row views, not positions, so a recycled view stays recorded
                // until it closes.
                opendItems.remove(mSwipeLayout);
            }
        });

        sLayout.setOnSwipeClick(new SwipeLayout.OnSwipeClick() {
            @Override
            public void onCommonClick(View view) {
                // Opens a screen only outside check mode and only when item clicks are allowed; in
                // every other case the tap toggles selection.
                if (!ifShowCheck && canItemClick) {
                    // The tapped item is wrapped in a one-element list inside InfoForCommit and
                    // passed as a Serializable under the mlist key.
                    InfoForCommit infoForCommit = new InfoForCommit();
                    List<DefectHistoryList.DefectHistory> myList = new ArrayList<DefectHistoryList.DefectHistory>();
                    myList.add(list.get(position));
                    infoForCommit.setHistories(myList);
                    
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("mlist", infoForCommit);
                    // 传缺陷类型
                    bundle.putInt("defectType", getDefectType());
                    // 传缺陷名字
                    bundle.putString("defectName", list.get(position).getProcInsName());
                    Intent intent = new Intent();
                    String procInsName = list.get(position).getProcInsName();
                    String owner = list.get(position).getOwner();
                    
                    // For this version, an item in reginalManagerCoordinate opens the detail
                    // screen when the login user owns it and the editor otherwise, with isCopy
                    // false and its dfId; items in any other state open the detail screen.
                    if(SvrVarietyLocalData.getInstance().isATeSiVersion()) {
                    	if( null != procInsName && procInsName.equals("reginalManagerCoordinate")){
                    		if(!TextUtils.isEmpty(owner) && owner.equals(LocalData.getInstance().getLoginUserName())){
                    			intent.setClass(context, DefectDetailActivityATeSi.class);
                    		} else {
                    			intent.setClass(context, NewDefectActivityATeSi.class);
                    		}
                    		bundle.putBoolean("isCopy", false);
                    		bundle.putString("dfId", list.get(position).getDfId());
                    	} else {
                    		intent.setClass(context, DefectDetailActivityATeSi.class);
                    	}
                    	
                    		
                    } else {
                    	 if (null != procInsName && procInsName.equals("todoSubmit")) {//待提交
                    		 if(!TextUtils.isEmpty(owner) && !owner.equals(LocalData.getInstance().getLoginUserName())){
                    			 intent.setClass(context, DefectDetailActivity.class);
                    		 } else {
                    		   intent.setClass(context, NewDefectActivity.class);
                    		 }
                    		 bundle.putBoolean("isCopy", false);
                             bundle.putString("dfId", list.get(position).getDfId());
                         } else {
                             intent.setClass(context, DefectDetailActivity.class);
                         }
                    }

                    // Closes the row before starting the next screen, so it is not left swiped
                    // open on return.
                    sLayout.close();
                    intent.putExtras(bundle);
                    context.startActivity(intent);

                } else {
                    // Flips both the item's select flag and the checkbox so the two stay in step.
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
            public void onCopyClick(View view) {
            }


        });

        if (list != null) {
        	Resources resources = context.getResources();
        	
            // An empty dfCode hides the label and shows the no-number text in place of the code.
            if(TextUtils.isEmpty(list.get(position).getDfCode())) {
            	viewHolder.tvTitleName.setVisibility(View.GONE);
            	viewHolder.tvTitle.setText(com.altania.wapp.R.string.no_flaw_num);
            } else {
            	viewHolder.tvTitleName.setVisibility(View.VISIBLE);
            	viewHolder.tvTitle.setText(list.get(position).getDfCode());
            }

            // decodeTime returns the invalid-value text for an empty time, so the arrow suffix is
            // appended in both cases.
            viewHolder.tvTime.setText(decodeTime(list.get(position).getUpdateTime()) + " >");              // 更新时间
            viewHolder.tvDescribe.setMText(list.get(position).getDefectDesc()); // 缺陷描述

            DefectHistoryList.DefectHistory item = list.get(position);
            
            String alarmType = item.getAlarmType();
            
            // A null or empty alarmType becomes the invalid-value text and is passed to
            // getAlarmTypeZh like any other code. Codes it does not map come out as N/A, and
            // devAlarm, for example, becomes the equipment-alarm text.
            String alarmTypeValue = (null==alarmType || alarmType.equals("")) ? resources.getString(R.string.invalid_value) : alarmType;
            // Fields appear in a fixed order: finder, find time, alarm type, grade, assignee.
            // Empty values show as N/A, except the find time, which decodeTime has already turned
            // into the invalid-value text.
            String defectDetal = resources.getString(R.string.defect_finder) + ": "
            		+ getDataForShow(item.getDfFinder()) + ", "
            		+ resources.getString(R.string.defect_find_time) + ": "
            		+ getDataForShow(decodeTime(item.getDfFindTime())) + ", "
            		+ resources.getString(R.string.defect_alarm_type) + ": "
            		+ getAlarmTypeZh(alarmTypeValue) + ", "
            		+ resources.getString(R.string.defect_level) + ": "
            		+ getDataForShow(item.getDefectGrade()) + ", "
            		+ resources.getString(R.string.defect_cur_dealer) + ": "
            		+ getDataForShow(item.getAssignee());
            
            viewHolder.tvDetail.setMText(defectDetal);

            if (ifShowImage) {
			  DefectDetailActivity.setImageView(list.get(position).getProcInsName(),
			  viewHolder.mark);
            }

            // It sets the checkbox handler and, outside check mode, clears the item's select flag;
            // this must happen before the check-state line below reads that flag.
            setItemView(sLayout, position, viewHolder);

        }

        // Because setItemView ran first, outside check mode this always reads false and leaves the
        // box unchecked.
        if (list.get(position).isSelect()) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }
        return convertView;
    }

    private void setItemView(SwipeLayout sLayout, final int position, final ViewHolder viewHolder) {

        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reads the box after the click has toggled it and copies that state into the
                // item's select flag.
                if (viewHolder.checkBox.isChecked()) {
                    list.get(position).setIsSelect(true);
                } else {
                    list.get(position).setIsSelect(false);
                }
            }
        });

        // Leaving check mode clears each item's selection as its row is bound and allows swiping
        // again; in check mode the row cannot be swiped.
        if (!ifShowCheck) {
            list.get(position).setIsSelect(false);
            viewHolder.checkBox.setChecked(false);
            viewHolder.checkBox.setVisibility(View.GONE);
            sLayout.setCanMove(true);
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);

            sLayout.setCanMove(false);//无法滑动
        }
    }

    /**
     * 格式化时间，空值显示为无效值
     */
    private String decodeTime(String time) {
    	
    	String nullString = context.getResources().getString(R.string.invalid_value);
        if (null == time || time.equals("")) {
            return nullString;
        }
        // Precondition: a non-empty time must be a decimal long, since Long.valueOf throws
        // NumberFormatException otherwise.
        return Utils.getFormatTimeYYMMDDHHmm2(Long.valueOf(time).longValue());
    }
    
    static class ViewHolder {
        TextView tvTitleName;
        TextView tvTitle;
        TextView tvTime;
        StartCustomTextViewNew tvDescribe;
        StartCustomTextViewNew tvDetail;
        CheckBox checkBox;

        TextView llCopy1;
        LinearLayout llCopy;
        TextView llDelete;
        LinearLayout llDetail;

        ImageView mark;

    }

    /**
     * 根据告警类型代码获取所对应的类型名称
     *
     */
    private String getAlarmTypeZh(String alarmType) {
        
        // Null and any code besides the three listed keep this N/A value.
        String result = "N/A";
        
        if(null == alarmType) {
        	return result;
        }
        
        switch(alarmType) {
    	    case "behindAlarm":{
    	    	result = context.getResources().getString(R.string.online_diagnostic);
    	    	break;
    	    }

            case "devAlarm":{
                result = context.getResources().getString(R.string.equipment_alarm);
                break;
            }

            case "overLimitAlarm":{
            	result = context.getResources().getString(R.string.threshold_crossing_alert);
            	break;
            }

            default:
                break;
        
        }
        
        return result;
       
    }

    /**
     * 展示时将空值显示为N/A
     */
    private String getDataForShow(String inputData) {
    	
    	// TextUtils.isEmpty treats null and the zero-length string alike, so both show N/A, while
    	// a string of spaces is shown as it is.
    	if(!TextUtils.isEmpty(inputData)) {
    		return inputData;
    	}
    	
    	return "N/A";
    	
    }

}
