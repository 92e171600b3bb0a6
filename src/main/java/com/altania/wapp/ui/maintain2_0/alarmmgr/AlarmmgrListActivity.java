/*
 * onCreate reads the level and the caller's count, then requests page 1. Replies arrive on
 * mHandler as message 3, which clears mLoading and merges the page into mDatas. onScroll asks for
 * the next page only when no request is outstanding, the server's count exceeds what is loaded,
 * and every page so far came back full. onPause cancels pending tasks and clears mLoading, so a
 * later scroll can request again.
 */
package com.altania.wapp.ui.maintain2_0.alarmmgr;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmInfo;
import com.altania.wapp.business.alarmmgr.AlarmList;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.ui.common.CustomProgressDialogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实时告警列表 of an older server's station (follows ui.maintain.alarmmgr.AlarmmgrListActivity,
 * without its alarm kinds, which such a server doesn't have). Opened from the alarm overview or
 * the home screen's alarm tiles with ALARM_NUM (the count the caller showed) and "alarmLevel" (1
 * major, 2 minor, 3 suggestion; absent = all). Pages of PAGE_SIZE alarms come from alarmInfo on
 * the alarm right's address; scrolling to the end asks for the next page while the server's
 * count says more are left.
 */
public class AlarmmgrListActivity extends Activity implements View.OnClickListener, AbsListView.OnScrollListener {

    private static final String TAG = "AlarmmgrListActivity";

    private static final int PAGE_SIZE = 20;

    /**
     * Read once from the intent. Values 1 to 3 pick a level title, and any other value shows the
     * all-alarms title.
     */
    private int mAlarmLevel;
    /**
     * This one-based page number is sent as pageNumber. onScroll raises it before each further
     * request, and only page 1 clears mDatas.
     */
    private int mCurrentPageNumber = 1;
    /** The count the server last gave for this level. */
    private int mTotalNum;
    /**
     * This is true from a request that started until message 3 arrives or onPause runs. It stops
     * onScroll from sending a second request meanwhile.
     */
    private boolean mLoading;

    private final List<AlarmInfo> mDatas = new ArrayList<AlarmInfo>();
    private AlarmAdapter mAlarmAdapter;
    private TextView mListEmpty;
    private CustomProgressDialogManager mCustomProgressDialogManager;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 3 is handled. A payload that is not an AlarmList still ends loading and
            // hides the dialog.
            if (msg.what == 3) {
                mLoading = false;
                mCustomProgressDialogManager.dismiss();
                if (msg.obj instanceof AlarmList) {
                    handleAlarmList((AlarmList) msg.obj);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmmgr_list2_0);
        mAlarmLevel = getIntent().getIntExtra("alarmLevel", 0);
        // This starts as the caller's count for the title and is replaced by the server's count
        // after each good reply.
        mTotalNum = getIntent().getIntExtra(AlarmUtils.ALARM_NUM, 0);

        ((ImageView) findViewById(com.huadian.wind.R.id.iv_back)).setOnClickListener(this);
        ((TextView) findViewById(com.huadian.wind.R.id.tv_title)).setText(getTitleText());
        mListEmpty = (TextView) findViewById(R.id.tv_alarm_list_empty);
        ListView listView = (ListView) findViewById(R.id.lv_alarm_list);
        mAlarmAdapter = new AlarmAdapter(this, mDatas);
        listView.setAdapter(mAlarmAdapter);
        listView.setOnScrollListener(this);
        mCustomProgressDialogManager = new CustomProgressDialogManager(this);

        requestAlarmInfo();
    }

    /** The level's name with the caller's count, e.g. "Major(3)". */
    private String getTitleText() {
        int name;
        switch (mAlarmLevel) {
            case 1:
                name = R.string.major_alarm;
                break;
            case 2:
                name = R.string.minor_alarm;
                break;
            case 3:
                name = R.string.suggestion_alarm;
                break;
            default:
                name = R.string.all_alarm;
                break;
        }
        return getString(name) + "(" + mTotalNum + ")";
    }

    private void requestAlarmInfo() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("pageNumber", String.valueOf(mCurrentPageNumber));
        param.put("pageSize", String.valueOf(PAGE_SIZE));
        // 如果是全部 传空字符串 否则传以对应的值
        param.put("alarmLevel", mAlarmLevel == 0 ? "" : String.valueOf(mAlarmLevel));
        String url = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN);
        // The call returns whether a request was started. False means nothing will arrive on
        // mHandler, so the empty text is checked at once.
        mLoading = AlarmMgrImpl.getInstance().requestAlarmInfo(mHandler, url, param);
        if (mLoading) {
            mCustomProgressDialogManager.show();
        } else {
            Log.i(TAG, "requestAlarmInfo failed!");
            showEmpty();
        }
    }

    /** Page 1 replaces the rows, a later page adds to them; an error keeps what is shown. */
    private void handleAlarmList(AlarmList alarmList) {
        // On a bad code, rows already shown stay, and the empty text appears only if none were
        // loaded.
        if (alarmList.getRetCode() != ServerRet.OK) {
            Log.i(TAG, "alarm list: " + alarmList.getRetCode());
            showEmpty();
            return;
        }
        if (mCurrentPageNumber == 1) {
            mDatas.clear();
        }
        mTotalNum = alarmList.getAlarmNum();
        AlarmInfo[] infos = alarmList.getAlarmInfos();
        if (infos != null) {
            mDatas.addAll(Arrays.asList(infos));
        }
        mAlarmAdapter.setData(mDatas);
        ((TextView) findViewById(com.huadian.wind.R.id.tv_title)).setText(getTitleText());
        showEmpty();
    }

    private void showEmpty() {
        mListEmpty.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example with PAGE_SIZE 20 on page 2: if 40 rows are loaded and the total is 55, page 3
        // is requested. If page 2 brought only 15 rows (35 < 40), nothing is requested, even
        // though the total says more are left.
        if (!mLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && mDatas.size() < mTotalNum && mDatas.size() >= mCurrentPageNumber * PAGE_SIZE) {
            mCurrentPageNumber++;
            requestAlarmInfo();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.huadian.wind.R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending requests are cancelled, and clearing mLoading lets the next scroll to the end
        // send a new request.
        AlarmMgrImpl.getInstance().cancelAllTask();
        mLoading = false;
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed before destroy so it is not left showing over a
        // finished activity.
        if (mCustomProgressDialogManager.isShowing()) {
            mCustomProgressDialogManager.dismiss();
        }
        super.onDestroy();
    }
}
