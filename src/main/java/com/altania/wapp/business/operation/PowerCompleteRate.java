/*
 * Turns a server JSON reply into yearly and monthly energy figures for the reply as a whole and
 * for each station listed in it. parseJson first lets UniformRetMsg check the shared reply fields,
 * then reads the "data" object. From it come two yearly totals, two month-keyed objects folded
 * into 12-slot arrays, and a "stationList" array that becomes StationBean entries. Each
 * month-keyed object is mapped by the last two characters of its keys, so a key ending in "07"
 * lands in slot 6. The getters and setters hand out and store the fields as plain references and
 * hold no further logic.
 */
package com.altania.wapp.business.operation;

import com.altania.wapp.business.group.UniformRetMsg;
import com.altania.wapp.platform.util.JSONReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PowerCompleteRate extends UniformRetMsg implements Serializable {
    private final static String KEY_YEAR_FULFILMENT_RATIO = "yearFulfilmentRatio";
    private final static String KEY_GRID_CONNECTED_POWER = "gridConnectedPower";
    private final static String KEY_STATION_LIST = "stationList";
    private final static String KEY_MONTH_PLAN_POWER = "monthPlanPowers";
    private final static String KEY_MONTH_GRID_POWER = "monthGridPowers";
    private final static String KEY_STATION_NAME = "stationName";
    private final static String KEY_STATION_ID = "stationId";
    private final static String KEY_PLAN_POWER = "planPower";
    /**
     * Differs from KEY_YEAR_FULFILMENT_RATIO only by a lower-case f. parseJson reads the top-level
     * ratio under this spelling and each station's ratio under the other, so the two keys are not
     * interchangeable.
     */
    private final static String KEY_YEAR_FULFILMENT_RATIO_2 = "yearfulfilmentRatio";
    private final static String KEY_YEAR_GRID_CONNECTED_POWER = "yearGridConnectedPower";
    /**
     * After parseJson both monthly arrays have 12 slots, with slot i holding month i+1. Months
     * missing from the reply stay 0.0.
     */
    private double[] monthPlanPowers; // data for planned generation
    private double[] monthGridPowers; // data for grid-connected generation
    private double yearFulfilmentRatio;// a float number for yearFulfilmentRatio
    private double yearGridConnectedPower;/* Annual grid-connected energy */
    private List<StationBean> stationList;/* List of power stations */

    public double[] getMonthPlanPowers() {
        return this.monthPlanPowers;
    }

    public void setMonthPlanPowers(double[] monthPlanPowers) {
        this.monthPlanPowers = monthPlanPowers;
    }

    public double[] getMonthGridPowers() {
        return this.monthGridPowers;
    }

    public void setMonthGridPowers(double[] monthGridPowers) {
        this.monthGridPowers = monthGridPowers;
    }

    public double getYearFulfilmentRatio() {
        return this.yearFulfilmentRatio;
    }

    public void setYearFulfilmentRatio(double yearFulfilmentRatio) {
        this.yearFulfilmentRatio = yearFulfilmentRatio;
    }

    public List<StationBean> getStationList() {
        return this.stationList;
    }

    public void setStationList(List<StationBean> stationList) {
        this.stationList = stationList;
    }

    /**
     * Returns false without touching any field when the superclass rejects the reply. Otherwise it
     * replaces every field with freshly built values and returns true. A reply without a "data"
     * object makes getJSONObject throw, and exceptions from parsing the month keys propagate to
     * the caller.
     */
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // 解析公共字段
        if (!super.parseJson(jsonObj)) return false;

        // 从第二层开始解析，根据Server返回json中的key
        JSONObject data = jsonObj.getJSONObject("data");
        JSONReader localReader = new JSONReader(data);
        // The top-level ratio is read with the lower-case-f key, unlike the per-station read
        // further down.
        this.yearFulfilmentRatio = localReader.getDouble(KEY_YEAR_FULFILMENT_RATIO_2);
        this.yearGridConnectedPower = localReader.getDouble(KEY_YEAR_GRID_CONNECTED_POWER);

        // the month grid power, indexed by the two-digit month at the end of each key
        JSONObject monthPlanPowerObj = localReader.getJSONObject(KEY_MONTH_GRID_POWER);
        // A new array is allocated on each call, so months absent from this reply read 0.0 rather
        // than keeping values from an earlier parse.
        this.monthGridPowers = new double[12];
        Iterator<String> itMonthGridPower = monthPlanPowerObj.keys();
        while (itMonthGridPower.hasNext()) {
            String next = itMonthGridPower.next();
            for (int i = 0; i < 12; i++) {
                // Takes the last two characters of the key as the month number: a key ending in
                // "11" gives 11 and fills slot 10. Values outside 1..12 match no slot and are
                // dropped. Non-digit endings throw NumberFormatException, and keys shorter than
                // two characters throw StringIndexOutOfBoundsException.
                int parseInt = Integer.parseInt(next.substring(next.length() - 2, next.length()));
                if (parseInt == i + 1) {
                    // If two keys end in the same two digits, whichever one keys() yields last
                    // wins, and JSONObject promises no key order.
                    this.monthGridPowers[i] = monthPlanPowerObj.getDouble(next);
                }
            }
        }

        // the month plan power
        JSONObject monthGridPowerObj = localReader.getJSONObject(KEY_MONTH_PLAN_POWER);
        // Filled by the same last-two-digits rule as monthGridPowers, but from the object under
        // "monthPlanPowers".
        this.monthPlanPowers = new double[12];
        Iterator<String> itMonthPlanPower = monthGridPowerObj.keys();
        while (itMonthPlanPower.hasNext()) {
            String next = itMonthPlanPower.next();
            for (int i = 0; i < 12; i++) {
                int parseInt = Integer.parseInt(next.substring(next.length() - 2, next.length()));
                if (parseInt == i + 1) {
                    this.monthPlanPowers[i] = monthGridPowerObj.getDouble(next);
                }
            }
        }

        // get the stationList
        JSONArray stationListArray = localReader.getJSONArray(KEY_STATION_LIST);
        // An empty stationList array leaves stationList as an empty list, not null.
        int length = stationListArray.length();
        this.stationList = new ArrayList<PowerCompleteRate.StationBean>();
        for (int j = 0; j < length; j++) {
            JSONObject jsonObject2 = stationListArray.getJSONObject(j);
            JSONReader jsonReader2 = new JSONReader(jsonObject2);

            String stationName = jsonReader2.getString(KEY_STATION_NAME);
            String stationId = jsonReader2.getString(KEY_STATION_ID);
            // These locals shadow the top-level fields of the same names. Only the StationBean
            // receives their values.
            double yearGridConnectedPower = jsonReader2.getDouble(KEY_YEAR_GRID_CONNECTED_POWER);
            double yearFulfilmentRatio = jsonReader2.getDouble(KEY_YEAR_FULFILMENT_RATIO);

            JSONObject planPowerObj = jsonReader2.getJSONObject(KEY_PLAN_POWER);
            double[] planPower = new double[12];
            for (int i = 0; i < 12; i++) {
                // Pre-filling with Double.MIN_VALUE, the smallest positive double and not a
                // negative number, lets months absent from planPower be told apart from a real
                // 0.0. The top-level arrays instead default to 0.0.
                planPower[i] = Double.MIN_VALUE;
            }
            Iterator<String> itPlanPowerObj = planPowerObj.keys();
            while (itPlanPowerObj.hasNext()) {
                final String next = itPlanPowerObj.next();
                for (int i = 0; i < 12; i++) {
                    // Uses the same month rule as the top-level arrays: a key ending in "03" fills
                    // slot 2, and non-numeric endings throw.
                    int parseInt = Integer.parseInt(next.substring(next.length() - 2, next.length()));
                    if (parseInt == i + 1) {
                        planPower[i] = planPowerObj.getDouble(next);
                    }
                }
            }

            JSONObject gridConnectedPowerObj = jsonReader2.getJSONObject(KEY_GRID_CONNECTED_POWER);
            double[] gridConnectedPower = new double[12];
            for (int i = 0; i < gridConnectedPower.length; i++) {
                gridConnectedPower[i] = Double.MIN_VALUE;
            }
            Iterator<String> itGridConnectedPower = gridConnectedPowerObj.keys();
            while (itGridConnectedPower.hasNext()) {
                String next = itGridConnectedPower.next();
                for (int i = 0; i < 12; i++) {
                    int parseInt = Integer.parseInt(next.substring(next.length() - 2, next.length()));
                    if (parseInt == i + 1) {
                        gridConnectedPower[i] = gridConnectedPowerObj.getDouble(next);
                    }
                }
            }
            
            // construct StationBean
            StationBean stationBean = new StationBean();
            stationBean.setStationName(stationName);
            stationBean.setStationId(stationId);
            stationBean.setYearFulfilmentRatio(yearFulfilmentRatio);
            stationBean.setYearGridConnectedPower(yearGridConnectedPower);
            stationBean.setPlanPower(planPower);
            stationBean.setGridConnectedPower(gridConnectedPower);

            // add to the list
            this.stationList.add(stationBean);
        }

        return true;
    }

    /**
     * Per-station record built by parseJson. planPower and gridConnectedPower each have 12 slots,
     * slot i for month i+1, with Double.MIN_VALUE wherever the reply had no value.
     */
    public static class StationBean implements Serializable {
        private String stationName;
        private String stationId;
        private double yearGridConnectedPower;
        private double yearFulfilmentRatio;
        private double[] planPower;
        private double[] gridConnectedPower;

        public StationBean() {
            super();
        }

        
        /**
         * Stores the given arrays by reference, as the setters do.
         */
        public StationBean(String stationName, String stationId, double yearGridConnectedPower,
                double yearFulfilmentRatio, double[] planPower, double[] gridConnectedPower) {
            super();
            this.stationName = stationName;
            this.stationId = stationId;
            this.yearGridConnectedPower = yearGridConnectedPower;
            this.yearFulfilmentRatio = yearFulfilmentRatio;
            this.planPower = planPower;
            this.gridConnectedPower = gridConnectedPower;
        }

        public String getStationName() {
            return this.stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public String getStationId() {
            return this.stationId;
        }

        public void setStationId(String stationId) {
            this.stationId = stationId;
        }

        public double getYearGridConnectedPower() {
            return this.yearGridConnectedPower;
        }

        public void setYearGridConnectedPower(double yearGridConnectedPower) {
            this.yearGridConnectedPower = yearGridConnectedPower;
        }

        public double getYearFulfilmentRatio() {
            return this.yearFulfilmentRatio;
        }

        public void setYearFulfilmentRatio(double yearFulfilmentRatio) {
            this.yearFulfilmentRatio = yearFulfilmentRatio;
        }

        public double[] getPlanPower() {
            return this.planPower;
        }

        public void setPlanPower(double[] planPower) {
            this.planPower = planPower;
        }

        public double[] getGridConnectedPower() {
            return this.gridConnectedPower;
        }

        public void setGridConnectedPower(double[] gridConnectedPower) {
            this.gridConnectedPower = gridConnectedPower;
        }

    }

    /**
     * Only delegates to the superclass and adds no simulated values of its own, so the fields keep
     * whatever they held before.
     */
    @Override
    public boolean fillSimulationData(Object clz) {
        if (!super.fillSimulationData(clz)) {
            return false;
        }
        return true;
    }

    
    /**
     * Holds the top-level yearly total read by parseJson, which is separate from each station's
     * own yearly total.
     */
    public double getYearGridConnectedPower() {
        return yearGridConnectedPower;
    }

    
    public void setYearGridConnectedPower(double yearGridConnectedPower) {
        this.yearGridConnectedPower = yearGridConnectedPower;
    }

}
