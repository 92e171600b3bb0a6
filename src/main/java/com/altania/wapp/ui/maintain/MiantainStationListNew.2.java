package com.altania.wapp.ui.maintain;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmInfo;
import com.altania.wapp.business.alarmmgr.AlarmList;
import com.altania.wapp.business.alarmmgr.AlarmNumInfo;
import com.altania.wapp.business.alarmmgr.LimitAlarmInfo;
import com.altania.wapp.business.alarmmgr.LimitAlarmList;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.common.CommonBaseActivity;
import com.altania.wapp.ui.common.CustomProgressDialogManager;
import com.altania.wapp.ui.common.StationListPopupWindow;
import com.altania.wapp.ui.maintain.alarmmgr.AlarmmgrListActivity;
import com.altania.wapp.ui.maintain.alarmmgr.NewAlarmAdapter;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import java.util.ArrayList;
import java.util.List;

public class MiantainStationListNew extends CommonBaseActivity implements
        View.OnClickListener, StationListPopupWindow.OnSelectFinish {

    private Context mContext;

    private CustomProgressDialogManager mCustomProgressDialogManager;

    // 当前处于哪一种类型的列表中
    private int type = 0;

    //告警类型
    //1设备告警
    //2越限告警
    //5实时风险预警
    private int alarmType = 1;

    /**
     * Compared with mCurrentPageNumber, which counts from 1, to decide whether pulling up may load
     * another page.
     */
    private int mTotalPageNumber = 0;

    private int mCurrentPageNumber = 1;

    private int itemType = 1;

    /**
     * setAllButtonStr reads this as one of 21, 31, 41 or 51; any other value updates no button
     * label.
     */
    private int whichButton = 21;

    private RelativeLayout emptyContainer;

    private ImageView emptyNoticeImage;

    private TextView emptyNoticeText;

    private StationAdapter stationListAdapter;

    private List<MiantainStationList.ItemEntity> mStationInfos;

    private List<MiantainStationList.ItemEntity> searchList;

    private TextView firstButton;

    private TextView secondButton;

    private TextView thirdButton;

    private TextView forthButton;

    private NewAlarmAdapter mAlarmAdapter;

    private PtrClassicFrameLayout ptrFrameLayoutAlarm;

    private List<AlarmmgrListActivity.AdapterEntity> deviceDatas;

    private List<AlarmmgrListActivity.AdapterEntity> limitDatas;

    private List<AlarmmgrListActivity.AdapterEntity> riskAlarmDatas;

    private List<AlarmmgrListActivity.AdapterEntity> inefficientDatas;

    /**
     * One increment per count reply, compared with the station count so replies are taken only up
     * to the number of stations.
     */
    private int deviceWarningCount = 0;

    private int riskEarlyWarningCount = 0;

    private List<AlarmFilterPopupWindow.AlarmItem> alarmRiskLevelList = new ArrayList<AlarmFilterPopupWindow.AlarmItem>();


    /**
     * Builds limitDatas from one page of limit alarms. Any non-OK code empties the lists through
     * handleDefault, and handlePage runs in both cases.
     */
    public void parseAlarmList(
            com.altania.wapp.business.alarmmgr.LimitAlarmList alarmList) {
        if (alarmList == null) {
            return;
        }

        switch (alarmList.getRetCode()) {
            case OK:
                // The first page replaces the list and later pages are appended to it, so
                // mCurrentPageNumber must already hold the requested page.
                if (1 == mCurrentPageNumber) {
                    limitDatas.clear();
                }

                LimitAlarmInfo[] alarmInfos = alarmList.getAlarmInfos();
                // An empty payload returns before handlePage, so the refresh state, page mode and
                // adapter stay as they were.
                if (null == alarmInfos) {
                    return;
                }

                for (LimitAlarmInfo info : alarmInfos) {
                    AlarmmgrListActivity.AdapterEntity item = new AlarmmgrListActivity.AdapterEntity();
                    item.mAlarmName = info.getAlarmName();
                    item.status = info.getCheckStatus();
                    item.timeStr = Utils.getFormatTimeYYMMDDHHmmss2(info
                            .getRasiedDat());
                    item.causeId = info.getCauseCode();
                    item.mAlarmDev = String.valueOf(info.getAlarmDev());
                    item.level = info.getSeverityId();
                    item.versionId = info.getModelVersionId();
                    item.mAlarmType = alarmType;
                    item.mStationName = info.getStationName();
                    item.mStationId = info.getStationId();
                    item.belongInterval = info.getBelongInterval();
                    item.clearTime = Utils.getFormatTimeYYMMDDHHmmss2(info
                            .getClearTime());
                    item.causeReason = info.getCauseReason();
                    item.haveResumeDate = info.getHaveClearTime();
                    limitDatas.add(item);
                }
                break;
            default:
                Log.d("MiantainStationListActivity", "parseAlarmList. Server return error.");
                handleDefault();
                break;
        }
        handlePage();

    }


    /**
     * 解析数据处理函数
     * 用于处理实时告警
     *
     * @param alarmList
     */
    private void parseAlarmList(AlarmList alarmList) {
        if (alarmList == null) {
            return;
        }
        switch (alarmList.getRetCode()) {
            case OK:
                if (1 == mCurrentPageNumber) {
                    deviceDatas.clear();
                }
                AlarmInfo[] alarmInfos = alarmList.getAlarmInfos();
                if (null == alarmInfos) {
                    return;
                }
                AlarmmgrListActivity.AdapterEntity item = null;
                for (AlarmInfo info : alarmInfos) {
                    item = new AlarmmgrListActivity.AdapterEntity();
                    item.status = info.getCheckStatus();
                    item.timeStr = Utils.getFormatTimeYYMMDDHHmmss2(info
                            .getRasiedDat());
                    item.causeId = info.getCauseCode();
                    item.mAlarmDev = String.valueOf(info.getAlarmDev());
                    item.level = info.getSeverityId();
                    item.versionId = info.getModelVersionId();
                    item.mAlarmName = info.getAlarmName();
                    item.mAlarmDev = info.getAlarmDev();
                    item.mAlarmId = info.getAlarmId();
                    item.mAlarmType = alarmType;
                    item.mStationName = info.getStationName();
                    item.mStationId = info.getStationId();
                    item.mResumeDate = Utils.getFormatTimeYYMMDDHHmmss2(info
                            .getmResumeDate());
                    item.haveResumeDate = info.isHaveResumeDate();
                    //如果是风险预警
                    if (alarmType == 5 && item.level < alarmRiskLevelList.size()) {
                        item.levelName = alarmRiskLevelList.get(item.level).itemName;
                    }
                    deviceDatas.add(item);
                }
                break;
            default:
                Log.d("MiantainStationListActivity", "parseAlarmList. Server return error.");
                handleDefault();
                break;
        }

        handlePage();
    }


    /**
     * Fills riskAlarmDatas with the same paging rules. Its error path goes through handleDefault,
     * which does not clear this list.
     */
    private void parseRiskAlarmList(AlarmList alarmList) {
        if (alarmList == null) {
            return;
        }
        switch (alarmList.getRetCode()) {
            case OK:
                if (1 == mCurrentPageNumber) {
                    riskAlarmDatas.clear();
                }
                AlarmInfo[] alarmInfos = alarmList.getAlarmInfos();
                if (null == alarmInfos) {
                    return;
                }
                AlarmmgrListActivity.AdapterEntity item = null;
                for (AlarmInfo info : alarmInfos) {
                    item = new AlarmmgrListActivity.AdapterEntity();
                    item.status = info.getCheckStatus();
                    item.timeStr = Utils.getFormatTimeYYMMDDHHmmss2(info
                            .getRasiedDat());
                    item.causeId = info.getCauseCode();
                    item.mAlarmDev = String.valueOf(info.getAlarmDev());
                    item.level = info.getSeverityId();
                    item.versionId = info.getModelVersionId();
                    item.mAlarmName = info.getAlarmName();
                    item.mAlarmDev = info.getAlarmDev();
                    item.mAlarmId = info.getAlarmId();
                    item.mAlarmType = alarmType;
                    item.mStationName = info.getStationName();
                    item.mStationId = info.getStationId();
                    item.mResumeDate = Utils.getFormatTimeYYMMDDHHmmss2(info
                            .getmResumeDate());
                    item.haveResumeDate = info.isHaveResumeDate();
                    //如果是风险预警
                    if (alarmType == 5 && item.level < alarmRiskLevelList.size()) {
                        item.levelName = alarmRiskLevelList.get(item.level).itemName;
                    }
                    riskAlarmDatas.add(item);
                }
                break;
            default:
                Log.d("MiantainStationListActivity", "parseAlarmList. Server return error.");
                handleDefault();
                break;
        }
        handlePage();
    }


    /**
     * Called on any non-OK list reply. It clears the device, limit and inefficient lists but not
     * riskAlarmDatas, shows the empty notice, and returns paging to page 1 with refresh only.
     */
    private void handleDefault() {
        deviceDatas.clear();
        limitDatas.clear();
        inefficientDatas.clear();


        mAlarmAdapter.setData(deviceDatas);
        emptyContainer.setVisibility(View.VISIBLE);
        emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
        // itemType 3 gets the generic no-data text; every other list gets the no-alarm text.
        if (itemType == 3) {
            emptyNoticeText.setText(getResources().getString(
                    R.string.no_data_notice));
        } else {
            emptyNoticeText.setText(getResources().getString(
                    R.string.no_alarm));
        }
        mCurrentPageNumber = 1;
        ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
        Log.i("MiantainStationListActivity", "requestAlarmInfoList failed!");

    }

    private void handlePage() {
        alarmListPostDelayRefreshComplete();

        // More pages can be loaded only while some remain. On page 2 of 5 both pull directions are
        // enabled; on page 5 of 5, or with a total of 0, only refresh is.
        if (mCurrentPageNumber < mTotalPageNumber) {
            ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.BOTH);
        } else {
            ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
        }


        // itemType 2 shows one alarm list chosen by type, and for type 3 also by alarmType.
        // itemType 3 shows the inefficient list. Any other itemType leaves the adapter unchanged.
        if (itemType == 2) {
            if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {

                if (type == 0) {
                    mAlarmAdapter.setData(deviceDatas);
                } else if (type == 2) {
                    mAlarmAdapter.setData(riskAlarmDatas);
                } else if (type == 1) {
                    mAlarmAdapter.setData(limitDatas);
                } else if (type == 3) {
                    if (alarmType == 1) {
                        mAlarmAdapter.setData(deviceDatas);
                    } else if (alarmType == 5) {
                        mAlarmAdapter.setData(riskAlarmDatas);
                    } else if (alarmType == 2) {
                        mAlarmAdapter.setData(limitDatas);
                    }

                }
            } else {
                //非A公版
                if (type == 0) {
                    mAlarmAdapter.setData(deviceDatas);
                } else if (type == 2) {
                    mAlarmAdapter.setData(limitDatas);
                }
            }

        } else if (itemType == 3) {
            mAlarmAdapter.setData(inefficientDatas);
        }
        // 按钮上的数字
        setAllButtonStr();
    }


    /**
     * The value passed to setTitleNum for the first button follows whichButton: 21, 31, 41 and 51
     * give 4, 3, 2 and 1. The other buttons always get 3, 2 and 1.
     */
    private void setAllButtonStr() {

        // The first button's background is set on every call, even when whichButton matches none
        // of the cases below.
        firstButton.setBackgroundResource(R.drawable.selected_button);
        if (type == 0) {
            if (whichButton == 21) {
                setTitleNum(4, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
                setTitleNum(1, forthButton);
            } else if (whichButton == 31) {
                setTitleNum(3, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
                setTitleNum(1, forthButton);
            } else if (whichButton == 41) {
                setTitleNum(2, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
                setTitleNum(1, forthButton);
            } else if (whichButton == 51) {
                setTitleNum(1, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
                setTitleNum(1, forthButton);
            }
        } else if (type == 2) {
            if (whichButton == 21) {
                setTitleNum(4, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
            } else if (whichButton == 31) {
                setTitleNum(3, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
            } else if (whichButton == 41) {
                setTitleNum(2, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
            }
        } else {

            if (whichButton == 21) {
                setTitleNum(4, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
                setTitleNum(1, forthButton);
            } else if (whichButton == 31) {
                setTitleNum(3, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
                setTitleNum(1, forthButton);
            } else if (whichButton == 41) {
                setTitleNum(2, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
                setTitleNum(1, forthButton);
            } else if (whichButton == 51) {
                setTitleNum(1, firstButton);
                setTitleNum(3, secondButton);
                setTitleNum(2, thirdButton);
                setTitleNum(1, forthButton);
            }
        }


    }


    //处理返回的告警数量,并更新view中的告警数量.
    private void handleAlarmNumBack(com.altania.wapp.ui.maintain.MiantainStationList.ItemEntity item) {
        // Counts are applied only once the device, limit and inefficient totals are all present.
        // Until then the station is not redrawn.
        if (null == item.deviceAlarmNum || null == item.limitAlarmNum || null == item.inefficientAlarmNum) {
            return;
        }
        // requestAlarmNumCount is decremented here but never taken below zero.
        if (item.requestAlarmNumCount != 0) {
            item.requestAlarmNumCount--;
        }
        stationListAdapter.setDatas(mStationInfos);
        // While search results are showing, the matching entry in searchList gets the same counts
        // and the adapter switches to searchList. This keeps the filtered view from being replaced
        // by the full list set just above.
        if (null != searchList && searchList.size() > 0) {
            for (MiantainStationList.ItemEntity entity : searchList) {
                if (item.sid.equals(entity.sid)) {
                    entity.perPower = item.perPower;
                    entity.deviceAlarmNum = item.deviceAlarmNum;
                    entity.limitAlarmNum = item.limitAlarmNum;
                    entity.inefficientAlarmNum = item.inefficientAlarmNum;
                    entity.requestAlarmNumCount = item.requestAlarmNumCount;
                    stationListAdapter.setDatas(searchList);
                    break;
                }
            }
        }
    }


    /**
     * 实际驾驶自动更新取告警数量返回
     *
     * @param businessData
     */
    private void HandleDeviceNumReturn(Object businessData) {
        // itemType 1 is the station list, where each reply fills in one station's counts; any
        // other itemType treats the reply as the result of pressing a button.
        if (itemType == 1) {
            if (businessData instanceof AlarmNumInfo) {
                // 更新某个站点的告警数;告警状态暂不做
                AlarmNumInfo alarmNumInfo = (AlarmNumInfo) businessData;
                // deviceWarningCount goes up for every device-count reply, failed ones included.
                // Once one reply per station has arrived, later replies are ignored here.
                if (alarmNumInfo != null && deviceWarningCount < mStationInfos.size()
                        && alarmNumInfo.getRetCode() == ServerRet.OK) {
                    // arg1 of the request message is the key getItemEbtity uses to find the
                    // station this reply belongs to.
                    MiantainStationList.ItemEntity item = getItemEbtity(alarmNumInfo.getUserDefinedMessage().arg1);
                    item.deviceAlarmNum = handleAlarmNum(alarmNumInfo.getSumOfWarningNum());

                    // Slots 0, 1 and 2 hold the important, common and tips counts in that order;
                    // the sum goes to deviceAlarmNum.
                    item.deviceAlarmSpec[0] = handleAlarmNum(alarmNumInfo
                            .getImportantWarningNum());
                    item.deviceAlarmSpec[1] = handleAlarmNum(alarmNumInfo
                            .getCommonWarningNum());
                    item.deviceAlarmSpec[2] = handleAlarmNum(alarmNumInfo
                            .getTipsWarningNum());
                    handleAlarmNumBack(item);
                }
                deviceWarningCount++;
            }
        } else /* Handle pressing any button */{
            if (businessData instanceof AlarmNumInfo) {
                AlarmNumInfo alarmNumInfo = (AlarmNumInfo) businessData;
                ServerRet retcode = alarmNumInfo.getRetCode();
                // A failed reply empties the device list, shows the no-alarm notice and resets
                // paging to page 1 with refresh only, whichever alarm type was requested.
                if (ServerRet.OK != retcode) {
                    if (mCustomProgressDialogManager != null) {
                        mCustomProgressDialogManager.dismiss();
                    }
                    Log.i("MiantainStationListActivity", "parseAlarmNumInfo: server return error.");
                    deviceDatas.clear();
                    mAlarmAdapter.setData(deviceDatas);
                    emptyContainer.setVisibility(View.VISIBLE);
                    emptyNoticeImage
                            .setImageResource(R.drawable.ic_lv_empty_tips);
                    emptyNoticeText.setText(getResources().getString(
                            R.string.no_alarm));
                    mCurrentPageNumber = 1;
                    alarmListPostDelayRefreshComplete();
                    ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
                } else {
                    if (alarmNumInfo.getUserDefinedMessage() == null) {
                        return;
                    }
                    // Only OK replies tagged with message code 11 become list data; any other OK
                    // reply is dropped and the view is left as it was.
                    if (alarmNumInfo.getUserDefinedMessage().what != 11) {
                        return;
                    }
                    int typeNew = 1;
                    // 1 is the device alarm code used by alarmType; the risk handler passes 5 for
                    // the same kind of reply.
                    parseAlarmNumInfo(alarmNumInfo, typeNew);
                }
            } else/* 如果是其它Service的返回信息 */{
                if (mCustomProgressDialogManager != null) {
                    mCustomProgressDialogManager.dismiss();
                }
                Toast.makeText(mContext, R.string.unknownTarget,
                        Toast.LENGTH_SHORT).show();
                deviceDatas.clear();
                mAlarmAdapter.setData(deviceDatas);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyNoticeImage
                        .setImageResource(R.drawable.ic_lv_empty_tips);
                emptyNoticeText.setText(getResources().getString(
                        R.string.no_alarm));
                mCurrentPageNumber = 1;
                alarmListPostDelayRefreshComplete();
                ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
            }
        }
    }


    /**
     * 实际驾驶自动更新取告警数量返回
     *
     * @param businessData
     */
    private void HandleRiskNumReturn(Object businessData) {
        if (itemType == 1) {
            if (businessData instanceof AlarmNumInfo) {
                // 更新某个站点的告警数;告警状态暂不做
                AlarmNumInfo alarmNumInfo = (AlarmNumInfo) businessData;
                // Risk counts have the same one-reply-per-station limit, kept apart in
                // riskEarlyWarningCount.
                if (alarmNumInfo != null && riskEarlyWarningCount < mStationInfos.size()
                        && alarmNumInfo.getRetCode() == ServerRet.OK) {
                    MiantainStationList.ItemEntity item = getItemEbtity(alarmNumInfo.getUserDefinedMessage().arg1);
                    item.riskEarlyAlarmNum = handleAlarmNum(alarmNumInfo.getSumOfWarningNum());
                    handleAlarmNumBack(item);
                }
                riskEarlyWarningCount++;
            }
        } else /* Handle pressing any button */{
            if (businessData instanceof AlarmNumInfo) {
                AlarmNumInfo alarmNumInfo = (AlarmNumInfo) businessData;
                ServerRet retcode = alarmNumInfo.getRetCode();
                if (ServerRet.OK != retcode) {
                    if (mCustomProgressDialogManager != null) {
                        mCustomProgressDialogManager.dismiss();
                    }
                    Log.i("MiantainStationListActivity", "parseAlarmNumInfo: server return error.");
                    deviceDatas.clear();
                    mAlarmAdapter.setData(deviceDatas);
                    emptyContainer.setVisibility(View.VISIBLE);
                    emptyNoticeImage
                            .setImageResource(R.drawable.ic_lv_empty_tips);
                    emptyNoticeText.setText(getResources().getString(
                            R.string.no_alarm));
                    mCurrentPageNumber = 1;
                    alarmListPostDelayRefreshComplete();
                    ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
                } else {
                    if (alarmNumInfo.getUserDefinedMessage() == null) {
                        return;
                    }
                    if (alarmNumInfo.getUserDefinedMessage().what != 11) {
                        return;
                    }
                    int typeNew = 5;
                    parseAlarmNumInfo(alarmNumInfo, typeNew);
                }
            } else/* 如果是其它Service的返回信息 */{
                if (mCustomProgressDialogManager != null) {
                    mCustomProgressDialogManager.dismiss();
                }
                Toast.makeText(mContext, R.string.unknownTarget,
                        Toast.LENGTH_SHORT).show();
                deviceDatas.clear();
                mAlarmAdapter.setData(deviceDatas);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyNoticeImage
                        .setImageResource(R.drawable.ic_lv_empty_tips);
                emptyNoticeText.setText(getResources().getString(
                        R.string.no_alarm));
                mCurrentPageNumber = 1;
                alarmListPostDelayRefreshComplete();
                ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
            }
        }
    }


}
