/*
 * Holds a plant summary as a Serializable record: station name, connected capacity, current and
 * cumulative output, ambient and panel temperatures, daily irradiation and radiant exposure, and
 * site details such as altitude, area, layout, tilt, coordinates and capacity. parseJson fills it
 * from a JSON object and reads irradiation from a second key when the first yields the
 * Double.MIN_VALUE marker. fillSimulationData fills it with a mix of fixed sample values and
 * SecureRandom draws. The attached Android Message is transient and so is not written by Java
 * serialization, while the other instance fields are.
 */
package com.altania.wapp.business.plant;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.io.Serializable;
import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * 首页东大屏实体信息
 */
public class PlantInfo extends MtrUserDataBuilder implements Serializable {
    // 数据更新时间「long」
    public static final String KEY_UPDATA_TIME = "updataTime";
    // 电站名称「string」
    public static final String KEY_STATION_NAME = "stationName";
    // 并网装机容量 单位：kW「double」
    public static final String KEY_GRID_CONNECTED_POWER = "gridConnectedPower";
    // 当前有功功率 单位：kW 「double」
    public static final String KEY_CURRENT_POWER = "currentPower";
    // 电站累计发电量 单位：kWh 「double」
    public static final String KEY_TOTAL_POWER = "totalPower";
    // 电站环境温度 单位：摄氏度 「double」
    public static final String KEY_ENV_TEMPERATURE = "temperature";
    // 当日辐射强度 单位：W/m² 「double」
    public static final String KEY_DAY_RRADIATION_STRENGTH = "radiationIntensity";
    // 当日辐射强度的备用字段，主字段缺失时使用「double」
    public static final String KEY_DAY_RRADIATION_STRENGTH2 = "currentIrradiationStrength";
    // 电站累计辐射量 单位：W.h/m²「double」
    public static final String KEY_RADIANT_EXPOSURE = "radiantExposure";
    // 组件温度 单位：摄氏度 「double」
    public static final String KEY_PV_TEMPERATURE = "pvTemp";
    // 预计运行期 单位：年「double」
    public static final String KEY_EXPECT_RUNNING_PERIOD = "expectRunningPeriod";
    // 投运日期「long」
    public static final String KEY_DEVOTE_DATE = "devoteDate";
    // 平均海拔高度 单位：米「double」
    public static final String KEY_MEAN_ALTITUDE = "meanAltitude";
    // 占地面积 单位：亩「double」
    public static final String KEY_AREA = "area";
    // 组件排布 「string」
    public static final String KEY_ASSEMBLY_LAYOUT = "assemblyLayout";
    // 组件倾角 单位：度「double」
    public static final String KEY_ANGULATION = "angulation";
    // 经度 范围[-+]180「double」
    public static final String KEY_LONGITUDE = "longitude";
    // 纬度 范围0 - [-+]90 「double」
    public static final String KEY_LATITUDE = "latitude";
    // 扩容量
    // 「double」
    public static final String KEY_STATION_CAPACITY = "stationCapacity";

    // 数据更新时间
    long mUpdataTime;
    // 电站名称
    String mStationName;
    // 并网装机容量
    double mGridConnectedPower;
    // 当前有功功率
    double mCurrentPower;
    // 电站累计发电量
    double mTotalPower;
    // 电站环境温度
    double mEnvTemperature;
    // 当日辐射强度
    double mDayIrradiationStrength;
    // 电站累计辐射量
    double mRadiantExposure;
    // 组件温度
    double mPvTemperature;
    // 预计运行期
    double expectRunningPeriod;
    // 投运日期
    long devoteDate;
    // 平均海拔高度
    double meanAltitude;
    // 占地面积
    double area;
    // 组件排布
    String assemblyLayout;
    // 组件倾角
    double angulation;
    // 经度
    double longitude;
    // 纬度
    double latitude;
    // 扩容量
    double stationCapacity;

    /**
     * Set through setServerRet after a fill; as a non-transient field it is part of the serialized
     * form.
     */
    ServerRet mRetCode;
    /**
     * Because the field is transient, a deserialized copy has it null until setUserDefinedMessage
     * is called again.
     */
    private transient Message mUserDefinedMessage;
    
    @Override
    public boolean parseJson(JSONObject jObj) throws Exception {
        if (null == jObj) {
            return false;
        }
        JSONReader reader = new JSONReader(jObj);

        mUpdataTime = reader.getLong(KEY_UPDATA_TIME);
        mStationName = reader.getString(KEY_STATION_NAME);
        mGridConnectedPower = reader.getDouble(KEY_GRID_CONNECTED_POWER);
        mCurrentPower = reader.getDouble(KEY_CURRENT_POWER);
        mTotalPower = reader.getDouble(KEY_TOTAL_POWER);
        mEnvTemperature = reader.getDouble(KEY_ENV_TEMPERATURE);
        mDayIrradiationStrength =
                reader.getDouble(KEY_DAY_RRADIATION_STRENGTH);
        // Double.MIN_VALUE marks a missing value; fall back to the alternative key
        if (Double.MIN_VALUE == mDayIrradiationStrength) {
            // For example, if the first read gives the marker and currentIrradiationStrength gives
            // 850.0, the field ends as 850.0. If both reads give the marker, the field keeps
            // Double.MIN_VALUE.
            mDayIrradiationStrength =
                    reader.getDouble(KEY_DAY_RRADIATION_STRENGTH2);
        }
        mRadiantExposure = reader.getDouble(KEY_RADIANT_EXPOSURE);
        mPvTemperature = reader.getDouble(KEY_PV_TEMPERATURE);
        // From here the site fields are read in a different order than they are declared; the
        // order has no effect because each key is independent.
        angulation = reader.getDouble(KEY_ANGULATION);
        assemblyLayout = reader.getString(KEY_ASSEMBLY_LAYOUT);
        area = reader.getDouble(KEY_AREA);
        meanAltitude = reader.getDouble(KEY_MEAN_ALTITUDE);
        devoteDate = reader.getLong(KEY_DEVOTE_DATE);
        expectRunningPeriod = reader.getDouble(KEY_EXPECT_RUNNING_PERIOD);
        longitude = reader.getDouble(KEY_LONGITUDE);
        latitude = reader.getDouble(KEY_LATITUDE);
        stationCapacity = reader.getDouble(KEY_STATION_CAPACITY);
        return true;
    }

    @Override
    public boolean fillSimulationData(Object obdinfo) {
        SecureRandom random = new SecureRandom();
        mUpdataTime = System.currentTimeMillis();
        mStationName = "电站A";
        mGridConnectedPower = 300.00;
        // nextDouble() lies in [0, 1), so the current power lies in [0, 100000); a draw of 0.5
        // gives 50000.0.
        mCurrentPower = random.nextDouble() * 100000.0;
        mTotalPower = 7000000.0;
        mEnvTemperature = 38.0;
        mDayIrradiationStrength = 1201.0;
        mRadiantExposure = 800.00;
        mPvTemperature = 48.0;
        angulation = random.nextDouble() * 100;
        assemblyLayout = "随便放";
        area = random.nextDouble() * 100;
        meanAltitude = random.nextDouble() * 100;
        // nextInt(100) gives a whole number from 0 to 99, stored in the long devoteDate.
        devoteDate = random.nextInt(100);
        expectRunningPeriod = random.nextDouble() * 100;
        // Both coordinates get Double.MIN_VALUE, the smallest positive double, which is the same
        // value parseJson treats as missing for irradiation.
        longitude = Double.MIN_VALUE;
        latitude = Double.MIN_VALUE;
        return true;
    }

    @Override
    public void setServerRet(ServerRet retCode) {
        // Only stores the code for getRetCode and toString; the code is not sent anywhere from
        // this class.
        mRetCode = retCode;
    }

    @Override
    public String toString() {
        // Prints every data field and the return code but not the transient Message.
        return "PlantInfo [mUpdataTime=" + mUpdataTime + ", mStationName="
                + mStationName + ", mGridConnectedPower="
                + mGridConnectedPower + ", mCurrentPower=" + mCurrentPower
                + ", mTotalPower=" + mTotalPower + ", mEnvTemperature="
                + mEnvTemperature + ", mDayIrradiationStrength="
                + mDayIrradiationStrength + ", mRadiantExposure="
                + mRadiantExposure + ", mPvTemperature=" + mPvTemperature
                + ", angulation=" + angulation + ", assemblyLayout="
                + assemblyLayout + ", area=" + area + ", meanAltitude="
                + meanAltitude + ", devoteDate=" + devoteDate
                + ", expectRunningPeriod=" + expectRunningPeriod
                + ", longitude=" + longitude + ", latitude=" + latitude
                + ", stationCapacity=" + stationCapacity + ", mRetCode="
                + mRetCode + "]";
    }

    public long getUpdataTime() {
        return mUpdataTime;
    }

    public String getStationName() {
        return mStationName;
    }

    public double getGridConnectedPower() {
        return mGridConnectedPower;
    }

    public double getTotalPower() {
        return mTotalPower;
    }

    public ServerRet getRetCode() {
        return mRetCode;
    }

    public double getCurrentPower() {
        return mCurrentPower;
    }

    public double getEnvTemperature() {
        return mEnvTemperature;
    }

    public double getDayIrradiationStrength() {
        return mDayIrradiationStrength;
    }

    public double getRadiantExposure() {
        return mRadiantExposure;
    }

    public double getPvTemperature() {
        return mPvTemperature;
    }

    public double getExpectRunningPeriod() {
        return expectRunningPeriod;
    }

    public long getDevoteDate() {
        return devoteDate;
    }

    public double getMeanAltitude() {
        return meanAltitude;
    }

    public double getArea() {
        return area;
    }

    public String getAssemblyLayout() {
        return assemblyLayout;
    }

    public double getAngulation() {
        return angulation;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getStationCapacity() {
        return stationCapacity;
    }

    /**
     * Replaces any earlier message; passing null clears it, and serialization never carries it.
     */
    public void setUserDefinedMessage(Message mUserDefinedMessage) {
        this.mUserDefinedMessage = mUserDefinedMessage;
    }

    public Message getUserDefinedMessage() {
        return mUserDefinedMessage;
    }

    /**
     * @return KEY_UPDATA_TIME
     */
    public static String getKeyUpdataTime() {
        // A static accessor, so callers can obtain the "updataTime" key without holding an
        // instance.
        return KEY_UPDATA_TIME;
    }

}
