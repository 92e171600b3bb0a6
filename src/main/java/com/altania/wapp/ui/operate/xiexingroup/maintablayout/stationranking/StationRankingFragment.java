/*
 * Shows the station ranking for this month or this year. A request is sent on create, on a tab
 * click and on each radio change. It builds the parameters from the current time, the checked
 * button and the chosen segments, and uses a new handler. The answer, or null on failure, goes to
 * showRanking. showRanking hands it to the activity and replaces the child fragment with a new
 * StationRankingMonthFragment. Only the newest handler's answer is shown.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.stationranking;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.GroupStationRanking;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.operate.xiexingroup.maintablayout.MainTabLayoutActivity;

import java.util.HashMap;

/**
 * 电站排名页（主界面“排名”标签）：本月/本年两个标签，选中的一个向 appKpi/getStationRanking 请求
 * 排名（dateType "2" 月, "1" 年，同成本信息的约定）并用 StationRankingMonthFragment 显示。
 */
public class StationRankingFragment extends Fragment {
    private static final String TAG = "StationRankingFragment";
    private static final String DATE_TYPE_YEAR = "1";
    private static final String DATE_TYPE_MONTH = "2";
    private RadioGroup rgRanking;
    /**
     * Set in onCreateView, so onTabClick does nothing until the radio group exists.
     */
    private boolean isCreated;

    public static StationRankingFragment newInstance() {
        return new StationRankingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_station_ranking, container, false);
        rgRanking = (RadioGroup) view.findViewById(R.id.rg_station_ranking);
        rgRanking.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any change of the checked button sends a new request. The checked id is read
                // again later through isMonth.
                requestRanking();
            }
        });
        isCreated = true;
        requestRanking();
        return view;
    }

    /**
     * The tab was chosen: the ranking shown is asked again.
     */
    public void onTabClick() {
        if (isCreated) {
            requestRanking();
        }
    }

    private boolean isMonth() {
        // Anything other than the year button counts as month, including no button checked, for
        // which the id is -1.
        return rgRanking.getCheckedRadioButtonId() != R.id.rb_ranking_year;
    }

    private void requestRanking() {
        HashMap<String, String> map = new HashMap<String, String>();
        // The current device time, converted to server time with the saved time zone.
        map.put("statisticTime", String.valueOf(Utils.timeMobileToServer(System.currentTimeMillis(),
                LocalData.getInstance().getTimeZone())));
        map.put("dateType", isMonth() ? DATE_TYPE_MONTH : DATE_TYPE_YEAR);
        map.put("businessList", MainTabLayoutActivity.reqBusinessList == null ? "" : MainTabLayoutActivity.reqBusinessList);
        // The handler is replaced before each request. If the user switches from month to year
        // before the month reply arrives, that reply reaches the old handler and is ignored.
        mHandler = createRankingHandler();
        boolean request = GroupKpiProvider.getInstance().requestGroupKpi(GroupReqType.GROUP_GET_STATION_RANKING,
                mHandler, SvrVarietyLocalData.getInstance().getGroupIP(), map);
        if (!request) {
            Log.i(TAG, "request station ranking failed");
            // Passing null replaces the content at once with a fragment built from no ranking.
            showRanking(null);
        }
    }

    private Handler mHandler;

    private Handler createRankingHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // mHandler holds the handler of the latest request. A reply to an earlier request
                // is delivered to its own handler, fails this test and is dropped.
                if (this == mHandler && msg.what == GroupReqType.GROUP_GET_STATION_RANKING.getAppMsgType()
                        && msg.obj instanceof GroupStationRanking) {
                    GroupStationRanking result = (GroupStationRanking) msg.obj;
                    // A server error is handled like a failed request: null is shown.
                    showRanking(ServerRet.OK == result.getRetCode() ? result : null);
                }
            }
        };
    }

    private void showRanking(GroupStationRanking ranking) {
        // A reply can come after the fragment has left its activity, when the child fragment
        // manager and the activity can no longer be used.
        if (!isAdded()) {
            return;
        }
        // When the host is the group home activity, it keeps the last ranking, which is null after
        // a failure.
        if (getActivity() instanceof MainTabLayoutActivity) {
            ((MainTabLayoutActivity) getActivity()).setmStationRanking(ranking);
        }
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, where commit would throw.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_station_ranking_content, StationRankingMonthFragment.newInstance(ranking, isMonth()))
                .commitAllowingStateLoss();
    }
}
