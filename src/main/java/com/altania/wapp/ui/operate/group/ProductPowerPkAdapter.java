/*
 * Binds ranking rows to list items. Each item shows a badge for the first three positions, the
 * domain name, installed capacity, generation with its unit, radiation, and a horizontal bar
 * scaled against one shared maximum. The activity supplies rows through setData and receives name
 * taps through OnNameClickListener.
 */
package com.altania.wapp.ui.operate.group;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.ProductPowerPkBean;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProductPowerPkAdapter extends BaseAdapter {
    
    private List<ProductPowerPkBean.ProductPowerPk> mProductPowerPkList;
    private float maxProgress;
    private Context mContext;
    private OnNameClickListener mOnNameClickListener;
    
    /**
     * Copies the given rows into the adapter's own list, so clearing the caller's list does not
     * change what is shown until the next call. maxProgress becomes the full-scale value for every
     * bar.
     */
    public void setData(List<ProductPowerPkBean.ProductPowerPk> temp, float maxProgress) {
        if (mProductPowerPkList == null) {
            mProductPowerPkList = new ArrayList<>();
        }
        this.mProductPowerPkList.clear();
        this.mProductPowerPkList.addAll(temp);
        this.maxProgress = maxProgress;
        notifyDataSetChanged();
    }
    
    public ProductPowerPkAdapter(Context context) {
        super();
        mContext = context;
    }
    
    @Override
    public int getCount() {
        return mProductPowerPkList == null ? 0 : mProductPowerPkList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return mProductPowerPkList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The layout variant is chosen from the configured language only when a row view is
            // first inflated. Recycled views keep the variant they were created with.
            String languge = Utils.getConfigLanguge(mContext);
            if (languge.endsWith("en")) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_product_power_pk_en, null, false);
            } else if (languge.endsWith("ja")) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_product_power_pk_ja, null, false);
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_product_power_pk, null, false);
            }
            viewHolder.hrPk = (HorizontalProgressPK) convertView.findViewById(R.id.hr_pk);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_pk_domain_name);
            viewHolder.tvInstallCapacity = (TextView) convertView.findViewById(R.id.tv_pk_install_capacity);
            viewHolder.tvProductPower = (TextView) convertView.findViewById(R.id.tv_pk_product_power);
            viewHolder.tvRadiation = (TextView) convertView.findViewById(R.id.tv_pk_radiation);
            viewHolder.ivPkTag = (ImageView) convertView.findViewById(R.id.iv_pk_tag);
            viewHolder.tvProductPowerUnit = (TextView) convertView.findViewById(R.id.tv_pk_product_power_unit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Visibility is reset on every bind because a recycled view may come from a row past the
        // third, which hid the badge. Positions 0, 1 and 2 get the one, two and three drawables;
        // position 3 hides it.
        viewHolder.ivPkTag.setVisibility(View.VISIBLE);
        if (position == 0) {
            viewHolder.ivPkTag.setImageResource(R.drawable.group_pk_one);
        } else if (position == 1) {
            viewHolder.ivPkTag.setImageResource(R.drawable.group_pk_two);
        } else if (position == 2) {
            viewHolder.ivPkTag.setImageResource(R.drawable.group_pk_three);
        } else {
            viewHolder.ivPkTag.setVisibility(View.GONE);
        }
        final ProductPowerPkBean.ProductPowerPk productPowerPk = mProductPowerPkList.get(position);
        
        if (productPowerPk.getIsCanClick() == 1) {
            viewHolder.tvName.setTextColor(Color.parseColor("#1c96de"));
            // Only the underline flag is added here and cleared in the else branch.
            viewHolder.tvName.setPaintFlags(viewHolder.tvName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        } else {
            viewHolder.tvName.setTextColor(Color.parseColor("#333333"));
            viewHolder.tvName.setPaintFlags(viewHolder.tvName.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        }
        viewHolder.tvName.setText(productPowerPk.getDomainName());
        
        // The listener is replaced on each bind so that a recycled view reports the row it now
        // shows.
        viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (null != mOnNameClickListener) {
                    mOnNameClickListener.onNameClick(productPowerPk);
                }
            }
        });
        
        // Both helpers return a two-element array of number text and unit text. Installed capacity
        // is shown as "value unit" in one view, while generation splits the two parts across two
        // views.
        String[] installCapacity = Utils.handlePowerUnit2(productPowerPk.getInstalledCapacity());
        String[] unitArray = NumberFormatPresident.format2(productPowerPk.getProductPower(), "###.00", "kWh");
        viewHolder.tvInstallCapacity.setText(installCapacity[0] + " " + installCapacity[1]);
        String raditationStr = NumberFormatPresident.numberFormat(productPowerPk.getRadiationIntensity(), "###.00");
        // A result of "N/A" from numberFormat is shown as an em dash instead of a value with the
        // MJ/m² suffix.
        if (raditationStr.equals("N/A")) {
            viewHolder.tvRadiation.setText("\u2014");
        } else {
            viewHolder.tvRadiation.setText(raditationStr + "MJ/m²");
        }
        viewHolder.tvProductPower.setText(unitArray[0]);
        viewHolder.tvProductPowerUnit.setText(unitArray[1]);
        // Every bar gets the same standard, the first row's preProductPowerMW. The top row fills
        // its bar and the others are drawn relative to it.
        viewHolder.hrPk.setStandard(maxProgress);
        viewHolder.hrPk.setProgress(productPowerPk.getPreProductPowerMW());
        viewHolder.hrPk.setProgressColor(mContext.getResources().getColor(R.color.higher_average));
        return convertView;
    }
    
    public void setOnNameClickListener(OnNameClickListener onNameClickListener) {
        mOnNameClickListener = onNameClickListener;
    }
    
    /**
     * Implemented by the activity to drill into a tapped domain. It is called with the row bound
     * to the tapped name, whether or not that row is clickable.
     */
    public interface OnNameClickListener {
        void onNameClick(ProductPowerPkBean.ProductPowerPk productPowerPk);
    }
    
    /**
     * Caches the row's child views in the view tag so that recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView tvName;
        TextView tvInstallCapacity;
        TextView tvProductPower;
        TextView tvProductPowerUnit;
        TextView tvRadiation;
        ImageView ivPkTag;
        HorizontalProgressPK hrPk;
    }
}
