/*
 * Stores warning counts for each station in one map shared by the whole process. A plain station
 * id key holds the remaining count. The id with "all" appended holds the total recorded by putAll.
 * getWarning shifts the remaining count by how far the current total has moved from that recorded
 * total, and down subtracts handled warnings.
 */
package com.altania.wapp.ui.maintain.alarmmgr;

import com.altania.wapp.platform.logmgr.Log;

import java.util.HashMap;
import java.util.Map;

public class WarningSave {

    public final static String ALL = "all";

    public Map<String,Integer> warnings = new HashMap<>();

    /**
     * The holder class creates the instance the first time getInstance is called.
     */
    private static class InstanceHolder {
        public final static WarningSave Instance = new WarningSave();
    }

    public static WarningSave Instance ;

    private WarningSave() {
    }

    public static WarningSave getInstance() {
        return InstanceHolder.Instance;
    }

    public void putWarning(String stationId,int warning){
        warnings.put(stationId,warning);
    }
    public void putAll(String stationId,int warning){
        warnings.put(stationId+ALL,warning);
    }

    public int getAll(String stationId){
        if (warnings.get(stationId+ALL) != null ){
            return warnings.get(stationId+ALL);
        }else {
           return -1;
        }
    }

    /**
     * True while no remaining count has been stored for the station.
     */
    public boolean isInit(String stationId){
        return warnings.get(stationId) == null;
    }

    /**
     * Returns -1 when the station has no count. For example, with 4 remaining, a recorded total of
     * 10 and currentAll 13, the difference is 3, so 7 is stored and returned. The recorded total
     * does not change here, so a second call with 13 adds 3 again. A negative result is stored as
     * it is but returned as 0.
     */
    public int getWarning (String stationId ,int currentAll ) {

        if (warnings.get(stationId) == null ){
            return -1;
        }
        int abs = 0;
        if (getAll(stationId) != -1){
            abs = currentAll - getAll(stationId);
        }

        int remain ;
        if (warnings.get(stationId) != null){
            remain = warnings.get(stationId) + abs;
        }else {
            remain = 0;
        }

        putWarning(stationId,remain);

        return remain >= 0 ? remain : 0;
    }

    /**
     * Does nothing for a station with no count, and the stored value can drop below zero.
     */
    public void down ( String stationId ,int num  ) {
        if (warnings.get(stationId) != null){
            int remain = warnings.get(stationId);

            warnings.put(stationId,remain - num);
        }
    }

    @Override
    public String toString() {
        String toWarning = "";
        for (Map.Entry<String,Integer> entry : warnings.entrySet()){
            String line = entry.getKey() + " : " + entry.getValue();
            toWarning += toWarning.isEmpty() ? line : "\n" + line;
            Log.i("map values is ",line);
        }
        return toWarning;
    }

}
