/*
 * Parses the reply to the patrol object list request into an array of PatrolObj plus the server's
 * update time; it is the result object that PatrolMgrImpl.requestPatrolObject hands to NetRequest.
 * parseJson fills the time and the array, while the return code only arrives through setServerRet,
 * and the caller's own Message is carried alongside so the handler can read it back.
 * fillSimulationData produces a fixed set of eight objects in place of a server reply.
 */
package com.altania.wapp.business.patrol;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.business.patrol.entity.PatrolObj;
import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接收巡视对象列表查询请求返回的信息
 */
public class PatrolObjList extends MtrUserDataBuilder{

	//json数据key值

	/**
	 * 巡视对象列表
	 */
	public static final String KEY_PATROL_OBJ_LIST = "annexObjList";

	/**
	 * data下数据--电站ID
	 */
	public static final String KEY_STATION_ID = "sId";

	/**
	 * data下数据--电站名称
	 */
	public static final String KEY_STATION_NAME = "sName";

	/**
	 * data下数据--巡视对象ID
	 */
	public static final String KEY_PATROL_OBJ_ID = "annexObjId";

	/**
	 * data下数据--巡视对象名称
	 */
	public static final String KEY_PATROL_OBJ_NAME = "annexObjName";

	/**
	 * data下数据--上次巡视时间
	 */
	public static final String KEY_LAST_ANNEX_TIME = "lastAnnexTime";

	/**
	 * data下数据--已经巡视的天数
	 */
	public static final String KEY_PATROLED_DAYS = "annexedDays";

	/**
	 * data下数据--巡视状态
	 */
	public static final String KEY_PATROL_STATUS = "annexStatus";

	/**
	 * data下数据--巡视对象纬度
	 */
	public static final String KEY_PATROL_LATITUDE = "latitude";

	/**
	 * data下数据--巡视对象经度
	 */
	public static final String KEY_PATROL_LONGITUDE = "longitude";
		
	/**
	 * 服务器时间
	 */
	public static final String KEY_UPDATE_TIME = "updataTime";
	
	/**
	 * 服务器时间
	 */
	long mUpdataTime;

	/**
	 * 巡视对象
	 */
	private PatrolObj[] mPatrolObjs;

	/**
	 * 返回码
	 */
	ServerRet mRetCode;

	/**
	 * Caller-supplied message, set by requestPatrolObject before sending; this class only stores
	 * and returns it.
	 */
	private Message mUserDefinedMessage;

	@Override
	public boolean parseJson(JSONObject json) throws Exception {
		// A null reply leaves every field unchanged and reports false.
		if(null == json) return false;
		JSONReader reader = new JSONReader(json);
		mUpdataTime = reader.getLong(KEY_UPDATE_TIME);
		// Expects the objects under data.annexObjList; each element gets its own JSONReader, and
		// json is reassigned to the current element, so the whole reply is no longer referenced
		// after this point.
		JSONArray jsonArray = reader.getJSONObject("data").getJSONArray(KEY_PATROL_OBJ_LIST);
		int size = jsonArray.length();
		// The array is replaced on each parse and sized to the reply, so an empty list gives a
		// zero-length array rather than null.
		mPatrolObjs = new PatrolObj[size];
		for (int i = 0; i < size; i ++) {
			mPatrolObjs[i] = new PatrolObj();
			json = jsonArray.getJSONObject(i);
			reader = new JSONReader(json);
			mPatrolObjs[i].setsId(reader.getString(KEY_STATION_ID));
			mPatrolObjs[i].setsName(reader.getString(KEY_STATION_NAME));
			mPatrolObjs[i].setAnnexObjId(reader.getString(KEY_PATROL_OBJ_ID));
			mPatrolObjs[i].setAnnexObjName(reader.getString(KEY_PATROL_OBJ_NAME));
			mPatrolObjs[i].setLastAnnexTime(reader.getLong(KEY_LAST_ANNEX_TIME));
			mPatrolObjs[i].setAnnexedDays(reader.getInt(KEY_PATROLED_DAYS));
			mPatrolObjs[i].setAnnexStatus(reader.getInt(KEY_PATROL_STATUS));
			mPatrolObjs[i].setLatitude(reader.getDouble(KEY_PATROL_LATITUDE));
			mPatrolObjs[i].setLongitude(reader.getDouble(KEY_PATROL_LONGITUDE));
		}
		return true;
	}

	@Override
	public boolean fillSimulationData(Object reqObj) {
		mUpdataTime = System.currentTimeMillis();
		// Eight fixed objects with ids counting up from 2113: i = 3 gives sId and annexObjId
		// "2116", name "电站4" and status 4. Latitude and longitude each step by 0.7553, so i = 7
		// gives latitude 39.22351 + 7 × 0.7553 = 44.51061.
		mPatrolObjs = new PatrolObj[8];
		for(int i = 0; i < 8; i++){
			mPatrolObjs[i] = new PatrolObj();
			mPatrolObjs[i].setsId(String.valueOf(2113 + i));
			mPatrolObjs[i].setsName(i + "A区");
			mPatrolObjs[i].setAnnexObjId(String.valueOf(2113 + i));
			mPatrolObjs[i].setAnnexObjName("电站" + (i + 1));
			mPatrolObjs[i].setLastAnnexTime(System.currentTimeMillis());
			mPatrolObjs[i].setAnnexedDays(15);
			mPatrolObjs[i].setAnnexStatus(i + 1);
			mPatrolObjs[i].setLatitude(39.22351 + i * 0.7553);
			mPatrolObjs[i].setLongitude(116.672898 + i * 0.7553);
		}
		// Simulation sets the return code to OK itself, and the method reports false even though
		// the fields are filled.
		mRetCode = ServerRet.OK;

		return false;
	}


	public long getUpdataTime() {
		return mUpdataTime;
	}

	@Override
	public void setServerRet(ServerRet serverRet) {
		mRetCode = serverRet;

	}

	public ServerRet getRetCode() {
		return mRetCode;
	}


	public Message getUserDefinedMessage() {
		return mUserDefinedMessage;
	}


	public void setUserDefinedMessage(Message mUserDefinedMessage) {
		this.mUserDefinedMessage = mUserDefinedMessage;
	}

	/**
	 * 获取巡视对象列表
	 * 
	 * @return 巡视对象列表
	 */
	public PatrolObj[] getPatrolObjs() {
		// Returns the stored array itself, so changes made by the caller are seen by this object;
		// it is null until parseJson or fillSimulationData has run.
		return mPatrolObjs;
	}

	@Override
	public String toString() {
		return "PatrolObjList [mPatrolObjs=" + Arrays.toString(mPatrolObjs)
				+ ", mRetCode=" + mRetCode
				+ ", mUpdataTime=" + mUpdataTime + "]";
	}


}
