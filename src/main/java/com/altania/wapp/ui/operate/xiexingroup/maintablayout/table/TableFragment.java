/*
 * Shows four report entry rows and hides each one according to rights and group flags held in the
 * local data singletons; tapping a visible row starts its activity. While the view is being
 * created it also sends a restricted-report request through GroupKpiProvider with a fixed set of
 * parameters. The handler stores the reply's externs value in the static canShowModul.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.altania.wapp.R;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.GroupKpiProvider;
import com.altania.wapp.business.group.GroupReqType;
import com.altania.wapp.business.group.RestrictedReportBean;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;

import java.util.HashMap;

public class TableFragment extends Fragment {

    /**
     * Static, so it is shared across all instances. It stays "true" until a reply arrives with an
     * OK return code.
     */
    public static String canShowModul="true";
    private SvrVarietyLocalData mLocalData;
    private GroupKpiProvider mGroupKpiProvider;
    /**
     * The server address is read once, when the fragment is constructed.
     */
    private String url = SvrVarietyLocalData.getInstance().getGroupIP();

    public static TableFragment newInstance() {
        Bundle args = new Bundle();
        TableFragment fragment = new TableFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root view does not take layout params from the
        // container.
        View root = inflater.inflate(R.layout.fragment_main_table, null);
        mLocalData = SvrVarietyLocalData.getInstance();
        findView(root);
        return root;
    }

    private void findView(View root) {
        LinearLayout llCostInfo = (LinearLayout) root.findViewById(R.id.ll_cost_info);
        LinearLayout llConnectedSchedule = (LinearLayout) root.findViewById(R.id.ll_connected_schedule);
        LinearLayout llMarketDealing = (LinearLayout) root.findViewById(R.id.ll_market_dealing);
        LinearLayout llRestrictedReport = (LinearLayout) root.findViewById(R.id.ll_restricted_report);

        //根据权限隐藏相应模块Start
        if (TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_TABLE_COSTINFO))) {
            // A row is hidden when the address stored for its right is empty or null.
            llCostInfo.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_TABLE_CONNECTED_SECHEDULE))) {
            llConnectedSchedule.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_TABLE_RESTRICTED_REPORT))) {
            llRestrictedReport.setVisibility(View.GONE);
        }

        // Market dealing also needs group type 2, besides its right.
        if (TextUtils.isEmpty(mLocalData.getIP(AuthRightType.WAPP_APP_CENTRALIZED_TABLE_MARKET_DEALING))
                || LocalData.getInstance().getGroupType() != 2) {
            llMarketDealing.setVisibility(View.GONE);
        }

        // Outside the Xiexin 730 node, three rows are hidden whatever the rights say, and only
        // cost info still follows its right. Rows are only ever hidden here, never shown again, so
        // the order of these checks does not change the result.
        if (!LocalData.getInstance().getIsXiexin730Node()) {
            llConnectedSchedule.setVisibility(View.GONE);
            llMarketDealing.setVisibility(View.GONE);
            llRestrictedReport.setVisibility(View.GONE);

        }
        //根据权限隐藏相应模块End


        llCostInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),CostInfoActivity.class);
                getActivity().startActivity(intent);

            }
        });

        llConnectedSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),ConnectedScheduleActivity.class);
                getActivity().startActivity(intent);
            }
        });

        llMarketDealing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MarketDealingActivity.class);
                getActivity().startActivity(intent);
            }
        });

        llRestrictedReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),RestrictedReportActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // The provider must be set before requestData, which calls it.
        mGroupKpiProvider = GroupKpiProvider.getInstance();
        requestData();
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Raw HashMap with fixed values: zone type "1", empty zone, date type "1", date "2017",
        // page "1" and "20" per page.
        HashMap reqParams = new HashMap<>();
        reqParams.put("queryZoneType", "1");
        reqParams.put("queryZone", "");
        reqParams.put("queryDateType", "1");
        reqParams.put("queryDate", "2017");
        reqParams.put("page", "1");
        reqParams.put("pageCount", "20");
        // The reply is delivered to mHandler.
        mGroupKpiProvider.requestGroupKpi(GroupReqType.GROUP_GET_RESTRICTED_REPORT, mHandler,url,reqParams);
    }


    /**
     * Created without a Looper, so it is bound to the looper of the thread that constructs the
     * fragment. It acts only on what 2645 and ignores every other message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2645:
                    // Any other object type leaves canShowModul unchanged.
                    if ((msg.obj instanceof RestrictedReportBean)) {
                        RestrictedReportBean mRestrictedReportBean = (RestrictedReportBean) msg.obj;
                        if ((ServerRet.OK == mRestrictedReportBean.getRetCode())&&(mRestrictedReportBean!=null)) {
                            // Only an OK return code overwrites the flag.
                            canShowModul = mRestrictedReportBean.getExterns();
                        }
                    }
                    break;

            }
        }
    };

}
