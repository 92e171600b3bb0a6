/*
 * Captures the result of submitting a new defect. preParse does all the work: it stores the data
 * string as the message, takes the defect id from the first params entry, and marks the result OK
 * when the success key reads true. parseJson does nothing beyond returning true. The result code
 * is held in this class's own synchronized setter.
 */
package com.altania.wapp.business.defect;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.defect.manager.DefectUserDataBuider;
import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Description:发起缺陷 结果</p>
 */
public class SaveNewDefectRet extends DefectUserDataBuider
{
    public static final String TAG = "SaveNewDefectRet";

    private String retMsg;

    private String dfId;
    
    private ServerRet mRetCode;
    
    public SaveNewDefectRet()
    {
        ;
    }

    /**
     * 预解析
     * 
     * @param jsonObject
     * @throws Exception
     */
    @Override
    public void preParse(JSONObject jsonObject) throws Exception
    {
        // 数据为空
        if (jsonObject == null)
        {
            this.setServerRet(ServerRet.ILLEGAL_STATE_EXCEPTION);
            // A null object sets ILLEGAL_STATE_EXCEPTION and skips reading the id and the success
            // flag.
            return;
        }

        JSONReader reader = new JSONReader(jsonObject);
        this.retMsg = reader.getString("data");
        
        // 解析缺陷Id
        JSONArray jsonArr = reader.getJSONArray("params");
        // Needs params to have at least one element. On an empty array, org.json getString(0)
        // throws JSONException before the success check runs.
        this.dfId = jsonArr.getString(0);

        // 解析公共服务的结果
        settingServerRet(jsonObject);
    }

    @Override
    public boolean parseJson(JSONObject jsonObject) throws Exception
    {
        return true;
    }
    
    /**
     * Sets only the message, so dfId and the result code stay null in simulation.
     */
    public boolean fillSimulationData(Object requestObj)
    {
        retMsg = "success";
        return true;
    }
    
    public synchronized void setServerRet(ServerRet serverRet)
    {
        mRetCode = serverRet;
    }

    /**
     * 设置应该Ret
     * 
     * @param obj
     */
    private void settingServerRet(JSONObject obj)
    {
        JSONReader reader = new JSONReader(obj);
        String result = reader.getString("success");
        // Only the exact string true sets OK. Any other value leaves the result code as it was,
        // which is null on a new object.
        if ("true".equals(result))
        {
            this.setServerRet(ServerRet.OK);
        }
    }

    public void setDfId(String dfId)
    {
        this.dfId = dfId;
    }

    public String getDfId()
    {
        return dfId;
    }

    public ServerRet getRetCode()
    {
        return mRetCode;
    }

    public void setRetMsg(String retMsg)
    {
        this.retMsg = retMsg;
    }

    public String getRetMsg()
    {
        // Maps a null message to an empty string.
        return retMsg == null ? "" : retMsg;
    }

    @Override
    public String toString()
    {
        return "[" + this.retMsg + "]";
    }
}
