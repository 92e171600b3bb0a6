/*
 * Declares asset-manager requests for asset lists, scan results, asset entry, device registration,
 * update time, inverter state and all blueprints of a station. Each takes a Handler and a URL and
 * returns a boolean; most add a condition map. It also declares getUrl, init, waitInitialized and
 * cancelAllTask.
 */
package com.altania.wapp.business.asset;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * 资产管理接口.
 */
public interface IAssetMgr {

    /**
     * 逆变器状态查询的层级: 电站下的区域, 区域下的子阵, 子阵下的逆变器.
     */
    enum AssetInfoType {
        AREA, SUBARRY, INVERTER
    }

    /**
     * The two requestAssetList overloads differ only by the optional caller-supplied Message.
     */
    boolean requestAssetList(Handler uiHandler, String requestUrl, Map<String, String> queryCondition,
            Message userDefinedMsg, Map<String, String> paramExt);

    boolean requestAssetList(Handler uiHandler, String requestUrl, Map<String, String> queryCondition,
            Map<String, String> paramExt);

    boolean requestScanResult(Handler uiHandler, String requestUrl, Map<String, String> queryCondition);

    boolean requestAssetEntry(Handler uiHandler, String requestUrl, Map<String, String> assetInfo);

    boolean requestDeviceRegister(Handler uiHandler, String requestUrl, Map<String, String> assetInfo);

    boolean requestUpdateTime(Handler uiHandler, String requestUrl, Map<String, String> queryCondition);

    boolean requestInverterState(Handler uiHandler, String requestUrl, Map<String, String> queryCondition,
            Map<String, String> paramExt);

    String getUrl();

    boolean requestBlueprintAll(Handler uiHandler, String requestUrl, String sId);

    void cancelAllTask();

    void init();

    void waitInitialized();
}
