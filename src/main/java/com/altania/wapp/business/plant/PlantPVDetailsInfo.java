/*
 * Holds one record of numeric parameters, filled from a server JSON object by parseJson or with
 * random values by fillSimulationData, and read back through getters. Both fill paths assign the
 * same twenty fields, counting the timestamp, so a caller gets the same shape from real and
 * simulated data. A server result code and an Android Message ride along through their own
 * setters. toString prints the data fields plus the result code.
 */
package com.altania.wapp.business.plant;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * 光伏详情
 *
 */
public class PlantPVDetailsInfo extends MtrUserDataBuilder
{
    /**
     * JSON key names read by parseJson; lookups match these strings exactly, so changing a
     * constant's value changes which server field fills the matching member.
     */
    public static final String KEY_STRING_VENDER = "stringVender";
    public static final String KEY_UPDATA_TIME = "updataTime";
    public static final String KEY_FIRST_YEAR_STRING_DAMPING = "firstYearStringDamping";
    public static final String KEY_NUMBER_OF_COMPONENT_CELL_SHEETS = "numberOfComponentCellSheets";
    public static final String KEY_SERIES_NUMBER_OF_COMPONENTS = "seriesNumberOfComponents";
    public static final String KEY_IV_CORRECTION_K = "ivCorrectionK";
    public static final String KEY_STRING_TYPE = "stringType";
    public static final String KEY_RS_RESISTANCE_PARAM = "rsResistanceParam";
    public static final String KEY_I_TEMP_CO_PARAM = "iTempcoParam";
    public static final String KEY_STRING_COMPONENT_EXCHANGE_EFFIENCY = "stringComponentExchangeEffiency";
    public static final String KEY_I_MAX_POWER_POINT = "iMaxPowerPoint";
    public static final String KEY_V_MAX_POWER_POINT = "vMaxPowerPoint";
    public static final String KEY_NEXT_YEAR_STRING_DAMPING = "nextYearStringDamping";
    public static final String KEY_SUN_BATTERY_IDEAL = "sunBatteryIdeal";
    public static final String KEY_STRING_VENDER_ISC = "stringVenderISC";
    public static final String KEY_V_TEMP_CO_PARAM = "vTempcoParam";
    public static final String KEY_STRING_VENDER_VOC = "stringVenderVOC";
    public static final String KEY_STRING_POWER = "stringPower";
    public static final String KEY_COMPONENT_PRODUCT_TIME = "componentProductTime";
    public static final String KEY_PEAK_POWER_TEMP_CO = "peakPowerTempco";
    
    /**
     * Timestamp from the updataTime key; simulation sets it to the current time in milliseconds
     * rather than to a random number.
     */
    long   mUpdataTime;
    /**
     * The double fields from here through stringComponentExchangeEffiency, plus stringVender and
     * sunBatteryIdeal, come from getDouble and take values in [0, 100) in simulation.
     */
    double stringPower; // 组串功率
    double seriesNumberOfComponents; // 组件串联个数
    double numberOfComponentCellSheets; // 组件并联片数
    double ivCorrectionK; // I-V矫正系数
    double rsResistanceParam; // Rs电阻参数
    double vTempcoParam; // Vtemp co系数
    double iTempcoParam; // Itemp co系数
    double vMaxPowerPoint; // Vmax power point
    double iMaxPowerPoint; // Imax power point
    double firstYearStringDamping; // 首年组串衰减
    double nextYearStringDamping; // 后年线性衰减
    double stringComponentExchangeEffiency; // 组件组串交换效率
    /**
     * This field, componentProductTime and the last three fields are longs: they come from getLong
     * and are simulated as whole numbers from 0 to 99.
     */
    long peakPowerTempco; // 峰值功率温度系数
    long componentProductTime; // 组件生产时间
    double stringVender; // 组件厂商
    double sunBatteryIdeal; // 太阳电池理想因子
    long stringVenderVOC; // 组件开路电压
    long stringVenderISC; // 组件短路电流
    long stringType; // 组件动力型

    /**
     * Result code set through setServerRet; neither fill method touches it, so it keeps whatever
     * was last set.
     */
    ServerRet mRetCode;
    /**
     * Android Message stored for the caller; this class never reads it, and toString omits it.
     */
    private Message                               mUserDefinedMessage;

    /**
     * Null input returns false with all fields untouched; otherwise every data field is assigned
     * from the object and true is returned. Because Exception is declared, a reader failure
     * partway leaves the earlier fields updated and the later ones holding their previous values.
     */
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        if (jsonObj == null)
        {
            return false;
        }
        // One reader serves every lookup; each read assigns its own field, so the order below does
        // not change the result.
        JSONReader reader = new JSONReader(jsonObj);

        mUpdataTime = reader.getLong(KEY_UPDATA_TIME);
        stringPower = reader.getDouble(KEY_STRING_POWER);
        seriesNumberOfComponents = reader.getDouble(KEY_SERIES_NUMBER_OF_COMPONENTS);
        numberOfComponentCellSheets = reader.getDouble(KEY_NUMBER_OF_COMPONENT_CELL_SHEETS);
        ivCorrectionK = reader.getDouble(KEY_IV_CORRECTION_K);
        rsResistanceParam = reader.getDouble(KEY_RS_RESISTANCE_PARAM);
        vTempcoParam = reader.getDouble(KEY_V_TEMP_CO_PARAM);
        iTempcoParam = reader.getDouble(KEY_I_TEMP_CO_PARAM);
        vMaxPowerPoint = reader.getDouble(KEY_V_MAX_POWER_POINT);
        iMaxPowerPoint = reader.getDouble(KEY_I_MAX_POWER_POINT);
        firstYearStringDamping = reader.getDouble(KEY_FIRST_YEAR_STRING_DAMPING);
        nextYearStringDamping = reader.getDouble(KEY_NEXT_YEAR_STRING_DAMPING);
        stringComponentExchangeEffiency = reader
                .getDouble(KEY_STRING_COMPONENT_EXCHANGE_EFFIENCY);
        // From here getLong fills the long members, and getDouble still fills stringVender and
        // sunBatteryIdeal, matching each field's declared type.
        peakPowerTempco = reader.getLong(KEY_PEAK_POWER_TEMP_CO);
        componentProductTime = reader.getLong(KEY_COMPONENT_PRODUCT_TIME);
        stringVender = reader.getDouble(KEY_STRING_VENDER);
        sunBatteryIdeal = reader.getDouble(KEY_SUN_BATTERY_IDEAL);
        stringVenderVOC = reader.getLong(KEY_STRING_VENDER_VOC);
        stringVenderISC = reader.getLong(KEY_STRING_VENDER_ISC);
        stringType = reader.getLong(KEY_STRING_TYPE);
        return true;
    }

    /**
     * Ignores param, overwrites all data fields and returns true; mRetCode and the Message stay as
     * they were. Example: nextDouble() of 0.4 stores 40.0 in stringPower, and nextInt(100) of 7
     * stores 7 in stringType.
     */
    @Override
    public boolean fillSimulationData(Object param)
    {
        // A new SecureRandom is made on each call; nextDouble() lies in [0, 1), so the scaled
        // doubles lie in [0, 100), and nextInt(100) returns 0 to 99, which is widened to long on
        // assignment.
        SecureRandom rand = new SecureRandom();
        this.mUpdataTime = System.currentTimeMillis();
        this.stringPower = rand.nextDouble() * 100;
        this.seriesNumberOfComponents = rand.nextDouble() * 100;
        this.numberOfComponentCellSheets = rand.nextDouble() * 100;
        this.ivCorrectionK = rand.nextDouble() * 100;
        this.rsResistanceParam = rand.nextDouble() * 100;
        this.vTempcoParam = rand.nextDouble() * 100;
        this.iTempcoParam = rand.nextDouble() * 100;
        this.vMaxPowerPoint = rand.nextDouble() * 100;
        this.iMaxPowerPoint = rand.nextDouble() * 100;
        this.firstYearStringDamping = rand.nextDouble() * 100;
        this.nextYearStringDamping = rand.nextDouble() * 100;
        this.stringComponentExchangeEffiency = rand.nextDouble() * 100;
        this.peakPowerTempco = rand.nextInt(100);
        // componentProductTime gets a small integer here, not a clock value like mUpdataTime.
        this.componentProductTime = rand.nextInt(100);
        this.stringVender = rand.nextDouble() * 100;
        this.sunBatteryIdeal = rand.nextDouble() * 100;
        this.stringVenderVOC = rand.nextInt(100);
        this.stringVenderISC = rand.nextInt(100);
        this.stringType = rand.nextInt(100);
        return true;
    }

    /**
     * The getter name keeps the field's m prefix as written.
     */
    public long getmUpdataTime()
    {
        return mUpdataTime;
    }

    public double getStringPower()
    {
        return stringPower;
    }

    public double getSeriesNumberOfComponents()
    {
        return seriesNumberOfComponents;
    }

    public double getNumberOfComponentCellSheets()
    {
        return numberOfComponentCellSheets;
    }

    public double getIvCorrectionK()
    {
        return ivCorrectionK;
    }

    public double getRsResistanceParam()
    {
        return rsResistanceParam;
    }

    /**
     * The lower-case v and i after get follow the field names as written.
     */
    public double getvTempcoParam()
    {
        return vTempcoParam;
    }

    public double getiTempcoParam()
    {
        return iTempcoParam;
    }

    public double getvMaxPowerPoint()
    {
        return vMaxPowerPoint;
    }

    public double getiMaxPowerPoint()
    {
        return iMaxPowerPoint;
    }

    public double getFirstYearStringDamping()
    {
        return firstYearStringDamping;
    }

    public double getNextYearStringDamping()
    {
        return nextYearStringDamping;
    }

    public double getStringComponentExchangeEffiency()
    {
        return stringComponentExchangeEffiency;
    }

    public long getPeakPowerTempco()
    {
        return peakPowerTempco;
    }

    public long getComponentProductTime()
    {
        return componentProductTime;
    }

    public double getStringVender()
    {
        return stringVender;
    }

    public double getSunBatteryIdeal()
    {
        return sunBatteryIdeal;
    }

    public long getStringVenderVOC()
    {
        return stringVenderVOC;
    }

    public long getStringVenderISC()
    {
        return stringVenderISC;
    }

    public long getStringType()
    {
        return stringType;
    }

    /**
     * Keeps the given code, null included, for getRetCode to return.
     */
    @Override
    public void setServerRet(ServerRet code)
    {
        mRetCode = code;
    }

    public ServerRet getRetCode()
    {
        return mRetCode;
    }

    public void setUserDefinedMessage(Message msg)
    {
        mUserDefinedMessage = msg;
    }

    public Message getUserDefinedMessage()
    {
        return mUserDefinedMessage;
    }

    /**
     * Prints all data fields and mRetCode; the Message field is left out.
     */
    @Override
    public String toString()
    {
        return "PlantPVDetailsInfo{mUpdataTime=" + mUpdataTime + ", stringPower=" + stringPower
                + ", seriesNumberOfComponents=" + seriesNumberOfComponents
                + ", numberOfComponentCellSheets=" + numberOfComponentCellSheets
                + ", ivCorrectionK=" + ivCorrectionK + ", rsResistanceParam=" + rsResistanceParam
                + ", vTempcoParam=" + vTempcoParam + ", iTempcoParam=" + iTempcoParam
                + ", vMaxPowerPoint=" + vMaxPowerPoint + ", iMaxPowerPoint=" + iMaxPowerPoint
                + ", firstYearStringDamping=" + firstYearStringDamping
                + ", nextYearStringDamping=" + nextYearStringDamping
                + ", stringComponentExchangeEffiency=" + stringComponentExchangeEffiency
                + ", peakPowerTempco=" + peakPowerTempco + ", componentProductTime="
                + componentProductTime + ", stringVender=" + stringVender + ", sunBatteryIdeal="
                + sunBatteryIdeal + ", stringVenderVOC=" + stringVenderVOC + ", stringVenderISC="
                + stringVenderISC + ", stringType=" + stringType
                + ", mRetCode=" + mRetCode + "}";
    }
}
