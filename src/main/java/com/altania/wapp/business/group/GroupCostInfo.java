/*
 * Holds an array of named cost series, each an id, a name and an array of cost points with a
 * collect time, a cost per kWh and a cost per watt. parseJson builds the arrays from the "data"
 * array and its nested "list" arrays, then calls setMaxValue to record the largest cost found in
 * the first series. fillSimulationData builds one five-point series and also ends with
 * setMaxValue, so maxCostValue is kept in step with the data by both paths. setEmptyData puts in
 * one blank series with no points and leaves maxCostValue as it was.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupCostInfo extends UniformRetMsg {

    /**
     * KEY_LIST names the nested array inside each element of "data"; the other keys belong either
     * to that element or to the points in its list.
     */
    private static final String KEY_LIST = "list";
    private static final String KEY_NAME = "name";
    private static final String KEY_ID = "id";
    private static final String KEY_PER_KILOWATT_HOUR_COST = "perKilowattHourCost";
    private static final String KEY_PER_WATT_COST = "perWattCost";
    private static final String KEY_COLLECT_TIME = "collectTime";


    private CostInfoBean[] costInfoBeenList;// list组
    /**
     * Largest of both cost measures over the first series only. It stays at its earlier value (0.0
     * at first) when setMaxValue returns early.
     */
    private double maxCostValue;

    public CostInfoBean[] getCostInfoBeenList() {
        return costInfoBeenList;
    }

    public void setCostInfoBeenList(CostInfoBean[] costInfoBeenList) {
        this.costInfoBeenList = costInfoBeenList;
    }

    @Override
    public boolean parseJson(JSONObject jObject) throws Exception {
        if (!super.parseJson(jObject)) {
            return false;
        }
        JSONArray jArray = jObject.getJSONArray("data");
        // The outer array is sized to "data", and every slot is filled in the loop; an empty
        // "data" array gives a zero-length array.
        costInfoBeenList = new CostInfoBean[jArray.length()];
        for (int i = 0, length = jArray.length(); i < length; i++) {
            costInfoBeenList[i] = new CostInfoBean();
            JSONReader costReader = new JSONReader(jArray.getJSONObject(i));
            costInfoBeenList[i].setName(costReader.getString(KEY_NAME));
            costInfoBeenList[i].setId(costReader.getString(KEY_ID));
            JSONArray costArr = costReader.getJSONArray(KEY_LIST);
            // The enclosing class writes CostInfoBean's private list field directly, which Java
            // allows between nested and enclosing classes; setList is not used here.
            costInfoBeenList[i].list = new CostInfo[costArr.length()];
            for (int j = 0, len = costArr.length(); j < len; j++) {
                costInfoBeenList[i].list[j] = new CostInfo();
                JSONReader cost = new JSONReader(costArr.getJSONObject(j));
                costInfoBeenList[i].list[j].setCollectTime(cost.getString(KEY_COLLECT_TIME));
                costInfoBeenList[i].list[j].setPerKilowattHourCost(cost.getDouble(KEY_PER_KILOWATT_HOUR_COST));
                costInfoBeenList[i].list[j].setPerWattCost(cost.getDouble(KEY_PER_WATT_COST));
            }
        }
        // This must run after both array levels are built, because it reads the points of the
        // first series.
        setMaxValue();
        return true;
    }

    /**
     * Scans both costs of each point in the first series and keeps the larger running maximum.
     * With the sample data the per-kWh maximum is 8.0 and the per-watt maximum is 5.0, so
     * maxCostValue becomes 8.0. Because a and b start at 0, a series whose costs are all negative
     * gives 0.
     */
    private void setMaxValue() {
        double a = 0;
        double b = 0;
        // A null or empty array returns before maxCostValue is touched, so it keeps its previous
        // value.
        if (costInfoBeenList == null || costInfoBeenList.length == 0) {
            return;
        }
        // Only costInfoBeenList[0] is scanned; points in later series never change the maximum.
        for (int i = 0; i < this.costInfoBeenList[0].list.length; i++) {
            CostInfo costInfo = this.costInfoBeenList[0].list[i];
            a = a > costInfo.getPerKilowattHourCost() ? a : costInfo.getPerKilowattHourCost();
            b = b > costInfo.getPerWattCost() ? b : costInfo.getPerWattCost();
        }
        maxCostValue = a > b ? a : b;
    }


    @Override
    public boolean fillSimulationData(Object obj) {
        // The base class's fillSimulationData is not called; one series with five monthly points
        // is built and the method always returns true.
        costInfoBeenList = new CostInfoBean[1];
        costInfoBeenList[0] = new CostInfoBean();
        costInfoBeenList[0].setName("托管域");
        costInfoBeenList[0].setId("12");
        costInfoBeenList[0].list = new CostInfo[5];
        costInfoBeenList[0].list[0] = new CostInfo();
        costInfoBeenList[0].list[0].setCollectTime("201703");
        costInfoBeenList[0].list[0].setPerKilowattHourCost(8.0);
        costInfoBeenList[0].list[0].setPerWattCost(5.0);

        costInfoBeenList[0].list[1] = new CostInfo();
        costInfoBeenList[0].list[1].setCollectTime("201704");
        costInfoBeenList[0].list[1].setPerKilowattHourCost(5.0);
        costInfoBeenList[0].list[1].setPerWattCost(2.0);

        costInfoBeenList[0].list[2] = new CostInfo();
        costInfoBeenList[0].list[2].setCollectTime("201705");
        costInfoBeenList[0].list[2].setPerKilowattHourCost(4.0);
        costInfoBeenList[0].list[2].setPerWattCost(1.0);

        costInfoBeenList[0].list[3] = new CostInfo();
        costInfoBeenList[0].list[3].setCollectTime("201708");
        costInfoBeenList[0].list[3].setPerKilowattHourCost(1.0);
        costInfoBeenList[0].list[3].setPerWattCost(3.0);

        costInfoBeenList[0].list[4] = new CostInfo();
        costInfoBeenList[0].list[4].setCollectTime("201709");
        costInfoBeenList[0].list[4].setPerKilowattHourCost(8.0);
        costInfoBeenList[0].list[4].setPerWattCost(4.0);
        setMaxValue();
        return true;
    }

    public double getMaxCostValue() {
        return maxCostValue;
    }

    public void setMaxCostValue(double maxCostValue) {
        this.maxCostValue = maxCostValue;
    }

    /**
     * Gives callers one series to index at [0], with empty id and name and a zero-length point
     * array, so loops over the points run zero times. maxCostValue is not reset.
     */
    public void setEmptyData() {
        costInfoBeenList = new CostInfoBean[1];
        costInfoBeenList[0] = new CostInfoBean();
        costInfoBeenList[0].setId("");
        costInfoBeenList[0].setName("");
        costInfoBeenList[0].list = new CostInfo[0];
    }

    @Override
    public String toString() {
        // Arrays.toString prints each CostInfoBean with Object's default toString, because
        // CostInfoBean does not override it, so the points themselves are not listed.
        return "GroupCostInfo{"+
                "  "+ Arrays.toString(costInfoBeenList)+
                " }";
    }

    /**
     * List 组
     */
    public class CostInfo {
        private String collectTime;//采集时间，yyyyMM
        private double perKilowattHourCost;//每千瓦时电量总成本（元/kWh）
        private double perWattCost;//每瓦特容量总成本（元/Wp）

        public String getCollectTime() {
            return collectTime;
        }

        public void setCollectTime(String collectTime) {
            this.collectTime = collectTime;
        }

        public double getPerKilowattHourCost() {
            return perKilowattHourCost;
        }

        public void setPerKilowattHourCost(double perKilowattHourCost) {
            this.perKilowattHourCost = perKilowattHourCost;
        }

        public double getPerWattCost() {
            return perWattCost;
        }

        public void setPerWattCost(double perWattCost) {
            this.perWattCost = perWattCost;
        }

        @Override
        public String toString() {
            return "costInfo{"+
                    "  collectTime="+ collectTime
                    +",perKilowattHourCost="+perKilowattHourCost
                    +",perWattCost="+perWattCost+ "}";
        }
    }

    /**
     * Data 组
     */
    public class CostInfoBean {
        private String name;// 名称
        private String id;// ID
        /**
         * Filled directly by parseJson, fillSimulationData and setEmptyData rather than through
         * setList.
         */
        private CostInfo[] list;// 发电列表

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public CostInfo[] getList() {
            return list;
        }

        public void setList(CostInfo[] list) {
            this.list = list;
        }
    }
}
