/*
 * Parses a user list from a response into PlantWorker objects once the DefectRetMsg superclass
 * accepts it, building a new list on each parse. fillSimulationData builds a demo list instead.
 */
package com.altania.wapp.business.defect;

import com.altania.wapp.business.ticketmgr.bean.PlantWorker;
import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Description:用户列表</p>
 */
public class UserList extends DefectRetMsg
{
    /**
     * Null until a parse gets past the superclass check, demo data is filled, or setUserList is
     * called.
     */
    private List<PlantWorker> userList;
    public UserList()
    {
           
    }
    /**
     * 解析json结果
     * 
     * @param jsonObj
     * @return
     * @throws Exception
     */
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
        userList = new ArrayList<PlantWorker>();
        PlantWorker worker;
        for (int i = 0, length = jsonArray.length(); i < length; i++)
        {
            worker = new PlantWorker();
            // The outer reader variable is reused for each element.
            reader = new JSONReader(jsonArray.getJSONObject(i));
            // The JSON name goes to setmUserName and username goes to setmName, so keys and
            // setters cross over. Any change on either side must keep this pairing.
            worker.setmUserName(reader.getString("name"));
            worker.setmName(reader.getString("username"));
            worker.setPost(reader.getString("position"));
            // The cerUrl value is stored through setQual.
            worker.setQual(reader.getString("cerUrl"));
            worker.setmUserregistesite(reader.getString("userregistesite"));
            
            userList.add(worker);
        }
        
        return true;
    }
    
    public boolean fillSimulationData(Object requestObj)
    {
        userList = new ArrayList<PlantWorker>();
        // Starts at 1 and stops before 100, so the demo list holds 99 workers, Worker1 to
        // Worker99, with no post or qualification set.
        for (int i = 1; i < 100; i++)
        {
            PlantWorker worker = new PlantWorker();
            worker.setmName("Worker" + i);
            worker.setmUserName("Worker" + i);
            userList.add(worker);
        }
        
        return true;
    }
    
    public void setUserList(List<PlantWorker> userList)
    {
        this.userList = userList;
    }
    
    public List<PlantWorker> getUserList()
    {
        return userList;
    }
    
    @Override
    public String toString()
    {
        // Hands off entirely to the superclass.
        return super.toString();
    }
}
