package com.altania.wapp.ui.maintain;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.altania.wapp.R;
import com.altania.wapp.business.alarmmgr.AlarmMgrImpl;
import com.altania.wapp.business.alarmmgr.AlarmNumInfo;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Alarm screen that shows either per-station alarm counts (itemType 1) or a paged alarm list.
 * Counts arrive first and drive the page total and filter badges.
 */
public class MiantainStationListNew extends CommonBaseActivity
        implements View.OnClickListener, StationListPopupWindow.OnSelectFinish {

	private Context mContext;
	private EditText etAlarmSearch;
    private AlarmMgrImpl alarmMgr;
	
	private NewAlarmAdapter mAlarmAdapter;
	private PtrClassicFrameLayout ptrFrameLayoutAlarm;
	
	private List<MiantainStationList.ItemEntity> mStationInfos;	
	

	private List<AlarmmgrListActivity.AdapterEntity> deviceDatas;               // 设备告警列表

	private List<AlarmmgrListActivity.AdapterEntity> limitDatas;
	private List<AlarmmgrListActivity.AdapterEntity> inefficientDatas;
	

	private ImageView emptyNoticeImage;
	private TextView emptyNoticeText;
	private RelativeLayout emptyContainer;

	/**
	 * These count the per-station replies received, compared against mStationInfos.size().
	 */
	private int limitWarningCount = 0 ;
	private int inefficentWarningCount = 0;
	
	private CustomProgressDialogManager mCustomProgressDialogManager;
	
	private int type = 0;
	private int alarmLevel = 4;// @ 设备告警的等级
    private int mTotalAlarmNum = 0;
    /**
     * The page total is derived from the alarm count at 50 rows per page. The current page starts
     * at 1 and is reset to 1 on every empty or failed result.
     */
    private int mTotalPageNumber = 0;                  // ＠安时版用到的页数包括总页数和当前页数
    private int mCurrentPageNumber = 1;
    private int itemType = 1;                          // 按照哪种类型排序，1为设备，3为安时

    private AlarmNumInfo mAlarmNumInfo = new AlarmNumInfo();

    private List<AlarmFilterPopupWindow.AlarmItem> alarmLevelList = new ArrayList<AlarmFilterPopupWindow.AlarmItem>();
    private List<AlarmFilterPopupWindow.AlarmItem> alarmLimitLevelList = new ArrayList<AlarmFilterPopupWindow.AlarmItem>();
    private List<AlarmFilterPopupWindow.AlarmItem> alarmRiskLevelList = new ArrayList<AlarmFilterPopupWindow.AlarmItem>();
    private List<AlarmFilterPopupWindow.AlarmItem> alarmTypeList = new ArrayList<AlarmFilterPopupWindow.AlarmItem>();
	
	private long mAlarmStartTime = 0;                  // ＠ 安时版显示告警起始时间
	/**
	 * When set, the inefficient-alarm request also asks for the devNote field.
	 */
	private boolean isNewVersion = false;

	/**
	 * Stores the latest counts, refreshes the filter badges (ATeSi servers only), recomputes
	 * paging, and then either shows the empty notice or requests the first page.
	 */
	private void parseAlarmNumInfo(AlarmNumInfo numInfo, int alarmType) {
        mAlarmNumInfo = numInfo;
        int alarmFlag = 0;
        if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
            int importantNum = numInfo.getImportantWarningNum();
            int commonNum = numInfo.getCommonWarningNum();
            int promotingNum = numInfo.getTipsWarningNum();
            // Integer.MIN_VALUE marks a count the server did not supply. It is mapped to 0 before
            // summing, because adding MIN_VALUE to real counts would produce a large negative
            // total.
            importantNum = (importantNum == Integer.MIN_VALUE ? 0
                    : importantNum);
            commonNum = (commonNum == Integer.MIN_VALUE ? 0
                    : commonNum);
            promotingNum = promotingNum == Integer.MIN_VALUE ? 0 : promotingNum;
            // 用于告警状态
            switch (alarmType) {
                case 1:
                    // 用于告警级别
                    alarmFlag = importantNum + commonNum + promotingNum;
                    if (alarmFlag > 99) {
                        // Slots 0 to 3 hold the total, important, common and tips counts, so each
                        // level list needs at least four entries or get() throws. Values above 99
                        // are shown as "99+".
                        alarmLevelList.get(0).itemNumber = "99+";
                    } else {
                        alarmLevelList.get(0).itemNumber = String
                                .valueOf(alarmFlag);
                    }
                    // 用于告警级别，除“全部”、“告警”
                    if (importantNum > 99) {
                        alarmLevelList.get(1).itemNumber = "99+";
                    } else {
                        alarmLevelList.get(1).itemNumber = String
                                .valueOf(importantNum);
                    }

                    if (commonNum > 99) {
                        alarmLevelList.get(2).itemNumber = "99+";
                    } else {
                        alarmLevelList.get(2).itemNumber = String
                                .valueOf(commonNum);
                    }

                    if (promotingNum > 99) {
                        alarmLevelList.get(3).itemNumber = "99+";
                    } else {
                        alarmLevelList.get(3).itemNumber = String
                                .valueOf(promotingNum);
                    }

                    // 设备告警状态
                    alarmFlag = importantNum + commonNum + promotingNum;
                    if (alarmFlag > 99) {
                        alarmTypeList.get(0).itemNumber = "99+";
                    } else {
                        alarmTypeList.get(0).itemNumber = String
                                .valueOf(alarmFlag);
                    }
                    break;
                case 2:
                    // 用于告警级别
                    alarmFlag = importantNum + commonNum + promotingNum;
                    if (alarmFlag > 99) {
                        alarmLimitLevelList.get(0).itemNumber = "99+";
                    } else {
                        alarmLimitLevelList.get(0).itemNumber = String
                                .valueOf(alarmFlag);
                    }
                    // 用于告警级别，除“全部”、“告警”
                    if (importantNum > 99) {
                        alarmLimitLevelList.get(1).itemNumber = "99+";
                    } else {
                        alarmLimitLevelList.get(1).itemNumber = String
                                .valueOf(importantNum);
                    }
                    if (commonNum > 99) {
                        alarmLimitLevelList.get(2).itemNumber = "99+";
                    } else {
                        alarmLimitLevelList.get(2).itemNumber = String
                                .valueOf(commonNum);
                    }
                    if (promotingNum > 99) {
                        alarmLimitLevelList.get(3).itemNumber = "99+";
                    } else {
                        alarmLimitLevelList.get(3).itemNumber = String
                                .valueOf(promotingNum);
                    }
                    // 越限告警状态
                    alarmFlag = importantNum + commonNum + promotingNum;
                    if (alarmFlag > 99) {
                        alarmTypeList.get(1).itemNumber = "99+";
                    } else {
                        alarmTypeList.get(1).itemNumber = String
                                .valueOf(alarmFlag);
                    }
                    break;
                case 5:
                    // 低效告警级别
                    alarmFlag = importantNum + commonNum + promotingNum;
                    if (alarmFlag > 99) {
                        alarmRiskLevelList.get(0).itemNumber = "99+";
                    } else {
                        alarmRiskLevelList.get(0).itemNumber = String
                                .valueOf(alarmFlag);
                    }
                    // 用于告警级别，除“全部”、“告警”
                    if (importantNum > 99) {
                        alarmRiskLevelList.get(1).itemNumber = "99+";
                    } else {
                        alarmRiskLevelList.get(1).itemNumber = String
                                .valueOf(importantNum);
                    }
                    if (commonNum > 99) {
                        alarmRiskLevelList.get(2).itemNumber = "99+";
                    } else {
                        alarmRiskLevelList.get(2).itemNumber = String
                                .valueOf(commonNum);
                    }
                    if (promotingNum > 99) {
                        alarmRiskLevelList.get(3).itemNumber = "99+";
                    } else {
                        alarmRiskLevelList.get(3).itemNumber = String
                                .valueOf(promotingNum);
                    }
                    // 低效告警状态
                    alarmFlag = importantNum + commonNum + promotingNum;
                    if (alarmFlag > 99) {
                        alarmTypeList.get(2).itemNumber = "99+";
                    } else {
                        alarmTypeList.get(2).itemNumber = String
                                .valueOf(alarmFlag);
                    }
                    break;
            }
        }
    
		
		
		// set the current page alarm number, begin
		if (alarmLevel == 1) {
			mTotalAlarmNum = numInfo.getImportantWarningNum();
		} else if (alarmLevel == 2) {
			mTotalAlarmNum = numInfo.getCommonWarningNum();
		} else if (alarmLevel == 3) {
			mTotalAlarmNum = numInfo.getTipsWarningNum();
		} else if (alarmLevel == 4) {
			int importantNum = numInfo.getImportantWarningNum();
			int generalNum = numInfo.getCommonWarningNum();
			int tipNum = numInfo.getTipsWarningNum();
			importantNum = (importantNum == Integer.MIN_VALUE ? 0
					: importantNum);
			generalNum = generalNum == Integer.MIN_VALUE ? 0
					: generalNum;
			tipNum = tipNum == Integer.MIN_VALUE ? 0 : tipNum;
			mTotalAlarmNum = importantNum + generalNum + tipNum;
		} else {
			mTotalAlarmNum = 0;
		}

		// Levels 1 to 3 copy the raw count, so the sentinel can still arrive here. It is cleared
		// before the page arithmetic.
		if (mTotalAlarmNum == Integer.MIN_VALUE) {
			mTotalAlarmNum = 0;
		}
		// Page count is the ceiling of the total over the page size of 50: 120 alarms give 2 full
		// pages plus 1 for the remaining 20, so 3 pages. 100 gives exactly 2, and 0 gives 0.
		mTotalPageNumber = mTotalAlarmNum / 50;
		if (mTotalAlarmNum % 50 != 0) {
			mTotalPageNumber++;
		}
		// end
    
		
		if (mTotalAlarmNum == 0) {
			mCurrentPageNumber = 1;
			emptyContainer.setVisibility(View.VISIBLE);
			emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
			if (itemType == 3) {
				emptyNoticeText.setText(MiantainStationListNew.this
						.getResources().getString(R.string.no_data_notice));
			} else {
				emptyNoticeText.setText(MiantainStationListNew.this
						.getResources().getString(R.string.no_alarm));
			}
            limitDatas.clear();
			mAlarmAdapter.setData(limitDatas);
            if (null != mCustomProgressDialogManager) {
				mCustomProgressDialogManager.dismiss();
			}
            alarmListPostDelayRefreshComplete();
            // Only pull-down refresh stays enabled once the list is empty or failed, so no further
            // page can be loaded.
            ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
		} else {
            emptyContainer.setVisibility(View.GONE);
            // The list request only goes out when the count is non-zero. It reuses the same
            // alarmType and the current alarmLevel.
            requestAlarmInfo(alarmType, alarmLevel);
		}
	}

    /**
     * Sends one page (50 rows) of alarms for the given type and level. Results come back through
     * mHandler. Types other than 1, 2, 3 and 5 send nothing.
     */
    private void requestAlarmInfo(int alarmType, int mAlarmLevel) {
        Log.d("MiantainStationListActivity", "requestAlarmInfo: mAlarmLevel=" + mAlarmLevel
                + ", currentPageNumber=" + mCurrentPageNumber + ", mPageSize=50");
        Map<String, String> alarmParamMap = new HashMap<String, String>();
        String url = SvrVarietyLocalData.getInstance().getIP(
                AuthRightType.APP_ALARM_MAN);
        alarmParamMap.put("pageNumber", String.valueOf(mCurrentPageNumber));
        alarmParamMap.put("pageSize", String.valueOf(50));
        alarmParamMap.put("userName", LocalData.getInstance().getLoginUserName());
        alarmParamMap.put("userName", LocalData.getInstance().getLoginUserName());
        // Level 4 stands for all levels and is sent as an empty value, which leaves the server
        // without a level filter.
        if (4 == mAlarmLevel) {
            alarmParamMap.put("alarmLevel", "");
        } else {
            alarmParamMap.put("alarmLevel", String.valueOf(mAlarmLevel));
        }

        if (SvrVarietyLocalData.getInstance().isATeSiVersion()) {
            if (!TextUtils.isEmpty(etAlarmSearch.getText().toString())) {
                alarmParamMap.put("name", etAlarmSearch.getText().toString());
            }
            // The start-time filter applies only when type is 3 and a start time has been set.
            if (mAlarmStartTime > 0 && type == 3) {
                alarmParamMap
                        .put("startTime", String.valueOf(mAlarmStartTime));
            }
        }
        if (alarmType == 1) {
            // 630 nodes also need an explicit AlarmType value, which differs between types 1 and
            // 5.
            if (is630Node()) {
                alarmParamMap.put("AlarmType", "2");
            }

            boolean isSuccess = alarmMgr.requestAlarmInfo(mHandler, url,
                    alarmParamMap);
            // If the request cannot be sent, no reply will arrive. The dialog, list, page number
            // and refresh state are therefore reset here instead of in the reply handler.
            if (!isSuccess) {
                if (null != mCustomProgressDialogManager) {
                    mCustomProgressDialogManager.dismiss();
                }
                deviceDatas.clear();
                mAlarmAdapter.setData(deviceDatas);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
                emptyNoticeText.setText(MiantainStationListNew.this.getResources()
                        .getString(R.string.no_alarm));
                mCurrentPageNumber = 1;
                alarmListPostDelayRefreshComplete();
                ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
                alarmParamMap.clear();
            }
        } else if (alarmType == 2) {
            Map<String, String> reportParamMap = null;
            boolean isSuccess = alarmMgr.requestLimitAlarmInfo(mHandler, url,
                    alarmParamMap, reportParamMap);
            if (!isSuccess) {
                if (null != mCustomProgressDialogManager) {
                    mCustomProgressDialogManager.dismiss();
                }
                limitDatas.clear();
                mAlarmAdapter.setData(limitDatas);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
                emptyNoticeText.setText(MiantainStationListNew.this.getResources()
                        .getString(R.string.no_alarm));
                mCurrentPageNumber = 1;
                alarmListPostDelayRefreshComplete();
                ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
                alarmParamMap.clear();
            }
        } else if (alarmType == 3) {                // ＠安时版低效告警
			alarmParamMap.clear();
			alarmParamMap.put("sid", "");
			// @ set the pramas
			alarmParamMap.put("page", String.valueOf(mCurrentPageNumber));
			alarmParamMap.put("rp", String.valueOf(50));
			alarmParamMap.put("alarmType", "behindAlarm");
			alarmParamMap.put("state", String.valueOf(0));

			// Newer servers also return devNote, so it is requested only when isNewVersion is set.
			if (isNewVersion) {
				alarmParamMap
						.put("fieldNameList",
								"happenTime,alarmState,devName,alarmName,severityId,causeId,repairSuggestion,alarmCause,stationName,stationId,devNote");
			} else {
				alarmParamMap
						.put("fieldNameList",
								"happenTime,alarmState,devName,alarmName,severityId,causeId,repairSuggestion,alarmCause,stationName,stationId");
			}
			// Level 4 means all levels and is sent as an empty alarmLevel. Levels 1 to 3 are sent
			// as numbers.
			if (4 == mAlarmLevel) {
				alarmParamMap.put("alarmLevel", "");
			} else {
				alarmParamMap.put("alarmLevel", String.valueOf(mAlarmLevel));
			}
			// userName is sent only to servers at or above the given version. If the comparison
			// throws, the request still goes out without it.
			try {
				if (Utils.versionCompareNew(SvrVarietyLocalData.getInstance()
						.getVersion(), "PV710V200R005C00SPC530") >= 0) {
					alarmParamMap
							.put("userName", LocalData.getInstance().getLoginUserName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
            boolean isSuccess = alarmMgr.requestInefficientAlarmInfo(mHandler,
                    LocalData.getInstance().getXmppAppKpiIp(null), alarmParamMap, null);
            alarmParamMap.clear();
            if (!isSuccess) {
                if (null != mCustomProgressDialogManager) {
                    mCustomProgressDialogManager.dismiss();
                }
                inefficientDatas.clear();
                mAlarmAdapter.setData(inefficientDatas);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
                emptyNoticeText.setText(MiantainStationListNew.this.getResources()
                        .getString(R.string.no_data_notice));
                mCurrentPageNumber = 1;
                alarmListPostDelayRefreshComplete();
                ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
                alarmParamMap.clear();
            }
			
        } else if (alarmType == 5) {
            if (is630Node()) {
                alarmParamMap.put("AlarmType", "15");
            }

            boolean isSuccess = alarmMgr.requestAlarmInfo(mHandler, url,
                    alarmParamMap);
            if (!isSuccess) {
                if (null != mCustomProgressDialogManager) {
                    mCustomProgressDialogManager.dismiss();
                }
                deviceDatas.clear();
                mAlarmAdapter.setData(deviceDatas);
                emptyContainer.setVisibility(View.VISIBLE);
                emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
                emptyNoticeText.setText(MiantainStationListNew.this.getResources()
                        .getString(R.string.no_alarm));
                mCurrentPageNumber = 1;
                alarmListPostDelayRefreshComplete();
                ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
                alarmParamMap.clear();
            }
       }
    }

    /**
     * Builds the button label as the level name followed by its count in parentheses, for example
     * "(12)" or "(99+)". It reads the counts last stored by parseAlarmNumInfo. A level outside 1
     * to 4 leaves the label empty.
     */
    private void setTitleNum(int level, TextView button) {
        String allAlarm = "";
        if (level == 4) {
            allAlarm = getString(R.string.all_alarm2);
        } else if (level == 1) {
            allAlarm = getString(R.string.major_alarm);
        } else if (level == 2) {
            allAlarm = getString(R.string.minor_alarm);
        } else if (level == 3) {
            allAlarm = getString(R.string.suggestion_alarm);
        }

        int importantNum = mAlarmNumInfo.getImportantWarningNum();
        int generalNum = mAlarmNumInfo.getCommonWarningNum();
        int tipNum = mAlarmNumInfo.getTipsWarningNum();
        if (level == 1) {
            if (importantNum == Integer.MIN_VALUE) {
                allAlarm = allAlarm + "(0)";
            } else if (importantNum > 99) {
                allAlarm = allAlarm + "(99+)";
            } else {
                allAlarm = allAlarm + "(" + String.valueOf(importantNum) + ")";
            }
        } else if (level == 2) {
            if (generalNum == Integer.MIN_VALUE) {
                allAlarm = allAlarm + "(0)";
            } else if (generalNum > 99) {
                allAlarm = allAlarm + "(99+)";
            } else {
                allAlarm = allAlarm + "(" + String.valueOf(generalNum) + ")";
            }
        } else if (level == 3) {
            if (tipNum == Integer.MIN_VALUE) {
                allAlarm = allAlarm + "(0)";
            } else if (tipNum > 99) {
                allAlarm = allAlarm + "(99+)";
            } else {
                allAlarm = allAlarm + "(" + String.valueOf(tipNum) + ")";
            }
        } else if (level == 4) {
            // For the all-levels label, missing counts become 0 before summing, so the sentinel
            // cannot push the total negative.
            importantNum = importantNum == Integer.MIN_VALUE ? 0 : importantNum;
            generalNum = generalNum == Integer.MIN_VALUE ? 0 : generalNum;
            tipNum = tipNum == Integer.MIN_VALUE ? 0 : tipNum;
            int allAlarmNum = importantNum + generalNum + tipNum;
            if (allAlarmNum > 99) {
                allAlarm = allAlarm + "(99+)";
            } else {
                allAlarm = allAlarm + "(" + allAlarmNum + ")";
            }
        }

        button.setText(allAlarm);
    }


	private void HandleInefficentNumReturn(Object obj) {
		// In station-list mode (itemType 1), each reply fills one station's counts. In alarm-list
		// mode, a reply starts the paged alarm request.
		if(itemType == 1)
		{
			if (obj instanceof AlarmNumInfo) {
				AlarmNumInfo AlarmNumInfo = (AlarmNumInfo) obj;
				if (AlarmNumInfo != null)
				{
					// Replies beyond the number of stations are ignored. arg1 of the attached
					// message carries the station's index.
					if(inefficentWarningCount < mStationInfos.size())
					{
						if(AlarmNumInfo.getRetCode() == ServerRet.OK)
						{
							int stationIndex = AlarmNumInfo.getUserDefinedMessage().arg1;
							MiantainStationList.ItemEntity item = getItemEbtity(stationIndex);
							item.inefficientAlarmNum =  handleAlarmNum(AlarmNumInfo.getSumOfWarningNum());
							item.inefficientAlarmSpec[0] = handleAlarmNum(AlarmNumInfo.getImportantWarningNum());
							item.inefficientAlarmSpec[1] = handleAlarmNum(AlarmNumInfo.getCommonWarningNum());
							item.inefficientAlarmSpec[2] = handleAlarmNum(AlarmNumInfo.getTipsWarningNum());
							handleAlarmNumBack(item);
						}
					}
				}
			}
			// The counter advances for every reply, including failures and replies of the wrong
			// type, so it counts replies received rather than successes.
			inefficentWarningCount ++;
		}
		else {
			if (obj instanceof AlarmNumInfo) {
				AlarmNumInfo numInfo = (AlarmNumInfo) obj;
				ServerRet error = numInfo.getRetCode();
				if (ServerRet.OK != error) {
					if (null != mCustomProgressDialogManager) {
						mCustomProgressDialogManager.dismiss();
					}
					Log.i("MiantainStationListActivity", "parseAlarmNumInfo: server return error.");
					deviceDatas.clear();
					mAlarmAdapter.setData(deviceDatas);
					emptyContainer.setVisibility(View.VISIBLE);
					emptyNoticeImage
							.setImageResource(R.drawable.ic_lv_empty_tips);
					emptyNoticeText.setText(MiantainStationListNew.this
							.getResources().getString(R.string.no_data_notice));
					mCurrentPageNumber = 1;
					alarmListPostDelayRefreshComplete();
					ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
				} else {
					if (numInfo.getUserDefinedMessage() != null) {
						// Only replies tagged 11 go on to load the list. Other successful replies
						// are dropped without any UI change.
						if (numInfo.getUserDefinedMessage().what == 11) {
							parseAlarmNumInfo(numInfo, 3);
						}
					}
				}
			} else {
				if (null != mCustomProgressDialogManager) {
					mCustomProgressDialogManager.dismiss();
				}
				Toast.makeText(mContext, R.string.unknownTarget,
						Toast.LENGTH_SHORT).show();
				deviceDatas.clear();
				mAlarmAdapter.setData(deviceDatas);
				emptyContainer.setVisibility(View.VISIBLE);
				emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
				emptyNoticeText.setText(MiantainStationListNew.this
						.getResources().getString(R.string.no_data_notice));
				mCurrentPageNumber = 1;
				alarmListPostDelayRefreshComplete();
				ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
			}
		}

	}

    
	private void HandleLimitNumReturn(Object obj){
		
		// This mirrors HandleInefficentNumReturn, but it fills the limit counts and uses
		// limitWarningCount. In list mode it passes alarm type 2.
		if(itemType == 1)
		{
            if (obj instanceof AlarmNumInfo) {
                AlarmNumInfo AlarmNumInfo = (AlarmNumInfo) obj;
                if (AlarmNumInfo != null)
                {
                    // Counts beyond the station total are skipped. The station index comes from
                    // arg1 of the attached message.
                    if(limitWarningCount < mStationInfos.size())
                    {
                        if(AlarmNumInfo.getRetCode() == ServerRet.OK)
                        {
                            int stationIndex = AlarmNumInfo.getUserDefinedMessage().arg1;
                            MiantainStationList.ItemEntity item = getItemEbtity(stationIndex);
                            item.limitAlarmNum =  handleAlarmNum(AlarmNumInfo.getSumOfWarningNum());
                            item.limitAlarmSpec[0] = handleAlarmNum(AlarmNumInfo.getImportantWarningNum());
                            item.limitAlarmSpec[1] = handleAlarmNum(AlarmNumInfo.getCommonWarningNum());
                            item.limitAlarmSpec[2] = handleAlarmNum(AlarmNumInfo.getTipsWarningNum());
                            handleAlarmNumBack(item);
                        }
                    }
                }
            }
			// This is incremented whether or not the reply succeeded.
			limitWarningCount ++;
			
		}
		else
		{

            if (obj instanceof AlarmNumInfo) {
				AlarmNumInfo numInfo = (AlarmNumInfo) obj;
				ServerRet error = numInfo.getRetCode();
				if (ServerRet.OK != error) {
					if (null != mCustomProgressDialogManager) {
						mCustomProgressDialogManager.dismiss();
					}
					Log.i("MiantainStationListActivity", "parseAlarmNumInfo: server return error.");
					limitDatas.clear();
					mAlarmAdapter.setData(limitDatas);
					emptyContainer.setVisibility(View.VISIBLE);
					emptyNoticeImage
							.setImageResource(R.drawable.ic_lv_empty_tips);
					emptyNoticeText.setText(MiantainStationListNew.this
							.getResources().getString(R.string.no_alarm));
					mCurrentPageNumber = 1;
					alarmListPostDelayRefreshComplete();
					ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
				} else {
					if (numInfo.getUserDefinedMessage() != null) {
						// Only replies tagged 11 trigger the limit alarm list request.
						if (numInfo.getUserDefinedMessage().what == 11) {
							parseAlarmNumInfo(numInfo, 2);
						}
					}
				}
			} else {
				if (null != mCustomProgressDialogManager) {
					mCustomProgressDialogManager.dismiss();
				}
				Toast.makeText(mContext, R.string.unknownTarget,
						Toast.LENGTH_SHORT).show();
				limitDatas.clear();
				mAlarmAdapter.setData(limitDatas);
				emptyContainer.setVisibility(View.VISIBLE);
				emptyNoticeImage.setImageResource(R.drawable.ic_lv_empty_tips);
				emptyNoticeText.setText(MiantainStationListNew.this
						.getResources().getString(R.string.no_alarm));
				mCurrentPageNumber = 1;
				alarmListPostDelayRefreshComplete();
				ptrFrameLayoutAlarm.setMode(PtrFrameLayout.Mode.REFRESH);
			}
		}
		
		
	}

	/**
	 * Formats a count for display: the missing-count sentinel becomes "0", anything above 99
	 * becomes "99+", and other values are shown as-is.
	 */
	private String handleAlarmNum(int num) {
		if (num == Integer.MIN_VALUE) {
			num = 0;
		}
		String alarmNumber ;
		if(num == Integer.MIN_VALUE)
		{
			
			alarmNumber = "0";
		}else if (num > 99) {
			
			alarmNumber = "99+";
		} else {
			
			alarmNumber = String.valueOf(num);
		}
		return alarmNumber;
	}
    
}
