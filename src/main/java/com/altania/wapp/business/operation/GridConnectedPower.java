/*
 * Parses a grid-connected power report: month and year totals, a per-day series for one month, and
 * a per-day series for each station. parseJson sizes every daily array from the first
 * eight-character key in the "dayGridConnectedPower" object, taking its year and month and
 * counting days with getDaysByYearMonth. The station loop reuses that same length, so the overall
 * series must be read first. Station series become StationBean entries in a fresh list.
 * fillSimulationData always returns false and setServerRet does nothing.
 */
package com.altania.wapp.business.operation;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.UniformRetMsg;
import com.altania.wapp.platform.util.JSONReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GridConnectedPower extends UniformRetMsg implements Serializable{
    private static final String KEY_MONTH_GRID_CONNECTED_POWER = "monthGridConnectedPower";
    private static final String KEY_YEAR_GRID_CONNECTED_POWER = "yearGridConnectedPower";
    private static final String KEY_DAY_GRID_CONNECTED_POWER = "dayGridConnectedPower";
    private static final String KEY_GRID_CONNECTED_POWER = "gridConnectedPower";
    private static final String KEY_STATION_LIST = "stationList";
    private static final String KEY_STATION_NAME = "stationName";
    private static final String KEY_STATION_ID = "stationId";
    
    /**
     * One slot per day of the month at index day-1; days without a key stay 0.0, and the field
     * keeps its earlier value if no eight-character key is found.
     */
    private double[] dayGridConnectedPower;
    private double monthGridConnectedPower;
    private double yearGridConnectedPower;
    private List<StationBean> stationList;
    public List<StationBean> getStationList() {
        return stationList;
    }
    public void setStationList(List<StationBean> stationList) {
        this.stationList = stationList;
    }
    @Override
    public boolean parseJson(JSONObject jSONObject) throws Exception {
        if(!super.parseJson(jSONObject)){
            return false;
        }
        JSONObject data = jSONObject.getJSONObject("data");
        JSONReader reader = new JSONReader(data);
        monthGridConnectedPower = reader.getDouble(KEY_MONTH_GRID_CONNECTED_POWER);
        yearGridConnectedPower = reader.getDouble(KEY_YEAR_GRID_CONNECTED_POWER);
        // day receives the four-digit year and length the month's day count; length stays 0 if no
        // key qualifies, which makes every station array empty.
        int day =0;
        boolean fistIn = true;
        int length =0;
        JSONObject gridConnectedPowerJs = reader.getJSONObject(KEY_DAY_GRID_CONNECTED_POWER);
        Iterator<String> keys = gridConnectedPowerJs.keys();
        String key=null;
        while (keys.hasNext()){
            key = keys.next();
            // Keys of any other length are skipped; a non-numeric eight-character key makes
            // Integer.parseInt throw, and the exception leaves parseJson.
            if(key!=null&&key.length() == 8){
               if(fistIn){
                   // keys are yyyyMMdd; the first key fixes the month length
                   day = Integer.parseInt(key.substring(0, 4));
                   length = getDaysByYearMonth(day, Integer.parseInt(key.substring(4, 6)));
                   dayGridConnectedPower = new double[length];
                   fistIn = false;
               }
               // The last two characters give the day of month and land at index day-1, e.g. a key
               // ending in 15 fills index 14. A day beyond length, such as 31 in a 30-day month,
               // matches no index and is dropped. Only the first key's month sets length, so keys
               // from other months write by day number alone.
               for(int i=0;i<length;i++){
                   if(Integer.parseInt(key.substring(key.length()-2, key.length()))==i+1){
                       dayGridConnectedPower[i] = gridConnectedPowerJs.getDouble(key);
                   }
               }
            }
        }
        // Each parse builds a new list, replacing any list from an earlier parse.
        JSONArray stationListList = reader.getJSONArray(KEY_STATION_LIST);
        int slength = stationListList.length();
        stationList = new ArrayList<GridConnectedPower.StationBean>();
        for(int i=0;i<slength;i++){
            JSONReader r = new JSONReader(stationListList.getJSONObject(i));
            String stationName = r.getString(KEY_STATION_NAME);
            String stationId = r.getString(KEY_STATION_ID);
            gridConnectedPowerJs = r.getJSONObject(KEY_GRID_CONNECTED_POWER);
            keys = gridConnectedPowerJs.keys();
            StationBean stationBean = new StationBean();
            // Station arrays share the length from the overall daily series and start at
            // Double.MIN_VALUE, the smallest positive double. Days a station omits keep that
            // value, unlike the 0.0 left in the overall series.
            double[]  gridConnectedPower = new double[length];
            for(int j=0;j<length;j++){
                gridConnectedPower[j] = Double.MIN_VALUE;
            }
            while (keys.hasNext()){
                key = keys.next();
                if(key!=null&&key.length() == 8){
                   for(int j=0;j<length;j++){
                       // Same day-of-month matching as above; a station's own keys never change
                       // length.
                       if(Integer.parseInt(key.substring(key.length()-2, key.length()))==j+1){
                           gridConnectedPower[j] = gridConnectedPowerJs.getDouble(key);
                       }
                   }
                }
            }
            stationBean.setStationId(stationId);
            stationBean.setGridConnectedPower(gridConnectedPower);
            stationBean.setStationName(stationName);
            stationList.add(stationBean);
            
        }
        
        
        return true;
    }
    public double[] getDayGridConnectedPower() {
        return dayGridConnectedPower;
    }
    public void setDayGridConnectedPower(double[] dayGridConnectedPower) {
        this.dayGridConnectedPower = dayGridConnectedPower;
    }
    public double getMonthGridConnectedPower() {
        return monthGridConnectedPower;
    }
    public void setMonthGridConnectedPower(double monthGridConnectedPower) {
        this.monthGridConnectedPower = monthGridConnectedPower;
    }
    public double getYearGridConnectedPower() {
        return yearGridConnectedPower;
    }
    public void setYearGridConnectedPower(double yearGridConnectedPower) {
        this.yearGridConnectedPower = yearGridConnectedPower;
    }
    
    /**
     * Counts the days in a month given a one-based month number. Calendar months are zero-based,
     * hence month - 1. Setting the date to 1 and rolling it back by one wraps within the same
     * month to its last day, e.g. month 2 gives 28 or 29 depending on the year.
     */
    public static int getDaysByYearMonth(int year, int month) {  

        Calendar a = Calendar.getInstance();  

        a.set(Calendar.YEAR, year);  

        a.set(Calendar.MONTH, month - 1);  

        a.set(Calendar.DATE, 1);  

        a.roll(Calendar.DATE, -1);  

        int maxDate = a.get(Calendar.DATE);  

        return maxDate;  

    } 
    
    /**
     * Static nested, so it can be created and serialized without a GridConnectedPower instance;
     * holds one station's name, id and daily series.
     */
    public static class StationBean implements Serializable{
        private String stationName;
        private String stationId;
        private double[] gridConnectedPower;
        public StationBean(String sationName,String stationId,double[] gridConnectedPower){
            this.stationName = sationName;
            this.stationId = stationId;
            this.gridConnectedPower = gridConnectedPower;
        }
        public StationBean(){
            
        }
        public String getStationName() {
            return stationName;
        }
        public void setStationName(String stationName) {
            this.stationName = stationName;
        }
        public String getStationId() {
            return stationId;
        }
        public void setStationId(String stationId) {
            this.stationId = stationId;
        }
        public double[] getGridConnectedPower() {
            return gridConnectedPower;
        }
        public void setGridConnectedPower(double[] gridConnectedPower) {
            this.gridConnectedPower = gridConnectedPower;
        }
        
    }


	/**
	 * Returns false without producing any simulated data.
	 */
	@Override
	public boolean fillSimulationData(Object requestObj) {
		return false;
	}
	/**
	 * Does not call the parent and has an empty body, so the ServerRet passed in is discarded.
	 */
	@Override
	public void setServerRet(ServerRet serverRet) {
		
	}
}
