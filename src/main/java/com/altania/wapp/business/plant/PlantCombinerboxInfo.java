/*
 * Holds the status of one combiner box: its id, connection state, cluster count, a list of
 * PVCluster entries, output current and voltage, temperature and lightning-stroke count. parseJson
 * reads these from a server JSON object and turns each element of the pvClusterList array into a
 * PVCluster. Missing or null-like current values become -1. fillSimulationData instead writes
 * fixed test values with a random id. The server result code is stored separately through
 * setServerRet, and the getters expose whatever was last written.
 */
package com.altania.wapp.business.plant;

import android.text.TextUtils;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：汇流箱信息
 */

public class PlantCombinerboxInfo extends MtrUserDataBuilder{

    public static final String TAG = "PlantCombinerboxInfo";
    public static final String KEY_UPDATE_TIME = "updataTime";
    public  static final  String  KEY_COMBINERBOX_ID="combinerBoxId";
    public static  final String KEY_CONNSTATE="connstate";
    public static  final String KEY_DEVPVCLUSTERNUM="devPvClusterNum";
    public static  final  String KEY_PVCLUSTERLIST="pvClusterList";
    public static  final  String KEY_PVCLUSTERID="pvClusterId";
    public static final String KEY_PVCLUSTERDATA_I="pvClusterData_I";
    public static final String  KEY_OUTPUT_I="output_I";
    public static final  String KEY_OUTPUT_U="output_U";
    public static final  String KEY_TEMPERATURE="temperature";
    public static final  String KEY_LIGHTINGSTROKE="lightningStroke";

    /**
     * Set only through setServerRet. Parsing and simulation leave it unchanged.
     */
    ServerRet mRetCode;
    /**
     * Reads the scalar fields first, then builds mPvClusterList from the pvClusterList array. A
     * null response returns false with no field changed.
     */
    @Override
    public boolean parseJson(JSONObject response) throws Exception {
        if (response == null) {
            return false;
        }

        JSONReader reader = new JSONReader(response);
        mUpdataTime=reader.getLong(KEY_UPDATE_TIME);
        mCombinerBoxId=reader.getLong(KEY_COMBINERBOX_ID);
        mConnstate=reader.getInt(KEY_CONNSTATE);
        mDevPvClusterNum=reader.getInt(KEY_DEVPVCLUSTERNUM);
        JSONArray jsonArray=reader.getJSONArray(KEY_PVCLUSTERLIST);
        // The array length follows the JSON array, not mDevPvClusterNum. The two are never
        // compared, so they can differ.
        mPvClusterList=new PVCluster[jsonArray.length()];
        for (int i=0;i<jsonArray.length();i++) {
            JSONObject jsonObject=jsonArray.getJSONObject(i);
            // The current is read as a string so that blank or null-like values can be replaced
            // before parsing.
            String str=jsonObject.getString(KEY_PVCLUSTERDATA_I);
            // Empty text or the literal "null" becomes "-1", so that cluster gets -1.0 as its
            // current. For example, {"pvClusterId":7,"pvClusterData_I":""} yields a cluster with
            // id 7 and current -1.0. Any other non-numeric text makes Double.parseDouble throw
            // NumberFormatException out of parseJson.
            if(TextUtils.isEmpty(str) || "null".equals(str) || str == null){
                str = "-1";
            }
            PVCluster pvCluster=new PVCluster(jsonObject.getLong(KEY_PVCLUSTERID),Double.parseDouble(str));
            mPvClusterList[i]=pvCluster;
        }
        mOutput_I=reader.getDouble(KEY_OUTPUT_I);
        mOutput_U=reader.getDouble(KEY_OUTPUT_U);
        mTemperature=reader.getDouble(KEY_TEMPERATURE);
        mLightningStroke=reader.getLong(KEY_LIGHTINGSTROKE);
        return true;
    }

    /**
     * Writes test data and ignores body. The id is random in 2000..2004, because nextInt(5) gives
     * 0..4. The state is 0 and the count is 43, with five identical clusters built from 534 and 24
     * and fixed output, temperature and stroke values. It always returns true.
     */
    @Override
    public boolean fillSimulationData(Object body) {
        mUpdataTime = System.currentTimeMillis();
        // A new Random is created per call and only the id depends on it, so every other simulated
        // value is the same on each call.
        Random random=new Random();
      //为模拟数据
        mCombinerBoxId=random.nextInt(5)+2000;
        mConnstate=0;
        mDevPvClusterNum=43;
        mPvClusterList=new PVCluster[5];
        for (int i = 0; i < 5; i++) {
            PVCluster cluster=new PVCluster(534,24);
            mPvClusterList[i]=cluster;
        }

        mOutput_I=23;
        mOutput_U=21;
        mTemperature=42;
        mLightningStroke=23;
        return true;
    }

    @Override
    public String toString() {
        return "PlantCombinerboxInfo["+"mUpdataTime:"+mUpdataTime+ "," +
                "mCombinerBoxId:"+mCombinerBoxId+","+
                "mConnstate:"+mConnstate+","+
                "mDevPvClusterNum:"+mDevPvClusterNum+","+
                "mPvClusterList:"+ Arrays.toString(mPvClusterList)+","+
                "mOutput_I:"+mOutput_I+","+
                "mOutput_U:"+mOutput_U+"," +
                "mTemperature:"+mTemperature+","+
                "mLightningStroke:"+mLightningStroke+
                "]";
    }

    @Override
    public void setServerRet(ServerRet retCode) {
        mRetCode=retCode;
    }

    long mUpdataTime;
    long mCombinerBoxId;
    int mConnstate;
    int mDevPvClusterNum;
    PVCluster[]mPvClusterList;
    double mPvClusterId;
    double mPvClusterData_I;
    double mOutput_I;
    double mOutput_U;
    double mTemperature;
    long mLightningStroke;

    public long getUpdataTime() {
        return mUpdataTime;
    }

    public long getCombinerBoxId() {
        return mCombinerBoxId;
    }

    public int getConnstate() {
        return mConnstate;
    }

    public int getDevPvClusterNum() {
        return mDevPvClusterNum;
    }

    public PVCluster[] getPvClusterList() {
        return mPvClusterList;
    }

    public double getPvClusterId() {
        return mPvClusterId;
    }

    public double getPvClusterData_I() {
        return mPvClusterData_I;
    }

    public double getOutput_I() {
        return mOutput_I;
    }

    public double getOutput_U() {
        return mOutput_U;
    }

    public double getTemperature() {
        return mTemperature;
    }

    public long getLightningStroke() {
        return mLightningStroke;
    }

    public ServerRet getRetCode() {
        return mRetCode;
    }
}
