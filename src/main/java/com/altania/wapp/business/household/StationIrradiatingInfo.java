/*
 * Carries one station's id, name and three weather readings, either parsed from a household
 * service response or generated randomly for simulation. parseJson reads them from the response's
 * "data" object once the parent check passes. equals and hashCode both combine the parent's result
 * with all five fields, which keeps the two methods consistent with each other.
 */
package com.altania.wapp.business.household;

import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;

import org.json.JSONObject;

public class StationIrradiatingInfo extends HouseholdRetMsg {
    
    public static final String KEY_TEMPT = "temperature";
    
    public static final String KEY_RADIANT = "radiant";
    
    public static final String KEY_RADIANTINTENSITY = "radiationIntensity";
    
    private String sId;
    
    
    private String stationName;
    
    private double temperature;
    
    private double radiant;
    
    private double radiationIntensity;
    

    public StationIrradiatingInfo() {
    }
    
    
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        // A failed parent check leaves every field at its previous value.
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        
        JSONObject data = jsonObj.getJSONObject("data");
        JSONReader reader = new JSONReader(data);
        
        sId = reader.getString("sId");
        stationName = reader.getString("stationName");
        temperature = reader.getDouble(KEY_TEMPT);
        radiant = reader.getDouble(KEY_RADIANT);
        radiationIntensity = reader.getDouble(KEY_RADIANTINTENSITY);
        
        return true;
    }
    
    @Override
    public boolean fillSimulationData(Object obj)
    {
        SecureRandom random = new SecureRandom();
        
        sId = "Station" + random.nextInt(5);
        stationName = "电站" + random.nextInt(5);
        // Ranges: temperature falls in [0, 40), radiant in [0, 100) and radiationIntensity in [0,
        // 10000). The id and the name each take one of five suffixes, 0 to 4, drawn separately, so
        // they need not match.
        temperature = random.nextDouble() * 40;
        radiant = random.nextDouble() * 100;
        radiationIntensity = random.nextDouble() * 10000;
        
        // Returns true directly, without running the parent's simulation step as two of the
        // sibling classes do.
        return true;
    }
    

    public String getsId()
    {
        return sId;
    }

    public void setsId(String sId)
    {
        this.sId = sId;
    }

    public String getStationName()
    {
        return stationName;
    }

    public void setStationName(String stationName)
    {
        this.stationName = stationName;
    }

    public double getTemperature()
    {
        return temperature;
    }

    public void setTemperature(double temperature)
    {
        this.temperature = temperature;
    }


    public double getRadiant()
    {
        return radiant;
    }


    public void setRadiant(double radiant)
    {
        this.radiant = radiant;
    }


    public double getRadiationIntensity()
    {
        return radiationIntensity;
    }


    public void setRadiationIntensity(double radiationIntensity)
    {
        this.radiationIntensity = radiationIntensity;
    }

    @Override
    public String toString()
    {
        return "StationIrradiatingGInfo [sId=" + sId + ", stationName="
                + stationName + ", temperature=" + temperature + ", radiant="
                + radiant + ", radiationIntensity=" + radiationIntensity + "]";
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        // Starts from the parent's hash, so the state that super.equals compares also feeds the
        // result.
        int result = super.hashCode();
        long temp;
        temp = Double.doubleToLongBits(radiant);
        // Each double is folded to an int by XORing the high and low halves of its bit pattern;
        // for example, 1.0 has bits 0x3FF0000000000000, which folds to 0x3FF00000.
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(radiationIntensity);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((sId == null) ? 0 : sId.hashCode());
        result = prime * result
                + ((stationName == null) ? 0 : stationName.hashCode());
        temp = Double.doubleToLongBits(temperature);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        // The parent comparison runs before the class check, so any difference it finds ends the
        // comparison first.
        if (!super.equals(obj)) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals this one even when
        // the fields agree.
        if (getClass() != obj.getClass()) {
            return false;
        }
        StationIrradiatingInfo other = (StationIrradiatingInfo) obj;
        // Doubles are compared by bit pattern, the same way hashCode reads them: NaN equals NaN,
        // while 0.0 and -0.0 are unequal.
        if (Double.doubleToLongBits(radiant) != Double
                .doubleToLongBits(other.radiant)) {
            return false;
        }
        if (Double.doubleToLongBits(radiationIntensity) != Double
                .doubleToLongBits(other.radiationIntensity)) {
            return false;
        }
        // A null string equals only another null.
        if (sId == null) {
            if (other.sId != null) {
                return false;
            }
        } else if (!sId.equals(other.sId)) {
            return false;
        }
        if (stationName == null) {
            if (other.stationName != null) {
                return false;
            }
        } else if (!stationName.equals(other.stationName)) {
            return false;
        }
        if (Double.doubleToLongBits(temperature) != Double
                .doubleToLongBits(other.temperature)) {
            return false;
        }
        return true;
    }
 
    
}
