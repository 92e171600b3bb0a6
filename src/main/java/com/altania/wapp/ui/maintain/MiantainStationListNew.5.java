package com.altania.wapp.ui.maintain;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.plant.PlantInfoProviderImpl;
import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.business.ticketmgr.database.MessageDatabase;
import com.altania.wapp.common.GlobalConstants;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.StationListPopupWindow;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmInfoActivity;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmOverlineInfoActivity;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Station list activity of the maintenance screen.
 */
public class MiantainStationListNew extends CommonBaseActivity implements View.OnClickListener,
        StationListPopupWindow.OnSelectFinish {
    private Context mContext;
    
    private PtrClassicFrameLayout ptrFrameLayout;
    
    private boolean isFromChildPage = false;
    
    private ListView mStatoinList;
    
    private TextView mTvStationName;
    private TextView mTvStationPower;
    private TextView mTvStationTime;
    private TextView mTvHistoryAlarm;
    
    private RelativeLayout mRlytStationName;
    private RelativeLayout mRlytStationPower;
    private RelativeLayout mRlytStationTime;
    private RelativeLayout mRlytHistoryAlarm;
    
    private int mScrollPosition;
    
    private PlantInfoProviderImpl provider;
    private List<MiantainStationList.ItemEntity> mStationInfos;
    private PlantList mPlantList;
    private StationAdapter stationListAdapter;
    
    private LinearLayout llStationList;
    
    private String mURL;
    
    private TextView cancel;
    
    private SearchView mSearchView;
    private ObjectAnimator animator;
    
    private ImageView mIvStationName;
    private ImageView mIvStationPower;
    private ImageView mIvStationTime;
    
    private CustomProgressDialogManager mCustomProgressDialogManager;
    
    private ImageView mBack;
    
    private TextView searchButton;
    
    private EditText textView;

    private ImageView messageBox;
    private MessageDatabase messageDatabase;

    private LinearLayout topTab;

    private boolean hasWaitRead = false;
    private int alarmType = 1; // 默认查看告警列表
    private ListView mAlarmList;

    private int itemType = 1;// 默认进入页面显示电站列表
    private GradientDrawable mDrawable;

    private boolean expand = true; // 点击伸缩按钮，默认点击之前是伸展的状态
    private boolean isButtonClickable = true; // 判断时间内是否允许点击
    Map<Integer, PlantList.SortType> sortTypeMap;

    private List<AlarmFilterPopupWindow.AlarmItem> alarmLevelList = new ArrayList<>();
    private List<AlarmFilterPopupWindow.AlarmItem> alarmLimitLevelList = new ArrayList<>();
    private List<AlarmFilterPopupWindow.AlarmItem> alarmRiskLevelList = new ArrayList<>();
    private List<AlarmFilterPopupWindow.AlarmItem> alarmTypeList = new ArrayList<>();

    /**
     * Builds the filter options for the alarm popup. The first entry of each list starts selected.
     * Each list gets its own item instances, so state held on an item is not shared between lists.
     * The lists are never cleared here, so a second call appends a duplicate set.
     */
    private void initAlarmLevelList(){
        alarmLevelList.add(new AlarmFilterPopupWindow.AlarmItem("\u5168\u90e8", "55", 4, true));
        alarmLevelList.add(new AlarmFilterPopupWindow.AlarmItem("\u4e25\u91cd", "25", 1, false));
        alarmLevelList.add(new AlarmFilterPopupWindow.AlarmItem("\u6b21\u8981", "20", 2, false));
        alarmLevelList.add(new AlarmFilterPopupWindow.AlarmItem("\u63d0\u793a", "10", 3, false));

        alarmLimitLevelList.add(new AlarmFilterPopupWindow.AlarmItem("\u5168\u90e8", "55", 4, true));
        alarmLimitLevelList.add(new AlarmFilterPopupWindow.AlarmItem("\u4e25\u91cd", "25", 1, false));
        alarmLimitLevelList.add(new AlarmFilterPopupWindow.AlarmItem("\u6b21\u8981", "20", 2, false));
        alarmLimitLevelList.add(new AlarmFilterPopupWindow.AlarmItem("\u63d0\u793a", "10", 3, false));

        alarmRiskLevelList.add(new AlarmFilterPopupWindow.AlarmItem("\u5168\u90e8", "55", 4, true));
        alarmRiskLevelList.add(new AlarmFilterPopupWindow.AlarmItem(GlobalConstants.ALARM_RISK_LEVEL_IMPORT, "25", 1, false));
        alarmRiskLevelList.add(new AlarmFilterPopupWindow.AlarmItem(GlobalConstants.ALARM_RISK_LEVEL_COMMON, "20", 2, false));
        alarmRiskLevelList.add(new AlarmFilterPopupWindow.AlarmItem(GlobalConstants.ALARM_RISK_LEVEL_TIPS, "10", 3, false));

        alarmTypeList.add(new AlarmFilterPopupWindow.AlarmItem("\u5f02\u5e38\u544a\u8b66", "22", 1, true));
        alarmTypeList.add(new AlarmFilterPopupWindow.AlarmItem("\u8d8a\u9650\u544a\u8b66", "22", 2, false));
        alarmTypeList.add(new AlarmFilterPopupWindow.AlarmItem("\u98ce\u9669\u9884\u8b66", "22", 5, false));

    }
    /**
     * Shared click handler for the station list and the alarm list. Clicks are dropped while
     * isButtonClickable is false, and a collapsed header is closed first without a reload. With
     * itemType 1 the row is treated as a station entry; otherwise only rows from mAlarmList are
     * handled.
     */
    private void setItemClick(AdapterView<?> parent, View view, int position, long id){
        if (isButtonClickable == false){
            return ;
        }
        if (!expand) {
            colseButtonWithOutRefresh();
        }
        if (itemType == 1) {
            if (mPlantList == null || mPlantList.getStationList() == null) {
                return;
            }
            if (position > mPlantList.getStationList().length) {
                return;
            }
            // The keyboard is hidden before leaving for the selected station.
            hideSoftInput();
            Object obj = parent.getItemAtPosition(position);
            if (obj != null) {
                // 获取电站安装的容量，保存到SharedPreferences
                LocalData.getInstance().setStationInstall(
                    String.valueOf(((MiantainStationList.ItemEntity)obj).installCapacity));
                setListResult(((MiantainStationList.ItemEntity)obj).sid, ((MiantainStationList.ItemEntity)obj).type);
            }
        } else {
            if (parent == mAlarmList) {
                Object obj = parent.getAdapter().getItem(position);
                // Alarm type 2 opens the overline detail screen with a source type, and passes no
                // station id or server IP. Every other alarm type opens AlarmInfoActivity. Rows
                // that are null or not an AdapterEntity open nothing.
                if ((obj != null) && ((obj instanceof AlarmmgrListActivity.AdapterEntity)) && (alarmType != 2)) { // 非越限告警进详情页
                    AlarmmgrListActivity.AdapterEntity adapterInfo = (AlarmmgrListActivity.AdapterEntity)obj;
                    Intent alarmItemIntent = new Intent(mContext, AlarmInfoActivity.class);
                    alarmItemIntent.putExtra("stationId", adapterInfo.mStationId);
                    alarmItemIntent.putExtra("alarmType", alarmType);
                    alarmItemIntent
                        .putExtra("stationIp",
                            SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_ALARM_MAN));
                    alarmItemIntent.putExtra("alarm_info", adapterInfo);
                    alarmItemIntent.putExtra("warningFlag", 200);
                    startActivity(alarmItemIntent);
                } else if ((obj != null) && ((obj instanceof AlarmmgrListActivity.AdapterEntity)) && (alarmType == 2)) {
                    AlarmmgrListActivity.AdapterEntity adapterInfo = (AlarmmgrListActivity.AdapterEntity)obj;
                    Intent overlineInfoIntent = new Intent(mContext, AlarmOverlineInfoActivity.class);
                    overlineInfoIntent.putExtra("alarm_info", adapterInfo);
                    overlineInfoIntent.putExtra("warningFlag", 200);
                    overlineInfoIntent.putExtra("sourceType", GlobalConstants.SourceType.ts);
                    startActivity(overlineInfoIntent);
                }
            }
        }
    }
    
    /**
     * Requests the plant list with the login user name as the only header; results are delivered
     * through mHandler. When requestPlantList returns false, the dialog is dismissed, the list is
     * emptied and the pull-to-refresh is ended here, so the screen does not stay in a loading
     * state.
     */
    private void requestPlantList() {
        provider = PlantInfoProviderImpl.getInstance();
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("userName", LocalData.getInstance().getLoginUserName());
        boolean isSuc = provider.requestPlantList(mHandler, mURL, null, header);
        if (!isSuc) {
            if (mCustomProgressDialogManager != null && mCustomProgressDialogManager.isShowing()) {
                mCustomProgressDialogManager.dismiss();
            }
            // Clearing before setDatas shows an empty list instead of stations left over from an
            // earlier load.
            mStationInfos.clear();
            stationListAdapter.setDatas(mStationInfos);
            ptrFrameLayout.refreshComplete();
        }
    }

    /**
     * changeBg
     * 点击切换背景色
     */
    private void changeBg(int index) {
        // One drawable is built on the first call and reused. Each call only changes its corner
        // radii and moves it to the selected header. The other headers touched in the same branch
        // get a null background.
        if (mDrawable == null) {
            mDrawable = new GradientDrawable();
            int strokePx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
            mDrawable.setStroke(strokePx, Color.parseColor("#1e88e5")); // 描边
            mDrawable.setColor(Color.parseColor("#1e88e5")); // 填充色
        }
        // A 5dp corner radius converted to pixels. For example, at density 2.0 this gives 10 px;
        // the cast drops any fractional pixel.
        int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        switch (index) {
        case 0:
            // 名称头
            if (itemType == 2) {
                if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
                    // Radii come in x/y pairs for top-left, top-right, bottom-right, bottom-left.
                    // Only the left corners are rounded here.
                    mDrawable.setCornerRadii(new float[]{px, px, 0, 0, 0, 0, px, px});
                    mRlytStationName.setBackground(mDrawable);
                    mRlytStationPower.setBackground(null);
                    mRlytHistoryAlarm.setBackground(null);
                    mRlytStationTime.setBackground(null);
                    mTvStationName.setTextColor(getResources().getColor(R.color.common_white));
                    mTvStationPower.setTextColor(Color.parseColor("#1e88e5"));
                    mTvStationTime.setTextColor(Color.parseColor("#1e88e5"));
                    mTvHistoryAlarm.setTextColor(Color.parseColor("#1e88e5"));
                } else {
                    mDrawable.setCornerRadii(new float[]{px, px, 0, 0, 0, 0, px, px});
                    mRlytStationName.setBackground(mDrawable);
                    mRlytStationPower.setBackground(null);
                    mTvStationName.setTextColor(getResources().getColor(R.color.common_white));
                    mTvStationPower.setTextColor(Color.parseColor("#1e88e5"));
                }
            } else if (itemType == 1) {
                // In station mode only the selected column shows its sort arrow; the other two
                // arrows are hidden.
                if (mIvStationName.getVisibility() == View.GONE) {
                    mIvStationName.setVisibility(View.VISIBLE);
                }
                if (mIvStationPower.getVisibility() == View.VISIBLE) {
                    mIvStationPower.setVisibility(View.GONE);
                }
                if (mIvStationTime.getVisibility() == View.VISIBLE) {
                    mIvStationTime.setVisibility(View.GONE);
                }
                mDrawable.setCornerRadii(new float[]{px, px, 0, 0, 0, 0, px, px});
                mRlytStationName.setBackground(mDrawable);
                mRlytStationPower.setBackground(null);
                mRlytStationTime.setBackground(null);
                mTvStationName.setTextColor(getResources().getColor(R.color.common_white));
                mTvStationPower.setTextColor(Color.parseColor("#1e88e5"));
                mTvStationTime.setTextColor(Color.parseColor("#1e88e5"));
            }
            break;
        case 1:
            // 时间头
            if (itemType == 2) {
                if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
                    mDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
                    mRlytStationName.setBackground(null);
                    mRlytStationPower.setBackground(null);
                    mRlytHistoryAlarm.setBackground(null);
                    mRlytStationTime.setBackground(mDrawable);
                    mTvStationName.setTextColor(Color.parseColor("#1e88e5"));
                    mTvStationPower.setTextColor(Color.parseColor("#1e88e5"));
                    mTvStationTime.setTextColor(getResources().getColor(R.color.common_white));
                    mTvHistoryAlarm.setTextColor(Color.parseColor("#1e88e5"));
                }
            } else if (itemType == 1) {
                if (mIvStationName.getVisibility() == View.VISIBLE) {
                    mIvStationName.setVisibility(View.GONE);
                }
                if (mIvStationPower.getVisibility() == View.VISIBLE) {
                    mIvStationPower.setVisibility(View.GONE);
                }
                if (mIvStationTime.getVisibility() == View.GONE) {
                    mIvStationTime.setVisibility(View.VISIBLE);
                }
                mDrawable.setCornerRadii(new float[]{0,0,0,0,0,0,0,0});
                mRlytStationTime.setBackground(mDrawable);
                mRlytStationName.setBackground(null);
                mRlytStationPower.setBackground(null);
                mTvStationTime.setTextColor(getResources().getColor(R.color.common_white));
                mTvStationPower.setTextColor(Color.parseColor("#1e88e5"));
                mTvStationName.setTextColor(Color.parseColor("#1e88e5"));
            }
            break;
        case 2:
            // 功率头
            if (itemType == 2) {
                if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
                    mDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
                    mRlytStationName.setBackground(null);
                    mRlytStationTime.setBackground(null);
                    mRlytHistoryAlarm.setBackground(null);
                    mRlytStationPower.setBackground(mDrawable);
                    mTvStationName.setTextColor(Color.parseColor("#1e88e5"));
                    mTvStationTime.setTextColor(Color.parseColor("#1e88e5"));
                    mTvHistoryAlarm.setTextColor(Color.parseColor("#1e88e5"));
                    mTvStationPower.setTextColor(getResources().getColor(R.color.common_white));
                } else {
                    // Only the right corners are rounded, as for a rightmost tab.
                    mDrawable.setCornerRadii(new float[]{0, 0, px, px, px, px, 0, 0});
                    mRlytStationPower.setBackground(mDrawable);
                    mRlytStationName.setBackground(null);
                    mTvStationPower.setTextColor(getResources().getColor(R.color.common_white));
                    mTvStationName.setTextColor(Color.parseColor("#1e88e5"));
                }
            } else if (itemType == 1) {
                if (mIvStationName.getVisibility() == View.VISIBLE) {
                    mIvStationName.setVisibility(View.GONE);
                }
                if (mIvStationPower.getVisibility() == View.GONE) {
                    mIvStationPower.setVisibility(View.VISIBLE);
                }
                if (mIvStationTime.getVisibility() == View.VISIBLE) {
                    mIvStationTime.setVisibility(View.GONE);
                }
                mDrawable.setCornerRadii(new float[]{0, 0, px, px, px, px, 0, 0});
                mRlytStationPower.setBackground(mDrawable);
                mRlytStationTime.setBackground(null);
                mRlytStationName.setBackground(null);
                mTvStationPower.setTextColor(getResources().getColor(R.color.common_white));
                mTvStationTime.setTextColor(Color.parseColor("#1e88e5"));
                mTvStationName.setTextColor(Color.parseColor("#1e88e5"));
            }
            break;
        case 3:
            // 历史头
            mDrawable.setCornerRadii(new float[] {0, 0, px, px, px, px, 0, 0});
            mRlytStationPower.setBackground(null);
            mRlytStationName.setBackground(null);
            mRlytStationTime.setBackground(null);
            mRlytHistoryAlarm.setBackground(mDrawable);
            mTvStationPower.setTextColor(Color.parseColor("#1e88e5"));
            mTvStationName.setTextColor(Color.parseColor("#1e88e5"));
            mTvStationTime.setTextColor(Color.parseColor("#1e88e5"));
            mTvHistoryAlarm.setTextColor(getResources().getColor(R.color.common_white));
            break;
        }
    }

    /**
     * Only records the flag. The UI reset happens in the next onResume, which clears the flag
     * again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        isFromChildPage = intent.getBooleanExtra("isFromChildPage", false);
    }

    /**
     * 更新排序方式及对应的排序图标，needSwitch为true时切换升降序
     */
    private void updateSort(int typeId, boolean needSwitch) {
        // Created lazily. Each column id keeps its own direction across calls.
        if (sortTypeMap == null) {
            sortTypeMap = new HashMap<Integer, PlantList.SortType>();
        }
        PlantList.SortType type = sortTypeMap.get(typeId);
        // The first call for a column sets its default: name ascending, time and power descending.
        // needSwitch has no effect on that first call. Ids other than 0, 1 and 2 get no entry, so
        // no icon changes.
        if (type == null) {
            switch (typeId) {
            case 0:
                sortTypeMap.put(typeId, PlantList.SortType.asc);
                break;
            case 1:
                sortTypeMap.put(typeId, PlantList.SortType.desc);
                break;
            case 2:
                sortTypeMap.put(typeId, PlantList.SortType.desc);
                break;
            }
        } else if (needSwitch) {
            // Any existing direction other than asc flips to asc.
            if (type == PlantList.SortType.asc) {
                sortTypeMap.put(typeId, PlantList.SortType.desc);
            } else {
                sortTypeMap.put(typeId, PlantList.SortType.asc);
            }
        }
        PlantList.SortType sortType = sortTypeMap.get(typeId);
        switch (typeId) {
            case 0:
                mIvStationName.setImageResource(sortType == PlantList.SortType.asc ? R.drawable.icon_asc : R.drawable.icon_desc);
                break;
            case 1:
                mIvStationTime.setImageResource(sortType == PlantList.SortType.asc ? R.drawable.icon_asc : R.drawable.icon_desc);
                break;
            case 2:
                mIvStationPower.setImageResource(sortType == PlantList.SortType.asc ? R.drawable.icon_asc : R.drawable.icon_desc);
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        Utils.umengOnResume(this);
        setAllButtonStr();
        // 列表自动刷新后回显
        mScrollPosition = 0;
        // Returning from a child page restores the plain list view. Pull-to-refresh is re-enabled,
        // the search text is cleared, the header controls are shown again and the search panel is
        // closed.
        if (isFromChildPage) {
            if (ptrFrameLayout.getMode() == PtrFrameLayout.Mode.NONE) {
                // 当下拉列表重置过之后需要重置下拉模式
                ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
            }
            mSearchView.clearFocus();
            if (!TextUtils.isEmpty(textView.getText())) {
                textView.setText("");
            }
            // The tab bar is restored only in station mode; in alarm mode it keeps its current
            // visibility.
            if (itemType == 1 && topTab.getVisibility()==View.GONE) {
                topTab.setVisibility(View.VISIBLE);
            }
            if (messageBox.getVisibility() == View.GONE) {
                messageBox.setVisibility(View.VISIBLE);
            }
            if (mBack.getVisibility() == View.INVISIBLE) {
                mBack.setVisibility(View.VISIBLE);
            }
            // Scrolls back to the top only while the cancel button is still visible, which marks
            // an open search. This check must stay before the cancel button is hidden just below,
            // or it would never fire.
            if (cancel.getVisibility() == View.VISIBLE) {
                mStatoinList.setSelection(0);
            }
            if (cancel.getVisibility() == View.VISIBLE) {
                cancel.setVisibility(View.GONE);
            }
            if (mSearchView.getVisibility() == View.VISIBLE) {
                // A running animation is left alone. A new one, moving the search button back to
                // translationY 0 over 300 ms, starts only when none exists yet or the last one has
                // ended.
                if (animator!=null) {
                    if (!animator.isRunning()) {
                        animator = ObjectAnimator.ofFloat(searchButton, "translationY", 0f);
                        animator.setDuration(300);
                        animator.start();
                    }
                }else{
                    animator = ObjectAnimator.ofFloat(searchButton, "translationY", 0f);
                    animator.setDuration(300);
                    animator.start();
                }
                mSearchView.setVisibility(View.GONE);
                llStationList.setVisibility(View.VISIBLE);
            }
            // Cleared so later resumes skip this reset until another onNewIntent sets it.
            isFromChildPage = false;
        }
        // The unread flag and the no-message icon are reset on every resume, before
        // requestMessageBox and the database load run.
        hasWaitRead = false;
        messageBox.setImageResource(R.drawable.ic_no_message);
        requestMessageBox();
        messageDatabase.loadMessagefromDB(this, mHandler, 1000, 1, -10, "allStation");
    }
    
}
