/*
 * Reads device types from a response into picker entries once the DefectRetMsg superclass accepts
 * the response. Each element of the list array becomes one PickerBean, with its name from
 * devTypeName and its id from devTypeId.
 */
package com.altania.wapp.business.defect;

import com.altania.wapp.business.defect.bean.PickerBean;
import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceTypeList extends DefectRetMsg
{
    public DeviceTypeList()
    {
        
    }
    
    /**
     * parseJson adds to this list without clearing it, so parsing twice into the same object
     * repeats every type.
     */
    private List<PickerBean> devTypeList = new ArrayList<PickerBean>();
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        // 超类解析错误，不继续
        if (!super.parseJson(jsonObj))
        {
           return false;
        }
        JSONReader reader = new JSONReader(jsonObj);
        JSONArray jsonArray = reader.getJSONArray("list");
        for (int i = 0; i < jsonArray.length(); i++)
        {
            PickerBean pickerBean = new PickerBean();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            JSONReader innerReader = new JSONReader(jsonObject);
            pickerBean.setName(innerReader.getString("devTypeName"));
            // The id is read as a string, while DeviceModel keeps devTypeId as an int.
            pickerBean.setId(innerReader.getString("devTypeId"));
            devTypeList.add(pickerBean);
        }
        return true;
    }
    
    public void setDevTypeList(List<PickerBean> devTypeList)
    {
        // Replaces the list reference itself, so later parses add to the list the caller passed
        // in.
        this.devTypeList = devTypeList;
    }
    
    public List<PickerBean> getDevTypeList()
    {
        return devTypeList;
    }
}
