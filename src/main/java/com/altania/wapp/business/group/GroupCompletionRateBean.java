/*
 * Turns a response into a station count and a list of per-station completion-rate records, or
 * fills ten generated records for simulation. parseJson reads the count from the top-level object
 * and builds one CompletionRate per element of the "data" array. It then returns the result of
 * calling the base parser a second time. fillSimulationData sets its fields first and returns the
 * base result afterwards, so the fields are filled even when the base returns false.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;
import com.altania.wapp.platform.util.NumberFormatPresident;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电站发电完成率列表
 */

public class GroupCompletionRateBean extends UniformRetMsg {

    /**
     * This key is looked up on the top-level response object, not inside "data".
     */
    private static final String KEY_TOTAL_NUM = "totalNum";
    private static final String KEY_LIST = "list";

    /**
     * These keys are read from each element of the "data" array.
     */
    private static final String KEY_SID = "sId";
    private static final String KEY_SNAME = "sName";
    private static final String KEY_TYPE = "type";
    private static final String KEY_THEROY_POWER = "theoryPower";
    private static final String KEY_GRID_POEWR = "gridPower";
    private static final String KEY_COMPLETION_RATE = "completionRate";
    private static final String KEY_LOSS_POWER = "lossPower";
    private int totalNum;// 电站总数
    private List<CompletionRate> completionRateList;//电站当前发电完成率列表

    @Override
    public boolean parseJson(JSONObject jObject) throws Exception {
        if (!super.parseJson(jObject)) {
            return false;
        }
        JSONReader jsonReader = new JSONReader(jObject);
        // totalNum comes straight from the response and is not checked against the number of
        // entries in "data".
        totalNum = jsonReader.getInt(KEY_TOTAL_NUM);

        JSONArray jArray = jObject.getJSONArray("data");
        // A fresh list replaces any earlier one on each parse; an empty "data" array leaves an
        // empty list rather than null.
        completionRateList=new ArrayList<>();
        for (int i = 0, len = jArray.length(); i < len; i++) {
            // Each element gets its own JSONReader, and all seven fields are copied into a new
            // CompletionRate in the order the setters are called.
            JSONReader rateReader=new JSONReader(jArray.getJSONObject(i));
           CompletionRate completionRate=new CompletionRate();
            completionRate.setsId(rateReader.getString(KEY_SID));
            completionRate.setsName(rateReader.getString(KEY_SNAME));
            completionRate.setType(rateReader.getInt(KEY_TYPE));
            completionRate.setGridPower(rateReader.getDouble(KEY_GRID_POEWR));
            completionRate.setTheoryPower(rateReader.getDouble(KEY_THEROY_POWER));
            completionRate.setLossPower(rateReader.getDouble(KEY_LOSS_POWER));
            completionRate.setCompletionRate(rateReader.getDouble(KEY_COMPLETION_RATE));
            completionRateList.add(completionRate);
        }
        // The value returned is that of a second base parse of the same object, made after the
        // list is built; a false here still leaves totalNum and the list filled.
        return super.parseJson(jObject);
    }

    @Override
    public boolean fillSimulationData(Object obj) {
        // The count and the list are set before super is called, so they hold sample data whatever
        // the base returns.
        totalNum=10;
        completionRateList=new ArrayList<>();
        for (int i=0;i<10;i++){
            CompletionRate completionRate=new CompletionRate();
            // Entries get ids "stationID0" to "stationID9" and names in the same pattern, all with
            // type 2; the power figures and the rate come from
            // NumberFormatPresident.getDoubleRandom.
            completionRate.setsId("stationID"+i);
            completionRate.setsName("stationName"+i);
            completionRate.setType(2);
            completionRate.setGridPower(NumberFormatPresident.getDoubleRandom(100000.0,100000.0));
            completionRate.setTheoryPower(NumberFormatPresident.getDoubleRandom(200000.0,50000.0));
            completionRate.setLossPower(NumberFormatPresident.getDoubleRandom(30000.0,20000.0));
            completionRate.setCompletionRate(NumberFormatPresident.getDoubleRandom(50.0,50.0));
            completionRateList.add(completionRate);
        }
        return super.fillSimulationData(obj);
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<CompletionRate> getCompletionRateList() {
        return completionRateList;
    }

    public void setCompletionRateList(List<CompletionRate> completionRateList) {
        this.completionRateList = completionRateList;
    }

    /**
     * This is an inner, non-static class, so each CompletionRate is tied to the enclosing bean
     * that creates it, as parseJson and fillSimulationData do.
     */
    public class CompletionRate{
        private String sId;// 电站ID
        private String sName;//电站名称
        private int type;//电站类型
        private double theoryPower;//理论发电（kWh）
        private double gridPower;//实际上网电量（kWh）
        private double completionRate;//完成率（%）
        private double lossPower;//电量损失

        public String getsId() {
            return sId;
        }

        public void setsId(String sId) {
            this.sId = sId;
        }

        public String getsName() {
            return sName;
        }

        public void setsName(String sName) {
            this.sName = sName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public double getTheoryPower() {
            return theoryPower;
        }

        public void setTheoryPower(double theoryPower) {
            this.theoryPower = theoryPower;
        }

        public double getGridPower() {
            return gridPower;
        }

        public void setGridPower(double gridPower) {
            this.gridPower = gridPower;
        }

        public double getCompletionRate() {
            return completionRate;
        }

        public void setCompletionRate(double completionRate) {
            this.completionRate = completionRate;
        }

        public double getLossPower() {
            return lossPower;
        }

        public void setLossPower(double lossPower) {
            this.lossPower = lossPower;
        }
    }
}
