/*
 * Holds one inverter's readings: scalar voltages, currents, powers, temperature and frequency,
 * plus a list of Combiner entries, a variable-length array of i1, i2, ... currents, and a
 * start/end time pair. parseJson first counts the numbered "i" keys in the response to size ix. It
 * then reads the scalars, converts combinerBoxList into Combiner objects and fills ix by
 * rebuilding each key name from its index. fillSimulationData writes fixed numbers, ten ix values
 * and a time window just ahead of now. The result code and the user Message are stored only
 * through their setters.
 */
package com.altania.wapp.business.plant;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：查询逆变器信息
 */

public class PlantConInverterInfo extends MtrUserDataBuilder {
    public static final String TAG = "PlantConInverterInfo";
    public static final String KEY_UPDATE_TIME = "updataTime";
    public static  final  String KEY_CONINVERTER_ID="conInverterId";
    public static final  String KEY_CONNSTATE="connstate";
    public  static final String KEY_GRIDCONNECTEDPOWER="gridConnectedPower";

    public  static final  String KEY_ACCUMULATEDPOWER="accumulatedPower";
    public static final  String KEY_TEMPERATURE="temperature";
    public  static final String  KEY_DCINPUT_V="dcInput_V";
    public static  final String KEY_DCINPUT_I="dcInput_I";

    public static  final String KEY_DCINPUT_POWER="dcInput_Power";
    public static final  String KEY_UA="ua";
    public static final String KEY_UB="ub";
    public static final  String KEY_UC="uc";

    public static final String KEY_IA="ia";
    public static final String KEY_IB="ib";
    public static final String KEY_IC="ic";
    public static final String KEY_ACOUTPUTPOWER="acOutputPower";

    public static final String KEY_GRIDFREQUENCY="gridFrequency";
    public static final String KEY_POWERFACTOR="powerFactor";
    public static final String KEY_COMBINERBOXLIST="combinerBoxList";

    public static final String KEY_COMBINERBOXID="combinerBoxId";

    public static final  String KEY_COMBINERBOXDATA_I="combinerBoxData_I";

    public static final String KEY_START_TIME = "startTime";
    public static final String KEY_END_TIME = "endTime";
    public static final String KEY_IX = "ix";
    /**
     * The length of ix on the simulation path only. Parsed data sizes ix from the response keys
     * instead.
     */
    public static final int I_LENGTH = 10;

    public Message getUserDefinedMessage() {
        return mUserDefinedMessage;
    }

    public void setUserDefinedMessage(Message msg) {
        mUserDefinedMessage = msg;
    }

    /**
     * A Message supplied by the caller. Neither filling path sets it, and toString leaves it out.
     */
    private Message mUserDefinedMessage;

    long mUpdataTime;
    long mConInverterId;
    int mConnstate;
    double mGridConnectedPower;
    double mAccumulatedPower;
    double mTemperature;
    double mDcInput_V;
    double mDcInput_I;
    double mDcInput_Power;
    double mUa;
    double mUb;
    double mUc;
    double mIa;
    double mIb;
    double mIc;
    double mAcOutputPower;
    double mGridFrequency;
    double mPowerFactor;
    Combiner[]mCombinerList;
    /**
     * Values of keys i1, i2, ... in order, so ix[0] holds i1.
     */
    double [] ix;
    long startTime;
    long endTime;
    /**
     * Counts top-level keys that consist entirely of "i" followed by one or more digits. Because
     * matches() requires the whole key to match, ia, ib and ic are not counted. For example, keys
     * i1, i2, i3 and ia give 3.
     */
    private int getILength(JSONObject response) {
        int i = 0;
        Pattern pattern2 = Pattern.compile("i\\d{1,}");
        Iterator<String> it = response.keys();
        while (it.hasNext()) {
            String key = it.next();
            Matcher matcher = pattern2.matcher(key);
            if (matcher.matches()) {
                i++;
            }
        }
        return i;
    }
    ServerRet mRetCode;
    @Override
    public boolean parseJson(JSONObject response) throws Exception {
        if (response == null) {
            return false;
        }

        // The count must come first because ix is sized from it before any value is read. With no
        // matching keys, ix is an empty array.
        int iLength = getILength(response);
        ix = new double[iLength];

        JSONReader reader = new JSONReader(response);
        mUpdataTime=reader.getLong(KEY_UPDATE_TIME);
        mConInverterId=reader.getLong(KEY_CONINVERTER_ID);
        mConnstate=reader.getInt(KEY_CONNSTATE);
        mGridConnectedPower=reader.getDouble(KEY_GRIDCONNECTEDPOWER);
        mAccumulatedPower=reader.getDouble(KEY_ACCUMULATEDPOWER);
        mTemperature=reader.getDouble(KEY_TEMPERATURE);
        mDcInput_V=reader.getDouble(KEY_DCINPUT_V);
        mDcInput_I=reader.getDouble(KEY_DCINPUT_I);
        mDcInput_Power=reader.getDouble(KEY_DCINPUT_POWER);

        mUa=reader.getDouble(KEY_UA);
        mUb=reader.getDouble(KEY_UB);
        mUc=reader.getDouble(KEY_UC);

        mIa=reader.getDouble(KEY_IA);
        mIb=reader.getDouble(KEY_IB);
        mIc=reader.getDouble(KEY_IC);

        mAcOutputPower=reader.getDouble(KEY_ACOUTPUTPOWER);
        mGridFrequency=reader.getDouble(KEY_GRIDFREQUENCY);
        mPowerFactor=reader.getDouble(KEY_POWERFACTOR);

        //拆分汇流箱列表
        JSONArray jsonArray=reader.getJSONArray(KEY_COMBINERBOXLIST);
        mCombinerList=new Combiner[jsonArray.length()];
        for (int i=0;i<jsonArray.length();i++) {
            JSONObject jsonObject=jsonArray.getJSONObject(i);
            // Any failure reading combinerBoxData_I, such as a missing key or a non-numeric value,
            // is swallowed and leaves 0.0. A missing combinerBoxId is not caught and aborts the
            // parse.
            double value = 0.0;
            try {

                value = jsonObject.getDouble(KEY_COMBINERBOXDATA_I);
            } catch (Exception e) {

            }
            Combiner combiner=new Combiner(jsonObject.getLong(KEY_COMBINERBOXID),value);
            mCombinerList[i]=combiner;
        }

        String key;
        // Each key name is rebuilt by replacing the x in "ix" with i+1, so i=2 reads "i3". This
        // assumes the counted keys are numbered 1..n without gaps, because the count and the names
        // are derived separately.
        for (int i = 0; i < iLength; i++) {
            key = KEY_IX.replaceFirst("x", String.valueOf(i + 1));
            ix[i] = reader.getDouble(key);
        }
        startTime = reader.getLong(KEY_START_TIME);
        endTime = reader.getLong(KEY_END_TIME);

        return true;
    }

    /**
     * Writes fixed test values, ignores body and always returns true.
     */
    @Override
    public boolean fillSimulationData(Object body) {
        mUpdataTime = System.currentTimeMillis();
        //为模拟数据
        mConInverterId=1;
        mConnstate=0;
        mGridConnectedPower=412;
        mAccumulatedPower=3412;
        mTemperature=643;
        mDcInput_V=34;
        mDcInput_I=64;
        mDcInput_Power=346;
        mUa=64;
        mUb=456;
        mUc=423;

        mIa=64;
        mIb=534;
        mIc=865;
        mAcOutputPower=868;
        mGridFrequency=634;
        mPowerFactor=646;
        // Five identical combiners, each built from 534 and 24.
        mCombinerList=new Combiner[5];
        for (int i=0;i<5;i++) {
            Combiner combiner=new Combiner(534,24);
            mCombinerList[i]=combiner;
        }
        // Ten currents computed as ix[i] = (i+1)*18, giving 18, 36, ..., 180.
        ix = new double[I_LENGTH];
        for (int i=0;i<I_LENGTH;i++) {
            ix[i]=(i+1)*18;
        }

        // Each time comes from its own currentTimeMillis call, so the window starts about 1 s from
        // now and ends about 9 s after that.
        startTime = System.currentTimeMillis() + 1000;
        endTime = System.currentTimeMillis() + 10 * 1000;


        return true;
    }

    /**
     * Includes ix and the time window alongside the scalar readings and mRetCode, but not the
     * Message.
     */
    @Override
    public String toString() {
        return "PlantConInverterInfo{" +
                "mUpdataTime=" + mUpdataTime +
                ", mConInverterId=" + mConInverterId +
                ", mConnstate=" + mConnstate +
                ", mGridConnectedPower=" + mGridConnectedPower +
                ", mAccumulatedPower=" + mAccumulatedPower +
                ", mTemperature=" + mTemperature +
                ", mDcInput_V=" + mDcInput_V +
                ", mDcInput_I=" + mDcInput_I +
                ", mDcInput_Power=" + mDcInput_Power +
                ", mUa=" + mUa +
                ", mUb=" + mUb +
                ", mUc=" + mUc +
                ", mIa=" + mIa +
                ", mIb=" + mIb +
                ", mIc=" + mIc +
                ", mAcOutputPower=" + mAcOutputPower +
                ", mGridFrequency=" + mGridFrequency +
                ", mPowerFactor=" + mPowerFactor +
                ", mCombinerList=" + Arrays.toString(mCombinerList) +
                ", ix="+Arrays.toString(ix)+
                ", startTime="+startTime+
                ", endTime="+endTime+
                ", mRetCode=" + mRetCode +
                '}';
    }

    @Override
    public void setServerRet(ServerRet retCode) {
        mRetCode=retCode;
    }

    public long getUpdataTime() {
        return mUpdataTime;
    }

    public long getConInverterId() {
        return mConInverterId;
    }

    public int getConnstate() {
        return mConnstate;
    }

    public double getGridConnectedPower() {
        return mGridConnectedPower;
    }

    public double getAccumulatedPower() {
        return mAccumulatedPower;
    }

    public double getTemperature() {
        return mTemperature;
    }

    public double getDcInput_V() {
        return mDcInput_V;
    }

    public double getDcInput_I() {
        return mDcInput_I;
    }

    public double getDcInput_Power() {
        return mDcInput_Power;
    }

    public double getUa() {
        return mUa;
    }

    public double getUb() {
        return mUb;
    }

    public double getUc() {
        return mUc;
    }

    public double getIa() {
        return mIa;
    }

    public double getIb() {
        return mIb;
    }

    public double getIc() {
        return mIc;
    }

    public double getAcOutputPower() {
        return mAcOutputPower;
    }

    public double getGridFrequency() {
        return mGridFrequency;
    }

    public double getPowerFactor() {
        return mPowerFactor;
    }

    public Combiner[] getCombinerList() {
        return mCombinerList;
    }

    public ServerRet getRetCode() {
        return mRetCode;
    }

    public double[] getIx() {
        return ix;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
