package com.altania.wapp.ui.maintain;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.altania.wapp.R;
import com.altania.wapp.business.mqtt.PushService;
import com.altania.wapp.business.plant.PlantList;
import com.altania.wapp.business.xmpp.service.MessageService;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.StationListPopupWindow;
import com.altania.wapp.ui.operate.center.newcenter.SwitchOverActivity;
import com.altania.wapp.ui.operate.group.MaintainCenterActivity;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Station and alarm list screen for maintenance. itemType selects the station list (1) or the
 * alarm list (2). The same header tabs then either sort stations or switch the alarm type.
 */
public class MiantainStationListNew extends CommonBaseActivity implements View.OnClickListener, StationListPopupWindow.OnSelectFinish {
    private Context mContext;
    private ListView mStatoinList;// 基站列表
    private TextView firstButton, secondButton, thirdButton,forthButton;// 告警级别的按钮
    private LinearLayout topTab;
    private TextView cancel, searchButton;
    private SearchView mSearchView;
    private ImageView mBack;// 返回键
    private ListView mAlarmList;// 告警列表
    private EditText textView;

    private int allCount = 0;
    private int powerCount;
    /**
     * Selected header tab: 0 name, 1 time, 2 power, 3 history. preType holds the tab of the
     * previous tap so a repeat can be detected.
     */
    private int type = 0;
    private int preType = 0;
    private int alarmType = 1;// 当前显示的告警类别
    /**
     * 4 is used with "all alarms". The level buttons narrow it to 3, 2 or 1.
     */
    private int alarmLevel = 4;// 当前显示的告警级别
    private int mCurrentPageNumber = 1;// 告警阅读器控件从第一页开始
    private int itemType = 1;
    /**
     * True while the level buttons are collapsed. The first button then calls expand(), and the
     * other handlers call collapse() only when this is false.
     */
    private boolean expand = true;
    private PtrClassicFrameLayout ptrFrameLayout;// 下拉控件
    private boolean isFirstButton = true;// 判断是否是第一个按钮
    /**
     * Set to 21 with level 4, and to 31, 41 or 51 by the second to fourth buttons.
     */
    private int whichButton = 21;// 阅读器控件显示哪个界面
    private boolean isButtonClickable = true;

    private ImageView messageBox;

    private List<MiantainStationList.ItemEntity> searchList;

    private StationAdapter stationListAdapter;
    private CustomProgressDialogManager mCustomProgressDialogManager;

    private ObjectAnimator animator, animator2;

    private PlantList mPlantList;// 基站列表数据
    private List<MiantainStationList.ItemEntity> mStationInfos;
    private StationListPopupWindow stationListPopupWindow;
    private LinearLayout llStationList;
    private RelativeLayout rlStationListHead;
    private String LastPosition;

    /*筛选弹出框*/
    private AlarmFilterPopupWindow alarmFilterPopupWindow;

    private List<AlarmFilterPopupWindow.AlarmItem> alarmLevelList = new ArrayList<>();
    private List<AlarmFilterPopupWindow.AlarmItem> alarmLimitLevelList = new ArrayList<>();
    private List<AlarmFilterPopupWindow.AlarmItem> alarmRiskLevelList = new ArrayList<>();
    private List<AlarmFilterPopupWindow.AlarmItem> alarmTypeList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.huadian.wind.R.id.back:
                // Any open level row is closed without reloading before leaving, and the keyboard
                // is hidden.
                colseButtonWithOutRefresh();
                hideSoftInput();
                back();
                break;
            case R.id.iv_message_box:
                // The message box is hidden during search, so a tap is handled only while it is
                // visible. The target screen depends on the stored new-message-box setting.
                if (View.VISIBLE == messageBox.getVisibility()) {
                    Intent intent;
                    if (LocalData.getInstance().getShowNewMessagaBox()) {
                        intent = new Intent(MiantainStationListNew.this, NewMessageBoxActivity.class);
                    } else {
                        intent = new Intent(MiantainStationListNew.this, MessageBoxActivity.class);
                    }
                    // "allStation" opens messages for every station, not a single one.
                    intent.putExtra("stationId", "allStation");
                    startActivity(intent);
                }
                break;
            case R.id.rlyt_station_power:// 点击电量，则进入电量页面
                if (itemType == 1) {
                    this.type = 2;

                    // A second tap on the column already in use passes true to updateSort,
                    // reversing the sort order. The same applies to the name and time columns.
                    if (2 == preType) {// 再次点击时状态取反
                        updateSort(2, true);
                    }
                    changeBg(type);
                    // The station list is reloaded for the power column only when powerCount
                    // equals allCount. Otherwise only the sort flag and the header background
                    // change.
                    if (powerCount == allCount) {
                        updateStationInfo(type, false, true);
                    }
                    // preType must be updated after the checks above, or the next tap could not
                    // tell a repeat from a switch.
                    preType = type;

                    mStatoinList.setSelection(0);

                } else if (itemType == 2) {
                    // In the ATeSi version, each tab only selects an alarm type: power 5, time 2,
                    // name 1, history from the filter popup. The level is always reset to 4 and
                    // the level buttons keep their text.
                    if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
                        mAlarmList.setSelection(0);
                        // Each tab switch resets the alarm list to its first page and the
                        // first-button state before the same-tab check. A repeated tap therefore
                        // still scrolls to the top.
                        mCurrentPageNumber = 1;
                        isFirstButton = true;
                        whichButton = 21;

                        if (type == 2) {
                            break;
                        }

                        // An expanded level row is collapsed before switching tabs.
                        if (!expand) {
                            collapse();
                        }
                        type = 2;
                        changeBg(type);
                        alarmType = 5;

                        alarmLevel = 4;
                        // show() and plus() are called together before every request.
                        mCustomProgressDialogManager.show();
                        mCustomProgressDialogManager.plus();
                        requestAlarmNum(alarmType, alarmLevel);
                        break;
                    }
                    mAlarmList.setSelection(0);
                    mCurrentPageNumber = 1;
                    isFirstButton = true;
                    whichButton = 21;

                    if (type == 2) {
                        break;
                    }

                    if (!expand) {
                        collapse();
                    }

                    type = 2;
                    changeBg(type);

                    // The power tab has three levels, so the fourth button is hidden. The name tab
                    // makes it visible again.
                    forthButton.setBackgroundResource(R.drawable.expand_item_button);
                    forthButton.setVisibility(View.GONE);
                    firstButton.setText(getString(R.string.all_alarm));
                    firstButton.setBackgroundResource(R.drawable.selected_button);
                    secondButton.setText(getString(R.string.suggestion_alarm2));
                    secondButton.setBackgroundResource(R.drawable.expand_item_button);
                    thirdButton.setText(getString(R.string.minor_alarm2));
                    thirdButton.setBackgroundResource(R.drawable.expand_item_button);
                    // Outside the ATeSi version, the power tab uses alarm type 2 and starts at
                    // level 4, "all alarms".
                    alarmType = 2;
                    alarmLevel = 4;
                    mCustomProgressDialogManager.show();
                    mCustomProgressDialogManager.plus();
                    requestAlarmNum(alarmType, alarmLevel);
                }
                break;
            case R.id.rlyt_station_time:
                if (itemType == 2) {
                    if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
                        mAlarmList.setSelection(0);
                        mCurrentPageNumber = 1;
                        isFirstButton = true;
                        whichButton = 21;

                        if (type == 1) {
                            break;
                        }

                        if (!expand) {
                            collapse();
                        }
                        type = 1;
                        changeBg(type);
                        alarmType = 2;

                        alarmLevel = 4;
                        mCustomProgressDialogManager.show();
                        mCustomProgressDialogManager.plus();
                        requestAlarmNum(alarmType, alarmLevel);
                        break;
                    }
                } else if (itemType == 1) {
                    this.type = 1;
                    if (1 == preType) {// 再次点击时状态取反
                        updateSort(1, true);
                    }
                    updateStationInfo(type, false, true);
                    preType = type;

                    // Every sort change scrolls the station list back to the top.
                    mStatoinList.setSelection(0);
                }
                break;
            case R.id.ll_station_list:
                if (!expand && !expand) {
                    colseButtonWithOutRefresh();
                }
                // The station picker is shown under the list header.
                stationListPopupWindow.show(rlStationListHead);
                break;
            case R.id.rlyt_station_name:
                if (itemType == 2) {
                    if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {

                        mAlarmList.setSelection(0);
                        mCurrentPageNumber = 1;
                        isFirstButton = true;
                        whichButton = 21;

                        if (type == 0) {
                            break;
                        }

                        if (!expand) {
                            collapse();
                        }
                        type = 0;
                        changeBg(type);
                        alarmType = 1;

                        alarmLevel = 4;
                        mCustomProgressDialogManager.show();
                        mCustomProgressDialogManager.plus();
                        requestAlarmNum(alarmType, alarmLevel);
                        break;
                    }
                    mAlarmList.setSelection(0);
                    mCurrentPageNumber = 1;
                    isFirstButton = true;
                    whichButton = 21;

                    if (type == 0) {
                        break;
                    }

                    if (!expand) {
                        collapse();
                    }

                    type = 0;
                    changeBg(type);

                    forthButton.setVisibility(View.VISIBLE);
                    firstButton.setText(getString(R.string.all_alarm));
                    firstButton.setBackgroundResource(R.drawable.selected_button);
                    secondButton.setText(getString(R.string.suggestion_alarm2));
                    secondButton.setBackgroundResource(R.drawable.expand_item_button);
                    thirdButton.setText(getString(R.string.minor_alarm2));
                    thirdButton.setBackgroundResource(R.drawable.expand_item_button);
                    forthButton.setText(getString(R.string.major_alarm2));
                    forthButton.setBackgroundResource(R.drawable.expand_item_button);
                    alarmType = 1;
                    alarmLevel = 4;
                    mCustomProgressDialogManager.show();
                    mCustomProgressDialogManager.plus();
                    requestAlarmNum(alarmType, alarmLevel);
                    break;

                } else if (itemType == 1) {
                    {
                        this.type = 0;
                        if (preType == 0) {// 再次点击时状态取反
                            updateSort(0, true);
                        }

                        updateStationInfo(type, false, true);

                        preType = type;

                        mStatoinList.setSelection(0);
                    }
                }
                break;
            case R.id.rlyt_history_alarm:
                if (itemType == 2) {
                    if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
                        mAlarmList.setSelection(0);
                        mCurrentPageNumber = 1;
                        isFirstButton = true;
                        whichButton = 21;

                        if (type == 3) {
                            break;
                        }

                        if (!expand) {
                            collapse();
                        }
                        type = 3;
                        changeBg(type);
                        // History alarms take their type from the last choice in the filter popup,
                        // not from a fixed value.
                        alarmType = alarmFilterPopupWindow.getClickAlarmType();
                        alarmLevel = 4;
                        mCustomProgressDialogManager.show();
                        mCustomProgressDialogManager.plus();
                        requestAlarmNum(alarmType, alarmLevel);
                        break;
                    }
                }
                break;
            case R.id.tv_alarm_filter:
                // The filter shown depends on the tab. History (3) gets all four lists, power (2)
                // the risk levels, name (0) the alarm levels, and time (1) the limit levels.
                if (type == 3) {
                    alarmFilterPopupWindow.showHistoryAlarmFilter(v, alarmLevelList,alarmLimitLevelList,alarmRiskLevelList,alarmTypeList);
                } else if (type == 2) {
                    alarmFilterPopupWindow.showRiskAlarmFilter(v, alarmRiskLevelList);
                } else if (type == 0) {
                    alarmFilterPopupWindow.showOtherAlarmFilter(v, alarmLevelList);
                } else if (type == 1){
                    alarmFilterPopupWindow.showOtherAlarmFilter(v, alarmLimitLevelList);
                }
                break;
            case R.id.tv_search_button:
                // A new slide starts only when no animation is running, so repeated taps within
                // the 300 ms do not stack. The offset is the button height plus 15 dp. For
                // example, a 40 px button with 15 dp equal to 30 px moves down 70 px.
                if (animator != null) {
                    if (!(animator.isRunning())) {
                        animator = ObjectAnimator.ofFloat(searchButton,
                                "translationY", (float) ((searchButton.getHeight()+Utils.dp2Px(MiantainStationListNew.this,15))));
                        animator.setDuration(300);
                        animator.start();
                    }
                } else {
                    animator = ObjectAnimator.ofFloat(searchButton,
                            "translationY", (float) (searchButton.getHeight()+Utils.dp2Px(MiantainStationListNew.this,15)));
                    animator.setDuration(300);
                    animator.start();
                }

                // Search mode shows the search view with focus and the keyboard, and hides the
                // tabs, the station picker, back and the message box.
                mSearchView.setVisibility(View.VISIBLE);
                mSearchView.requestFocus();
                mSearchView.setFocusable(true);
                mSearchView.setFocusableInTouchMode(true);
                showSoftInput();
                llStationList.setVisibility(View.GONE);
                mBack.setVisibility(View.INVISIBLE);
                // Pull-to-refresh is disabled while searching. The cancel handler restores
                // REFRESH.
                ptrFrameLayout.setMode(PtrFrameLayout.Mode.NONE);

                topTab.setVisibility(View.GONE);
                messageBox.setVisibility(View.GONE);

                cancel.setVisibility(View.VISIBLE);
                mStatoinList.setSelection(0);
                break;
            case R.id.tv_cancel:// 取消搜索
                // Cancel acts only while it is visible, which is only between opening and closing
                // a search.
                if (cancel.getVisibility() == View.VISIBLE) {
                    mSearchView.clearFocus();
                    if (!TextUtils.isEmpty(textView.getText())) {
                        textView.setText("");
                    }

                    if (searchList != null && searchList.size() > 0) {
                        searchList.clear();
                    }

                    // Same guard as when opening: the button slides back to 0 only if no slide is
                    // running.
                    if (animator != null) {
                        if (!(animator.isRunning())) {
                            animator = ObjectAnimator.ofFloat(searchButton,
                                    "translationY", 0);
                            animator.setDuration(300);
                            animator.start();
                        }
                    } else {
                        animator = ObjectAnimator.ofFloat(searchButton,
                                "translationY", 0);
                        animator.setDuration(300);
                        animator.start();
                    }

                    if (ptrFrameLayout.getMode() == PtrFrameLayout.Mode.NONE) {
                        ptrFrameLayout.setMode(PtrFrameLayout.Mode.REFRESH);
                    }

                    mSearchView.setVisibility(View.GONE);
                    cancel.setVisibility(View.GONE);
                    mBack.setVisibility(View.VISIBLE);
                    messageBox.setVisibility(View.VISIBLE);

                    topTab.setVisibility(View.VISIBLE);
                    llStationList.setVisibility(View.VISIBLE);
                    // The adapter is refreshed after the search list is cleared, so the full
                    // station list is shown again.
                    stationListAdapter.notifyDataSetChanged();
                    mStatoinList.setSelection(0);
                }
                break;
            case R.id.tv_first_button:
                if (isButtonClickable) {
                    if (expand) {
                        // Taps are ignored while the row animates: the flag is cleared before
                        // expand() and restored only when animator2 ends.
                        isButtonClickable = false;
                        expand();
                        animator2.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                isButtonClickable = true;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        // When a narrower level was selected, the first button loses its highlight
                        // and shows the count for level 4 while the row is open.
                        if (isFirstButton) {

                        } else {
                            firstButton.setBackgroundResource(R.drawable.expand_item_button);
                            /*******数量统计**********/
                            setTitleNum(4, firstButton);
                        }
                        break;
                    }
                    isButtonClickable = false;
                    collapse();
                    animator2.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isButtonClickable = true;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                    // Collapsing through the first button after another level was chosen returns
                    // to level 4 and 21, and reloads the alarms.
                    if (isFirstButton) {

                    } else {
                        whichButton = 21;
                        alarmLevel = 4;
                        firstButton.setText(getString(R.string.all_alarm));
                        requestAlarmNum(alarmType, alarmLevel);
                        firstButton.setBackgroundResource(R.drawable.selected_button);
                        secondButton.setBackgroundResource(R.drawable.expand_item_button);
                        thirdButton.setBackgroundResource(R.drawable.expand_item_button);
                        forthButton.setBackgroundResource(R.drawable.expand_item_button);
                    }
                    isFirstButton = true;
                }
                break;
            case R.id.tv_second_button:
                if (isButtonClickable) {
                    isFirstButton = false;
                    secondButton.setBackgroundResource(R.drawable.selected_button);
                    firstButton.setBackgroundResource(R.drawable.expand_item_button);
                    thirdButton.setBackgroundResource(R.drawable.expand_item_button);
                    forthButton.setBackgroundResource(R.drawable.expand_item_button);
                    collapse();
                    animator2.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        // The request is deferred until the collapse animation ends, and is sent
                        // only if expand is true at that point. Tapping again before then changes
                        // the highlight but loads nothing.
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (expand) {
                                mCustomProgressDialogManager.show();
                                mCustomProgressDialogManager.plus();
                                firstButton.setBackgroundResource(R.drawable.selected_button);
                                // Second button: level 3, state 31. The third button uses level 2
                                // and 41, the fourth level 1 and 51. The chosen name is copied
                                // onto the first button, which stays highlighted.
                                whichButton = 31;

                                if (type == 0) {
                                    alarmLevel = 3;
                                    firstButton.setText(getString(R.string.suggestion_alarm2));
                                } else if (type == 2) {
                                    alarmLevel = 3;
                                    firstButton.setText(getString(R.string.suggestion_alarm2));
                                } else {
                                    alarmLevel = 3;
                                    firstButton.setText(getString(R.string.suggestion_alarm2));
                                }

                                requestAlarmNum(alarmType, alarmLevel);
                            }

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                break;
            case R.id.tv_third_button:
                if (isButtonClickable) {
                    isFirstButton = false;
                    thirdButton.setBackgroundResource(R.drawable.selected_button);
                    firstButton.setBackgroundResource(R.drawable.expand_item_button);
                    secondButton.setBackgroundResource(R.drawable.expand_item_button);
                    forthButton.setBackgroundResource(R.drawable.expand_item_button);
                    collapse();
                    animator2.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (expand) {
                                mCustomProgressDialogManager.show();
                                mCustomProgressDialogManager.plus();
                                firstButton.setBackgroundResource(R.drawable.selected_button);
                                whichButton = 41;

                                if (type == 0) {
                                    alarmLevel = 2;
                                    firstButton.setText(getString(R.string.minor_alarm2));
                                } else if (type == 2) {
                                    alarmLevel = 2;
                                    firstButton.setText(getString(R.string.minor_alarm2));
                                } else {
                                    alarmLevel = 2;
                                    firstButton.setText(getString(R.string.minor_alarm2));
                                }
                                requestAlarmNum(alarmType, alarmLevel);
                            }

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                break;
            case R.id.tv_forth_button:
                if (isButtonClickable) {
                    isFirstButton = false;
                    forthButton.setBackgroundResource(R.drawable.selected_button);
                    firstButton.setBackgroundResource(R.drawable.expand_item_button);
                    secondButton.setBackgroundResource(R.drawable.expand_item_button);
                    thirdButton.setBackgroundResource(R.drawable.expand_item_button);
                    collapse();
                    animator2.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (expand) {
                                mCustomProgressDialogManager.show();
                                mCustomProgressDialogManager.plus();
                                whichButton = 51;
                                firstButton.setBackgroundResource(R.drawable.selected_button);
                                alarmLevel = 1;
                                firstButton.setText(getString(R.string.major_alarm2));
                                requestAlarmNum(alarmType, alarmLevel);
                            }

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
                break;
            case R.id.ll_empty:
            // Tapping the shaded area or empty space only closes an expanded row. The alarm list
            // is not reloaded.
            case R.id.view_cover_man:// 阴影区域点击时候关闭按钮的展开，告警列表不刷新
                if (!expand) {
                    colseButtonWithOutRefresh();
                }
                break;

        }
    }

    private void back() {
        // Inside the maintain center, leaving stops the message and push services and closes this
        // screen. Otherwise SwitchOverActivity is opened with the station list and the current
        // station id.
        if(LocalData.getInstance().getJoinMaintainCenter()){
            stopOverView(mContext);
            finish();
        }else{
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // A missing plant list or station array is sent as size 0 rather than failing.
            bundle.putInt("stationListSize", mPlantList ==null|| mPlantList.getStationList() == null ? 0
                    : mPlantList.getStationList().length);
            bundle.putSerializable("stationList", mPlantList);
            bundle.putString("OPERATION_IP", SvrVarietyLocalData.getInstance()
                    .getCenterIP());
            bundle.putBoolean("isOverViewCome", false);
            LastPosition = LocalData.getInstance().getStationId();
            // Priority for the station passed on: the stored id, then the first station in the
            // list together with its type, otherwise finish().
            if (LastPosition != null) {
                LocalData.getInstance().setStationId(LastPosition);
            } else if(mStationInfos != null && !mStationInfos.isEmpty()){
                LocalData.getInstance().setStationId(mStationInfos.get(0).sid);
                bundle.putInt("type", mStationInfos.get(0).type);
            }else{
                finish();
            }
            bundle.putString("OPERATION_ID", LocalData.getInstance().getStationId());
            intent.putExtras(bundle);
            intent.setClass(this, SwitchOverActivity.class);
            startActivity(intent);
        }
    }

    private void stopOverView(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException. If it is
        // neither of the two classes below, no service is stopped.
        Activity mActivity = (Activity) context;

        if (mActivity instanceof MaintainCenterActivity) {
            Intent intent = new Intent(mContext, MessageService.class);
            mContext.stopService(intent);
            Intent pushIntent = new Intent(mContext, PushService.class);
            mContext.stopService(pushIntent);
        } else if (mActivity instanceof MiantainStationListNew) {
            Intent intent = new Intent(mContext, MessageService.class);
            mContext.stopService(intent);
            Intent pushIntent = new Intent(mContext, PushService.class);
            mContext.stopService(pushIntent);
        }
    }

}
