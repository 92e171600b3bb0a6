/*
 * Parses a station's irradiance history, an id plus the curRadiant array, from the "data" object
 * of a response, or fills itself with random simulation values. parseJson defers to the base class
 * first and returns false without touching the fields if that check fails; toString lists both
 * fields.
 */
package com.altania.wapp.business.household;

import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;
import java.util.Arrays;

import org.json.JSONObject;

public class StationRadaintHisReportInfo extends HouseholdRetMsg {
    /**
     * 电站id
     */
   private String sId;
    /**
     * 辐照强度数组
     */
   private double[] curRadiant;
   public final static String KEY_SID = "sId";
   public final static String KEY_RADIANT = "curRadiant";

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if(!super.parseJson(jsonObj)){
            return false;
        }
        // Both members are read from the nested data object, not from the top level of the
        // response.
        JSONObject information = jsonObj.getJSONObject("data");
        JSONReader reader = new JSONReader(information);
        sId = reader.getString(KEY_SID);
        curRadiant = reader.getDoubleValues(KEY_RADIANT);
        return true;
    }

    @Override
    public boolean fillSimulationData(Object object) {
        SecureRandom random = new SecureRandom();
        // The id is one of station0 to station4, and each of the 31 readings lies in [0, 1000).
        sId  = "station" + random.nextInt(5);
        curRadiant = new double[31];
        for(int i = 0 ;i < curRadiant.length; i++){
        	curRadiant[i] = random.nextDouble() * 1000;
        }
        return true;
    }

    public String getsId() {
		return sId;
	}

	public void setsId(String sId) {
		this.sId = sId;
	}

	public double[] getCurRadiant() {
		return curRadiant;
	}

	public void setCurRadiant(double[] curRadiant) {
		this.curRadiant = curRadiant;
	}

    @Override
    public String toString() {
        return "StationRadaintHisReportInfo [sId=" + sId + ", curRadiant="
                + Arrays.toString(curRadiant) + "]";
    }

}
