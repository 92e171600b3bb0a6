/*
 * Holds one curve for a station: its name, a report time, and two series of doubles, one for
 * output power and one for radiation. parseJson fills all four fields from JSON through a
 * JSONReader, while fillSimulationData generates only the two series. Getters and setters expose
 * each field directly, and the server result is attached through setServerRet.
 */
package com.altania.wapp.business.plant;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;
import java.util.Arrays;

import org.json.JSONObject;

/**
 *
 * 一条功率辐散曲线，其横坐标为时间，纵坐标为厂的功率（KW）或者辐射（w/m²）<br/>
 *
 */
public class PlantPowerRadIntCurveInfo extends MtrUserDataBuilder
{
    public static final String KEY_UPDATA_TIME = "updataTime";
    public static final String KEY_STATION_NAME = "stationName";
    public static final String KEY_OUTKWLIST ="outKwList";
    public static final String KEY_RADIANTLIST = "radiantList";
    // 消息上报时间
    long mUpdataTime;

    // 电站名称
    String stationName;

    // 输出功率序列
    private double[] outKwList;

    // 辐散序列
    private double[] radiantList;

    ServerRet mRetCode;

    public PlantPowerRadIntCurveInfo()
    {
    }

    @Override public boolean parseJson(JSONObject jsonObject) throws Exception
    {
        if (jsonObject == null)
        {
            return false;
        }
        JSONReader reader = new JSONReader(jsonObject);

        mUpdataTime = reader.getLong(KEY_UPDATA_TIME);
        stationName = reader.getString(KEY_STATION_NAME);
        // Both series are read independently, so nothing here ensures they have the same length.
        outKwList = reader.getDoubleValues(KEY_OUTKWLIST);
        radiantList = reader.getDoubleValues(KEY_RADIANTLIST);
        return true;
    }

    @Override public boolean fillSimulationData(Object request)
    {
        SecureRandom rd = new SecureRandom();
        int i = 0;
        // Simulation builds 288 points per series, drawn as nextDouble() times 30 for power and
        // times 40 for radiation, so a draw of 0.5 gives 15.0 and 20.0. Update time and station
        // name are left as they were.
        outKwList = new double[288];
        radiantList = new double[288];

        for (i = 0; i < outKwList.length; i++)
        {
            outKwList[i] = rd.nextDouble() * 30;
        }

        for (i = 0; i < radiantList.length; i++)
        {
            radiantList[i] = rd.nextDouble() * 40;
        }

        return true;
    }

    public long getUpdataTime()
    {
        return mUpdataTime;
    }

    public void setUpdataTime(long aUpdataTime)
    {
        this.mUpdataTime = aUpdataTime;
    }

    public String getStationName()
    {
        return stationName;
    }

    public void setStationName(String aStationName)
    {
        this.stationName = aStationName;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller writing into it changes this
     * object's data; the setter likewise keeps the caller's array.
     */
    public double[] getOutKwList()
    {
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

    @Override public void setServerRet(ServerRet ret)
    {
        this.mRetCode = ret;
    }

    public ServerRet getRetCode()
    {
        return mRetCode;
    }

    @Override public String toString()
    {
        // Arrays.toString prints each series element by element and prints "null" for an unset
        // array.
        return "PlantPowerRadIntCurveInfo{" + "mUpdataTime=" + mUpdataTime
            + ", stationName='" + stationName + '\'' + ", outKwList="
            + Arrays.toString(outKwList) + ", radiantList=" + Arrays
            .toString(radiantList) + ", mRetCode=" + mRetCode + '}';
    }
}
