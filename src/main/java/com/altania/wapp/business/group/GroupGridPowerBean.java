/*
 * Turns a server reply into a total count and a list of grid power records, one per item, or fills
 * that list with random sample data. parseJson lets the base class check the reply envelope first
 * and stops on false. Only then does it read totalNum and walk the "data" array, building one
 * GridPower per element from the fixed key constants. fillSimulationData builds twelve records and
 * then takes its result from the base class. Callers read the outcome through getTotalNum and
 * getGridPowerList after either method has run.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;
import com.altania.wapp.platform.util.NumberFormatPresident;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends UniformRetMsg, so the base class's parseJson and fillSimulationData decide the success
 * flag that each override here returns.
 */
public class GroupGridPowerBean extends UniformRetMsg{

    /**
     * 数据 总数量
     */    
    private static final String KEY_TOTAL_NUM = "totalNum";
    
    /**
     * ID
     */
    private static final String KEY_SID = "sId";
    
    /**
     * 名称
     */
    private static final String KEY_SNAME = "sName";
    
    /**
     * 设备类型
     */
    private static final String KEY_TYPE = "type";
    
    /**
     * 并网电量
     */
    private static final String KEY_GRID_POEWR = "gridPower";
    
    /**
     * 理论发电量
     */    
    private static final String KEY_THEROY_POWER = "theoryPower";
    
    /** 单位装机发电量*/
    private static final String KEY_PERMW_POWER = "perMwPower";
    /** 性能PR*/
    private static final String KEY_PR = "pr";
    
    
    /**
     * 数据总数目
     */
    private int totalNum;
    
    /**
     * 发电量列表
     */
    private List<GridPower> gridPowerList;
    
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        // The envelope is checked before anything is read, and on false the fields keep whatever
        // they held before the call.
        if(!super.parseJson(jsonObj)){
            return false;
        }
        JSONReader reader = new JSONReader(jsonObj);
        // totalNum comes from the top-level object, beside "data" and not from inside the array,
        // so it need not equal the list size.
        totalNum = reader.getInt(KEY_TOTAL_NUM);
        // org.json's getJSONArray throws JSONException when "data" is missing or is not an array,
        // and that exception leaves this method through its throws clause.
        JSONArray array = jsonObj.getJSONArray("data");
        // A fresh list is made on each parse, so a list returned earlier by getGridPowerList is
        // not changed by later parses.
        gridPowerList = new ArrayList<GridPower>();
        JSONObject object;
        JSONReader readerArray;
        // The length is read once, and an empty array gives an empty list, not null.
        final int len = array.length();
        GridPower gridPower;
        for(int index = 0; index < len; index ++){
            object = array.getJSONObject(index);
            // Each element gets its own JSONReader, so missing keys are handled per element in
            // whatever way JSONReader defines.
            readerArray = new JSONReader(object);
            // GridPower is an inner, non-static class, so each record is created through this bean
            // and keeps a reference to it.
            gridPower = new GridPower();
            gridPower.setsId(readerArray.getString(KEY_SID));
            gridPower.setsName(readerArray.getString(KEY_SNAME));
            gridPower.setType(readerArray.getInt(KEY_TYPE));
            gridPower.setGridPower(readerArray.getDouble(KEY_GRID_POEWR));
            
            gridPower.setTheoryPower(readerArray.getDouble(KEY_THEROY_POWER));
            gridPower.setPerMWPower(readerArray.getDouble(KEY_PERMW_POWER));
            gridPower.setPr(readerArray.getDouble(KEY_PR));
            
            // Records keep the order of the "data" array.
            gridPowerList.add(gridPower);
        }
        
        // The returned flag is the base class's result from parsing the same object a second time,
        // after the list has been built.
        return super.parseJson(jsonObj);
    }
    
    @Override
    public boolean fillSimulationData(Object requestObj){
        GridPower gridGower;
        // Replaces any list built by an earlier parse, while totalNum is left as it was.
        gridPowerList = new ArrayList<GridPower>();
        // Builds twelve sample records, with ids and names suffixed 0 to 11 (for example
        // "stationID0" through "stationID11"), all of type 2.
        for(int index = 0; index < 12; index ++){
            gridGower = new GridPower();
            gridGower.setsId("stationID" + index);
            gridGower.setsName("stationName" + index);
            gridGower.setType(2);
            // Each numeric field gets a new value from getDoubleRandom with the two arguments
            // shown, so repeated calls give different data.
            gridGower.setGridPower(NumberFormatPresident.getDoubleRandom(100000.0d, 50000.0d));
            gridGower.setTheoryPower(NumberFormatPresident.getDoubleRandom(150000.0d, 50000.0d));
            gridGower.setPerMWPower(NumberFormatPresident.getDoubleRandom(50000.0d, 20000.0d));
            gridGower.setPr(NumberFormatPresident.getDoubleRandom(50d, 50.0d));
            gridPowerList.add(gridGower);
        }
        // The list is filled before the base call, so it stays set even when the base returns
        // false.
        return super.fillSimulationData(requestObj);
    }

    /**
     * 获取 totalNum
     * @return 返回 totalNum
     */
    public int getTotalNum()
    {
        return totalNum;
    }

    /**
     * 设置 totalNum
     * @param totalNum 对totalNum进行赋值
     */
    public void setTotalNum(int totalNum)
    {
        this.totalNum = totalNum;
    }

    /**
     * 获取 gridPowerList
     * @return 返回 gridPowerList
     */
    public List<GridPower> getGridPowerList()
    {
        // Returns the bean's own list, not a copy, so changes the caller makes show up in this
        // bean. It is null until parseJson gets past the envelope check or fillSimulationData
        // runs.
        return gridPowerList;
    }

    /**
     * 设置 gridPowerList
     * @param gridPowerList 对gridPowerList进行赋值
     */
    public void setGridPowerList(List<GridPower> gridPowerList)
    {
        // Stores the given reference as it is, and null is accepted.
        this.gridPowerList = gridPowerList;
    }
    
    
    /**
     * 发电量数据
     */
    public class GridPower {
        /**
         * ID
         */
        private String sId;
        
        /**
         * 名称
         */
        private String sName;
        
        /**
         * 设备类型
         */
        private int type;
        
        /**
         * 理论发电量
         */
        private double theoryPower;
        
        /**
         * 并网电量
         */
        private double gridPower;
        
        /**
         * 单位装机发电量
         */
        private double perMWPower;
        
        /**
         * 性能PR
         */
        private double pr;
        
        /**
         * 获取 sId
         * @return 返回 sId
         */
        public String getsId()
        {
            return sId;
        }
        /**
         * 设置 sId
         *@param sId 对sId进行赋值
         */
        public void setsId(String sId)
        {
            this.sId = sId;
        }
        /**
         * 获取 sName
         * @return 返回 sName
         */
        public String getsName()
        {
            return sName;
        }
        /**
         * 设置 sName
         *@param sName 对sName进行赋值
         */
        public void setsName(String sName)
        {
            this.sName = sName;
        }
        /**
         * 获取 type
         * @return 返回 type
         */
        public int getType()
        {
            return type;
        }
        /**
         * 设置 type
         *@param type 对type进行赋值
         */
        public void setType(int type)
        {
            this.type = type;
        }
        /**
         * 获取 theoryPower
         * @return 返回 theoryPower
         */
        public double getTheoryPower()
        {
            return theoryPower;
        }
        /**
         * 设置 theoryPower
         *@param theoryPower 对theoryPower进行赋值
         */
        public void setTheoryPower(double theoryPower)
        {
            this.theoryPower = theoryPower;
        }
        /**
         * 获取 gridPower
         * @return 返回 gridPower
         */
        public double getGridPower()
        {
            return gridPower;
        }
        /**
         * 设置 gridPower
         *@param gridPower 对gridPower进行赋值
         */
        public void setGridPower(double gridPower)
        {
            this.gridPower = gridPower;
        }
        /**
         * 获取 perMWPower
         * @return 返回 perMWPower
         */
        public double getPerMWPower()
        {
            return perMWPower;
        }
        /**
         * 设置 perMWPower
         *@param perMWPower 对perMWPower进行赋值
         */
        public void setPerMWPower(double perMWPower)
        {
            this.perMWPower = perMWPower;
        }
        /**
         * 获取 pr
         * @return 返回 pr
         */
        public double getPr()
        {
            return pr;
        }
        /**
         * 设置 pr
         *@param pr 对pr进行赋值
         */
        public void setPr(double pr)
        {
            this.pr = pr;
        }
        
        
    }
}
