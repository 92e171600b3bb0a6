/*
 * Builds an inverter's per-string module capacity data from a server JSON object, or fills it with
 * random values for simulation. parseJson first counts the top-level keys of the form
 * pv<digits>ModuleCapacity and sizes the capacity array to that count. It then reads the update
 * time, the business code and each capacity by index. The return code and a hooked Message are
 * stored through setters for callers to read back.
 */
package com.altania.wapp.business.plant;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电站下逆变器PV路数信息
 */
public class PlantInverterPVInfo2_0 extends MtrUserDataBuilder {

    public static final String KEY_UPDATA_TIME = "updataTime";
    public static final String KEY_BUSI_CODE = "busiCode";
    public static final String KEY_PVxx_MODELE_CAPACITY = "pvxxModuleCapacity";

    /**
     * 报文头
     */
    long mUpdataTime;
    String mBusiCode;
    double[] mPvxxModuleCapacity;

    /**
     * 错误码的定义
     */
    ServerRet mRetCode;

    /**
     * 当前请求挂接自定义对象的msg
     */
    private Message mUserDefinedMessage;

    @Override
    public boolean parseJson(JSONObject jsonRoot) throws Exception {

        if (jsonRoot == null) {
            return false;
        }

        //解析前首先需要遍历所有的pv组件的具体数量
        int length = getPVLength(jsonRoot.toString());

        // The array length equals the number of matching keys found, so an object with pv1, pv2
        // and pv3 gives three slots, and one with no such keys gives an empty array.
        mPvxxModuleCapacity = new double[length];

        JSONReader reader = new JSONReader(jsonRoot);
        mUpdataTime = reader.getLong(KEY_UPDATA_TIME);
        mBusiCode = reader.getString(KEY_BUSI_CODE);
        for (int i = 0; i < length; i++) {
            // Index i maps to key pv(i+1)ModuleCapacity, so i = 0 reads pv1ModuleCapacity and a
            // count of N reads pv1 through pvN.
            String key = KEY_PVxx_MODELE_CAPACITY.replaceFirst("xx", String.valueOf(i + 1));
            mPvxxModuleCapacity[i] = reader.getDouble(key);
        }


        return true;
    }

    //返回 pvxx的路数
    private int getPVLength(String string) {
        int length = 0;
        try {
            // Reparses the root's text to walk its top-level keys. On a JSONException the count
            // reached so far is returned, which is 0 if the parse itself failed.
            JSONObject jsonObject = new JSONObject(string);
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                String s = next.toString();
                // At least one digit is needed between pv and ModuleCapacity, so the template text
                // pvxxModuleCapacity itself is never counted.
                if (s.matches("pv\\d{1,}ModuleCapacity")) {
                    length++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return length;
    }

    @Override
    public boolean fillSimulationData(Object requestData) {

        mUpdataTime = System.currentTimeMillis();
        Random secureRandom = new SecureRandom();
        // nextInt(50) gives a suffix from 0 to 49.
        mBusiCode = "busiCode" + secureRandom.nextInt(50);
        // Simulation always produces 20 strings with capacity (i + 1) * 18, so index 2 gives 54.
        // Each one is then zeroed when nextInt(5) returns 0, which is a 1 in 5 chance.
        mPvxxModuleCapacity = new double[20];
        for (int i = 0; i < mPvxxModuleCapacity.length; i++) {
            mPvxxModuleCapacity[i] = (i + 1) * 18;
            if (secureRandom.nextInt(5) == 0) {
                mPvxxModuleCapacity[i] = 0;
            }

        }
        return true;
    }

    @Override
    public void setServerRet(ServerRet serverRet) {
        mRetCode = serverRet;
    }

    public long getUpdataTime() {
        return mUpdataTime;
    }

    public void setUpdataTime(long updataTime) {
        this.mUpdataTime = updataTime;
    }

    public String getBusiCode() {
        return mBusiCode;
    }

    public void setBusiCode(String busiCode) {
        this.mBusiCode = busiCode;
    }

    public double[] getPvxxModuleCapacity() {
        return mPvxxModuleCapacity;
    }

    public void setPvxxModuleCapacity(double[] pvxxModuleCapacity) {
        this.mPvxxModuleCapacity = pvxxModuleCapacity;
    }

    public void setRetCode(ServerRet serverRet) {
        this.mRetCode = serverRet;
    }


    @Override
    public String toString() {
        return "InverterPVInfo" +
                " [mUpdataTime=" + mUpdataTime +
                ", busiCode=" + mBusiCode +
                ", mPvxxModuleCapacity=" + Arrays.toString(mPvxxModuleCapacity) +
                ", mRetCode=" + mRetCode +
                "]";
    }

    public ServerRet getRetCode() {
        return mRetCode;
    }

    public Message getUserDefinedMessage() {
        return mUserDefinedMessage;
    }

    public void setUserDefinedMessage(Message userDefinedMessage) {
        this.mUserDefinedMessage = userDefinedMessage;
    }
}
