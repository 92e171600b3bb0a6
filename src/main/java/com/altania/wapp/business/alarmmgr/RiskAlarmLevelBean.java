/*
 * Parses a server response that lists risk alarm levels into a list of LevelBean entries. preParse
 * stops on a null response and on a false "success" flag, and only otherwise hands the whole
 * object to parseJson. parseJson reads the "data" array and builds one LevelBean per element.
 * Error codes are mapped to ServerRet and passed to setServerRet, which keeps nothing here.
 * Callers therefore see a failed parse only as getData returning null, or the list from an earlier
 * successful parse.
 */
package com.altania.wapp.business.alarmmgr;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存在风险告警级别数据实体
 * 
 */
public class RiskAlarmLevelBean extends MtrUserDataBuilder
{

    /**
     * Null until parseJson runs; each parseJson call replaces it with a fresh list rather than
     * appending to the old one.
     */
    private List<LevelBean> data;

    /**
     * 预解析
     * 
     * @param json 服务器返回的数据
     * @throws Exception 抛出异常
     */
    @Override
    public void preParse(JSONObject json) throws Exception
    {
        // IllegalStateException
        if (json == null)
        {
            // setServerRet discards this status in this class, so the only real effect is the
            // early return with data left unchanged.
            setServerRet(ServerRet.ILLEGAL_STATE_EXCEPTION);
            return;
        }

        // 内部请求失败
        if (!parseSuccess(json))
        {
            // parseSuccess has already mapped and passed on the error code; parseJson is skipped,
            // so data keeps its previous value.
            return;
        }

        new JSONReader(json);

        try
        {
            // 开始调用子类的json解析
            parseJson(json);
        }
        catch (Exception e)
        {
            // mapping doesn't exist or is not a JSONObject
            // pass original json to subclass
            Log.e("MtrUserDataBuilder", "mapping doesn't exist or is not a JSONObject, pass original json to subclass.", e);
            parseJson(json);
        }
    }

    /**
     * 是否请求成功
     * 
     * @param jsonObject JSON对象
     * @return 是否请求成功
     * @throws JSONException
     */
    private boolean parseSuccess(JSONObject jsonObject) throws JSONException
    {
        // org.json getBoolean throws JSONException when "success" is missing or not a boolean;
        // that exception leaves preParse instead of counting as a failed request.
        boolean success = jsonObject.getBoolean("success");
        Log.d("MtrUserDataBuilder", "Request AlarmStatus :" + success);
        if (success)
        {
            return true;
        }

        // On failure "data" is read as an object holding a numeric "code", while on success
        // parseJson reads "data" as an array.
        long errorCode = new JSONReader(jsonObject).getJSONObject("data").getLong("code");
        ServerRet errorCodeEnum = ServerRet.parseString(errorCode);
        // A code that ServerRet.parseString does not recognise comes back as INVALID_RET, so the
        // raw number is logged to keep it visible.
        if (errorCodeEnum == ServerRet.INVALID_RET)
        {
            Log.e("MtrUserDataBuilder", "errorCode:" + errorCode);
        }
        setServerRet(errorCodeEnum);

        return false;
    }

    @Override
    public boolean parseJson(JSONObject json) throws Exception
    {
        if (json == null)
        {
            return false;
        }
        JSONReader jReader = new JSONReader(json);
        JSONArray jsonArrayData = jReader.getJSONArray("data");
        // 存在风险级别列表
        data = new ArrayList<LevelBean>();

        LevelBean mLeLevelBean;

        int size = jsonArrayData.length();
        for (int i = 0; i < size; i++)
        {
            JSONObject obj = jsonArrayData.getJSONObject(i);
            JSONReader jsonReader = new JSONReader(obj);

            // Each array element gets its own LevelBean, and all four fields are read as strings.
            mLeLevelBean = new LevelBean();
            mLeLevelBean.setId(jsonReader.getString("id"));
            mLeLevelBean.setLevel(jsonReader.getString("level"));
            mLeLevelBean.setLevelText(jsonReader.getString("levelText"));
            mLeLevelBean.setOptimisticLockVersion(jsonReader.getString("optimisticLockVersion"));
            data.add(mLeLevelBean);

        }

        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj)
    {
        // No simulated data exists for this type; false signals that none was filled.
        return false;
    }

    /**
     * 服务器ret回应码(非http响应码)，此处不保存.
     * 
     * @param serverRet
     */
    @Override
    public void setServerRet(ServerRet serverRet)
    {

    }

    public List<LevelBean> getData()
    {
        return data;
    }

    /**
     * Holder for one risk level entry, filled field by field in parseJson.
     */
    public static class LevelBean
    {

        private String id;
        private String level;
        private String levelText;
        private String optimisticLockVersion;

        public String getId()
        {
            return id;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public String getLevel()
        {
            return level;
        }

        public void setLevel(String level)
        {
            this.level = level;
        }

        public String getLevelText()
        {
            return levelText;
        }

        public void setLevelText(String levelText)
        {
            this.levelText = levelText;
        }

        public String getOptimisticLockVersion()
        {
            return optimisticLockVersion;
        }

        public void setOptimisticLockVersion(String optimisticLockVersion)
        {
            this.optimisticLockVersion = optimisticLockVersion;
        }

    }

}
