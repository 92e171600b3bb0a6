/*
 * Hosts up to three station report pages in a ViewPager: radiation, power loss (only when type is
 * 1) and fault rate, in that order. It also shows a dot indicator, a title that follows the
 * current page and a share button. Whether a page is shown depends on hasOldOptAuth or on a stored
 * address for its right type; one set of right types is used when the new-version address is empty
 * and another when it is set. initPoint counts the same conditions that initData uses to build
 * mFragments, so the number of dots and the number of pages must change together. instantiateItem
 * swaps in any fragment restored by the manager, so the fields, the list and setTitle all refer to
 * the live instances.
 */
package com.altania.wapp.ui.operate.center;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class StationReportActivity extends FragmentActivity implements View.OnClickListener {

    private PowerStationReportFragment mPowerStationReportFragment;// 发电量报表
    private RadiationFragment mRadiationFragment;// 气象数据的报表
    private StationFaultFragment mStationFaultFragment;// 报表中故障率显示
    private SvrVarietyLocalData mLocalData;
    /**
     * Page count worked out by initPoint; it only ever goes up, and initPoint runs once in
     * onCreate.
     */
    private int count = 0;
    
    private TextView mStationName;  //界面标题
    private ImageView mBack; // 返回

    private List<Fragment> mFragments;
    private Fragment mCurrentFragment;
    private ViewPager mViewPager;
    /**
     * Position of the selected page, kept by the page-change listener; onClick uses it to find the
     * page to share.
     */
    private int mCurrentIndex;

    /**
     * Three indicator dots, which matches the most pages initData can add, so count never indexes
     * past the end.
     */
    private ImageView mPoints[] = new ImageView[3];

    private int mType;
    
    /**
     * The fragments are built up front so initData can add them to the list before the pager
     * adapter exists.
     */
    public StationReportActivity() {
        super();
        mPowerStationReportFragment = new PowerStationReportFragment();
        mRadiationFragment = new RadiationFragment();
        mStationFaultFragment = new StationFaultFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kpi_station_report);
        // Turns off automatic activity timing in the analytics agent, leaving timing to the pages'
        // own start and end calls.
        MobclickAgent.openActivityDurationTrack( false );

        mLocalData = SvrVarietyLocalData.getInstance();

        mStationName = (TextView) findViewById(com.huadian.wind.R.id.head_title);
        mBack = (ImageView) findViewById(com.huadian.wind.R.id.back);

        // Type defaults to 2 when the extra is missing; only type 1 adds the power-loss page.
        mType = getIntent().getIntExtra("type", 2);// 获得type值参数

        // 最开始的时候，全部隐藏。
        mPoints[0] = (ImageView) findViewById(R.id.onepoint);
        mPoints[1] = (ImageView) findViewById(R.id.twopoint);
        mPoints[2] = (ImageView) findViewById(R.id.threepoint);

        // All dots start hidden; initPoint shows the first count of them only when there is more
        // than one page.
        for (int i = 0; i < mPoints.length; i++) {
            mPoints[i].setVisibility(View.INVISIBLE);
        }

        // Must run after mType is read, because the power-loss page is counted only for type 1.
        initPoint();
        //增加截屏功能
        ImageView menu = (ImageView) findViewById(R.id.head_menu);
        menu.setBackgroundResource(R.drawable.icon_share_whitecolor);    
        menu.setOnClickListener(this);
        
        initData();
        
        mBack.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.station_vp);
        // Set after initData so getCount and getItem see the full list. The offscreen limit of 3
        // keeps every page alive while swiping.
        mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOffscreenPageLimit(3);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Sets every dot to unselected, then marks only the dot at the new index: with two
            // pages, selecting index 1 marks the second dot. Errors are logged and do not stop
            // page changes.
            @Override
            public void onPageSelected(int index) {
                
                try
                {
                    resetPoint();
                    mCurrentIndex = index;

                    for (int i = 0; i < mPoints.length; i++)
                    {
                        if (i == index) 
                        {
                            mPoints[i].setImageResource(R.drawable.slice_choosed);
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.e("StationReportActivity","getEqmRetMsg is error", e);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 设置标题
     */
    private void setTitle() {
        // 判断位置,显示不同标题
        if (mCurrentFragment.equals(mPowerStationReportFragment)) 
        {
            mStationName.setText(getResources().getString(R.string.plant_loss));
        }
        if (mCurrentFragment.equals(mRadiationFragment)) 
        {
            mStationName.setText(getResources().getString(R.string.plant_radiation));
        }
        if (mCurrentFragment.equals(mStationFaultFragment)) 
        {
            mStationName.setText(getResources().getString(R.string.plant_fault));
        }
    }

    private void initPoint() {
        
        // An empty new-version address selects the older right types. Example: type 2, no old
        // authorization, radiation and fault-rate addresses set gives count 2, so two dots show;
        // with count 1 no dot shows.
        if(TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CHD_NEW_VERSION)))
        {
            if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY)) ||
                    mLocalData.hasOldOptAuth()) 
            {
                count++;
            } 
            
            if (mType == 1) 
            {
                if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_LOSE)) ||
                        mLocalData.hasOldOptAuth()) 
                {
                    count++;
                }
            }
    
            if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_F_RATE)) ||
                    mLocalData.hasOldOptAuth()) 
            {
                count++;
            }
    
            // 只有大于1时才需要显示，否则不显示
            if (count > 1) 
            {
                // Shows the first count dots, in the same order as the pages.
                for (int i = 0; i < count; i++) 
                {
                    mPoints[i].setVisibility(View.VISIBLE);
                }
            }
        }
        else
        {
            if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY_NEW)) ||
                    mLocalData.hasOldOptAuth()) 
            {
                count++;
            } 
            
            if (mType == 1) 
            {
                if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_LOSE_NEW)) ||
                        mLocalData.hasOldOptAuth()) 
                {
                    count++;
                }
            }
    
            if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_F_RATE_NEW)) ||
                    mLocalData.hasOldOptAuth()) 
            {
                count++;
            }
    
            // 只有大于1时才需要显示，否则不显示
            if (count > 1) 
            {
                for (int i = 0; i < count; i++) 
                {
                    mPoints[i].setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initData() {
        // Page order is radiation, power loss, fault rate. Pager positions and mCurrentIndex index
        // this list, and hasOldOptAuth alone lets each allowed page in.
        mFragments = new ArrayList<Fragment>();
        
        if(TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CHD_NEW_VERSION)))
        {
            if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY)) ||
                    mLocalData.hasOldOptAuth()) 
            {
                mFragments.add(mRadiationFragment);
            }
            
            if (mType == 1) 
            {
                if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_LOSE)) ||
                        mLocalData.hasOldOptAuth()) 
                {
                    mFragments.add(mPowerStationReportFragment);
                }
            }
     
            if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_F_RATE)) ||
                    mLocalData.hasOldOptAuth()) 
            {
                mFragments.add(mStationFaultFragment);
            }
        }
        else
        {
            if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY_NEW)) ||
                    mLocalData.hasOldOptAuth()) 
            {
                mFragments.add(mRadiationFragment);
            }
            
            if (mType == 1) 
            {
                if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_POWER_LOSE_NEW)) ||
                        mLocalData.hasOldOptAuth()) 
                {
                    mFragments.add(mPowerStationReportFragment);
                }
            }
     
            if (!TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_STATION_F_RATE_NEW)) ||
                    mLocalData.hasOldOptAuth()) 
            {
                mFragments.add(mStationFaultFragment);
            }
        }
    }

    /**
     * Resets all three dots, hidden ones included, before the selected one is marked.
     */
    private void resetPoint() {
        for (int i = 0; i < mPoints.length; i++) {
            mPoints[i].setImageResource(R.drawable.slice_nochoosed);
        }
    }

    /**
     * Serves the pre-built pages from mFragments by position and keeps the title in step with the
     * page on screen.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fragment restored by the manager replaces the instance created for this activity.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragment instanceof PowerStationReportFragment) {
                mPowerStationReportFragment = (PowerStationReportFragment) fragment;
            } else if (fragment instanceof RadiationFragment) {
                mRadiationFragment = (RadiationFragment) fragment;
            } else if (fragment instanceof StationFaultFragment) {
                mStationFaultFragment = (StationFaultFragment) fragment;
            }
            // The list slot is replaced too, so getItem and onClick use the instance that is
            // actually on screen.
            mFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Runs as pages settle; the current fragment is stored before setTitle because
            // setTitle reads it.
            mCurrentFragment = (Fragment) object;
            setTitle();
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count is fixed by initData in onCreate.
            return mFragments.size();
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. The share button passes the top bar and the current page's
        // sl_scrollview, so every page layout needs that id and the current page's view must
        // already be created.
        int id = v.getId();
        if (id == com.huadian.wind.R.id.back) {
            finish();
        } else if (id == R.id.head_menu) {
            Utils.showShareDialog(StationReportActivity.this, findViewById(R.id.id_top),
                    (ScrollView) mFragments.get(mCurrentIndex).getView()
                            .findViewById(R.id.sl_scrollview));
        }
    }
}
