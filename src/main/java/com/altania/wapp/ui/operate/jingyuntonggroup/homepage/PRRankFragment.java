/*
 * Shows up to five stations of the power PR ranking in a RecyclerView and opens
 * PRRankDetailActivity from the "scan more" link. onCreateView sets up the list and calls
 * requestPR, which sends one group KPI request for the domain id held in
 * OperateOverViewFragmentJYT.currentDomainId. mHandler passes a StationPowerProductPerRatioList
 * reply (2608) to setPowerProductPerRatio, which trims the list and replaces the adapter's data.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.StationPowerProductPerRatio;
import com.altania.wapp.business.group.StationPowerProductPerRatioList;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.operate.group.OperateOverViewActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PRRankFragment extends Fragment{
    private TextView tvScanMore;
    private static final String TAG = "PRRankFragment";
    private static final int STATION_PR_TOP = 5;
    private PRRankAdapter prRankAdapter;
    private RecyclerView recyclerView;

    public static PRRankFragment getInstance() {
        return  new PRRankFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pr_rank, null);
        tvScanMore = (TextView)view.findViewById(R.id.tv_scan_more);
        tvScanMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static domain id is read at tap time, so the detail screen gets whatever
                // value is current at that moment.
                startActivity(new Intent(getContext(), PRRankDetailActivity.class)
                        .putExtra(OperateOverViewActivity.KEY_DOMAINID, OperateOverViewFragmentJYT.currentDomainId));
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_rank);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        prRankAdapter = new PRRankAdapter();
        prRankAdapter.bindToRecyclerView(recyclerView);
        prRankAdapter.setEmptyView(R.layout.a_defect_list_null_view);

        // A request is sent each time the view is created; requestPR is public, so it can be
        // called again to refresh.
        requestPR();
        return view;
    }

    /**
     * 请求PR Rank列表
     */
    public void requestPR() {
        // 将手机时间转换为服务器时区时间
        Map<String, String> params = new HashMap<>();
        // Same time conversion as the detail screen: the phone's current time shifted to the
        // server time zone from LocalData.
        long timeMobileToServer = Utils.timeMobileToServer(System.currentTimeMillis(),
                LocalData.getInstance().getTimeZone());
        params.put("statisticTime", String.valueOf(timeMobileToServer));
        params.put("domainId", OperateOverViewFragmentJYT.currentDomainId);
        String groupIP = SvrVarietyLocalData.getInstance().getGroupIP();
        // Unlike the detail screen, no progress dialog is shown and the boolean returned by
        // requestGroupKpi is ignored.
        GroupKpiProvider.getInstance().requestGroupKpi(GroupReqType.GROUP_STATION_POWERPR, mHandler,
                groupIP, params);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2608:
                    if (msg.obj instanceof StationPowerProductPerRatioList) {
                        setPowerProductPerRatio((StationPowerProductPerRatioList) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void setPowerProductPerRatio(StationPowerProductPerRatioList stationPRList) {
        // A non-OK code is ignored here, so the list keeps whatever data it had before.
        if (ServerRet.OK == stationPRList.getRetCode()) {
            Log.i(TAG, "parse StationPowerProductPerRatioList start");
            StationPowerProductPerRatio[] stationPRArray = stationPRList.getStationPRArray();
            // 最多显示前STATION_PR_TOP个场站
            int count = STATION_PR_TOP;

            if (stationPRArray.length < count) {
                count = stationPRArray.length;
            }

            // subList returns a view backed by the reply array, not a copy. With 8 stations count
            // is 5 and items 0 to 4 are shown; with 3 stations all of them are shown.
            List<StationPowerProductPerRatio> subStationPRList = Arrays.asList(stationPRArray).subList(0, count);
            prRankAdapter.setNewData(subStationPRList);
        }
    }
}
