/*
 * Reads a reply whose "data" is an array of string arrays into a list of string lists, one inner
 * list per row, in order. fillSimulationData builds five two-item sample rows once the base check
 * passes.
 */
package com.altania.wapp.business.group;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMaintainCenterBean extends UniformRetMsg {

    /**
     * Rows keep the order of the outer array, and each row keeps the order of its strings. The
     * field is null until a parse or a simulation succeeds.
     */
    private List<List<String>> GroupMaintainCenterList;
    
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        if (!super.parseJson(jsonObj))
        {
            return false;
        }
        
        // A new list is made on each parse, so lists handed out earlier stay as they were.
        GroupMaintainCenterList = new ArrayList<List<String>>();
        JSONArray array = jsonObj.getJSONArray("data");
        final int len = array.length();
        JSONArray objectAlarm;
        for (int i = 0; i < len; i++)
        {
            // Each element must itself be an array, and org.json throws otherwise, with the
            // exception leaving parseJson.
            objectAlarm = array.getJSONArray(i);
            final int lenChile = objectAlarm.length();
            List<String> childList = new ArrayList<String>();
            for(int j=0;j<lenChile;j++){
                childList.add(objectAlarm.getString(j));
            }
            GroupMaintainCenterList.add(childList);
        }
        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj){
        if(!super.fillSimulationData(requestObj)){
            return false;
        }
        
        // Builds five sample rows, each holding a label from "MaintainCenterIp0" to
        // "MaintainCenterIp4" followed by one fixed string.
        GroupMaintainCenterList = new ArrayList<List<String>>();
        for(int i=0;i<5;i++){
            List<String> childList = new ArrayList<String>();
            childList.add("MaintainCenterIp"+i);
            childList.add("10.10.12.162");
            GroupMaintainCenterList.add(childList);
        }
        return true;
    }
    
    public List<List<String>> getGroupMaintainCenterList()
    {
        // Returns the internal list, not a copy.
        return GroupMaintainCenterList;
    }

    
    public void setGroupMaintainCenterList(List<List<String>> GroupMaintainCenterList)
    {
        this.GroupMaintainCenterList = GroupMaintainCenterList;
    }
 }
