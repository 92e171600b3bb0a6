/*
 * Feeds province rows into the same kind of sideways-scrolling table as the station adapter. It
 * uses the same eight formatted columns and flag-based row colour, and registers each row's
 * CHScrollViewFragment with the DoubleScrollTableFragment. Extra behaviour depends on LocalData's
 * getIsXiexin730Node flag and on mIs2506. On a 730 node, rows report taps to the
 * ProvinceClickListener with the province id and name, and titles are underlined unless mIs2506 is
 * true. mIs2506 is read as each holder is built, so only the constructor value counts.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.simplereport;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupSimpleReport;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.CHScrollViewFragment;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.DoubleScrollTableFragment;

public class SimpleReoprtContentFragmentAdapter extends RecyclerView.Adapter<SimpleReoprtContentFragmentAdapter.ViewHolder> {

    //true为2506
    private boolean mIs2506 = false;
    private GroupSimpleReport.Province[] provinceList;
    private ProvinceClickListener mProvinceClickListener;

    public SimpleReoprtContentFragmentAdapter(DoubleScrollTableFragment simpleReportFragment, GroupSimpleReport.Province[] provinceList) {
        this.simpleReportFragment = simpleReportFragment;
        this.provinceList = provinceList;
    }

    /**
     * This is the only place mIs2506 is set; the two-argument constructor leaves it false.
     */
    public SimpleReoprtContentFragmentAdapter(DoubleScrollTableFragment simpleReportFragment, GroupSimpleReport.Province[] provinceList,boolean is2506) {
        this.simpleReportFragment = simpleReportFragment;
        this.provinceList = provinceList;
        this.mIs2506 = is2506;
    }

    private DoubleScrollTableFragment simpleReportFragment;

    public void setProvinceList(GroupSimpleReport.Province[] provinceList) {
        this.provinceList = provinceList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_simple_repot_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GroupSimpleReport.Province province = provinceList[position];
        // Tap handling is attached only on a 730 node. The province is captured per bind, so each
        // tap reports the row it was last bound to. A tap does nothing until a listener is
        // registered.
        if(LocalData.getInstance().getIsXiexin730Node()){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mProvinceClickListener!=null){
                        mProvinceClickListener.onProvinceClickListener(province.getProvinceId(),province.getProvinceName());
                    }
                }
            });
        }

        // In the holder, setFlags replaces every paint flag with underline alone, which clears
        // anti-aliasing. This line turns it back on at each bind.
        holder.tvTitleLeft.getPaint().setAntiAlias(true);
        if (TextUtils.isEmpty(province.getProvinceName())) {
            holder.tvTitleLeft.setText("");
        } else {
            holder.tvTitleLeft.setText(province.getProvinceName());
        }
        // Flag 1 gives white; anything else gives light grey.
        if (province.getFlag() == 1) {
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            holder.itemView.setBackgroundColor(Color.parseColor("#eeeeee"));
        }
        // Same column order and formatter modes as the station rows: 1 for capacities, 2 for
        // power, 3 for ratios.
        holder.tvContent1.setText(Utils.handlePowerUnitSimpleReportEmpty(province.getTotalCapacity(), 1));
        holder.tvContent2.setText(Utils.handlePowerUnitSimpleReportEmpty(province.getEffectiveCapacity(), 1));
        holder.tvContent3.setText(Utils.handlePowerUnitSimpleReportEmpty(province.getDayPower(), 2));
        holder.tvContent4.setText(Utils.handlePowerUnitSimpleReportEmpty(province.getDayPerPowerRatio(), 3));
        holder.tvContent5.setText(Utils.handlePowerUnitSimpleReportEmpty(province.getMonthPower(), 2));
        holder.tvContent6.setText(Utils.handlePowerUnitSimpleReportEmpty(province.getMonthPerPowerRatio(), 3));
        holder.tvContent7.setText(Utils.handlePowerUnitSimpleReportEmpty(province.getYearPower(), 2));
        holder.tvContent8.setText(Utils.handlePowerUnitSimpleReportEmpty(province.getYearPerPowerRatio(), 3));
        // Repeated on every bind so each newly created or recycled row is passed to the fragment.
        holder.chScrollView.setDoubleTableScrollListner(simpleReportFragment);
        simpleReportFragment.addChScrollView(holder.chScrollView);
    }

    @Override
    public int getItemCount() {
        return provinceList == null ? 0 : provinceList.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitleLeft;
        CHScrollViewFragment chScrollView;
        TextView tvContent1;
        TextView tvContent2;
        TextView tvContent3;
        TextView tvContent4;
        TextView tvContent5;
        TextView tvContent6;
        TextView tvContent7;
        TextView tvContent8;

        public ViewHolder(View itemView) {
            super(itemView);
            // Three cases follow. A node that is not 730 gets dark grey #333333 text. A 730 node
            // with mIs2506 also gets #333333. A 730 node without mIs2506 keeps the layout's colour
            // and adds an underline.
            tvTitleLeft = (TextView) itemView.findViewById(R.id.tv_simple_report_left_title);
            //730节点且非2506时名称加下划线
            if(!LocalData.getInstance().getIsXiexin730Node()){
                tvTitleLeft.setTextColor(Color.parseColor("#333333"));
            } else{
                if(mIs2506){
                    tvTitleLeft.setTextColor(Color.parseColor("#333333"));
                }else{
                    tvTitleLeft.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }

            }
            chScrollView = (CHScrollViewFragment) itemView.findViewById(R.id.chsv_simple_report);
            tvContent1 = (TextView) itemView.findViewById(R.id.tv_content_1);
            tvContent2 = (TextView) itemView.findViewById(R.id.tv_content_2);
            tvContent3 = (TextView) itemView.findViewById(R.id.tv_content_3);
            tvContent4 = (TextView) itemView.findViewById(R.id.tv_content_4);
            tvContent5 = (TextView) itemView.findViewById(R.id.tv_content_5);
            tvContent6 = (TextView) itemView.findViewById(R.id.tv_content_6);
            tvContent7 = (TextView) itemView.findViewById(R.id.tv_content_7);
            tvContent8 = (TextView) itemView.findViewById(R.id.tv_content_8);
        }
    }

    //点击事件
    public void setOnProvinceClickListener(ProvinceClickListener listener){
        // Can be set at any time. Click handlers read this field only when a tap happens, so a
        // later listener still receives taps on rows already shown.
        mProvinceClickListener = listener ;
    }

    /**
     * Receives the tapped province's id and name exactly as the Province object returns them.
     */
    public interface ProvinceClickListener{
        void onProvinceClickListener(String id, String name);
    }
}
