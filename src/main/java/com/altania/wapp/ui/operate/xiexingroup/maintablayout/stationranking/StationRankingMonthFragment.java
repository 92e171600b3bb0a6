/*
 * Shows the monthly or yearly station ranking table in a fragment. newInstance packs the ranking
 * and a month/year flag into the arguments, onCreate unpacks them, and onCreateView finds the
 * views and fills a vertical RecyclerView through StationRankingMonthAdapter. Horizontal scrolling
 * is kept in step across the header row and every row registered through addChScrollView.
 * onScrollChanged records the latest offset and moves the other registered rows there, and the
 * RecyclerView scroll listener reapplies that offset as rows move. The server version and patch
 * code decide whether the weather columns are shown, and the same flag is passed to the adapter.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.stationranking;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.group.GroupStationRanking;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.CHScrollViewFragment;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.DoubleScrollTableFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:发电排名资料本月详情布局
 */
public class StationRankingMonthFragment extends DoubleScrollTableFragment {
    private RecyclerView rlvStationRankingMonth;
    private GroupStationRanking mStationRanking;
    private TextView tvPerPowerRatio;
    private boolean isMonth;
    private LinearLayout llNewVersion;
    private TextView tvCloudy;
    private TextView tvOverCast;
    private TextView tvFog;
    private TextView tvRain;
    private TextView tvSnow;
    private TextView tvSunny;
    private TextView tvRadiant;
    private boolean isNewVersion;
    /**
     * Horizontal scroll rows kept in step. findView clears the list and adds the header row first,
     * and addChScrollView appends each later row.
     */
    private List<CHScrollViewFragment> mChScrollViews = new ArrayList<>();
    private Context mContext;

    /**
     * The values go into the arguments Bundle rather than fields, so onCreate can read them back
     * when the system recreates the fragment.
     */
    public static StationRankingMonthFragment newInstance(GroupStationRanking stationRanking, boolean isMonth) {
        Bundle args = new Bundle();
        args.putSerializable("stationRanking", stationRanking);
        args.putBoolean("isMonth", isMonth);
        StationRankingMonthFragment fragment = new StationRankingMonthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is only filled when the fragment was built through newInstance.
        mStationRanking = (GroupStationRanking) getArguments().getSerializable("stationRanking");
        isMonth = getArguments().getBoolean("isMonth");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station_ranking_month,null);
        findView(view);
        initView();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the context is available when initView builds the
        // layout manager.
        mContext = context;
    }

    private void findView(View view) {
        rlvStationRankingMonth = (RecyclerView) view.findViewById(R.id.rlv_station_ranking_month);
        tvPerPowerRatio = (TextView) view.findViewById(R.id
                .tv_station_ranking_per_power_ratio);
        llNewVersion = (LinearLayout) view.findViewById(R.id.ll_new_version);
        CHScrollViewFragment chScrollView = (CHScrollViewFragment) view.findViewById(R.id.chv_station_ranking);
        // Clearing first keeps rows from an earlier view of this fragment out of the scroll group
        // when the view is rebuilt.
        mChScrollViews.clear();
        chScrollView.setDoubleTableScrollListner(this);
        addChScrollView(chScrollView);
        //添加天气字段
        tvCloudy = (TextView) view.findViewById(R.id.tv_cloud);
        tvOverCast = (TextView) view.findViewById(R.id.tv_overcast);
        tvFog = (TextView) view.findViewById(R.id.tv_fog);
        tvRain = (TextView) view.findViewById(R.id.tv_rain);
        tvSnow = (TextView) view.findViewById(R.id.tv_snow);
        tvSunny = (TextView) view.findViewById(R.id.tv_sunny);
        tvRadiant = (TextView) view.findViewById(R.id.tv_radiant);
    }

    private void initView() {
        if (isMonth) {
            // Only the header label depends on isMonth: "H/月" for a month and "H/年" for a year.
            tvPerPowerRatio.setText("等效小时\n(H/月)");
        } else {
            tvPerPowerRatio.setText("等效小时\n(H/年)");

        }
        // With no ranking data, only the label is set; the weather block visibility and the list
        // are left untouched.
        if(mStationRanking == null){
            return;
        }
        //网站使用环境判定
        try {
            // A server version newer than the fixed string turns the weather columns on and an
            // older one turns them off. On an equal version, the patch code decides: lower than
            // the fixed patch string means off, equal or higher means on. If the comparison
            // throws, isNewVersion keeps its current value, which starts as false.
            if (Utils.versionCompareNew(SvrVarietyLocalData.getInstance().getVersion(), "PV720V200R005C00SPC530") > 0){
                isNewVersion = true;
            }else if (Utils.versionCompareNew(SvrVarietyLocalData.getInstance().getVersion(), "PV720V200R005C00SPC530") == 0){
                if (Utils.versionCompareNew(LocalData.getInstance().getPatchCode(), "PVMS720V200R005C00CP0019") < 0 ){
                    isNewVersion = false;
                } else
                    isNewVersion = true;
            } else
                isNewVersion = false;
        }catch (Exception e){
            e.printStackTrace();
        }

        if (isNewVersion){
            llNewVersion.setVisibility(View.VISIBLE);
        }else{
            llNewVersion.setVisibility(View.GONE);

        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlvStationRankingMonth.setLayoutManager(linearLayoutManager);
        // The adapter receives this fragment and the version flag, so its rows can reach the
        // scroll group and show or hide the weather cells.
        StationRankingMonthAdapter adapter = new StationRankingMonthAdapter(mStationRanking.getStationRankingList(),this,isNewVersion);
        rlvStationRankingMonth.setAdapter(adapter);
        rlvStationRankingMonth.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                for(CHScrollViewFragment scrollView : mChScrollViews){
                    if(mTouchView == scrollView || scrollView != null){
                        // Pushes the last offset stored by onScrollChanged to the registered rows,
                        // so rows that come into view during vertical scrolling line up with the
                        // rest.
                        scrollView.smoothScrollTo(scrollLeft, scrollTop);
                    }
                }
            }
        });
    }
    /**
     * Last horizontal and vertical offsets reported to onScrollChanged, reused by the RecyclerView
     * scroll listener.
     */
    int scrollLeft;
    int scrollTop;

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        scrollLeft = l;
        scrollTop = t;
        for(CHScrollViewFragment scrollView : mChScrollViews){
            // The touched view is the source of the scroll, so it is skipped and only the other
            // rows follow it.
            if(mTouchView != scrollView && scrollView != null){
                scrollView.smoothScrollTo(l, t);
            }
        }
    }

    /**
     * 添加滑动的HorizontalView，并把它与添加内部的所有HorizontalScrollView联系起来
     * @param chScrollView
     */
    @Override
    public void addChScrollView(final CHScrollViewFragment chScrollView) {
        // A new row copies the offset of the most recently added row. For example, if the last row
        // sits at scrollX 240, the new row is sent scrollTo(240, 0). A zero offset needs no call.
        if(!mChScrollViews.isEmpty()){
            int size =mChScrollViews.size();
            CHScrollViewFragment scrollView = mChScrollViews.get(size-1);
            final int scrollX = scrollView.getScrollX();
            // 新加入的行同步到上一行当前的横向滚动位置
            if(scrollX != 0){
                // Posting defers the scroll until the current UI work has finished, so it runs
                // after the row has been attached.
                rlvStationRankingMonth.post(new Runnable(){
                    @Override
                    public void run() {
                        chScrollView.scrollTo(scrollX, 0);
                    }
                });
            }
        }
        mChScrollViews.add(chScrollView);
    }
}
