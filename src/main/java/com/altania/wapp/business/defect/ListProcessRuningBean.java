/*
 * Parses a list of task assignees from a response once the DefectRetMsg superclass accepts it.
 * Each element of the list array becomes an AssigneeUserBean holding the assignee, userRegisteSite
 * and taskDefKey strings. These beans go in order into a new list on every parse. The nested bean
 * only holds values and has no logic.
 */
package com.altania.wapp.business.defect;

import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Description:acivity - 流程定义及实例列表</p>
 */
public class ListProcessRuningBean extends DefectRetMsg
{
    /**
     * Null until parseJson gets past the superclass check or setList is called.
     */
    private List<AssigneeUserBean> list;
    
    public ListProcessRuningBean()
    {
        
    }
    
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        // 超类解析错误，不继续
        if (!super.parseJson(jsonObj))
        {
            // Returning here leaves any list from an earlier parse in place.
            return false;
        }

        JSONReader reader = new JSONReader(jsonObj);
        JSONArray jsonArray = reader.getJSONArray("list");
        // A new list is made on each parse, so a second parse replaces the entries instead of
        // adding to them.
        list = new ArrayList<AssigneeUserBean>();
        AssigneeUserBean assigneeUserBean;
        for (int i = 0, length = jsonArray.length(); i < length; i++)
        {
            assigneeUserBean = new AssigneeUserBean();
            // The outer reader variable is reused for each element. After the first pass it no
            // longer reads the top-level object.
            reader = new JSONReader(jsonArray.getJSONObject(i));
            assigneeUserBean.setAssignee(reader.getString("assignee"));
            assigneeUserBean.setUserRegisteSite(reader.getString("userRegisteSite"));
            assigneeUserBean.setTaskDefKey(reader.getString("taskDefKey"));
            
            list.add(assigneeUserBean);
        }

        return true;
    }

    public List<AssigneeUserBean> getList()
    {
        return list;
    }

    public void setList(List<AssigneeUserBean> list)
    {
        this.list = list;
    }

    /**
     * activiti InnerBean
     */
    public static class AssigneeUserBean
    {
        private String assignee;
        
        private String taskDefKey;
        
        private String userRegisteSite;
        
        public AssigneeUserBean()
        {
            
        }

        public String getAssignee()
        {
            return assignee;
        }

        public void setAssignee(String assignee)
        {
            this.assignee = assignee;
        }

        public String getUserRegisteSite()
        {
            return userRegisteSite;
        }

        public void setUserRegisteSite(String userRegisteSite)
        {
            this.userRegisteSite = userRegisteSite;
        }

        public String getTaskDefKey()
        {
            return taskDefKey;
        }

        public void setTaskDefKey(String taskDefKey)
        {
            this.taskDefKey = taskDefKey;
        }
        
    }
}
