/*
 * Parses per-string module capacity values for an inverter from JSON, together with an update time
 * and a business code. parseJson counts keys of the form pv<n>ModuleCapacity to size the capacity
 * array, then reads pv1 to pv<count> by filling a template key. fillSimulationData instead creates
 * a random number of strings with fixed capacities for demo use.
 */
package com.altania.wapp.business.plant;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PlantInverterPVInfo extends MtrUserDataBuilder
{
    public static final String KEY_UPDATA_TIME = "updataTime";
    
    /**
     * "xx" is replaced by the 1-based index, so index 0 reads pv1ModuleCapacity; the prefix here
     * is lowercase pv, unlike the pV keys of the inverter readers.
     */
    public static final String KEY_PVxx_MODELE_CAPACITY = "pvxxModuleCapacity";
    
    public static final String KEY_BUSI_CODE = "busiCode";
    
    String mBusiCode;
    
    long mUpdataTime;
    
    double[] mPvxxModuleCapacity;
    
    ServerRet mRetCode;
    
    private Message mUserDefinedMessage;
    
    //    {"pv1ModuleCapacity":18,"pv2ModuleCapacity":36,"pv3ModuleCapacity":54,"pv4ModuleCapacity":72,"pv5ModuleCapacity":90,"pv6ModuleCapacity":0,"updataTime":1447842810001}
    @Override
    public boolean parseJson(JSONObject js) throws Exception
    {
        if (js == null)
        {
            return false;
        }
        
        // The array is reallocated on every parse with the counted length, and capacities are read
        // as pv1 to pv<count>, so the count assumes gap-free numbering from 1; a JSON text that
        // fails to re-parse gives 0 and an empty array.
        int pvSize = getPVLength(js.toString());
        mPvxxModuleCapacity = new double[pvSize];
        JSONReader jr = new JSONReader(js);
        mUpdataTime = jr.getLong(KEY_UPDATA_TIME);
        mBusiCode = jr.getString(KEY_BUSI_CODE);
        String keyPv;
        for (int i = 0; i < pvSize; i++)
        {
            // pvxxModuleCapacity--->pv1ModuleCapacity
            keyPv = KEY_PVxx_MODELE_CAPACITY.replaceFirst("xx", String.valueOf(i + 1));
            mPvxxModuleCapacity[i] = jr.getDouble(keyPv);
        }
        return true;
    }
    
    /**
     * 获取PV数量
     * 
     * @param jsonStr
     * @return
     */
    private int getPVLength(String jsonStr)
    {
        int result = 0;
        try
        {
            JSONObject object = new JSONObject(jsonStr);
            Iterator<String> key = object.keys();
            while (key.hasNext())
            {
                String k = key.next();
                // One or more digits between pv and ModuleCapacity; the match is case sensitive,
                // so pV1ModuleCapacity is not counted.
                if (k.matches("pv\\d{1,}ModuleCapacity"))
                {
                    result++;
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }
    
    @Override
    public boolean fillSimulationData(Object obj)
    {
        mUpdataTime = System.currentTimeMillis();
        // "busiCode" followed by a number from 0 to 49.
        mBusiCode = "busiCode" + new SecureRandom().nextInt(50);
        // Math.random() * 15 truncated gives 0 to 14 strings, so the array can be empty.
        int pvSize = (int)(Math.random() * 15);
        mPvxxModuleCapacity = new double[pvSize];
        for (int i = 0; i < pvSize; i++)
        {
            mPvxxModuleCapacity[i] = 18 * (i + 1);
            // Indices 0, 5 and 10 are forced to 0, so with 6 strings the values are 0, 36, 54, 72,
            // 90, 0.
            if (i % 5 == 0)
            {
                mPvxxModuleCapacity[i] = 0;
            }
        }
        
        return true;
    }
    
    @Override
    public void setServerRet(ServerRet serverRet)
    {
        mRetCode = serverRet;
    }
    
    public long getUpdataTime()
    {
        return mUpdataTime;
    }
    
    public void setUpdataTime(long updataTime)
    {
        mUpdataTime = updataTime;
    }
    
    public String getBusiCode()
    {
        return mBusiCode;
    }
    
    public void setBusiCode(String busiCode)
    {
        mBusiCode = busiCode;
    }
    
    public double[] getPvxxModuleCapacity()
    {
        return mPvxxModuleCapacity;
    }
    
    /**
     * Stores the given array itself; its length is not checked against any key count.
     */
    public void setPvxxModuleCapacity(double[] pvxxModuleCapacity)
    {
        mPvxxModuleCapacity = pvxxModuleCapacity;
    }
    
    public void setRetCode(ServerRet retCode)
    {
        mRetCode = retCode;
    }
    
    @Override
    public String toString()
    {
        return "InverterPVInfo [mUpdataTime=" + mUpdataTime + ", busiCode=" + mBusiCode
                + ", mPvxxModuleCapacity=" + Arrays.toString(mPvxxModuleCapacity) + ", mRetCode="
                + mRetCode + "]";
    }
    
    public ServerRet getRetCode()
    {
        return mRetCode;
    }
    
    public Message getUserDefinedMessage()
    {
        return mUserDefinedMessage;
    }
    
    public void setUserDefinedMessage(Message userDefinedMessage)
    {
        mUserDefinedMessage = userDefinedMessage;
    }
    
}
