/*
 * Builds each row of a business-segment list from a backing list of segment data, showing the
 * segment name and a checkbox icon. The row's colours and icon follow each item's check status.
 * Inflated rows are recycled through the list's convertView mechanism, and a ViewHolder stored as
 * the view tag caches the three child views, so findViewById runs only when a row is first
 * inflated. The list passed to the constructor is handed to ArrayAdapter, which serves getItem.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupBusinessSegmentData;

import java.util.List;

/**
 * Description: 业务板块列表适配器
 *
 */
public class BusinessSegmentAdapter extends ArrayAdapter<GroupBusinessSegmentData.BusinessSegmentData> {
    //布局id
    private int layoutResourceID;

    /**
     * 构造函数
     * @param context
     * @param resource
     * @param objects
     */
    public BusinessSegmentAdapter(Context context, int resource,
            List<GroupBusinessSegmentData.BusinessSegmentData> objects) {
        super(context, resource, objects);
        // Kept so getView can inflate rows itself, because the layout id given to ArrayAdapter is
        // not exposed for custom inflation.
        layoutResourceID = resource;
    }

    /**
     * 重写getView方法
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (null == convertView) {
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the row, which the list adds itself.
            convertView = LayoutInflater.from(getContext()).inflate(layoutResourceID, parent, false);
            holder.businessName = (TextView) convertView.findViewById(R.id.business_segment_item_name);
            holder.checkBoxImage = (ImageView) convertView.findViewById(R.id.business_segment_item_checkbox);
            holder.businessSegmentItem = (LinearLayout) convertView.findViewById(R.id.business_segment_item);
            // The tag is what lets a recycled row skip the lookups in the else branch.
            convertView.setTag(holder);
        } else {
            // On a recycled row, the holder built above is discarded and replaced by the one
            // cached on the view.
            holder = (ViewHolder) convertView.getTag();
        }
        GroupBusinessSegmentData.BusinessSegmentData businessSegmentData = this.getItem(position);
        // A null entry leaves a recycled row showing whatever it was last bound to.
        if (null != businessSegmentData) {
            holder.businessName.setText(businessSegmentData.getBusinessName());
            // Both branches set all three properties, because a recycled row may still carry the
            // opposite state from its previous position.
            if (businessSegmentData.isCheckStatus()) {
                holder.checkBoxImage.setImageResource(R.drawable.checkbox_checked);
                holder.businessName.setTextColor(Color.parseColor("#1d76d3"));
                // In an eight-digit colour string the first byte is alpha, so 33 gives a blue tint
                // at about one-fifth opacity.
                holder.businessSegmentItem.setBackgroundColor(Color.parseColor("#339ad6ff"));

            } else {
                holder.checkBoxImage.setImageResource(R.drawable.checkbox_unchecked);
                holder.businessName.setTextColor(Color.parseColor("#666666"));
                holder.businessSegmentItem.setBackgroundColor(Color.WHITE);
            }

        }
        return convertView;
    }

    /**
     * 内部类
     */
    private class ViewHolder {
        /**
         * Found once per inflated row and reused for every later bind of that view.
         */
        private TextView businessName;
        private ImageView checkBoxImage;
        private LinearLayout businessSegmentItem;
    }


}
