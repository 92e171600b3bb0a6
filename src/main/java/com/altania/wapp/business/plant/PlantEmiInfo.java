/*
 * Carries one environment-monitor sample for a plant: update time, wind speed and direction, panel
 * and ambient temperatures, and four radiation figures. parseJson fills these nine fields from a
 * JSON object keyed by the KEY_ constants, while fillSimulationData overwrites the same nine with
 * the current time and random values. A server return code and an Android Message can be attached
 * afterwards and read back through getters. toString prints the measured fields and the return
 * code but not the message.
 */
package com.altania.wapp.business.plant;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * 电站环境应用实体信息
 */
public class PlantEmiInfo extends MtrUserDataBuilder {

    /**
     * The key is spelled "updataTime", the same as in the other plant records, and must match the
     * JSON exactly.
     */
    public static final String KEY_UPDATA_TIME = "updataTime";
    
    /**
     * 风速 (0-65535)  单位 m/s
     */
    public static final String KEY_WIND_SPEED = "windSpeed";
    
    /**
     * 风向 (0-360) 单位：度
     */
    public static final String KEY_WIND_DIRECTION = "windDirection";
    
    /**
     * PV板温度 (-127-127) 单位：摄氏度
     */
    public static final String KEY_PV_TEMP = "pvTemp";
    
    /**
     * 环境温度 (-127-127)
     */
    public static final String KEY_TEMPERATURE = "temperature";
    
    /**
     * 组件辐射强度 (0-2000）单位：W/m²
     */
    public static final String KEY_RADIATION_INTENSITY = "radiationIntensity";
    
    /**
     * 当日总辐射量 (0-2000）单位：W.h/m²
     */
    public static final String KEY_TOTAL_RADIATION = "totalRadiation";
    
    /**
     * 水平面总辐射强度 (0-2000）单位：W/m²
     */
    public static final String KEY_HOR_RADIATION_INTENSITY = "horRadiationIntensity";
    
    /**
     * 当日水平面总辐射量 (0-2000)  单位：W.h/m²
     */
    public static final String KEY_HOR_RADIATION = "horRadiation";
    
    // 数据更新时间
    long mUpdataTime;
    
    // 风速
    double windSpeed;
    
    // 风向
    long windDirection;
    
    // PV板温度
    double pvTemp;
    
    // 环境温度
    double temperature;
    
    // 组件辐射强度
    double radiationIntensity;
    
    // 当日总辐射量
    double totalRadiation;
    
    // 水平面总辐射强度
    double horRadiationIntensity;
    
    // 当日水平面总辐射量
    double horRadiation;
    
    ServerRet mRetCode;
    
    /**
     * Caller-supplied Android Message kept alongside the sample; this class only stores and
     * returns it and never reads or sends it.
     */
    private Message mUserDefinedMessage;

    @Override
    public boolean parseJson(JSONObject jObj) throws Exception {
        
        if (null == jObj) {
            return false;
        }
        JSONReader reader = new JSONReader(jObj);
        mUpdataTime = reader.getLong(KEY_UPDATA_TIME);

        windSpeed = reader.getDouble(KEY_WIND_SPEED);
        // Wind direction is the only measurement held as a long, so it is read with getLong while
        // the others use getDouble.
        windDirection = reader.getLong(KEY_WIND_DIRECTION);
        pvTemp = reader.getDouble(KEY_PV_TEMP);
        temperature = reader.getDouble(KEY_TEMPERATURE);
        radiationIntensity = reader.getDouble(KEY_RADIATION_INTENSITY);
        totalRadiation = reader.getDouble(KEY_TOTAL_RADIATION);
        horRadiationIntensity = reader.getDouble(KEY_HOR_RADIATION_INTENSITY);
        horRadiation = reader.getDouble(KEY_HOR_RADIATION);
        return true;
    }


    @Override
    public boolean fillSimulationData(Object obdinfo) {
    	
    	SecureRandom random = new SecureRandom();
        mUpdataTime = System.currentTimeMillis();
        windSpeed = random.nextDouble() * 100;
        // nextInt(100) gives a whole number from 0 to 99 for the long wind-direction field.
        windDirection = random.nextInt(100);
        pvTemp = random.nextDouble() * 100;
        temperature = random.nextDouble() * 100;
        radiationIntensity = random.nextDouble() * 100;
        totalRadiation = random.nextDouble() * 100;
        horRadiationIntensity = random.nextDouble() * 100;
        horRadiation = random.nextDouble() * 100;
        
        return true;
    }

    public double getHorRadiation() {
        return horRadiation;
    }

    public double getHorRadiationIntensity() {
        return horRadiationIntensity;
    }

    public double getTotalRadiation() {
        return totalRadiation;
    }

    public double getRadiationIntensity() {
        return radiationIntensity;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getPvTemp() {
        return pvTemp;
    }

    public long getWindDirection() {
        return windDirection;
    }

    public double getWindSpeed() {
        return windSpeed;
    }

    public long getmUpdataTime() {
        return mUpdataTime;
    }
    
    @Override
    public void setServerRet(ServerRet retCode) {
        mRetCode = retCode;
    }

    public ServerRet getRetCode() {
        return mRetCode;
    }


    /**
     * Replaces any earlier message; passing null clears it.
     */
    public void setUserDefinedMessage(Message msg) {
        this.mUserDefinedMessage = msg;
    }


    public Message getUserDefinedMessage() {
        return mUserDefinedMessage;
    }

    @Override
    public String toString() {
        // mUserDefinedMessage is deliberately absent from this text, so two samples can print
        // alike while carrying different messages.
        return "PlantEmiInfo{" +
                "mUpdataTime=" + mUpdataTime +
                ", windSpeed=" + windSpeed +
                ", windDirection=" + windDirection +
                ", pvTemp=" + pvTemp +
                ", temperature=" + temperature +
                ", radiationIntensity=" + radiationIntensity +
                ", totalRadiation=" + totalRadiation +
                ", horRadiationIntensity=" + horRadiationIntensity +
                ", horRadiation=" + horRadiation +
                ", mRetCode=" + mRetCode +
                '}';
    }
}
