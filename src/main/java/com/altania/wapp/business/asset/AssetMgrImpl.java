/*
 * Singleton that builds REST request URLs for fixed-asset operations and hands each one, with a
 * new result object, to NetRequest for an asynchronous GET or PUT whose reply goes to the caller's
 * Handler. Every request method checks its Handler and URL through isConditionMet and returns
 * false without sending anything when a check fails. Otherwise it returns true once asynGet or
 * asynPut has been called, before any reply exists. The auth mode is read from LocalData on every
 * call, and getUrl returns the server address stored for the fixed-asset right type.
 */
package com.altania.wapp.business.asset;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.altania.wapp.business.asset.assetall.AssetAllList;
import com.altania.wapp.platform.auth.AuthMode;
import com.altania.wapp.platform.auth.AuthRightType;
import com.altania.wapp.platform.http.HttpUtil;
import com.altania.wapp.platform.http.NetRequest;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrVarietyLocalData;
import com.altania.wapp.platform.util.Utils;

import java.util.Map;

public class AssetMgrImpl implements IAssetMgr {
    public static final String TAG = "AssetMgrImpl";

    public static final int INIT_TIMEOUT = 2000;

    private AssetMgrImpl() {
    }

    /**
     * The holder class is loaded only on the first getInstance call, so JVM class initialization
     * creates the single instance lazily and exactly once.
     */
    private static class MgrHolder {
        public static final AssetMgrImpl instance = new AssetMgrImpl();
    }

    public static AssetMgrImpl getInstance() {
        return MgrHolder.instance;
    }

    /**
     * Shared guard for every request method: it rejects a null Handler, a null URL, or a string
     * URLUtil.isValidUrl does not accept, and logs which case failed so a false return can be
     * traced.
     */
    private boolean isConditionMet(Handler uiHandler, String requestUrl) {
        if (uiHandler == null) {
            com.altania.wapp.platform.logmgr.Log.e(TAG, "null uiHandler");
            return false;
        }
        if (requestUrl == null) {
            com.altania.wapp.platform.logmgr.Log.e(TAG, "null requestUrl");
            return false;
        }
        if (!URLUtil.isValidUrl(requestUrl)) {
            com.altania.wapp.platform.logmgr.Log.e(TAG, "invalid requestUrl:" + requestUrl);
            return false;
        }
        return true;
    }

    @Override
    public boolean requestAssetList(Handler uiHandler, String requestUrl, Map<String, String> queryCondition,
            Message userDefinedMsg, Map<String, String> paramExt) {
        // This checks the caller's base URL before the blueprint path and query string are added,
        // whereas the scan, entry, register and update-time methods check the finished URL.
        if (!isConditionMet(uiHandler, requestUrl)) {
            return false;
        }
        StringBuffer urlBuffer = new StringBuffer();
        // 1: station, 2: area, 3: subarray, 4: inverter
        int queryLevel = 1;
        urlBuffer.append(HttpUtil.urlCat(requestUrl, "blueprint"));
        String areaId = null;
        String subarrayId = null;
        String inverterId = null;
        if (queryCondition != null) {
            areaId = queryCondition.get("areaId");
            subarrayId = queryCondition.get("subarrayId");
            inverterId = queryCondition.get("inverterId");
        }
        // Depth follows which ids are present: area A1 alone gives level 2 and .../blueprint/A1,
        // A1 plus subarray S2 gives level 3 and .../A1/S2, and all three ids give level 4. A
        // subarray id without an area id falls to level 1 with no segments, and an inverter id
        // without a subarray id is ignored by the level-2 branch.
        if (areaId != null && subarrayId == null) {
            queryLevel = 2;
            urlBuffer.append('/').append(areaId);
        } else if (areaId != null && subarrayId != null && inverterId == null) {
            queryLevel = 3;
            urlBuffer.append('/').append(areaId);
            urlBuffer.append('/').append(subarrayId);
        } else if (areaId != null && subarrayId != null && inverterId != null) {
            queryLevel = 4;
            urlBuffer.append('/').append(areaId);
            urlBuffer.append('/').append(subarrayId);
            urlBuffer.append('/').append(inverterId);
        }
        String replyUrl = urlBuffer.toString();
        // paramExt becomes a query string prefixed with "?" and is appended after all path
        // segments.
        String urldata = HttpUtil.urlParamterStringer("?", paramExt);
        replyUrl += urldata;
        NetRequest instance = NetRequest.getInstance();
        // The result object receives the computed level, the raw query map and the caller's
        // Message before it is handed to asynGet.
        AssetList assetData = new AssetList(queryLevel);
        assetData.setFillSimulationDataMap(queryCondition);
        assetData.setUserDefinedMessage(userDefinedMsg);
        AuthMode authType = LocalData.getInstance().getAuthMode();
        // Each request method passes its own integer to asynGet or asynPut (51 here), and no two
        // methods in this class use the same one.
        instance.asynGet(replyUrl, assetData, uiHandler, 51, authType);

        return true;
    }

    @Override
    public boolean requestAssetList(Handler uiHandler, String requestUrl, Map<String, String> queryCondition,
            Map<String, String> paramExt) {
        // Same as the full overload with userDefinedMsg set to null.
        return requestAssetList(uiHandler, requestUrl, queryCondition, null, paramExt);
    }

    @Override
    public boolean requestScanResult(Handler uiHandler, String requestUrl, Map<String, String> queryCondition) {
        // queryCondition becomes the query string of .../fixedAssetsQuery with no path segments.
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(HttpUtil.urlCat(requestUrl, "fixedAssetsQuery"));
        String urldata = HttpUtil.urlParamterStringer("?", queryCondition);
        urlBuffer.append(urldata);
        String replyUrl = urlBuffer.toString();
        if (!isConditionMet(uiHandler, replyUrl)) {
            return false;
        }
        NetRequest instance = NetRequest.getInstance();
        AssetScanResult assetInfoRetMsg = new AssetScanResult();
        AuthMode authType = LocalData.getInstance().getAuthMode();
        instance.asynGet(replyUrl, assetInfoRetMsg, uiHandler, 52, authType);

        return true;
    }

    @Override
    public boolean requestAssetEntry(Handler uiHandler, String requestUrl, Map<String, String> assetInfo) {
        String replyUrl = HttpUtil.urlCat(requestUrl, "fixedAssetsReport");
        if (!isConditionMet(uiHandler, replyUrl)) {
            return false;
        }
        NetRequest instance = NetRequest.getInstance();
        AssetReportInfo assetReportInfo = new AssetReportInfo();
        AuthMode authType = LocalData.getInstance().getAuthMode();
        // Utils.createReqArgs turns the asset map into the PUT body, and a null or empty result is
        // replaced with "" so asynPut never receives a null body.
        String reSt = Utils.createReqArgs(assetInfo);
        if (TextUtils.isEmpty(reSt)) {
            reSt = "";
        }
        instance.asynPut(replyUrl, reSt, assetReportInfo, uiHandler, 53, authType);
        return true;
    }

    @Override
    public boolean requestDeviceRegister(Handler uiHandler, String requestUrl, Map<String, String> assetInfo) {
        String replyUrl = HttpUtil.urlCat(requestUrl, "deviceRegister");
        if (!isConditionMet(uiHandler, replyUrl)) {
            return false;
        }
        NetRequest instance = NetRequest.getInstance();
        DeviceRegisterRet assetInfoRetMsg = new DeviceRegisterRet();

        AuthMode authType = LocalData.getInstance().getAuthMode();
        // Same body rule as requestAssetEntry.
        String reSt = Utils.createReqArgs(assetInfo);
        if (TextUtils.isEmpty(reSt)) {
            reSt = "";
        }
        instance.asynPut(replyUrl, reSt, assetInfoRetMsg, uiHandler,
                54, authType);
        return true;
    }

    @Override
    public boolean requestUpdateTime(Handler uiHandler, String requestUrl, Map<String, String> queryCondition) {
        StringBuffer urlBuffer = new StringBuffer();
        // queryCondition supplies the query string of .../blueprintupdatetime, and the reply
        // object is an AssetUpdatetimeInfo.
        urlBuffer.append(HttpUtil.urlCat(requestUrl, "blueprintupdatetime"));
        String urldata = HttpUtil.urlParamterStringer("?", queryCondition);
        urlBuffer.append(urldata);
        String replyUrl = urlBuffer.toString();
        if (!isConditionMet(uiHandler, replyUrl)) {
            return false;
        }
        NetRequest instance = NetRequest.getInstance();
        AssetUpdatetimeInfo assetUpdatetime = new AssetUpdatetimeInfo();
        AuthMode authType = LocalData.getInstance().getAuthMode();
        instance.asynGet(replyUrl, assetUpdatetime, uiHandler, 57,
                authType);

        return true;
    }

    @Override
    public boolean requestInverterState(Handler uiHandler, String requestUrl, Map<String, String> queryCondition,
            Map<String, String> paramExt) {
        if (!isConditionMet(uiHandler, requestUrl)) {
            return false;
        }
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append(HttpUtil.urlCat(requestUrl, "inverterstat"));
        String areaId = null;
        String subarrayId = null;
        // The result type sits one level below the path: with no area id the URL is
        // .../inverterstat and the type is AREA. Area A1 alone gives .../inverterstat/A1 with
        // SUBARRY, and A1 plus S2 gives .../A1/S2 with INVERTER. A subarray id without an area id
        // stays in the AREA case.
        AssetInfoType queryType = AssetInfoType.AREA;
        if (queryCondition != null) {
            areaId = queryCondition.get("areaId");
            subarrayId = queryCondition.get("subarrayId");
        }
        if (areaId != null && subarrayId == null) {
            queryType = AssetInfoType.SUBARRY;
            urlBuffer.append('/').append(areaId);
        } else if (areaId != null && subarrayId != null) {
            queryType = AssetInfoType.INVERTER;
            urlBuffer.append('/').append(areaId);
            urlBuffer.append('/').append(subarrayId);
        }
        String replyUrl = urlBuffer.toString();
        String urldata = HttpUtil.urlParamterStringer("?", paramExt);
        replyUrl += urldata;
        NetRequest instance = NetRequest.getInstance();
        AssetInverterState inverterState = new AssetInverterState(queryType);
        AuthMode authType = LocalData.getInstance().getAuthMode();
        instance.asynGet(replyUrl, inverterState, uiHandler, 58,
                authType);

        return true;
    }

    @Override
    public String getUrl() {
        // The address is returned exactly as stored for APP_FIXED_MAN, with no path added.
        String ip = SvrVarietyLocalData.getInstance().getIP(AuthRightType.APP_FIXED_MAN);
        return ip;
    }

    /**
     * The task id goes straight to NetRequest, and this class keeps no record of it.
     */
    public void cancelRequest(int taskId) {
        NetRequest.getInstance().cancelRequest(taskId);
    }

    @Override
    public boolean requestBlueprintAll(Handler uiHandler, String requestUrl, String sId) {
        if (!isConditionMet(uiHandler, requestUrl)) {
            return false;
        }
        StringBuffer replyUrl = new StringBuffer();
        replyUrl.append(HttpUtil.urlCat(requestUrl, "blueprintAll"));
        // The station id is appended unchanged after "?stationId=" and is also stored on the
        // AssetAllList, so the reply object carries the station it was requested for.
        replyUrl.append("?stationId=" + sId);
        NetRequest instance = NetRequest.getInstance();
        AssetAllList assetAllList = new AssetAllList();
        assetAllList.setStationId(sId);
        AuthMode authType = LocalData.getInstance().getAuthMode();
        instance.asynGet(replyUrl.toString(), assetAllList, uiHandler, 59,
                authType);

        return true;
    }

    @Override
    public void cancelAllTask() {
    }

    @Override
    public void init() {
    }

    @Override
    public void waitInitialized() {
    }

}
