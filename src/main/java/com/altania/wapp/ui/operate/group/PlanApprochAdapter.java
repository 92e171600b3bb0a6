/*
 * Feeds a ListView with one row per PlanApprochBean.PlanApproch, showing four energy values, a
 * fulfilment ratio, a station type and an inverter type. setData replaces the adapter's own list
 * and notifies the view, and getView then binds each row through a cached ViewHolder. Energy
 * values go through handleUnit, which divides by 1000 or 10000 depending on
 * WappLanguage.isEnglish. Values that Utils.isDoubleMinValue flags, and empty type strings, get
 * placeholder text instead.
 */
package com.altania.wapp.ui.operate.group;

import android.content.Context;
import android.text.TextUtils;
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

public class PlanApprochAdapter extends BaseAdapter {

    /**
     * Stays null until the first setData call, and getCount reports 0 until then.
     */
    private List<PlanApprochBean.PlanApproch> planApprochList;

    private Context mContext;

    public PlanApprochAdapter(Context context) {
        mContext = context;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show until setData runs again. A null argument empties the list.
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
        // A row view is inflated only when the ListView has none to recycle. Its TextViews are
        // looked up once and kept in the tag, so recycled rows skip findViewById.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_listview_group_plan_approch, null, false);
            viewHolder.tvPlanlimit = (TextView) view.findViewById(R.id.tv_group_plan_limit);
            viewHolder.tvPlanPower = (TextView) view.findViewById(R.id.tv_group_plan_power);
            viewHolder.tvPowerRadio = (TextView) view.findViewById(R.id.tv_group_plan_power_radio);
            viewHolder.tvProductPower = (TextView) view.findViewById(R.id.tv_group_product_power);
            viewHolder.tvTheroyPower = (TextView) view.findViewById(R.id.tv_group_plan_theory_power);
            viewHolder.tvStationType = (TextView) view.findViewById(R.id.tv_group_plan_station_type);
            viewHolder.tvInverterType = (TextView) view.findViewById(R.id.tv_group_plan_inverter_type);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Every field below is set in both branches, so a recycled row never keeps text from the
        // item it showed before.
        PlanApprochBean.PlanApproch planApproch = planApprochList.get(i);
        viewHolder.tvPlanlimit.setText(handleUnit(planApproch.getPowerBrownoutValue()));
        viewHolder.tvPlanPower.setText(handleUnit(planApproch.getPlanPower()));
        viewHolder.tvProductPower.setText(handleUnit(planApproch.getProductPower()));
        viewHolder.tvTheroyPower.setText(handleUnit(planApproch.getTheoryPower()));
        // The ratio is formatted without handleUnit's division.
        if (Utils.isDoubleMinValue(planApproch.getFulfilmentRatio())) {
            viewHolder.tvPowerRadio.setText("N/A");
        } else {
            viewHolder.tvPowerRadio.setText(NumberFormatPresident.numberFormat(planApproch.getFulfilmentRatio(), "###,##0.00"));
        }

        if (TextUtils.isEmpty(planApproch.getStationType())) {
            viewHolder.tvStationType.setText(mContext.getResources().getString(R.string.invalid_value));
        } else {
            viewHolder.tvStationType.setText(planApproch.getStationType());
        }
        if (TextUtils.isEmpty(planApproch.getInverterType())) {
            viewHolder.tvInverterType.setText(mContext.getResources().getString(R.string.invalid_value));
        } else {
            viewHolder.tvInverterType.setText(planApproch.getInverterType());
        }

        return view;
    }

    /**
     * Turns a raw energy value into display text. When isEnglish is true it divides by 1000,
     * otherwise by 10000, then formats with grouping and two decimals. For example, 12345678
     * becomes 12345.678 before formatting in the English case and 1234.5678 otherwise.
     */
    private String handleUnit(double temp) {
        if (Utils.isDoubleMinValue(temp)) {
            return "N/A";
        }
        if(WappLanguage.isEnglish()) {
            return NumberFormatPresident.numberFormat(temp / 1000.0, "###,##0.00");
        }
        return NumberFormatPresident.numberFormat(temp / 10000.0, "###,##0.00");
    }

    class ViewHolder {
        TextView tvPlanlimit;
        TextView tvPlanPower;
        TextView tvProductPower;
        TextView tvTheroyPower;
        TextView tvPowerRadio;

        TextView tvStationType;
        TextView tvInverterType;
    }

}
