/*
 * Supplies the frozen first column of the market table, one company or station name per child
 * entry, row for row with MarketDealingAdapter. A name click reports its row index to the listener
 * set by the activity, which decides whether to drill down. zoneType changes only how the name
 * looks.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.MarketDealingBean;

import java.util.List;

public class MarketDealingNameAdapter extends BaseAdapter {

    private Context mContext;
    private List<MarketDealingBean.ChildList> mList;
    private int zoneType = 1;
    private CompanyNameClick mCompanyNameClick;
    private int mCount;

    public MarketDealingNameAdapter(List<MarketDealingBean.ChildList> list, Context context, int count) {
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
            holder = new Holder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_listview_market_dealing_name, null);
            holder.tvCompanyName = view.findViewById(R.id.tv_company_name);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // A null or empty name shows as blank text, so a recycled view does not keep an old name.
        if (TextUtils.isEmpty(childList.getChildName())) {
            holder.tvCompanyName.setText("");
        } else {
            holder.tvCompanyName.setText(childList.getChildName());
        }
        // At zone type 2 names are dark and plain; otherwise they are blue and underlined like
        // links. Both branches set the paint flags, so a recycled view loses its previous style.
        if (zoneType == 2) {
            holder.tvCompanyName.setTextColor(Color.parseColor("#333333"));
            holder.tvCompanyName.setPaintFlags(holder.tvCompanyName.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        } else {
            holder.tvCompanyName.setTextColor(Color.parseColor("#2ba8e9"));
            holder.tvCompanyName.setPaintFlags(holder.tvCompanyName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        // The listener is set on every bind, so a recycled view reports its current position.
        // Without a registered callback, clicks do nothing.
        holder.tvCompanyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCompanyNameClick != null) {
                    mCompanyNameClick.onCompanyNameClick(i);
                }
            }
        });
        return view;

    }

    public void setOnCompanyNameClick(CompanyNameClick companyNameClick) {
        this.mCompanyNameClick = companyNameClick;
    }

    public interface CompanyNameClick {
        void onCompanyNameClick(int i);
    }

    private class Holder {
        private TextView tvCompanyName;
    }
}
