/*
 * Custom view that inflates pv_details into itself and shows a name, a voltage text and a current
 * text. Callers fill the three texts with setTextValue and style them one at a time or all
 * together.
 */
package com.altania.wapp.ui.maintain.plant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.altania.wapp.R;

/**
 * @ClassName: InverterDetailView
 * @Description: 逆变器下非计算组件模块，逆变器控件
 * 
 */
public class InverterDetailView extends FrameLayout {

    private TextView mElectricCurrent;

    private TextView mElectricTension;

    private TextView mName;

    public InverterDetailView(Context context) {
        // Delegates to the two-argument constructor with no attributes, so both paths inflate the
        // same layout.
        this(context, null);
    }

    public InverterDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater lr = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // pv_details is inflated with this view as its root, so it must contain tv_name, tv_V and
        // tv_A, which the three fields are bound to next.
        lr.inflate(R.layout.pv_details, this);
        mName = (TextView) findViewById(com.huadian.wind.R.id.tv_name);
        mElectricTension = (TextView) findViewById(R.id.tv_V);
        mElectricCurrent = (TextView) findViewById(R.id.tv_A);
    }

    /**
     * The arguments go in the order name, voltage, current, matching the tv_name, tv_V and tv_A
     * views.
     */
    public void setTextValue(String name, String electrucTension, String electricCurrent) {
        mName.setText(name);
        mElectricTension.setText(electrucTension);
        mElectricCurrent.setText(electricCurrent);
    }

    public void setNameTextColor(int nameColor) {
        mName.setTextColor(nameColor);
    }

    public void setTensionTextColor(int color) {
        mElectricTension.setTextColor(color);
    }

    public void setCurrentTextColor(int color) {
        mElectricCurrent.setTextColor(color);
    }

    public void setNameBackColor(int color) {
        mName.setBackgroundColor(color);
    }

    public void setTensionBackColor(int color) {
        mElectricTension.setBackgroundColor(color);
    }

    public void setCurrentBackColor(int color) {
        mElectricCurrent.setBackgroundColor(color);
    }

    /**
     * Sets all three text colors in one call, in the same name, voltage, current order as
     * setTextValue.
     */
    public void setTextColor(int nameColor, int tensionColor, int currentColor) {
        mName.setTextColor(nameColor);
        mElectricTension.setTextColor(tensionColor);
        mElectricCurrent.setTextColor(currentColor);
    }

    /**
     * The values are color ints, not resource ids, because they go straight to setBackgroundColor.
     */
    public void setTextBackground(int nameBack, int tensionBack, int currentBack) {
        mName.setBackgroundColor(nameBack);
        mElectricTension.setBackgroundColor(tensionBack);
        mElectricCurrent.setBackgroundColor(currentBack);
    }
}
