/*
 * Supplies the scrolling value rows of the market table, one row per child entry. Each row holds a
 * fixed number of three-value cells. That number comes from the constructor, and Holder inflates
 * the cells once per new view. getView fills the cells from the child's detail list and blanks any
 * left over.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.MarketDealingBean;
import com.altania.wapp.platform.util.NumberFormatPresident;

import java.util.ArrayList;
import java.util.List;

public class MarketDealingAdapter extends BaseAdapter {

    private Context mContext;
    private List<MarketDealingBean.ChildList> mList;
    private int zoneType = 1;
    private CompanyNameClick mCompanyNameClick;
    /**
     * Number of value cells each row builds. The activity passes the number of totals columns.
     */
    private int mCount;

    public MarketDealingAdapter(List<MarketDealingBean.ChildList> list, Context context, int count) {
        mList = list;
        mContext = context;
        mCount = count;
    }

    public void setZoneType(int zoneType) {
        this.zoneType = zoneType;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder holder;
        MarketDealingBean.ChildList childList = mList.get(i);
        if (view == null) {
            // A new view gets mCount cell layouts added to its child container. A recycled view
            // reuses the cells already attached through its tag.
            holder = new Holder(mCount);
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_listview_market_dealing, null);
            holder.mChildItem = view.findViewById(R.id.ll_market_dealing_child);
            for (int j = 0; j < holder.tvLists.size(); j++) {
                holder.mChildItem.addView(holder.tvLists.get(j));
            }
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        int titleSize = 0;
        if (childList.getDetailList() != null) {
            titleSize = childList.getDetailList().size();
            for (int j = 0; j < titleSize; j++) {
                // An entry titled "-" shows dashes in all three values. Other entries format
                // power, price and GMV with three, two and four decimals.
                if (childList.getDetailList().get(j).getDetailTitle().equals("-")) {
                    ((TextView) holder.tvLists.get(j).findViewById(R.id.tv_value_1)).setText("—");
                    ((TextView) holder.tvLists.get(j).findViewById(R.id.tv_value_2)).setText("—");
                    ((TextView) holder.tvLists.get(j).findViewById(R.id.tv_value_3)).setText("—");
                } else {
                    ((TextView) holder.tvLists.get(j).findViewById(R.id.tv_value_1)).setText(NumberFormatPresident.numberFormatEmpty(childList.getDetailList().get(j).getPower(), "###,##0.000"));
                    ((TextView) holder.tvLists.get(j).findViewById(R.id.tv_value_2)).setText(NumberFormatPresident.numberFormatEmpty(childList.getDetailList().get(j).getPrice(), "###,##0.00"));
                    ((TextView) holder.tvLists.get(j).findViewById(R.id.tv_value_3)).setText(NumberFormatPresident.numberFormatEmpty(childList.getDetailList().get(j).getGmv(), "###,##0.0000"));
                }
            }
        }
        // Cells past this child's detail list are cleared, because a recycled view may still show
        // another row's numbers. With no detail list, every cell is cleared.
        for (int j = titleSize; j < holder.tvLists.size(); j++) {
            ((TextView) holder.tvLists.get(j).findViewById(R.id.tv_value_1)).setText("");
            ((TextView) holder.tvLists.get(j).findViewById(R.id.tv_value_2)).setText("");
            ((TextView) holder.tvLists.get(j).findViewById(R.id.tv_value_3)).setText("");
        }
        return view;

    }

    public void setOnCompanyNameClick(CompanyNameClick companyNameClick) {
        this.mCompanyNameClick = companyNameClick;
    }

    public interface CompanyNameClick {
        void onCompanyNameClick(int i);
    }

    /**
     * Keeps the cell layouts in column order, so getView can reach cell j by index.
     */
    private class Holder {
        private ArrayList<LinearLayout> tvLists = new ArrayList<>();
        private LinearLayout mChildItem;

        public Holder(int titleNum) {
            for (int i = 0; i < titleNum; i++) {
                tvLists.add((LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_listview_market_dealing_chiled, null, false));
            }
        }
    }
}
