/*
 * Builds the list of patrol check items, either from a JSON reply or from three fixed sample
 * items. parseJson reads updataTime from the top level, then turns each entry of
 * data.annexItemList into a PatrolItem carrying its id and name. It sets the return code to OK
 * only after all entries are read. Through setServerRet, the caller can set the code directly.
 * fillSimulationData fills the items and the time but returns false and leaves mRetCode unset.
 */
package com.altania.wapp.business.patrol;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.business.patrol.entity.PatrolItem;
import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 巡检检查项列表数据
 * 
 */
public class PatrolItemList extends MtrUserDataBuilder {
	public static final String KEY_UPDATE_TIME = "updataTime";
	public static final String KEY_STATION_ID = "sId";
	public static final String KEY_PATROL_ITEM_LIST = "annexItemList";
	public static final String KEY_PATROL_ITEM_ID = "annexItemId" ;
	public static final String KEY_PATROL_ITEM_NAME = "annexItemName" ;
	public static final String KEY_PATROL_ITEM_REMARK = "annexItemRemark" ;
	public static final String KEY_PATROL_ITEM_RESULT = "annexItemResult" ;
	
	long mUpdataTime; // 更新时间
	ServerRet mRetCode; // 状态信息(mRetCode.getRetCode())
	private PatrolItem[] mPatrolItems;
	public PatrolItemList() {
	}

	@Override
	public boolean parseJson(JSONObject response) throws Exception {
		
		// A null response returns false with every field untouched.
		if (response == null) {
			return false;
		}
		JSONReader reader = new JSONReader(response);
		mUpdataTime = reader.getLong(KEY_UPDATE_TIME);
		JSONObject jsonObject = reader.getJSONObject("data");
		
		// If the item list is missing, getJSONArray throws. mUpdataTime has already been replaced
		// at that point, while mRetCode keeps its old value.
		JSONArray statusJArray = jsonObject.getJSONArray(KEY_PATROL_ITEM_LIST);
		int cst = statusJArray.length();
		// The array is replaced wholesale, with one slot per JSON entry. An empty list yields a
		// zero-length array and still ends with OK.
		mPatrolItems = new PatrolItem[cst];
		for (int i = 0; i < cst; i++) {
			PatrolItem item = mPatrolItems[i] = new PatrolItem();
			JSONObject subJO = statusJArray.getJSONObject(i);
			JSONReader subReader = new JSONReader(subJO);
			// Each item is given only the id and the name from its entry.
			item.setAnnexItemId(subReader.getString(KEY_PATROL_ITEM_ID));
			item.setAnnexItemName(subReader.getString(KEY_PATROL_ITEM_NAME));
		}
		
		// Setting OK last means an exception thrown by any earlier step leaves the previous code
		// in place.
		mRetCode = ServerRet.OK;
		return true;
	}

	@Override
	public boolean fillSimulationData(Object requestObj) {
		mUpdataTime = System.currentTimeMillis();
		
		// Three fixed items with ids checkItem1 to checkItem3 stand in for a server reply.
		mPatrolItems = new PatrolItem[3];
		mPatrolItems[0] = new PatrolItem();
		mPatrolItems[0].setAnnexItemId("checkItem1");
		mPatrolItems[0].setAnnexItemName("支架");
		mPatrolItems[1] = new PatrolItem();
		mPatrolItems[1].setAnnexItemId("checkItem2");
		mPatrolItems[1].setAnnexItemName("逆变器");
		mPatrolItems[2] = new PatrolItem();
		mPatrolItems[2].setAnnexItemId("checkItem3");
		mPatrolItems[2].setAnnexItemName("组串");
		return false;
	}

	@Override
	public void setServerRet(ServerRet retCode) {
		this.mRetCode = retCode;
	}

	@Override
	public String toString() {
		return "PatrolItemList [mPatrolItems=" + Arrays.toString(mPatrolItems)
				+ ", mRetCode=" + mRetCode + ", mUpdataTime=" + mUpdataTime
				+ "]";
	}

	/**
	 * @return the mUpdataTime
	 */
	public long getUpdataTime() {
		return mUpdataTime;
	}

	/**
	 * @return the mRetCode
	 */
	public ServerRet getRetCode() {
		return mRetCode;
	}
	public PatrolItem[] getPatrolItems() {
		return mPatrolItems;
	}
	
}
