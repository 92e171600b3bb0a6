/*
 * Holds the result of a rights query and fills it in one of two ways. parseJson reads a server
 * JSON reply into a return code and an array of AuthRightEntry records. fillSimulationData builds
 * the same array offline: it compares the logged-in user name with names read from a properties
 * asset and picks a fixed set of AuthRightType values for that user. Every simulated entry gets
 * the same server URL, and any unmatched user gets one entry per AuthRightType constant. Callers
 * read the outcome through getRetCode, getAuthRightList and getExterns.
 */
package com.altania.wapp.platform.auth;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthRightRetMsg extends AuthUserDataBuilder {
	public static final String TAG = "AuthRightRetMsg";
	
	/**
	 * JSON keys read by parseJson: the rights array sits under rightList, and each element must
	 * carry code, parentCode and url as strings.
	 */
	public static final String KEY_RIGHT_LIST = "rightList";
	public static final String KEY_RIGHT_CODE = "code";
	public static final String KEY_RIGHT_PARENT_CODE = "parentCode";
	public static final String KEY_RIGHT_URL = "url";

	/** 查询结果 */
	ServerRet mRetCode;
	/** 权限列表，每项包含权限、父权限及对应的服务器地址 */
	AuthRightEntry[] mAuthRightList = null;
	/** 预留字段：用来携带后期其他相关信息。 */
	String mExterns = null;

	/**
	 * Leaves every field null until parseJson, fillSimulationData or setServerRet fills it.
	 */
	public AuthRightRetMsg() {
	}

	/**
	 * Does not set mRetCode, so getRetCode returns null until a parse or setServerRet assigns it.
	 */
	public AuthRightRetMsg(AuthRightEntry[] authRightList, String externs) {
		mAuthRightList = authRightList;
		mExterns = externs;
	}

	/**
	 * 解析数据
	 */
	@Override
	public boolean parseJson(JSONObject jsonObj) throws JSONException {
		// A null object returns false and leaves all fields untouched. A missing key instead
		// throws JSONException from the getters below.
		if (jsonObj == null) {
			Log.e(TAG, " Invalid jsonObj");
			return false;
		}

		// retCode is required and read as a long before the list is touched, so a reply without it
		// throws and keeps any earlier list.
		mRetCode = ServerRet.parseString(jsonObj.getLong("retCode"));

		JSONArray jsonArray = jsonObj.getJSONArray(KEY_RIGHT_LIST);

		int rightListLen = jsonArray.length();

		// The old list is replaced by one sized to the reply, so an empty rightList gives a
		// zero-length array rather than null. If an element throws partway through, the new array
		// keeps its later slots null.
		mAuthRightList = new AuthRightEntry[rightListLen];
		for (int i = 0; i < rightListLen; ++i) {
			mAuthRightList[i] = new AuthRightEntry();
			
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			
			String code = jsonObject.getString(KEY_RIGHT_CODE);
			String parentCode = jsonObject.getString(KEY_RIGHT_PARENT_CODE);
			
			// Unknown codes become AuthRightType.INVALID instead of failing the parse, so one bad
			// code does not stop the rest of the list from loading.
			mAuthRightList[i].mAuthRight = AuthRightType.parseRightCode(code);
			mAuthRightList[i].mParentAuthRight = AuthRightType.parseRightCode(parentCode);
			mAuthRightList[i].mServerUrl = jsonObject.getString(KEY_RIGHT_URL).replace("\\","");
		}
		return true;
	}

	@Override
	public boolean fillSimulationData(Object obj) {
		// Set before the asset is read, so the code stays OK even when loading fails and the
		// method returns false.
		mRetCode = ServerRet.OK;

		// The stored login name must not be null, because every branch below calls equals on it.
		String currUserName = LocalData.getInstance().getLoginUserName();
		
		//根据名字返回对应的权限
		Properties prop = new Properties();
		InputStream in = null;
		try {
			in = WApplication.getContext().getAssets().open("platform_conf.properties");
			prop.load(in);
			String ePMS710_user_demo_name = prop.getProperty("ePMS710_user_demo_name");
			String eSCS910_user_demo_name = prop.getProperty("eSCS910_user_demo_name");
			String ePMS720_user_demo_name = prop.getProperty("ePMS720_user_demo_name");
			String ePMS720_new_user_demo_name = prop.getProperty("ePMS710_new_user_demo_name");
			String xiexing_new_user_demo_name = prop.getProperty("ePMS710_xiexing_demo_name");
			if(currUserName.equals(ePMS710_user_demo_name)){
				// Twelve slots are made, but only slots 0 to 5 get a right and a URL, and only
				// slot 0 gets a parent. The remaining slots keep what the AuthRightEntry
				// constructor sets.
				mAuthRightList = new AuthRightEntry[12];
				
	            for (int i = 0; i < mAuthRightList.length; i++) {
					mAuthRightList[i] = new AuthRightEntry();
				}
	            
	            mAuthRightList[0].mAuthRight = AuthRightType.WAPP_APP_STATION_MAN_INFO;
	            mAuthRightList[1].mAuthRight = AuthRightType.WAPP_APP_STATION_F_RATE;
	            mAuthRightList[2].mAuthRight = AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY;
	            mAuthRightList[3].mAuthRight = AuthRightType.WAPP_APP_STATION_ANALYSIS;
	            mAuthRightList[4].mAuthRight = AuthRightType.WAPP_APP_STATION_ENVIRONMENT;
	            mAuthRightList[5].mAuthRight = AuthRightType.APP_OPERATION_MAN;
	            
	            mAuthRightList[0].mParentAuthRight = AuthRightType.APP_OPERATION_MAN;
	            mAuthRightList[0].mServerUrl = "http://203.0.113.10:8080/";
	            mAuthRightList[1].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[2].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[3].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[4].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[5].mServerUrl = "http://203.0.113.10:8080/";
		        
		        // Returning from inside try still runs the finally block, so the asset stream is
		        // closed on this path too.
		        return true;
			} else if (currUserName.equals(eSCS910_user_demo_name)) {
				// Eight slots are made. Slots 0 to 5 each get a right that is also its own parent,
				// plus the common URL.
				mAuthRightList = new AuthRightEntry[8];
				
	            for (int i = 0; i < mAuthRightList.length; i++) {
					mAuthRightList[i] = new AuthRightEntry();
				}
	            
	            mAuthRightList[0].mAuthRight = AuthRightType.APP_STATION_MAN;
	            mAuthRightList[1].mAuthRight = AuthRightType.APP_ALARM_MAN;
	            mAuthRightList[2].mAuthRight = AuthRightType.APP_FIXED_MAN;
	            
	            mAuthRightList[3].mAuthRight = AuthRightType.APP_TICKET_MAN;
	            mAuthRightList[4].mAuthRight = AuthRightType.APP_PATROL;
	            mAuthRightList[5].mAuthRight = AuthRightType.WAPP_APP_DEFECT;
	            
	            
	            
	            mAuthRightList[0].mParentAuthRight = AuthRightType.APP_STATION_MAN;
	            mAuthRightList[1].mParentAuthRight = AuthRightType.APP_ALARM_MAN;
	            mAuthRightList[2].mParentAuthRight = AuthRightType.APP_FIXED_MAN;
	            
	            mAuthRightList[3].mParentAuthRight = AuthRightType.APP_TICKET_MAN;
	            mAuthRightList[4].mParentAuthRight = AuthRightType.APP_PATROL;
	            mAuthRightList[5].mParentAuthRight = AuthRightType.WAPP_APP_DEFECT;
	            
				mAuthRightList[0].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[1].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[2].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[3].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[4].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[5].mServerUrl = "http://203.0.113.10:8080/";
				
				return true;
			}else if(currUserName.equals(ePMS720_user_demo_name)){
				// Twenty slots are made. Rights go into slots 0 to 4 and 6 to 15, parents only
				// into slots 0 and 1, and URLs into a subset of those slots.
				mAuthRightList = new AuthRightEntry[20];
				
	            for (int i = 0; i < mAuthRightList.length; i++) {
					mAuthRightList[i] = new AuthRightEntry();
				}
	            
	            mAuthRightList[0].mAuthRight = AuthRightType.WAPP_APP_STATION_MAN_INFO;
	            mAuthRightList[1].mAuthRight = AuthRightType.WAPP_APP_CENTRALIZED_MAN;
	            mAuthRightList[2].mAuthRight = AuthRightType.WAPP_APP_CENTRALIZED_PRODUCT_POWER;
	            mAuthRightList[3].mAuthRight = AuthRightType.WAPP_APP_CENTRALIZED_PR;
	            mAuthRightList[4].mAuthRight = AuthRightType.WAPP_APP_CENTRALIZED_FULLFILMENT_RATIO;
	            mAuthRightList[6].mAuthRight = AuthRightType.WAPP_APP_CENTRALIZED_TICKET;
	            mAuthRightList[7].mAuthRight = AuthRightType.WAPP_APP_STATION_ANALYSIS;
	            
	            mAuthRightList[8].mAuthRight = AuthRightType.WAPP_APP_STATION_F_RATE;
	            mAuthRightList[9].mAuthRight = AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY;
	            mAuthRightList[10].mAuthRight = AuthRightType.WAPP_APP_STATION_DAY_REPORT;
	            mAuthRightList[11].mAuthRight = AuthRightType.WAPP_APP_STATION_PLAN_POWER;
	            mAuthRightList[12].mAuthRight = AuthRightType.WAPP_APP_CENTRALIZED_ENVIRONMENT;
	            
	            mAuthRightList[13].mAuthRight = AuthRightType.WAPP_APP_STATION_POWER_PROFIT;
	            mAuthRightList[14].mAuthRight = AuthRightType.WAPP_APP_STATION_ENVIRONMENT;
	            mAuthRightList[15].mAuthRight = AuthRightType.WAPP_APP_STATION_POWER_LOSE;
	            
	            
	            mAuthRightList[0].mParentAuthRight = AuthRightType.APP_OPERATION_MAN;
	            mAuthRightList[1].mParentAuthRight = AuthRightType.APP_CENTRALIZED;
	            
	            mAuthRightList[0].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[1].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[2].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[3].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[4].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[6].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[7].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[8].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[9].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[11].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[12].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[13].mServerUrl = "http://203.0.113.10:8080/";
				mAuthRightList[15].mServerUrl = "http://203.0.113.10:8080/";
				return true;
			}  
			else if (currUserName.equals(ePMS720_new_user_demo_name) ) {
				// Passed in this order to setAuthRIghtEntries, which keeps the order and sets no
				// parent rights.
				AuthRightType[] authRightTypes = {
						AuthRightType.WAPP_APP_CENTRALIZED_ENVIRONMENT,
						AuthRightType.WAPP_APP_CENTRALIZED_FULLFILMENT_RATIO,
						AuthRightType.WAPP_APP_CENTRALIZED_MAN,
						AuthRightType.WAPP_APP_CENTRALIZED_PR,
						AuthRightType.WAPP_APP_CENTRALIZED_PRODUCT_POWER,
						AuthRightType.WAPP_APP_CENTRALIZED_TICKET,
						AuthRightType.WAPP_APP_STATION_ANALYSIS,
						AuthRightType.WAPP_APP_STATION_DAY_REPORT,
						AuthRightType.WAPP_APP_STATION_ENVIRONMENT,
						AuthRightType.WAPP_APP_STATION_F_RATE,
						AuthRightType.WAPP_APP_STATION_MAN_INFO,
						AuthRightType.WAPP_APP_STATION_PLAN_POWER,
						AuthRightType.WAPP_APP_STATION_POWER_LOSE,
						AuthRightType.WAPP_APP_STATION_POWER_PROFIT,
						AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY,
						AuthRightType.WAPP_APP_CHD_NEW_VERSION,
						AuthRightType.WAPP_APP_CHD_REPORT,
						AuthRightType.WAPP_APP_CHD_REPORT_GRIDPOWER,
						AuthRightType.WAPP_APP_CHD_REPORT_LIMITPOWER,
						AuthRightType.WAPP_APP_CHD_REPORT_COMPLETIONRATE,
						AuthRightType.WAPP_APP_STATION_MAN_INFO_NEW,
						AuthRightType.WAPP_APP_STATION_DAY_REPORT_NEW,
						AuthRightType.WAPP_APP_STATION_ANALYSIS_NEW,
						AuthRightType.WAPP_APP_STATION_ENVIRONMENT_NEW,
						AuthRightType.WAPP_APP_STATION_PLAN_POWER_NEW,
						AuthRightType.WAPP_APP_STATION_POWER_PROFIT_NEW,
						AuthRightType.WAPP_APP_STATION_F_RATE_NEW,
						AuthRightType.WAPP_APP_STATION_POWER_LOSE_NEW,
						AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY_NEW,
						AuthRightType.WAPP_APP_OPREATION,
						AuthRightType.WAPP_APP_PATROL,
						AuthRightType.WAPP_APP_DEFECT,
						AuthRightType.WAPP_APP_TICKET_MAN,
						AuthRightType.WAPP_APP_ALARM_MAN,
						AuthRightType.WAPP_APP_FIXED_MAN,
						AuthRightType.WAPP_APP_STATION_MAN

				};
				setAuthRIghtEntries(authRightTypes);
			}else if (currUserName.equals(xiexing_new_user_demo_name) ) {
				AuthRightType[] authRightTypes = {
						AuthRightType.WAPP_APP_CENTRALIZED_ENVIRONMENT,
						AuthRightType.WAPP_APP_CENTRALIZED_FULLFILMENT_RATIO,
						AuthRightType.WAPP_APP_CENTRALIZED_MAN,
						AuthRightType.WAPP_APP_CENTRALIZED_PR,
						AuthRightType.WAPP_APP_CENTRALIZED_PRODUCT_POWER,
						AuthRightType.WAPP_APP_CENTRALIZED_TICKET,
						AuthRightType.WAPP_APP_STATION_ANALYSIS,
						AuthRightType.WAPP_APP_STATION_DAY_REPORT,
						AuthRightType.WAPP_APP_STATION_ENVIRONMENT,
						AuthRightType.WAPP_APP_STATION_F_RATE,
						AuthRightType.WAPP_APP_STATION_MAN_INFO,
						AuthRightType.WAPP_APP_STATION_PLAN_POWER,
						AuthRightType.WAPP_APP_STATION_POWER_LOSE,
						AuthRightType.WAPP_APP_STATION_POWER_PROFIT,
						AuthRightType.WAPP_APP_STATION_RADIATION_INTENSITY,
						AuthRightType.WAPP_APP_OPREATION,
						AuthRightType.WAPP_APP_PATROL,
						AuthRightType.WAPP_APP_DEFECT,
						AuthRightType.WAPP_APP_TICKET_MAN,
						AuthRightType.WAPP_APP_ALARM_MAN,
						AuthRightType.WAPP_APP_FIXED_MAN,
						AuthRightType.WAPP_APP_STATION_MAN,
						AuthRightType.WAPP_APP_CENTRALIZED_SIMPLEREPORT,
						AuthRightType.WAPP_APP_CENTRALIZED_STATION_RANKING,
						AuthRightType.WAPP_APP_CENTRALIZED_TABLE,
						AuthRightType.WAPP_APP_CENTRALIZED_TABLE_COSTINFO,
						AuthRightType.WAPP_APP_CENTRALIZED_TABLE_CONNECTED_SECHEDULE,
						AuthRightType.WAPP_APP_CENTRALIZED_TABLE_RESTRICTED_REPORT,
						AuthRightType.WAPP_APP_CENTRALIZED_TABLE_MARKET_DEALING,
						AuthRightType.WAPP_APP_CENTRALIZED_STATION_ALARM
				};
				//设置分组类型为 2
				LocalData.getInstance().setGroupType(2);
				// The group type is stored in LocalData before the entries are built, and it stays
				// set for later readers of LocalData.
				setAuthRIghtEntries(authRightTypes);
			}else{
				// Any other user, including one with a null or missing property name, gets one
				// entry per constant in declaration order. That includes APP_NO_RIGHT and INVALID,
				// each with itself as parent.
				mAuthRightList = new AuthRightEntry[AuthRightType.values().length];

	        	for (int i = 0; i < mAuthRightList.length; i++) {
					mAuthRightList[i] = new AuthRightEntry();
					
					AuthRightType authRightType = AuthRightType.values()[i];
					
		            mAuthRightList[i].mAuthRight = authRightType;
		            
		            mAuthRightList[i].mParentAuthRight = authRightType;
		            mAuthRightList[i].mServerUrl = "http://203.0.113.10:8080/";
				}
			}
		} catch (IOException e) {
			// Reached when the asset cannot be opened or loaded. The list is assigned only after
			// load succeeds, so it keeps its previous value here.
			Log.e("AuthRightRetMsg","Exception",e);
			return false;
		} finally {
			// The stream is null when open itself threw, so it is closed only if it was actually
			// opened.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e("AuthRightRetMsg","Exception",e);
				}
			}
		}
		
		
		

		// Reached by the last three branches, which fill the list without an early return.
		return true;
	}
	
	/**
	 * Replaces the list with one entry per given type, in the same order and with the common URL.
	 * An empty array gives an empty list, and no parent right is set.
	 */
	private void setAuthRIghtEntries(AuthRightType[] authRightList) {
		mAuthRightList = new AuthRightEntry[authRightList.length];
		for (int i = 0; i < mAuthRightList.length; i++) {
			mAuthRightList[i] = new AuthRightEntry();
			mAuthRightList[i].mAuthRight = authRightList[i];
			mAuthRightList[i].mServerUrl = "http://203.0.113.10:8080/";
		}
	}
	@Override
	public String toString() {
		// The return code is not included. Arrays.toString prints null for a list that was never
		// filled.
		return "AuthRightRetMsg [mAuthRightList="
				+ Arrays.toString(mAuthRightList) + ", mExterns=" + mExterns
				+ "]";
	}

	/**
	 * Returns the stored array itself, not a copy, so changes made by the caller show up in this
	 * object.
	 */
	public AuthRightEntry[] getAuthRightList() {
		return mAuthRightList;
	}

	public String getExterns() {
		return mExterns;
	}

	/**
	 * Only this setter is synchronized. The getters and parse methods read and write the fields
	 * without locking.
	 */
	@Override
	public synchronized void setServerRet(ServerRet serverRet) {
		this.mRetCode = serverRet;
	}

	public ServerRet getRetCode() {
		return mRetCode;
	}

}
