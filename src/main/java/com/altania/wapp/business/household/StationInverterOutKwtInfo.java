/*
 * Holds two series of doubles, one under outKwList and one under radiantList, filled either by
 * parseJson from the response's "data" object once the parent check passes, or by
 * fillSimulationData with random values.
 */
package com.altania.wapp.business.household;

import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;
import java.util.Arrays;

import org.json.JSONObject;

public class StationInverterOutKwtInfo extends HouseholdRetMsg {
    
    public static final String KEY_OUTKWLIST = "outKwList";
    
    public static final String KEY_RADIANTLIST = "radiantList";
    
    
    private double[] outKwList;
    
    private double[] radiantList;


    /**
     * 默认构造函数
     */
    public StationInverterOutKwtInfo() {
    }


    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        
        JSONObject data = jsonObj.getJSONObject("data");
        JSONReader reader = new JSONReader(data);
        
        // Both arrays are taken as the reader returns them; nothing here checks that they have
        // equal lengths or the 288 entries the simulation uses.
        outKwList = reader.getDoubleValues(KEY_OUTKWLIST);
        radiantList = reader.getDoubleValues(KEY_RADIANTLIST);
        
        return true;
    }
    
    @Override
    public boolean fillSimulationData(Object obj)
    {
        SecureRandom random = new SecureRandom();
        
        outKwList = new double[288];
        radiantList = new double[288];
        for (int i=0; i<outKwList.length; i++) {
            //一天24小时，以5分钟上报一次值，一天：12*24个
            outKwList[i] = random.nextDouble() * 30;
        }
        
        // Simulated output values fall in [0, 30) and radiant values in [0, 40), drawn
        // independently of each other.
        for (int i=0; i<radiantList.length; i++) {
            radiantList[i] = random.nextDouble() * 40;
        }
        
        // The result comes from the parent's simulation step, not a fixed true.
        return super.fillSimulationData(obj);
    }


    public double[] getOutKwList()
    {
        // Returns the stored array itself, so changes made through it show up in this object.
        return outKwList;
    }


    public void setOutKwList(double[] outKwList)
    {
        this.outKwList = outKwList;
    }


    public double[] getRadiantList()
    {
        return radiantList;
    }


    public void setRadiantList(double[] radiantList)
    {
        this.radiantList = radiantList;
    }


    @Override
    public String toString() {
        return "StationInverterOutKwtInfo [outKwList="
                + Arrays.toString(outKwList) + ", radiantList="
                + Arrays.toString(radiantList) + "]";
    }
    
    

}
