/*
 * Compound view that inflates custom_map_with_info into itself and caches its text and image
 * children. Every constructor runs initView, so the cached children exist before any setter is
 * called. Each setter writes its string straight into one TextView. Two methods hide parts of the
 * layout, and nothing here shows them again.
 */
package com.altania.wapp.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.altania.wapp.R;

/**
 * @ClassName: CustomMapWithInfo.java
 * @Description: 电站监控--电站详情--地图 上层自定义组件
 */
public class CustomMapWithInfo extends LinearLayout {

    public AMap aMap;

    MapView mv;

    ImageView iv;

    TextView tv_vol, tv_time, tv_jw, tv_temperature, tv_location, tv_radiation, tv_radiation_sum, title;

    LinearLayout ll_more_info;

    public CustomMapWithInfo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CustomMapWithInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomMapWithInfo(Context context) {
        super(context);
        initView(context);
    }


    public void initView(Context context) {
         
        // attachToRoot true adds the inflated children to this layout directly, and findViewById
        // then searches them. It must run before any setter, or the cached fields are null.
        LayoutInflater.from(context).inflate(R.layout.custom_map_with_info, this, true);
        tv_vol = (TextView) findViewById(R.id.tv_cvol);
        tv_time = (TextView) findViewById(R.id.tv_ctime);
        tv_location = (TextView) findViewById(R.id.tv_clocation);
        tv_jw = (TextView) findViewById(R.id.tv_cjw);
        tv_temperature = (TextView) findViewById(R.id.tv_ctemperature);
        tv_radiation = (TextView) findViewById(R.id.tv_cradiation);
        tv_radiation_sum = (TextView) findViewById(R.id.tv_cradiation_sum);
        title = (TextView) findViewById(R.id.title);

        iv = (ImageView) findViewById(R.id.iv_line);
        ll_more_info = (LinearLayout) findViewById(R.id.ll_more_info);


    }


    /**
     * The string is shown as given; null leaves the TextView empty.
     */
    public void setVol(String vol) {
        tv_vol.setText(vol);
    }

    public void setTime(String time) {
        tv_time.setText(time);
    }


    public void setLocation(String location) {
        tv_location.setText(location);
    }

    public void setJw(String jw) {
        tv_jw.setText(jw);
    }

    public void setTemperature(String temperature) {
        tv_temperature.setText(temperature);
    }

    public void setRadiation(String radiation) {
        tv_radiation.setText(radiation);
    }

    public void setRadiationSum(String radiation_sum) {
        tv_radiation_sum.setText(radiation_sum);
    }


    public void setTitle(String str) {
        title.setText(str);
    }


    /**
     * GONE removes the section from layout space as well as from view. No method here makes it
     * visible again, so the hiding lasts for the life of this view.
     */
    public void setLlGone() {
        ll_more_info.setVisibility(View.GONE);
    }

    /**
     * Same as setLlGone, for the image found by iv_line.
     */
    public void setIvGone() {
        iv.setVisibility(View.GONE);
    }

}
