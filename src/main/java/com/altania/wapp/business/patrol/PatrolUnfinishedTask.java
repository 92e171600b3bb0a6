/*
 * Turns the server's unfinished-patrol reply into one PatrolTask and an array of PatrolObj, or
 * fills the same fields with made-up values for simulation. parseJson reads the update time from
 * the root, then uses only the first entry of data.listValue: its task object becomes patrolTask,
 * and each element of its taskDetail array becomes one PatrolObj with a local status. parseJson
 * does not set the return code; it comes from setServerRet, or fillSimulationData sets it to OK.
 * Callers read the results through the getters after one of these methods has filled the object.
 */
package com.altania.wapp.business.patrol;

import android.os.Message;
import android.util.Log;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.business.patrol.entity.PatrolObj;
import com.altania.wapp.business.patrol.entity.PatrolTask;
import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class PatrolUnfinishedTask extends MtrUserDataBuilder {

    public static final String KEY_UPDATE_TIME = "updataTime";

    public static final String KEY_LIST_VALUE = "listValue";

    public static final String KEY_TASK = "task";

    public static final String KEY_TASK_ID = "taskId";

    public static final String KEY_TASK_STATUS = "taskStatus";

    public static final String KEY_TASK_PERFORMER = "taskPerformer";

    public static final String KEY_TASK_START_TIME = "taskStartTime";

    public static final String KEY_TASK_DETAIL = "taskDetail";

    public static final String KEY_PATROL_OBJ_ID = "annexObjId";

    public static final String KEY_STATION_NAME = "sName";

    public static final String KEY_STATION_ID = "sId";

    public static final String KEY_ANNEX_RESULT = "annexResult";

    public static final String KEY_ANNEX_REMARK = "annexRemark";

    /**
     * Stored and returned as given; nothing in this class reads it or sends it.
     */
    private Message mUserDefinedMessage;

    /**
     * Set only by setServerRet or fillSimulationData, never by parseJson.
     */
    ServerRet mRetCode;

    /**
     * Taken from the root key updataTime, or from the current clock time in simulation mode.
     */
    long mUpdataTime;

    /**
     * 当前巡视任务信息
     */
    private PatrolTask patrolTask;

    /**
     * 当前已巡视接口信息<br>
     */
    private PatrolObj[] mPatrolObjs;

    /**
     * 解析巡视任务请求返回的Json数据
     *
     * @param jsonObj 待解析的Json数据
     * @return true:解析成功, false:解析失败
     * @throws Exception
     */
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (jsonObj == null) {
            return false;
        }

        JSONReader reader = new JSONReader(jsonObj);

        this.mUpdataTime = reader.getLong(KEY_UPDATE_TIME);

        JSONObject jsonData = reader.getJSONObject("data");
        // org.json getJSONArray throws JSONException when listValue is missing or is not an array,
        // and that exception propagates out of parseJson.
        JSONArray listValue = jsonData.getJSONArray(KEY_LIST_VALUE);

        // An empty list counts as success but leaves patrolTask and mPatrolObjs as they were,
        // which is null on a fresh object.
        if (listValue.length() < 1) {
            Log.e("MtrUserDataBuilder", "patrol list empty!");
            return true;
        }
        // Only the first list entry is read; any further entries are ignored.
        JSONReader data = new JSONReader(listValue.getJSONObject(0));

        JSONReader task = new JSONReader(data.getJSONObject(KEY_TASK));
        this.patrolTask = new PatrolTask(task.getString(KEY_TASK_ID), task.getInt(KEY_TASK_STATUS),
                task.getString(KEY_TASK_PERFORMER), task.getLong(KEY_TASK_START_TIME));

        JSONArray stationObj = data.getJSONArray(KEY_TASK_DETAIL);
        int ObjCount = stationObj.length();
        // The array is replaced on each parse and sized to taskDetail, so an empty taskDetail
        // gives a zero-length array rather than null.
        this.mPatrolObjs = new PatrolObj[ObjCount];
        for (int i = 0; i < ObjCount; i++) {
            JSONReader objReader = new JSONReader(stationObj.getJSONObject(i));

            this.mPatrolObjs[i] = new PatrolObj();
            this.mPatrolObjs[i].setsId(objReader.getString(KEY_STATION_ID));
            this.mPatrolObjs[i].setAnnexObjId(objReader.getString(KEY_PATROL_OBJ_ID));
            this.mPatrolObjs[i].setRemark(objReader.getString(KEY_ANNEX_REMARK));
            this.mPatrolObjs[i].setTaskId(objReader.getString(KEY_TASK_ID));

            // Maps the server result to a local status: 1 becomes 3, 2 becomes 0 and logs a line,
            // and any other value becomes 2; for example, annexResult 5 gives annexStatus 2.
            int status = objReader.getInt(KEY_ANNEX_RESULT);
            if (status == 1) {
                this.mPatrolObjs[i].setAnnexStatus(3);
            } else if (status == 2) {
                Log.i("MtrUserDataBuilder", "patrol task abort!");
                this.mPatrolObjs[i].setAnnexStatus(0);
            } else {
                this.mPatrolObjs[i].setAnnexStatus(2);
            }
        }

        return true;
    }

    @Override
    public boolean fillSimulationData(Object customObj) {

        // Simulation builds task 2000 with status 1, and eight objects whose station id and object
        // id are both 2113 + i, so they run from 2113 to 2120; remark, task id and status are not
        // set.
        this.mUpdataTime = System.currentTimeMillis();
        this.patrolTask = new PatrolTask(String.valueOf(2000), 1, "", System.currentTimeMillis());
        this.mPatrolObjs = new PatrolObj[8];
        for (int i = 0; i < 8; i++) {

            this.mPatrolObjs[i] = new PatrolObj();
            this.mPatrolObjs[i].setsId(String.valueOf(2113 + i));
            this.mPatrolObjs[i].setAnnexObjId(String.valueOf(2113 + i));

        }
        this.mRetCode = ServerRet.OK;
        // Returns false to the caller after filling the fields, unlike a parseJson call that
        // succeeds.
        return false;
    }

    @Override
    public void setServerRet(ServerRet retCode) {

        this.mRetCode = retCode;
    }

    @Override
    public String toString() {
        return "PatrolUnfinishedTask{" + "patrolTask=" + patrolTask + ", mPatrolObjs=" +
                Arrays.toString(mPatrolObjs) + '}';
    }

    public long getUpdataTime() {
        return this.mUpdataTime;
    }

    public ServerRet getRetCode() {
        return this.mRetCode;
    }

    public Message getUserDefinedMessage() {
        return this.mUserDefinedMessage;
    }

    public void setUserDefinedMessage(Message msg) {

        this.mUserDefinedMessage = msg;
    }

    public PatrolTask getPatrolTask() {
        return patrolTask;
    }

    public void setPatrolTask(PatrolTask patrolTask) {
        this.patrolTask = patrolTask;
    }

    /**
     * Returns the array itself, so any change a caller makes to its elements shows up here.
     */
    public PatrolObj[] getmPatrolObjs() {
        return mPatrolObjs;
    }

    public void setmPatrolObjs(PatrolObj[] mPatrolObjs) {
        this.mPatrolObjs = mPatrolObjs;
    }
}
