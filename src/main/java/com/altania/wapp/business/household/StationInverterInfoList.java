/*
 * Parses a household service response into an array of per-inverter readings, or builds twenty
 * random entries when simulation data is requested. parseJson first lets the parent class check
 * the response and returns false if that check fails. Otherwise it walks the inverter array inside
 * the response's "data" object and copies each field into a new StationInverterInfo, using the
 * KEY_ constants as JSON names. Both paths replace the whole inverterList field, and the getter
 * then hands that array out as is.
 */
package com.altania.wapp.business.household;

import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class StationInverterInfoList extends HouseholdRetMsg {
    /**
     * 当前电量（天）
     */
    public static final String KEY_DAILYPOWER = "dailyPower";
    
    /**
     * 累计电量（总）
     */
    public static final String KEY_CLTPOWER = "cumulativePower";
    
    /**
     * 逆变器id
     */
    public static final String KEY_ESN_CODE = "esnCode";
    
    /**
     * 有功（功率）
     */
    public static final String KEY_OUTPOWER = "activePower";
    
    /**
     * pv1路MPPT功率
     */
    public static final String KEY_MPPT_POWER = "mpptPower";
    
    /**
     * pv1电流
     */
    public static final String KEY_PV1I = "pv1I";
    
    /**
     * pv1电压
     */
    public static final String KEY_PV1U = "pv1U";
    
    /**
     * pv2电流
     */
    public static final String KEY_PV2I = "pv2I";
    
    /**
     * pv2电压
     */
    public static final String KEY_PV2U = "pv2U";
    
    /**
     * pv3电流
     */
    public static final String KEY_PV3I = "pv3I";
    
    /**
     * pv3电压
     */
    public static final String KEY_PV3U = "pv3U";
    
    /**
     * pv4电流
     */
    public static final String KEY_PV4I = "pv4I";
    
    /**
     * pv4电压
     */
    public static final String KEY_PV4U = "pv4U";
    
    /**
     * pv5电流
     */
    public static final String KEY_PV5I = "pv5I";
    
    /**
     * pv5电压
     */
    public static final String KEY_PV5U = "pv5U";
    
    /**
     * pv6电流
     */
    public static final String KEY_PV6I = "pv6I";
    
    /**
     * pv6电压
     */
    public static final String KEY_PV6U = "pv6U";
    
    /**
     * A相电流
     */
    public static final String KEY_AI = "a_i";
    
    /**
     * A相电压
     */
    public static final String KEY_AU = "a_u";
    
    /**
     * B相电流
     */
    public static final String KEY_BI = "b_i";
    
    /**
     * B相电压
     */
    public static final String KEY_BU = "b_u";
    
    /**
     * C相电流
     */
    public static final String KEY_CI = "c_i";
    
    /**
     * C相电压
     */
    public static final String KEY_CU = "c_u";
    
    /**
     * 功率因数
     */
    public static final String KEY_POWER_FACTOR = "powerFactor";
    
    /**
     * 频率
     */
    public static final String KEY_ELE_FREQ = "elecFreq";
    
    /**
     * 电站转换率
     */
    public static final String KEY_EFFICIENCY = "efficiency";
    
    /**
     * pv装机容量
     */
    public static final String KEY_PV_TOTAL_CAPACITY = "pvTotalCapacity";
    
    /**
     * Name of the JSON array inside the response's "data" object; each element describes one
     * inverter and becomes one StationInverterInfo.
     */
    public static final String KEY_INVERTERLIST = "inverterList";
    
    /**
     * 连接状态 0表示故障 1表示正常
     */
    public static final String KEY_CONSTATE = "constate";
    
    /**
     * 设备类型
     */
    public static final String KEY_INVERTERTYPE = "inverterType";
    
    
    /**
     * Stays null until parseJson succeeds, fillSimulationData runs or the setter is called, so a
     * caller reading it earlier gets null.
     */
    private StationInverterInfo[] inverterList = null;

    public StationInverterInfoList() {
    }
    
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        // The parent check comes first; when it fails the method returns false before touching
        // data, and inverterList keeps whatever it held before.
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        
        // org.json's getJSONObject throws if "data" is missing or is not an object, so such a
        // response ends in an exception rather than a false return.
        JSONObject data = jsonObj.getJSONObject("data");
        JSONReader reader = new JSONReader(data);
        
        JSONArray jsonArray = reader.getJSONArray(KEY_INVERTERLIST);
        // Sized exactly from the JSON array, so an empty array yields a zero-length list rather
        // than null, and the loop below fills every slot.
        inverterList = new StationInverterInfo[jsonArray.length()];
        
        for(int i=0; i<jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            // A fresh reader for each element, so every lookup reads fields of this inverter
            // object only.
            reader = new JSONReader(object);
            
            StationInverterInfo info = new StationInverterInfo();
            info.setDailyPower(reader.getDouble(KEY_DAILYPOWER));
            info.setCumulativePower(reader.getDouble(KEY_CLTPOWER));
            // These two field names are written as literals here; this class has no KEY_ constant
            // for them.
            info.setInverterId(reader.getString("inverterId"));
            info.setsId(reader.getString("sId"));
            info.setOutPower(reader.getDouble(KEY_OUTPOWER));
            // The connection state is read as a double and narrowed by the cast, which drops any
            // fraction: 1.0 becomes 1 and 0.9 becomes 0.
            info.setConstate((int) reader.getDouble(KEY_CONSTATE));
            info.setMpptPower(reader.getDouble(KEY_MPPT_POWER));
            info.setPv1I(reader.getDouble(KEY_PV1I));
            info.setPv1U(reader.getDouble(KEY_PV1U));
            info.setPv2I(reader.getDouble(KEY_PV2I));
            info.setPv2U(reader.getDouble(KEY_PV2U));
            info.setPv3I(reader.getDouble(KEY_PV3I));
            info.setPv3U(reader.getDouble(KEY_PV3U));
            info.setPv4I(reader.getDouble(KEY_PV4I));
            info.setPv4U(reader.getDouble(KEY_PV4U));
            info.setPv5I(reader.getDouble(KEY_PV5I));
            info.setPv5U(reader.getDouble(KEY_PV5U));
            info.setPv6I(reader.getDouble(KEY_PV6I));
            info.setPv6U(reader.getDouble(KEY_PV6U));
            info.setaI(reader.getDouble(KEY_AI));
            info.setaU(reader.getDouble(KEY_AU));
            info.setbI(reader.getDouble(KEY_BI));
            info.setbU(reader.getDouble(KEY_BU));
            info.setcI(reader.getDouble(KEY_CI));
            info.setcU(reader.getDouble(KEY_CU));
            info.setPowerFactor(reader.getDouble(KEY_POWER_FACTOR));
            info.setElecFreq(reader.getDouble(KEY_ELE_FREQ));
            info.setEfficiency(reader.getDouble(KEY_EFFICIENCY));
            info.setPvTotalCapacity(reader.getDouble(KEY_PV_TOTAL_CAPACITY));
            info.setEsnCode(reader.getString(KEY_ESN_CODE));
            
            inverterList[i] = info;
        }
        
        return true;
    }
    
    @Override
    public boolean fillSimulationData(Object obj)
    {
        SecureRandom random = new SecureRandom();
        
        // Always exactly twenty entries, and anything parsed before is discarded.
        inverterList = new StationInverterInfo[20];
        for (int i=0; i<20; i++) {
            StationInverterInfo info = new StationInverterInfo();
            info.setInverterId("sdf" + i);
            // Station ids are drawn from five values, Station0 to Station4, so several simulated
            // inverters share a station.
            info.setsId("Station" + random.nextInt(5));
            info.setDailyPower(random.nextInt(10000));
            info.setCumulativePower(random.nextInt(100000));
            info.setOutPower(random.nextInt(1000));
            // nextInt(2) yields only 0 or 1, the two connection states documented on KEY_CONSTATE.
            info.setConstate(random.nextInt(2));
            info.setMpptPower(random.nextDouble());
            info.setPv1I((random.nextDouble() * 10));
            info.setPv1U((random.nextDouble() * 10));
            info.setPv2I((random.nextDouble() * 10));
            info.setPv2U((random.nextDouble() * 10));
            info.setPv3I((random.nextDouble() * 10));
            info.setPv3U((random.nextDouble() * 10));
            info.setPv4I((random.nextDouble() * 10));
            info.setPv4U((random.nextDouble() * 10));
            info.setPv5I((random.nextDouble() * 10));
            info.setPv5U((random.nextDouble() * 10));
            info.setPv6I((random.nextDouble() * 10));
            info.setPv6U((random.nextDouble() * 10));
            info.setaI((random.nextDouble() * 10));
            info.setaU((random.nextDouble() * 10));
            info.setbI((random.nextDouble() * 10));
            info.setbU((random.nextDouble() * 10));
            info.setcI((random.nextDouble() * 10));
            info.setcU((random.nextDouble() * 10));
            info.setcI((random.nextDouble() * 10));
            info.setcU((random.nextDouble() * 10));
            info.setPowerFactor(random.nextDouble());
            info.setElecFreq((random.nextDouble() * 100));
            info.setEfficiency(random.nextDouble());
            info.setPvTotalCapacity(random.nextDouble());
            // The code is the current time in milliseconds as text, so entries built within the
            // same millisecond get the same code.
            info.setEsnCode(""+System.currentTimeMillis());
            
            //齐造pv值故障
            if (i==2 || i==4) {
                // Double.MIN_VALUE is the smallest positive double, not a negative number, so
                // these readings become a value just above zero instead of a random one between 0
                // and 10.
                info.setPv1I(Double.MIN_VALUE);
                info.setPv1U(Double.MIN_VALUE);
                info.setPv2I(Double.MIN_VALUE);
                info.setPv2U(Double.MIN_VALUE);
                info.setPv3I(Double.MIN_VALUE);
                info.setPv3U(Double.MIN_VALUE);
            }
            
            //齐造相值故障
            if (i==2 || i==4 || i==5) {
                // Entries 2, 4 and 5 get all three phase currents and voltages overwritten the
                // same way, so entries 2 and 4 carry both the PV and the phase overrides.
                info.setaI(Double.MIN_VALUE);
                info.setaU(Double.MIN_VALUE);
                info.setbI(Double.MIN_VALUE);
                info.setbU(Double.MIN_VALUE);
                info.setcI(Double.MIN_VALUE);
                info.setcU(Double.MIN_VALUE);
            }
            
            //齐造相值故障
            if (i==6) {
                // Entry 6 overrides phase B only, leaving phases A and C random.
                info.setbI(Double.MIN_VALUE);
                info.setbU(Double.MIN_VALUE);
            }
            
            inverterList[i] = info;
        }
        // parseJson returns its own true, but here the result is whatever the parent's simulation
        // step returns.
        return super.fillSimulationData(obj);
    }


    /**
     * Returns the stored array itself, so writes into it change this object's list.
     */
    public StationInverterInfo[] getInverterList()
    {
        return inverterList;
    }

    public void setInverterList(StationInverterInfo[] inverterList)
    {
        this.inverterList = inverterList;
    }

    @Override
    public String toString() {
        return "StationInverterInfoList [inverterList="
                + Arrays.toString(inverterList) + "]";
    }
    
}
