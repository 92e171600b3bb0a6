/*
 * Holds the reply to postPatrolTask: parseJson reads the server update time and the task id from
 * data.taskId, while the return code is set separately through setServerRet. fillSimulationData
 * instead builds an id from "ydxuj_" and the current milliseconds and sets the code to OK.
 */
package com.altania.wapp.business.patrol;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

/**
 * 接收开始巡视请求服务器返回的数据
 */
public class PatrolTaskRetMsg extends MtrUserDataBuilder {

	/**
	 * json数据key--taskId
	 */
	public static final String KEY_TASK_ID = "taskId";
	
	/**
	 * 服务器时间
	 */
	public static final String KEY_UPDATE_TIME = "updataTime";
	
	/**
	 * 服务器时间
	 */
	long mUpdataTime;
	
	/**
	 * 唯一标识巡视任务
	 */
	private String mTaskId;

	/**
	 * Return code, set by setServerRet or by fillSimulationData; parseJson leaves it untouched.
	 */
	ServerRet mRetCode;

	@Override
	public boolean parseJson(JSONObject json) throws Exception {
		if(null == json) return false;
		JSONReader reader = new JSONReader(json);
		mUpdataTime = reader.getLong(KEY_UPDATE_TIME);
		mTaskId = reader.getJSONObject("data").getString(KEY_TASK_ID);
		return true;
	}

	@Override
	public boolean fillSimulationData(Object reqObj) {
		mUpdataTime = System.currentTimeMillis();
		mTaskId = "ydxuj_" + System.currentTimeMillis();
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

	public String getTaskId() {
		return mTaskId;
	}

	@Override
	public String toString() {
		return "PatrolTaskRetMsg [mTaskId=" + mTaskId + ", mRetCode="
				+ mRetCode + ", mUpdataTime=" + mUpdataTime + "]";
	}

	
}
