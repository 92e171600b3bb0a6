/*
 * Holds one station's id, its daily grid-connected generation history and a cumulative total. The
 * values are read from the response's "data" object once the parent check passes, or generated
 * randomly for simulation.
 */
package com.altania.wapp.business.household;

import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;
import java.util.Arrays;

import org.json.JSONObject;

public class StationPowerHisReportInfo extends HouseholdRetMsg{
    
    /**
     * 电站Id
     */
    public static final String KEY_SID = "sId";
    
    public static final String KEY_CLTPOWER = "cumulativePower";
    
    public static final String KEY_GCPOWER = "gridConnectedPower";
    
    /**
     * 电站Id
     */
    private String sId;
    
    /**
     * 数组，依次代表电站/区域 发电历史1-31天的发电量
     */
    private double[] gridConnectedPower;
    
    /**
     * 累计电量
     */
    private double cumulativePower;


    public StationPowerHisReportInfo() {
    }
    
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        
        JSONObject data = jsonObj.getJSONObject("data");
        JSONReader reader = new JSONReader(data);
        
        sId = reader.getString(KEY_SID);
        // The array length follows the response; nothing here trims or pads it to the 31 days the
        // field comment describes.
        gridConnectedPower = reader.getDoubleValues(KEY_GCPOWER);
        cumulativePower = reader.getDouble(KEY_CLTPOWER);
        
        return true;
    }
    
    @Override
    public boolean fillSimulationData(Object obj)
    {
        SecureRandom random = new SecureRandom();
        
        sId = "station" + random.nextInt(5);
        
        // Simulation builds 31 daily values in [0, 1000) and a separate cumulative total in [0,
        // 10000), so the total is not the sum of the days.
        gridConnectedPower = new double[31];
        for (int i=0; i<gridConnectedPower.length; i++) {
            gridConnectedPower[i] = random.nextDouble() * 1000;
        }
        
        cumulativePower = random.nextDouble() * 10000;
        
        // Returns true without running the parent's simulation step.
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

    /**
     * @return 返回 gridConnectedPower
     */
    public double[] getGridConnectedPower()
    {
        // Returns the stored array itself, so writes into it change this object.
        return gridConnectedPower;
    }

    /**
     * @param gridConnectedPower 对gridConnectedPower进行赋值
     */
    public void setGridConnectedPower(double[] gridConnectedPower)
    {
        this.gridConnectedPower = gridConnectedPower;
    }

    public double getCumulativePower()
    {
        return cumulativePower;
    }

    public void setCumulativePower(double cumulativePower)
    {
        this.cumulativePower = cumulativePower;
    }

    @Override
    public String toString()
    {
        // Besides its own fields, this string also prints the inherited mRetCode and mUpdataTime
        // fields.
        return "StationPowerHisReportInfo [sId=" + sId
                + ", gridConnectedPower=" + Arrays.toString(gridConnectedPower)
                + ", cumulativePower=" + cumulativePower + ", mRetCode="
                + mRetCode + ", mUpdataTime=" + mUpdataTime + "]";
    }

}
