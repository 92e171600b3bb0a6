/*
 * Holds one set of power-quality readings as plain fields: per-phase and line voltage deviations,
 * frequency deviation, voltage and current unbalance, per-phase voltage and current THD, an
 * InterState value and a report time. parseJson fills them from a JSON object through a JSONReader
 * using the KEY_ constants. fillSimulationData fills the same fields with random values instead,
 * so one of the two supplies an instance's data. Callers then read the values through the getters.
 * The server result and a user-defined Message are attached separately through their setters, and
 * neither fill method touches them.
 */
package com.altania.wapp.business.plant;

import android.os.Message;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;

import org.json.JSONObject;

/**
 *  功率质量指标信息
 * 
 */
public class PlantPowerQualityDevInfo extends MtrUserDataBuilder
{
    // Ua 电压偏差
    double ua_Deviation;
    
    // Ub 电压偏差
    double ub_Deviation;
    
    // Uc 电压偏差
    double uc_Deviation;
    
    // Uab 电压偏差
    double uab_Deviation;
    
    // Ubc 电压偏差
    double ubc_Deviation;
    
    // Uca 电压偏差
    double uca_Deviation;
    
    // 频率偏差
    double freDeviation;
    
    // 电压不平衡度
    double voltageUnbalance;
    
    // 电流不平衡度
    double currentUnbalance;
    
    // Ua 总谐波失真
    double ua_thd;
    
    // Ub 总谐波失真
    double ub_thd;
    
    // Uc 总谐波失真
    double uc_thd;
    
    // Ia 总谐波失真
    double ia_thd;
    
    // Ib 总谐波失真
    double ib_thd;
    
    // Ic 总谐波失真
    double ic_thd;
    
    /**
     * Read as a double from the InterState key and, in simulation, drawn like every other value
     * here.
     */
    double InterState;
    
    /**
     * The KEY_ strings are the exact JSON field names parseJson looks up, one per field, so
     * editing a string changes which JSON field fills that value.
     */
    public static final String KEY_UPDATA_TIME = "updataTime";
    
    public static final String KEY_UA_DEVIATION = "Ua_Deviation";
    
    public static final String KEY_UB_DEVIATION = "Ub_Deviation";
    
    public static final String KEY_UC_DEVIATION = "Uc_Deviation";
    
    public static final String KEY_UAB_DEVIATION = "Uab_Deviation";
    
    public static final String KEY_UBC_DEVIATION = "Ubc_Deviation";
    
    public static final String KEY_UCA_DEVIATION = "Uca_Deviation";
    
    public static final String KEY_FRE_DEVIATION = "freDeviation";
    
    public static final String KEY_VOLTAGE_UNBALANCE = "voltageUnbalance";
    
    public static final String KEY_CURRENT_UNBALANCE = "currentUnbalance";
    
    public static final String KEY_UA_THD = "Ua_thd";
    
    public static final String KEY_UB_THD = "Ub_thd";
    
    public static final String KEY_UC_THD = "Uc_thd";
    
    public static final String KEY_IA_THD = "Ia_thd";
    
    public static final String KEY_IB_THD = "Ib_thd";
    
    public static final String KEY_IC_THD = "Ic_thd";
    
    public static final String KEY_INTER_STATE = "InterState";
    
    /**
     * 消息上报时间
     */
    long mUpdataTime;
    
    /**
     * Set only through setServerRet and null until a caller supplies it, since neither parse nor
     * simulation assigns it.
     */
    ServerRet mRetCode;
    
    /**
     * Only stored and handed back by its setter and getter; nothing else in this class reads it,
     * and toString leaves it out.
     */
    private Message mUserDefinedMessage;
    
    @Override
    public boolean parseJson(JSONObject jsonObject) throws Exception
    {
        // A null object yields false and leaves every field at its previous value, so callers must
        // check the return before reading the getters.
        if(jsonObject == null)
        {
            return false;
        }
        JSONReader reader = new JSONReader(jsonObject);
        
        // Each value is read and assigned in turn; if a read throws, the exception leaves the
        // method, and fields assigned before it keep their new values while later ones stay as
        // they were.
        mUpdataTime = reader.getLong(KEY_UPDATA_TIME);
        ua_Deviation = reader.getDouble(KEY_UA_DEVIATION);
        ub_Deviation = reader.getDouble(KEY_UB_DEVIATION);
        uc_Deviation = reader.getDouble(KEY_UC_DEVIATION);
        uab_Deviation = reader.getDouble(KEY_UAB_DEVIATION);
        ubc_Deviation = reader.getDouble(KEY_UBC_DEVIATION);
        uca_Deviation = reader.getDouble(KEY_UCA_DEVIATION);
        freDeviation = reader.getDouble(KEY_FRE_DEVIATION);
        voltageUnbalance = reader.getDouble(KEY_VOLTAGE_UNBALANCE);
        currentUnbalance = reader.getDouble(KEY_CURRENT_UNBALANCE);
        ua_thd = reader.getDouble(KEY_UA_THD);
        ub_thd = reader.getDouble(KEY_UB_THD);
        uc_thd = reader.getDouble(KEY_UC_THD);
        ia_thd = reader.getDouble(KEY_IA_THD);
        ib_thd = reader.getDouble(KEY_IB_THD);
        ic_thd = reader.getDouble(KEY_IC_THD);
        InterState = reader.getDouble(KEY_INTER_STATE);
        // Returning true only means every read finished; the method does no range checking on the
        // values.
        return true;
    }
    
    @Override
    public boolean fillSimulationData(Object requestObj)
    {
        // Each value is drawn as nextDouble() times 100, giving a number in [0, 100); for example
        // a draw of 0.25 becomes 25.0.
        SecureRandom rd = new SecureRandom();
        // The report time is the current wall-clock time in epoch milliseconds rather than a
        // random value.
        mUpdataTime = System.currentTimeMillis();
        ua_Deviation = rd.nextDouble() * 100;
        ub_Deviation = rd.nextDouble() * 100;
        uc_Deviation = rd.nextDouble() * 100;
        uab_Deviation = rd.nextDouble() * 100;
        ubc_Deviation = rd.nextDouble() * 100;
        uca_Deviation = rd.nextDouble() * 100;
        freDeviation = rd.nextDouble() * 100;
        voltageUnbalance = rd.nextDouble() * 100;
        currentUnbalance = rd.nextDouble() * 100;
        ua_thd = rd.nextDouble() * 100;
        ub_thd = rd.nextDouble() * 100;
        uc_thd = rd.nextDouble() * 100;
        ia_thd = rd.nextDouble() * 100;
        ib_thd = rd.nextDouble() * 100;
        ic_thd = rd.nextDouble() * 100;
        InterState = rd.nextDouble() * 100;
        // The request object is not used, and simulation always reports success.
        return true;
    }
    
    /**
     * Returns the time read from the updataTime key, in whatever unit the source used, or the
     * simulated epoch milliseconds.
     */
    public long getmUpdataTime()
    {
        return mUpdataTime;
    }
    
    public double getUa_Deviation()
    {
        return ua_Deviation;
    }
    
    public double getUb_Deviation()
    {
        return ub_Deviation;
    }
    
    public double getUc_Deviation()
    {
        return uc_Deviation;
    }
    
    public double getUab_Deviation()
    {
        return uab_Deviation;
    }
    
    public double getUbc_Deviation()
    {
        return ubc_Deviation;
    }
    
    public double getUca_Deviation()
    {
        return uca_Deviation;
    }
    
    public double getFreDeviation()
    {
        return freDeviation;
    }
    
    public double getVoltageUnbalance()
    {
        return voltageUnbalance;
    }
    
    public double getCurrentUnbalance()
    {
        return currentUnbalance;
    }
    
    public double getUa_thd()
    {
        return ua_thd;
    }
    
    public double getUb_thd()
    {
        return ub_thd;
    }
    
    public double getUc_thd()
    {
        return uc_thd;
    }
    
    public double getIa_thd()
    {
        return ia_thd;
    }
    
    public double getIb_thd()
    {
        return ib_thd;
    }
    
    public double getIc_thd()
    {
        return ic_thd;
    }
    
    public double getInterState()
    {
        return InterState;
    }
    
    @Override
    public void setServerRet(ServerRet serverRet)
    {
        // Stores the result reference as given, and getRetCode returns that same object.
        mRetCode = serverRet;
    }
    
    public ServerRet getRetCode()
    {
        return mRetCode;
    }
    
    /**
     * 
     * 用于区分MtrEventType的事件，详情参照MtrCmdParameter类静态变量<br/>
     * 
     */
    public void setUserDefinedMessage(Message msg)
    {
        this.mUserDefinedMessage = msg;
    }
    
    /**
     * Returns null until setUserDefinedMessage has been called.
     */
    public Message getUserDefinedMessage()
    {
        return this.mUserDefinedMessage;
    }
    
    @Override
    public String toString()
    {
        // mRetCode is appended by string concatenation, so a null result prints as "null" rather
        // than failing.
        return "PlantPowerQualityDevInfo{" + "mUpdataTime=" + mUpdataTime + ", ua_Deviation=" + ua_Deviation
            + ", ub_Deviation=" + ub_Deviation + ", uc_Deviation=" + uc_Deviation + ", uab_Deviation="
            + uab_Deviation + ", ubc_Deviation=" + ubc_Deviation + ", uca_Deviation=" + uca_Deviation
            + ", freDeviation=" + freDeviation + ", voltageUnbalance=" + voltageUnbalance + ", currentUnbalance="
            + currentUnbalance + ", ua_thd=" + ua_thd + ", ub_thd=" + ub_thd + ", uc_thd=" + uc_thd + ", ia_thd="
            + ia_thd + ", ib_thd=" + ib_thd + ", ic_thd=" + ic_thd + ", InterState=" + InterState + ", mRetCode="
            + mRetCode + '}';
    }
}
