/*
 * Hosts a report screen with three tabs, holding, province and station, over one content frame. A
 * tab click runs typeSwitch to move the underline and switchFrament to replace the frame with a
 * new fragment, while mCurrentFragment records the shown tab so clicking it again does nothing.
 * onCreate sets the layout and fragment manager before findView, which works out the year and
 * last-month strings, wires the views and picks the first tab from the group type.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.CustomProgressDialogManager;

import java.util.Calendar;

public class RestrictedReportActivity extends FragmentActivity implements View.OnClickListener {
    public String currentYear;
    public String lastMonth;//上月数
    ImageView ivBack;//头部
    TextView tvHeadTitle;//头部标题
    private Calendar mCalendar;
    public CustomProgressDialogManager mCustomProgressDialogManager;
    FragmentManager mFragmentManager;
    //控件
    RelativeLayout rlHolding;
    RelativeLayout rlProvince;
    RelativeLayout rlStation;
    View lineHolding;
    View lineProvince;
    View lineStation;
    /**
     * Uses the same 0, 1, 2 codes as typeSwitch and switchFrament; starts at 0 to match the
     * default holding tab.
     */
    private int mCurrentFragment = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restricted_report);
        // Must be set before findView, whose first switchFrament call uses it.
        mFragmentManager = getSupportFragmentManager();
        findView();
    }

    private void findView() {
        mCalendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so its value is already the 1-based number of the previous
        // month. Example: in March it is 2, giving the year followed by "02"; in January it is 0,
        // so the year is decremented and "12" appended.
        int month = mCalendar.get(Calendar.MONTH);
        currentYear = mCalendar.get(Calendar.YEAR) + "";
        if (month == 0) {
            lastMonth = (mCalendar.get(Calendar.YEAR) - 1) + "12";
        } else {
            // Months 1 to 9 are padded to two digits; 10 and 11 already have two.
            if (month < 10) {
                lastMonth = mCalendar.get(Calendar.YEAR) + "0" + month;
            } else {
                lastMonth = mCalendar.get(Calendar.YEAR) + "" + month;
            }
        }

        mCustomProgressDialogManager = new CustomProgressDialogManager(this);
        mCustomProgressDialogManager.dismiss();
        //寻找控件
        rlHolding = (RelativeLayout) findViewById(R.id.rl_holding);
        rlProvince = (RelativeLayout) findViewById(R.id.rl_province);
        rlStation = (RelativeLayout) findViewById(R.id.rl_station);
        // The back and title ids come from another package's R class; onClick's back case uses
        // that same id.
        ivBack = (ImageView) findViewById(com.huadian.wind.R.id.back);
        ivBack.setOnClickListener(this);
        lineHolding =  findViewById(R.id.line_holding);
        lineProvince =  findViewById(R.id.line_province);
        lineStation =  findViewById(R.id.line_station);
        //绑定监听
        rlProvince.setOnClickListener(this);
        rlStation.setOnClickListener(this);
        rlHolding.setOnClickListener(this);

        tvHeadTitle = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        tvHeadTitle.setText("限电报表");

        //按集团类型决定可见的页签
        if (LocalData.getInstance().getGroupType() != 2) {
            // Outside group type 2 only the station tab is left visible, so it is shown and
            // underlined at once.
            rlHolding.setVisibility(View.GONE);
            rlProvince.setVisibility(View.GONE);
            switchFrament(2);
            typeSwitch(2);
            // Each branch sets the index to the fragment it showed; a mismatch would make
            // onClick's guard skip or repeat a switch.
            mCurrentFragment = 2;
        }else if(TableFragment.canShowModul.equals("false")){
            // When canShowModul is the string "false" the holding tab is hidden and the province
            // tab opens.
            rlHolding.setVisibility(View.GONE);
            switchFrament(1);
            typeSwitch(1);
            mCurrentFragment = 1;
        } else {
            // typeSwitch is not called here, so the underlines keep the visibility the layout
            // gives them.
            switchFrament(0);
        }
    }

    /**
     * @param current 当前按钮
     *                节点线条切换
     */
    private void typeSwitch(int current) {

        // Exactly one underline is made VISIBLE; the others are INVISIBLE rather than GONE, so
        // they keep their space. Codes outside 0 to 2 change nothing.
        switch (current) {
            case 0:
                lineHolding.setVisibility(View.VISIBLE);
                lineProvince.setVisibility(View.INVISIBLE);
                lineStation.setVisibility(View.INVISIBLE);
                break;
            case 1:
                lineHolding.setVisibility(View.INVISIBLE);
                lineProvince.setVisibility(View.VISIBLE);
                lineStation.setVisibility(View.INVISIBLE);
                break;
            case 2:
                lineHolding.setVisibility(View.INVISIBLE);
                lineProvince.setVisibility(View.INVISIBLE);
                lineStation.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void switchFrament(int currenType) {
        switch (currenType) {
            case 0://控股
                // replace drops the fragment the frame holds and newInstance makes a new one, so a
                // tab's fragment state is not kept across switches; commitAllowingStateLoss lets
                // the commit go through even after state is saved.
                mFragmentManager.beginTransaction().replace(R.id.fl_restricted_report_content, RestrictedReportHoldingFragment.newInstance()).commitAllowingStateLoss();
                break;
            case 1://省份
                mFragmentManager.beginTransaction().replace(R.id.fl_restricted_report_content, RestrictedReportProvinceFragment.newInstance()).commitAllowingStateLoss();
                break;
            case 2://风电场
                mFragmentManager.beginTransaction().replace(R.id.fl_restricted_report_content, RestrictedReportStationFragment.newInstance()).commitAllowingStateLoss();
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.huadian.wind.R.id.back:
                finish();
                break;
            case R.id.rl_holding://控股公司
                // Clicking the tab already shown returns early, so its fragment is not rebuilt.
                if (mCurrentFragment == 0) return;
                mCurrentFragment = 0;
                typeSwitch(0);
                switchFrament(0);

                break;
            case R.id.rl_province://省份
                if (mCurrentFragment == 1) return;
                mCurrentFragment = 1;
                typeSwitch(1);
                switchFrament(1);

                break;
            case R.id.rl_station://风电场
                if (mCurrentFragment == 2) return;
                mCurrentFragment = 2;
                typeSwitch(2);
                switchFrament(2);

                break;
        }
    }
}
