/*
 * Feeds a ListView with one row per PlanApprochBean.PlanApproch that shows only its domain name,
 * and forwards taps on that name to a registered OnDomainNameClickListener. setData replaces the
 * adapter's own copy of the list. getView binds the name and styles it blue and underlined when
 * getIsCanClick is 1, dark grey otherwise. It also attaches a click handler that passes the row's
 * item to the listener.
 */
package com.altania.wapp.ui.operate.group;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.PlanApprochBean;
import com.altania.wapp.platform.language.WappLanguage;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 方案适配名称适配器 </p>
 *
 */
public class PlanApprochNameAdapter extends BaseAdapter {

    /**
     * Null until the first setData call, and getCount reports 0 until then.
     */
    private List<PlanApprochBean.PlanApproch> planApprochList;

    private Context mContext;

    private OnDomainNameClickListener mOnDomainNameClickListener;

    public PlanApprochNameAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the elements, so the caller's list can change without affecting the rows. Null leaves
     * the list empty, and the view is notified either way.
     */
    public void setData(List<PlanApprochBean.PlanApproch> temp) {
        if (planApprochList == null) {
            planApprochList = new ArrayList<>();
        }
        planApprochList.clear();
        if (temp != null) {
            planApprochList.addAll(temp);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return planApprochList == null ? 0 : planApprochList.size();
    }

    @Override
    public Object getItem(int i) {
        return planApprochList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Views are inflated only when none is offered for recycling, and the holder in the tag
        // avoids repeated findViewById calls.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_listview_group_plan_approch_name, null, false);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_group_plan_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Final so the click handler below captures this row's item. A new handler is set on every
        // bind, so a recycled view always reports the item it currently shows.
        final PlanApprochBean.PlanApproch planApproch = planApprochList.get(i);
        viewHolder.tvName.setText(planApproch.getDomainName());

        // Both branches must run because rows are recycled. The else branch clears the underline
        // left by an earlier clickable row.
        if (planApproch.getIsCanClick() == 1) {
            viewHolder.tvName.setTextColor(Color.parseColor("#2ba8e9"));
            viewHolder.tvName.setPaintFlags(viewHolder.tvName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            viewHolder.tvName.setTextColor(Color.parseColor("#333333"));
            viewHolder.tvName.setPaintFlags(viewHolder.tvName.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
        // The handler is attached whatever getIsCanClick returns, so the listener receives taps
        // from every row. Only the styling above differs.
        viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at tap time, so a listener registered after rows are bound
                // still receives taps. With none registered, a tap does nothing.
                if (mOnDomainNameClickListener != null) {
                    mOnDomainNameClickListener.onDomainClick(planApproch);
                }
            }
        });


        return view;
    }

    private String handleUnit(double temp) {
        if (Utils.isDoubleMinValue(temp)) {
            return "N/A";
        }
        if(WappLanguage.isEnglish()) {
            return NumberFormatPresident.numberFormat(temp / 1000.0, "###.00");
        }
        return NumberFormatPresident.numberFormat(temp / 10000.0, "###.00");
    }

    /**
     * Passing null stops taps from being forwarded.
     */
    public void setOnDomainNameClickListener(OnDomainNameClickListener onDomainNameClickListener) {
        mOnDomainNameClickListener = onDomainNameClickListener;
    }

    /**
     * onDomainClick receives the PlanApproch bound to the tapped row.
     */
    public interface OnDomainNameClickListener {
        void onDomainClick(PlanApprochBean.PlanApproch planApproch);
    }

    class ViewHolder {
        TextView tvName;
    }

}
