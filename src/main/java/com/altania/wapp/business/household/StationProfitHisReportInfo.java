/*
 * Parses a station's profit history report from the "data" object of a response, or fills itself
 * with random values for simulation. parseJson runs the base class check first and only then reads
 * the station id, the per-entry profit array and the cumulative total. fillSimulationData builds
 * 31 random entries instead. Getters and setters expose the three fields, and toString prints all
 * of them.
 */
package com.altania.wapp.business.household;

import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;
import java.util.Arrays;

import org.json.JSONObject;

public class StationProfitHisReportInfo extends HouseholdRetMsg {
    /**
     * 电站id
     */
   private String sId;
   private double[] powerProfit;
   private double cumulativeProfit;
   public final static String KEY_POWERPROFIT = "powerProfit";
   public final static String KEY_CLTPROFIT = "cumulativeProfit";

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // When the base class rejects the response, false is returned and the fields keep their
        // previous values.
        if(!super.parseJson(jsonObj)){
            return false;
        }
        JSONObject information = jsonObj.getJSONObject("data");
        JSONReader reader = new JSONReader(information);
        sId = reader.getString("sId");
        powerProfit = reader.getDoubleValues(KEY_POWERPROFIT);
        cumulativeProfit = reader.getDouble(KEY_CLTPROFIT);
        return true;
    }

    @Override
    public boolean fillSimulationData(Object object) {
        SecureRandom random = new SecureRandom();
        // random.nextInt(5) gives 0 to 4, so the id is one of station0 to station4.
        sId  = "station" + random.nextInt(5);
        powerProfit = new double[31];
        for(int i = 0 ;i < powerProfit.length; i++){
        	// Each entry lies in [0, 1000) and is also added onto cumulativeProfit, so a total
        	// that starts at 0 ends as the sum of the 31 entries.
        	powerProfit[i] = random.nextDouble() * 1000;
        	cumulativeProfit += powerProfit[i];
        }
        return true;
    }

    public String getsId() {
		return sId;
	}

	public void setsId(String sId) {
		this.sId = sId;
	}

	public double[] getPowerProfit() {
		return powerProfit;
	}

	public void setPowerProfit(double[] powerProfit) {
		this.powerProfit = powerProfit;
	}

	public double getCumulativeProfit() {
		return cumulativeProfit;
	}
    @Override
    public String toString() {
        return "StationProfitHisReportInfo [sId=" + sId + ", powerProfit="
                + Arrays.toString(powerProfit) + ", cumulativeProfit="
                + cumulativeProfit + "]";
    }

	public void setCumulativeProfit(double cumulativeProfit) {
		this.cumulativeProfit = cumulativeProfit;
	}
}
