/*
 * Turns a server response into one string map per alarm entry, keeping only the keys named at
 * construction. preParse unwraps the outer and inner "data" objects, checks that retCode is "000",
 * and passes the inner object to parseJson. parseJson fills datas only if setServerRet(OK) was
 * called beforehand, and results are then read through getDatas and getRetCode.
 */
package com.altania.wapp.business.alarmmgr;

import android.text.TextUtils;

import com.altania.wapp.business.common.IUserDatabuilder;
import com.altania.wapp.business.common.ServerRet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能简述：效率告警列表数据建造类 功能详细描述：详情参考服务器接口协议
 * 
 * */
public class InefficientAlarmList implements IUserDatabuilder
{
    public static final String ALARMLIST = "alarmList";
    // 通信状态
    private ServerRet mRetCode;

    // 数据清单对应的键值
    private String[] keys;
    private List<Map<String, String>> datas = null;

    public InefficientAlarmList(String filters)
    {
        if (TextUtils.isEmpty(filters))
        {
            throw new IllegalArgumentException("your arguments can't be nothing");
        }
        // String.split drops trailing empty parts, so "alarmId,alarmName," gives two keys, while
        // "a,,b" keeps an empty middle key.
        keys = filters.split(",");
        datas = new ArrayList<Map<String, String>>();
    }

    @Override
    public void preParse(JSONObject json) throws Exception
    {
        if (null == json)
        {
            setServerRet(ServerRet.JSON_EXCEPTION);
            return;
        }
        JSONObject o = (JSONObject) json.get("data");
        // Only the code "000" counts as success; any other value marks a JSON error and leaves
        // datas as it was.
        if (!"000".equals((String) o.get("retCode")))
        {
            setServerRet(ServerRet.JSON_EXCEPTION);
            return;
        }
        o = o.getJSONObject("data");
        parseJson(o);
    }

    @Override
    public boolean parseJson(JSONObject json) throws Exception
    {
        // The status is never set to OK here, so without an earlier setServerRet(OK), or after a
        // failed preParse check, this returns false and datas is left untouched.
        if (this.mRetCode != ServerRet.OK)
        {
            return false;
        }
        // The same list object is emptied and refilled on each parse, so a list held from getDatas
        // changes with it.
        datas.clear();
        Map<String, String> map = null;
        JSONArray jsonarr = json.getJSONArray(ALARMLIST);
        int listCount = jsonarr.length();
        for (int i = 0; i < listCount; i++)
        {
            map = new HashMap<String, String>();
            for (int j = 0; j < keys.length; j++)
            {
                // A key missing from an entry makes JSONObject.get throw; other values become
                // text, e.g. the number 5 gives "5".
                String vlaue = String.valueOf(((JSONObject) jsonarr.get(i)).get(keys[j]));
                // A JSON null prints as "null", so it and the literal text "null" both become "".
                if ("null".equals(vlaue))
                {
                    vlaue = "";
                }
                map.put(keys[j], vlaue);
            }
            datas.add(map);
        }
        return true;
    }

    @Override
    public boolean fillSimulationData(Object request)
    {
        return false;
    }

    @Override
    public void setServerRet(ServerRet retCode)
    {
        this.mRetCode = retCode;
    }

    public ServerRet getRetCode()
    {
        return mRetCode;
    }

    public List<Map<String, String>> getDatas()
    {
        return datas;
    }
}
