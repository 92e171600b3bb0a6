/*
 * Binds a list of MarketDealingBean.ChildList rows to list items, each showing a name and three
 * formatted figures: total power, average price and total GMV. The list is held as passed to the
 * constructor and has no setter, so rows show whatever that list holds when the list view next
 * binds them. zoneType, set through setZoneType, only picks the text colour of the name column and
 * is applied on every bind.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.MarketDealingBean;
import com.altania.wapp.platform.util.NumberFormatPresident;

import java.util.List;

public class MarketDealingTotalAdapter extends BaseAdapter {

    private Context mContext;
    private List<MarketDealingBean.ChildList> mList;
    private int zoneType = 1;//1 时名称高亮显示

    public MarketDealingTotalAdapter(List<MarketDealingBean.ChildList> arrayList, Context context) {
        this.mList = arrayList;
        this.mContext = context;
    }

    /**
     * Only stores the value; rows pick up the new colour the next time they are bound.
     */
    public void setZoneType(int zoneType) {
        this.zoneType = zoneType;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row and its unguarded
        // mList.get is not reached.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; getView reads rows straight from mList by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MarketDealingBean.ChildList childList = mList.get(position);
        ViewHolder viewHolder = null;
        // A new row is inflated and its four TextViews looked up once, then cached in the tag so
        // recycled rows skip the lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_market_dealing_total, null, false);
            viewHolder.tvProvinceNameTotal = (TextView) convertView.findViewById(R.id.tv_province_name_total);
            viewHolder.tvTotalPower = (TextView) convertView.findViewById(R.id.tv_total_power);
            viewHolder.tvAveragePrice = (TextView) convertView.findViewById(R.id.tv_average_price);
            viewHolder.tvTotalGmv = (TextView) convertView.findViewById(R.id.tv_total_gmv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The colour is set before the null check, on every bind, so a recycled row never keeps
        // the colour it was last bound with.
        if (zoneType == 1) {
            viewHolder.tvProvinceNameTotal.setTextColor(Color.parseColor("#2ba8e9"));
        } else {
            viewHolder.tvProvinceNameTotal.setTextColor(Color.parseColor("#333333"));
        }
        if (childList != null) {
            viewHolder.tvProvinceNameTotal.setText(childList.getChildName());
            // The three patterns share the grouping and differ only in decimals: three for power,
            // two for price, four for GMV.
            viewHolder.tvTotalPower.setText(NumberFormatPresident.numberFormatEmpty(childList.getChildTotalPower(), "###,##0.000"));
            viewHolder.tvAveragePrice.setText(NumberFormatPresident.numberFormatEmpty(childList.getChildAveragePrice(), "###,##0.00"));
            viewHolder.tvTotalGmv.setText(NumberFormatPresident.numberFormatEmpty(childList.getChildTotalGmv(), "###,##0.0000"));
        }
        return convertView;
    }

    public class ViewHolder {
        TextView tvProvinceNameTotal;
        TextView tvTotalPower;
        TextView tvAveragePrice;
        TextView tvTotalGmv;
    }
}
