/*
 * Shows the readings of one inverter taken from the Intent, with no request of its own. onCreate
 * reads the "stationInverterInfo" and "sourceType" extras and builds three lists of text rows from
 * them. It gives the info rows to the grid and one RowAdapter over the PV rows to the list. The
 * two tab buttons call switchControl, which swaps that adapter's rows between the PV and phase
 * lists and recolours the tabs.
 */
package com.altania.wapp.ui.household;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.household.StationInverterInfo;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.platform.util.NumberFormatPresident;
import com.altania.wapp.platform.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail of one inverter of a household station in history mode (SingleStationActivity). Unlike
 * NewInverterDetailActivity it asks nothing: the getSingleInverteData entry handed over as
 * "stationInverterInfo" already holds the readings. The grid shows ESN, efficiency, frequency, power
 * factor, MPPT power and output power; the list shows the PV strings 1..6 or the AC phases A..C
 * (voltage, current and their product in kW).
 */
public class InverterDetailActivity extends Activity implements View.OnClickListener
{
    private StationInverterInfo mInfo;

    /**
     * {name, value} rows for the grid, filled once in onCreate.
     */
    private final List<String[]> mInfoDatas = new ArrayList<String[]>();

    private final List<String[]> mPvItems = new ArrayList<String[]>();

    private final List<String[]> mPhaseItems = new ArrayList<String[]>();

    private RowAdapter mItemAdapter;

    private TextView mZInputEle;

    private TextView mJInputEle;

    /**
     * Compared only with pr, which changes the top view, tab and grid row colours; any other
     * value, null included, keeps the defaults.
     */
    private GlobalConstants.SourceType mSourceType;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_household_inverter_detail);
        Intent intent = getIntent();
        // The info extra is required: getInverterId is called on it next with no null check.
        mInfo = (StationInverterInfo) intent.getSerializableExtra("stationInverterInfo");
        mSourceType = (GlobalConstants.SourceType) intent.getSerializableExtra("sourceType");
        ((TextView) findViewById(com.huadian.wind.R.id.head_title)).setText(mInfo.getInverterId());
        findViewById(com.huadian.wind.R.id.back).setOnClickListener(this);
        if (mSourceType == GlobalConstants.SourceType.pr)
        {
            findViewById(R.id.id_top).setBackgroundResource(R.color.top_bg);
        }
        mZInputEle = (TextView) findViewById(R.id.btn_zinput);
        mJInputEle = (TextView) findViewById(R.id.btn_jinput);
        mZInputEle.setOnClickListener(this);
        mJInputEle.setOnClickListener(this);

        // Efficiency gets a "%" suffix and frequency the Hz string; power factor has no unit, and
        // both power values go through Utils.handlePowerUnit6.
        String hzUnit = getResources().getString(R.string.Hz);
        mInfoDatas.add(new String[] {getString(R.string.esn), mInfo.getEsnCode()});
        mInfoDatas.add(new String[] {getString(R.string.efficiency),
                NumberFormatPresident.numberFormat(mInfo.getEfficiency(), "###,##0.00", "%")});
        mInfoDatas.add(new String[] {getString(R.string.elec_freq),
                NumberFormatPresident.numberFormat(mInfo.getElecFreq(), "###,##0.00", hzUnit)});
        mInfoDatas.add(new String[] {getString(R.string.power_factor),
                NumberFormatPresident.numberFormat(mInfo.getPowerFactor(), "###,##0.00")});
        mInfoDatas.add(new String[] {getString(R.string.mppt_power), Utils.handlePowerUnit6(mInfo.getMpptPower())});
        mInfoDatas.add(new String[] {getString(R.string.out_power), Utils.handlePowerUnit6(mInfo.getOutPower())});
        ((GridView) findViewById(R.id.invert_info)).setAdapter(new RowAdapter(R.layout.hh_invert_info, mInfoDatas));

        double[] pvI = mInfo.getPVxxI();
        double[] pvU = mInfo.getPVxxU();
        // One row per current reading; the voltage array must be at least as long as the current
        // array.
        for (int i = 0; i < pvI.length; i++)
        {
            mPvItems.add(row("PV" + (i + 1), pvU[i], pvI[i]));
        }
        double[] phaseI = mInfo.getPhaseI();
        double[] phaseU = mInfo.getPhaseU();
        // There are only three names, so the phase current array may hold at most three readings.
        int[] phaseNames = {R.string.a_xiang, R.string.b_xiang, R.string.c_xiang};
        for (int i = 0; i < phaseI.length; i++)
        {
            mPhaseItems.add(row(getString(phaseNames[i]), phaseU[i], phaseI[i]));
        }
        // The list's adapter is made before switchControl, which calls setDatas on it; the PV rows
        // show first.
        mItemAdapter = new RowAdapter(R.layout.hh_invert_item, mPvItems);
        ((ListView) findViewById(R.id.invert_detail)).setAdapter(mItemAdapter);
        switchControl(true);
    }

    /** {name, U, I, power}; a reading the reply lacks (Double.MIN_VALUE) shows N/A, and so does its power. */
    private static String[] row(String name, double u, double i)
    {
        // Power is voltage times current over 1000, so 230 and 10 give 2.3, shown as "2.30".
        double power = Utils.isDoubleMinValue(u) || Utils.isDoubleMinValue(i) ? Double.MIN_VALUE : u * i / 1000;
        return new String[] {name, NumberFormatPresident.numberFormat(u, "###,##0.00"),
                NumberFormatPresident.numberFormat(i, "###,##0.00"),
                NumberFormatPresident.numberFormat(power, "###,##0.00")};
    }

    private void switchControl(boolean isZInput)
    {
        // The highlight colour is person_bg for pr and a fixed colour otherwise; the chosen tab
        // gets it as background with white text, and the other tab the reverse.
        int selected = mSourceType == GlobalConstants.SourceType.pr ? getResources().getColor(R.color.person_bg)
                : Color.parseColor("#1e88e5");
        mZInputEle.setBackgroundColor(isZInput ? selected : Color.TRANSPARENT);
        mJInputEle.setBackgroundColor(isZInput ? Color.TRANSPARENT : selected);
        mZInputEle.setTextColor(isZInput ? Color.WHITE : selected);
        mJInputEle.setTextColor(isZInput ? selected : Color.WHITE);
        // Swapping the list reference and notifying the change redraws the same ListView with the
        // other rows.
        mItemAdapter.setDatas(isZInput ? mPvItems : mPhaseItems);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Utils.umengOnResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Utils.umengOnPause(this);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        // Back ends the screen; the two tabs switch between PV strings and AC phases.
        if (id == com.huadian.wind.R.id.back)
        {
            finish();
        }
        else if (id == R.id.btn_zinput)
        {
            switchControl(true);
        }
        else if (id == R.id.btn_jinput)
        {
            switchControl(false);
        }
    }

    /** Rows of texts: hh_invert_info takes {name, value}, hh_invert_item {name, U, I, power}. */
    private class RowAdapter extends BaseAdapter
    {
        private final int mLayout;

        /**
         * Not final: setDatas points it at another list, which is shared with the activity rather
         * than copied.
         */
        private List<String[]> mDatas;

        RowAdapter(int layout, List<String[]> datas)
        {
            this.mLayout = layout;
            this.mDatas = datas;
        }

        void setDatas(List<String[]> datas)
        {
            this.mDatas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled row comes from the same adapter and so from the same layout, so its views
            // are reused as they are.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(InverterDetailActivity.this).inflate(mLayout, parent, false);
            }
            String[] data = mDatas.get(position);
            // The layout picks which views receive the row's texts, in the row's order; each row
            // must hold at least as many texts as there are ids.
            int[] ids = mLayout == R.layout.hh_invert_info ? new int[] {R.id.info_name, R.id.info_value}
                    : new int[] {R.id.name, R.id.invertU, R.id.invertI, R.id.invertPower};
            for (int i = 0; i < ids.length; i++)
            {
                ((TextView) convertView.findViewById(ids[i])).setText(data[i]);
            }
            // Only grid rows take the pr background; list rows keep the layout's.
            if (mSourceType == GlobalConstants.SourceType.pr && mLayout == R.layout.hh_invert_info)
            {
                convertView.setBackgroundResource(R.color.person_bg);
            }
            return convertView;
        }
    }
}
