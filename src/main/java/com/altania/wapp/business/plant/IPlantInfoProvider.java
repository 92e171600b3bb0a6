package com.altania.wapp.business.plant;

import android.os.Handler;
import android.os.Message;

import com.altania.wapp.platform.logmgr.Log;

import java.util.Map;

/**
 * 维护电站信息接口，电站子模块再次创建Dev设备接口定义
 */
public interface IPlantInfoProvider
{
    /**
     * Log tag used when parseCode meets a code it cannot map.
     */
    static final String TAG = "IPlantInfoProvider";

    /**
     * The string values, not the constant names, identify each request. Some values differ from
     * their names: URL_DAUL_INFO_SUFFIX is "dauInfo", URL_SINGLE_STATION_LOCALTION_SUFFIX is
     * "stationAdrReport", and the case varies ("PVdetailsInfo").
     */
    static final String URL_STATION_LIST_SUFFIX = "getStationInfoListByUser";
    static final String URL_POWER_RADIATION_INTENSITY_CURVE_INFO = "Power_radiationIntensity_curveInfo";
    static final String URL_AREA_INFO_SUFFIX = "areaInfo";
    static final String URL_SUBARRAY_INFO_SUFFIX = "subarrayInfo";
    static final String URL_STATION_INFO_SUFFIX = "stationInfo";
    static final String URL_PV_DETAILS_INFO_SUFFIX = "PVdetailsInfo";
    static final String URL_INVERTER_INFO_SUFFIX = "inverterInfo";
    static final String URL_INVERTERPV_INFO_SUFFIX = "inverterPVInfo";
    static final String URL_TRANSFORMER_INFO_SUFFIX = "transformerInfo";
    static final String URL_DAUL_INFO_SUFFIX = "dauInfo";
    static final String URL_POWER_QUALITY_DEV_INFO_SUFFIX = "powerQualityDevInfo";
    static final String URL_PRODUCTION_METER_INFO_SUFFIX = "productionMeterInfo";
    static final String URL_NON_PRODUCTION_METER_INFO_SUFFIX = "nonProductionMeterInfo";
    static final String URL_COLSTA_METER_INFO_SUFFIX = "colStaMeterInfo";
    static final String URL_GATEWAY_METER_INFO_SUFFIX = "gatewayMeterInfo";
    static final String URL_CONINVERTERINFO_INFO_SUFFIX = "conInverterInfo";
    static final String URL_PID_INFO_SUFFIX = "pidInfo";
    static final String URL_COMBINERBOXINFO_INFO_SUFFIX = "combinerBoxInfo";
    static final String URL_EMI_INFO_SUFFIX = "emiInfo";
    static final String URL_PHO_CABINET_INFO_SUFFIX = "phoCabinetInfo";
    static final String URL_PHO_SCREEN_INFO_SUFFIX = "phoScreenInfo";
    static final String URL_BOOST_TRANSFORMER_INFO_SUFFIX = "boostTransformerInfo";
    static final String URL_BOX_TRANSFORMER_INFO_SUFFIX = "boxTransformerInfo";
    static final String URL_BUSBOX_INFO_SUFFIX = "busBoxInfo";
    static final String URL_SINGLE_STATION_LOCALTION_SUFFIX = "stationAdrReport";

    /**
     * These keys share their values with the URL suffixes of the same name, but they are separate
     * constants, so changing one does not change the other.
     */
    static final String KEY_STATIONINFO = "stationInfo";
    static final String KEY_AREAINFO = "areaInfo";
    static final String KEY_SUBARRAYINFO = "subarrayInfo";
    static final String KEY_INVERTERINFO = "inverterInfo";

    /**
     * 超时时间为2000ms
     */
    static final int INIT_TIMEOUT = 2000;

    /**
     * 获逆变器状态
     */
    public enum InverterState
    {
        /*^逆变器无功率(在远供电)*/
        NO_POWER(1),

        /*非高效运行*/
        INEFFICIENT(2),

        /*正常运行*/
        NORMAL(3),

        /*逆变器故障*/
        MALFUNCTION(4),

        /*无效状态*/
        INVALID(-1),;

        /**
         * The constructor overwrites this default for every constant, so 4 never survives.
         */
        private int mCode = 4;

        /**
         * Codes must stay unique, because parseCode returns the first constant in declaration
         * order whose code matches.
         */
        private InverterState(int code)
        {
            this.mCode = code;
        }

        /**
         * 将服务端返回状态码转成本地状态
         * 
         * @param code 服务端返回状态码
         * @return 本地状态
         */
        public static InverterState parseCode(int code)
        {
            // Never returns INVALID. Any unmatched code, and -1 itself, is logged and mapped to
            // MALFUNCTION. Example: 3 gives NORMAL, while 7 or -1 gives MALFUNCTION with an error
            // log.
            InverterState retState = INVALID;
            for (InverterState state : InverterState.values())
            {
                if (code == state.mCode)
                {
                    retState = state;
                    break;
                }
            }
            // An identity check is enough here because each enum constant has only one instance.
            if (retState == INVALID)
            {
                Log.e(TAG, "Invalid Inverter State :" + code);
                retState = MALFUNCTION;//默认逆变器故障
            }
            return retState;
        }
    }

    /**
     * A class nested in an interface is implicitly public and static, so these codes can be read
     * as IPlantInfoProvider.Constate.CONNECTED without an instance.
     */
    public class Constate
    {
        /*通信状态，值为0 表示在线 */
        public final static int CONNECTED = 0;
        /*通信状态，值为1 表示离线  */
        public final static int DISCONNECTED = 1;
    }

    /**
     * 等待初始化完成，业务子模块不用实现
     */
    public void waitInitialized();

    /**
     * 初始化基础信息接口，业务子模块不用实现
     */
    void init();

    /**
     * 获取电站列表信息
     * @param handler 接收返回信息的消息，不能为null
     * @param plantId Integer字符串类型，-1表示获取所有电站信息,获取指定ID电站信息
     * @param map url参数
     * @param msg 收到消息则返回，用于用户自定义需要实现的功能
     * @return true 发起请求成功
     */
    public boolean requestPlantList(Handler handler, String plantId, Message msg, Map<String, String> map);

    /**
     * 获取电站拓扑图信息
     * @param handler 接收返回信息的消息，不能为null
     * @param locations 电站Code
     * @param msg 收到消息则返回，用于用户自定义需要实现的功能
     * @param rtUrl url参数
     * @return true 发起请求成功
     */
    public boolean requestPlantInfo(Handler handler, String locations, Map<String, String> rtUrl, Message msg);

    /**
     * Unlike most request methods, this one takes no Message, so callers cannot attach a
     * user-defined message to the reply.
     */
    public boolean requestLocalation(Handler handler, String plantCode, Map<String, String> urlParams);

    /**
     * Also takes no Message and no delay. The plant is named by code, not by ID.
     */
    public boolean requestPowerRadIntCurveInfo(Handler handler, String plantCode, Map<String, String> map);

    /**
     * 获取逆变器信息
     * @param handler 接收返回信息的消息，不能为null
     * @param delaySeconds 延时时间
     * @param id 逆变器Id
     * @param msg 收到消息则返回，用于用户自定义需要实现的功能
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestInverterInfo(Handler handler, String id, long delaySeconds, Message msg, Map<String, String> map);

    /**
     * 获取汇流箱信息
     * @param handler 接收返回信息的消息，不能为null
     * @param delaySeconds 延时时间
     * @param id 汇流箱Id
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestCombinerBoxInfo(Handler handler, String id, long delaySeconds, Map<String, String> map);

    /**
     * 获取设备电量详情信息
     * @param handler 接收返回信息的消息，不能为null
     * @param id 设备ID，表示获取所有逆变器/所有PV或具体某个逆变器/PV的数据
     * @param msg 收到消息则返回，用于用户自定义需要实现的功能
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestPVDetailsInfo(Handler handler, String id, long delaySeconds, Message msg, Map<String, String> map);

    /**
     * 获取PV单元信息
     * @param handler 接收返回信息的消息，不能为null
     * @param delaySeconds 延时时间
     * @param msg 收到消息则返回，用于用户自定义需要实现的功能
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestInverterPVInfo(Handler handler, String id, long delaySeconds, Message msg, Map<String, String> map);

    /**
     * 获取变压器信息
     * @param handler 接收返回信息的消息，不能为null
     * @param delaySeconds 延时时间
     * @param id 变压器Id
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestTransformerInfo(Handler handler, String id, long delaySeconds, Map<String, String> map);

    /**
     * 获取监控设备信息
     * @param handler 接收返回信息的消息，不能为null
     * @param delaySeconds 延时时间
     * @param id 监控设备Id
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestDauInfo(Handler handler, String id, long delaySeconds, Map<String, String> map);

    /**
     * 获取环境检测仪信息
     * @param handler 接收返回信息的消息，不能为null
     * @param delaySeconds 延时时间
     * @param id 环境检测仪Id
     * @param msg 收到消息则返回，用于用户自定义需要实现的功能
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestEmiInfo(Handler handler, String id, long delaySeconds, Message msg, Map<String, String> map);

    /**
     * 获取电能质量监控仪设备信息
     * @param handler 接收返回信息的消息，不能为null
     * @param delaySeconds 延时时间
     * @param id 电能质量监控仪Id
     * @param msg 收到消息则返回，用于用户自定义需要实现的功能
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestPowerQualityDevInfoInfo(Handler handler, String id, long delaySeconds, Message msg,
                                                  Map<String, String> map);

    /**
     * 获取储能逆变器信息
     * @param handler 接收返回信息的消息，不能为null
     * @param delaySeconds 延时时间
     * @param id 储能逆变器Id
     * @param msg 收到消息则返回，用于用户自定义需要实现的功能
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestConInverterInfo(Handler handler, String id, long delaySeconds, Message msg, Map<String, String> map);

    /**
     * 组串信息
     * @param handler 接收返回信息的消息，不能为null
     * @param delaySeconds 延时时间
     * @param id 组串Id
     * @param msg 收到消息则返回，用于用户自定义需要实现的功能
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestSubarryInfo(Handler handler, String id, long delaySeconds, Message msg, Map<String, String> map);

    /**
     * 获取PID模块信息
     * @param handler 接收返回信息的消息，不能为null
     * @param delaySeconds 延时时间
     * @param id PID模块Id
     * @param msg 收到消息则返回，用于用户自定义需要实现的功能
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestPidInfo(Handler handler, String id, long delaySeconds, Message msg, Map<String, String> map);

    /**
     * 获取环境信息设备信息、单个气象电量仪电量/环境数据、多个气象电量仪电量/环境数据 
     * @param handler 接收返回信息的消息，不能为null
     * @param delaySeconds 延时时间
     * @param id 气象电量仪Id
     * @param msg 收到消息则返回，用于用户自定义需要实现的功能
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestColStaMeterInfo(Handler handler, String id, long delaySeconds, Message msg, Map<String, String> map);

    /**
     * 获取生产电表设备信息
     * @param handler 接收返回信息的消息，不能为null
     * @param delaySeconds 延时时间
     * @param id 生产计量电表Id
     * @param msg 收到消息则返回，用于用户自定义需要实现的功能
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestProductionMeterInfo(Handler handler, String id, long delaySeconds, Message msg, Map<String, String> map);

    /**
     * 获取关口电表设备信息
     * @param handler 接收返回信息的消息，不能为null
     * @param delaySeconds 延时时间
     * @param id 关口计量电表Id
     * @param msg 收到消息则返回，用于用户自定义需要实现的功能
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestGatewayMeterInfo(Handler handler, String id, long delaySeconds, Message msg, Map<String, String> map);

    /**
     * 获取非生产用电设备信息
     * @param handler 接收返回信息的消息，不能为null
     * @param delaySeconds 延时时间
     * @param id 非生产计量电表Id
     * @param msg 收到消息则返回，用于用户自定义需要实现的功能
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestNonProductionMeterInfo(Handler handler, String id, long delaySeconds, Message msg, Map<String, String> map);

    /**
     * 获取 升压变 设备信息
     * @param handler 接收返回信息的消息，不能为null
     * @param delaySeconds 延时时间
     * @param id 升压变Id
     * @param msg 收到消息则返回，用于用户自定义需要实现的功能
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestBoostTransformerInfo(Handler handler, String id, long delaySeconds, Message msg, Map<String, String> map);

    /**
     * 获取 箱式升压变 设备信息
     * @param handler 接收返回信息的消息，不能为null
     * @param delaySeconds 延时时间
     * @param id  箱式升压变Id
     * @param msg 收到消息则返回，用于用户自定义需要实现的功能
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestBoxTransformerInfo(Handler handler, String id, long delaySeconds, Message msg, Map<String, String> map);

    /**
     * 获取 室内汇流柜 设备信息
     * @param handler 接收返回信息的消息，不能为null
     * @param delaySeconds 延时时间
     * @param id  室内汇流柜Id
     * @param msg 收到消息则返回，用于用户自定义需要实现的功能
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestBusBoxInfo(Handler handler, String id, long delaySeconds, Message msg, Map<String, String> map);

    /**
     * 获取智能屏信息
     * @param handler 接收返回信息的消息，不能为null
     * @param delaySeconds 延时时间
     * @param id 智能屏Id
     * @param msg 收到消息则返回，用于用户自定义需要实现的功能
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestPhoScreenInfo(Handler handler, String id, long delaySeconds, Message msg, Map<String, String> map);

    /**
     * 获取PHO动力柜信息
     * @param handler 接收返回信息的消息，不能为null
     * @param delaySeconds 延时时间
     * @param id PHO动力柜Id
     * @param msg 收到消息则返回，用于用户自定义需要实现的功能
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestPhoCabinetInfo(Handler handler, String id, long delaySeconds, Message msg, Map<String, String> map);

    /**
     * 获取区域信息信息
     * @param handler 接收返回信息的消息，不能为null
     * @param delaySeconds 延时时间
     * @param id 区域Id
     * @param msg 收到消息则返回，用于用户自定义需要实现的功能
     * @param map url参数
     * @return true 发起请求成功
     */
    public boolean requestAreaInfo(Handler handler, String id, long delaySeconds, Message msg, Map<String, String> map);

    /**
     * 取消所有网络请求
     */
    public void cancelAllTask();

}
