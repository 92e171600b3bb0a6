/*
 * Parses the organisation reply. Once the base UniformRetMsg check in super.parseJson passes, the
 * listInfo array is mapped to ListInfoBean objects with the shared Gson instance.
 */
package com.altania.wapp.ui.common.picker;

import com.google.gson.reflect.TypeToken;
import com.altania.wapp.business.group.UniformRetMsg;
import com.altania.wapp.ui.common.Gson.CommonGsonStore;

import java.util.List;

import org.json.JSONObject;

/**
 * Organisation units (scgcr/corporationInfo): the reply's "listInfo" array of
 * {orgNo, orgName, parentId}; the station picker builds its unit tree from parentId.
 */
public class CorporrationInfo extends UniformRetMsg
{
    private List<ListInfoBean> listInfo;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        if (!super.parseJson(jsonObj))
        {
            // Returning false skips the list, so getListInfo stays null after a failed parse, as
            // it is before any parse.
            return false;
        }
        // getJSONArray throws when listInfo is missing or not an array, which leaves parseJson
        // through its throws clause. The anonymous TypeToken subclass keeps the List element type
        // for Gson.
        listInfo = CommonGsonStore.instance.gson.fromJson(jsonObj.getJSONArray("listInfo").toString(),
                new TypeToken<List<ListInfoBean>>() {}.getType());
        return true;
    }

    public List<ListInfoBean> getListInfo()
    {
        return listInfo;
    }

    public static class ListInfoBean
    {
        private String orgNo;
        private String orgName;
        private String parentId;

        public String getOrgNo()
        {
            return orgNo;
        }

        public String getOrgName()
        {
            return orgName;
        }

        public String getParentId()
        {
            return parentId;
        }
    }
}
