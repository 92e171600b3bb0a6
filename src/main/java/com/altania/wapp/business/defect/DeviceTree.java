/*
 * Turns a flat JSON list of tree nodes into one station name and three per-level lists of
 * DeviceTreeBean. parseJson empties the lists and then reads each element of the data array. It
 * builds a bean from each element's level, id, isParent, pId and name keys and routes it by level.
 * A station node only sets the name, region, subarray and inverter nodes go into their lists, and
 * other levels are dropped. Parent links stay as pId strings, so callers match children to parents
 * themselves. fillSimulationData adds a three-node demo chain without clearing.
 */
package com.altania.wapp.business.defect;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.defect.bean.DeviceTreeBean;
import com.altania.wapp.business.defect.manager.DefectUserDataBuider;
import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Description:当前登录用户能访问的站点的设备树对象</p>
 */
public class DeviceTree extends DefectUserDataBuider
{
    /**
     * 电站
     */
    public final static int LEVEL_STATION = 1;

    /**
     * 分区
     */
    public final static int LEVEL_REGION = 2;

    /**
     * 子阵
     */
    public final static int LEVEL_SUBARRAY = 3;

    /**
     * 逆变器
     */
    public final static int LEVEL_INVERTER = 4;

    /**
     * Each station-level node sets this; if there are several, the last one wins.
     */
    private String stationName;

    private List<DeviceTreeBean> regionList = new ArrayList<DeviceTreeBean>();

    private List<DeviceTreeBean> subArrayList = new ArrayList<DeviceTreeBean>();

    private List<DeviceTreeBean> inverterList = new ArrayList<DeviceTreeBean>();

    private ServerRet serverRet;

    /**
     * Holds the level of the last node parsed and is overwritten on each pass of the loop.
     */
    private int level;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        // Clearing first keeps a repeated parse from adding copies of earlier nodes.
        regionList.clear();
        subArrayList.clear();
        inverterList.clear();
        JSONReader reader = new JSONReader(jsonObj);
        JSONArray jsonArray = reader.getJSONArray("data");
        for (int i = 0; i < jsonArray.length(); i++)
        {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            DeviceTreeBean treeBean = new DeviceTreeBean();
            // On an org.json object, getInt and getString throw JSONException when a key is
            // missing. That ends the parse with the lists partly filled.
            level = jsonObject.getInt("level");
            treeBean.setLevel(level);
            treeBean.setId(jsonObject.getString("id"));
            treeBean.setIsParent(jsonObject.getString("isParent"));
            treeBean.setPId(jsonObject.getString("pId"));
            treeBean.setName(jsonObject.getString("name"));
            // For example, nodes with levels 1, 2, 4 and 7 set the station name, add one region,
            // add one inverter, and skip the level-7 node.
            switch (level)
            {
                case LEVEL_STATION:
                    this.setStationName(treeBean.getName());
                    break;
                case LEVEL_REGION:
                    regionList.add(treeBean);
                    break;
                case LEVEL_SUBARRAY:
                    subArrayList.add(treeBean);
                    break;
                case LEVEL_INVERTER:
                    inverterList.add(treeBean);
                    break;

                default:
                    break;
            }
        }
        // The result is set to OK whenever the loop finishes, and the method only ever returns
        // true.
        setServerRet(ServerRet.OK);
        return true;
    }

    /**
     * Adds to the current lists without clearing them, so calling it after parseJson or calling it
     * twice leaves extra nodes. The demo ids link region 1, subarray 2 and inverter 3 through pId.
     */
    public boolean fillSimulationData(Object requestObj)
    {
        this.setStationName("电站A");

        DeviceTreeBean treeBean1 = new DeviceTreeBean();
        treeBean1.setLevel(2);
        treeBean1.setName("分区A");
        treeBean1.setId("1");
        treeBean1.setHasNext(true);
        regionList.add(treeBean1);

        DeviceTreeBean treeBean2 = new DeviceTreeBean();
        treeBean2.setLevel(3);
        treeBean2.setName("子阵A");
        treeBean2.setHasNext(true);
        treeBean2.setPId("1");
        treeBean2.setId("2");
        subArrayList.add(treeBean2);

        DeviceTreeBean treeBean3 = new DeviceTreeBean();
        treeBean3.setLevel(4);
        treeBean3.setName("逆变器A");
        treeBean3.setId("3");
        treeBean3.setPId("2");
        inverterList.add(treeBean3);
        return true;
    }

    public List<DeviceTreeBean> getRegionList()
    {
        return regionList;
    }

    public List<DeviceTreeBean> getSubArrayList()
    {
        return subArrayList;
    }

    public List<DeviceTreeBean> getInverterList()
    {
        return inverterList;
    }

    public void setStationName(String stationName)
    {
        this.stationName = stationName;
    }

    public String getStationName()
    {
        return stationName;
    }

    @Override
    public void setServerRet(ServerRet serverRet)
    {
        // Stores the value only in this class's own field.
        this.serverRet = serverRet;
    }

    @Override
    public String toString()
    {
        String str = "deviceTree: \n " + "stationName:" + stationName + " \n " + "regionList:"
                + regionList.toString() + " \n " + "subArrayList:" + subArrayList.toString() + " \n "
                + "inverterList:" + inverterList.toString();
        return str;
    }
}
