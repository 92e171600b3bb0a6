/*
 * Builds REST URLs for plant, area and device information and hands each one to the shared
 * NetRequest singleton as an asynchronous call, together with a fresh data builder object that
 * matches the endpoint. Most request methods follow the same path: combine baseUrl with an
 * endpoint name through urlCat, usually add "/" plus a plant or device id, add the query string,
 * then pass the URL, builder, caller's Handler and a fixed what code to getRequest, which
 * validates the URL and issues a GET. The plant list and location calls instead send their
 * parameters as a request body, by POST and PUT respectively. The authentication mode is read from
 * LocalData on each call rather than kept here.
 */
package com.altania.wapp.business.plant;

import static com.altania.wapp.platform.http.HttpUtil.urlCat;
import static com.altania.wapp.platform.http.HttpUtil.urlParamterStringer;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.altania.wapp.business.common.IUserDatabuilder;
import com.altania.wapp.business.household.HouseholdLocaltionInfo;
import com.altania.wapp.platform.auth.AuthMode;
import com.altania.wapp.platform.http.HttpRequestRunnable;
import com.altania.wapp.platform.http.NetRequest;
import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.SvrBgThread;
import com.altania.wapp.platform.util.Utils;

import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Reached only through getInstance, because the constructor is private, so all callers share one
 * instance; every field is final, so calls from different threads share no mutable state held
 * here.
 */
public class PlantInfoProviderImpl implements IPlantInfoProvider {
    public static final String TAG = "PlantInfoProvider";
    public static final int INIT_TIMEOUT = 2000;
    private final SvrBgThread mSvrBgThread = null;

    /**
     * Holder idiom: MgrHolder is initialised by the JVM on first access, so the single instance is
     * created lazily and thread-safely without any locking.
     */
    public static PlantInfoProviderImpl getInstance() {
        return MgrHolder.instance;
    }

    /**
     * Gate for outgoing calls: it returns false and logs an error for a null handler, a null URL,
     * or a string that URLUtil.isValidUrl rejects. The null check comes first so isValidUrl never
     * sees null, and the log names the first check that failed.
     */
    private boolean isConditionMet(Handler uiHandler, String requestUrl) {
        if (uiHandler == null) {
            Log.e(TAG, "Invalid uiHandler");
            return false;
        }
        if (requestUrl == null) {
            Log.e(TAG, "Invalid requestUrl");
            return false;
        }
        if (!URLUtil.isValidUrl(requestUrl)) {
            Log.e(TAG, "Invalid requestUrl:" + requestUrl);
            return false;
        }
        return true;
    }

    private boolean request(
        Handler uiHandler, String requestUrl, IUserDatabuilder builderInstance, int what,
        HttpUriRequest httpRequest)
    {
        if (!isConditionMet(uiHandler, requestUrl)) {
            return false;
        }

        HttpRequestRunnable runnable =
            new HttpRequestRunnable(builderInstance, uiHandler, what, httpRequest,
                LocalData.getInstance().getAuthMode());

        if (null == mSvrBgThread || !mSvrBgThread.isAlive()) {
            Log.e(TAG, "svrBgThread not initialized !");
            return false;
        }
        else {
            return mSvrBgThread.getTaskHandler().post(runnable);
        }
    }

    /**
     * A true result only means NetRequest.asynGet was called, not that the request succeeded; the
     * builder, handler and what code travel with the request.
     */
    private boolean getRequest(
        Handler uiHandler, String requestUrl, IUserDatabuilder builderInstance, int what)
    {
        if (!isConditionMet(uiHandler, requestUrl)) {
            return false;
        }
        // The auth mode is fetched at call time, so a change stored in LocalData applies from the
        // next request on.
        NetRequest.getInstance().asynGet(
            requestUrl, builderInstance, uiHandler, what,
            LocalData.getInstance().getAuthMode());

        return true;
    }

    @Override
    public void init() {
    }

    @Override
    public void waitInitialized() {
    }

    @Override
    public void cancelAllTask() {
    }

    @Override
    public boolean requestPlantInfo(Handler uiHandler, String baseUrl,
            Map<String, String> queryParas, Message msg) {

        // The plant-level call has no id segment, so the URL is just the stationInfo endpoint
        // followed by the query string.
        String requestUrl = urlCat(baseUrl, "stationInfo");

        // The "?" passed to urlParamterStringer is the prefix placed before the encoded query
        // parameters.
        requestUrl += urlParamterStringer("?", queryParas);
        
        // A new builder is created on each call, so concurrent requests never share one; it
        // carries the caller's msg, and the request uses what code 501.
        PlantInfo plantInfo = new PlantInfo();
        plantInfo.setUserDefinedMessage(msg);

        return this.getRequest(uiHandler, requestUrl, plantInfo,
                501);
    }

    @Override
    public boolean requestAreaInfo(Handler uiHandler, String baseUrl,
            long plantId, Message msg, Map<String, String> queryParas) {

        String requestUrl = urlCat(baseUrl, "areaInfo");

        // Worked example: plantId 42 adds "/42"; String.valueOf of a long keeps the sign, so -42
        // would add "/-42".
        requestUrl += '/' + String.valueOf(plantId);
        requestUrl += urlParamterStringer("?", queryParas);

        PlantAreaInfo plantAreaInfo = new PlantAreaInfo();
        plantAreaInfo.setUserDefinedMessage(msg);

        return this
                .getRequest(uiHandler, requestUrl, plantAreaInfo,
                        502);
    }

    @Override
    public boolean requestSubarryInfo(Handler uiHandler, String baseUrl,
            long plantId, Message msg, Map<String, String> queryParas) {

        String requestUrl = urlCat(baseUrl, "subarrayInfo");
        requestUrl += '/' + String.valueOf(plantId);
        requestUrl += urlParamterStringer("?", queryParas);

        PlantSubarrayInfo plantSubarrayInfo = new PlantSubarrayInfo();
        plantSubarrayInfo.setUserDefinedMessage(msg);

        return this.getRequest(uiHandler, requestUrl, plantSubarrayInfo,
                503);
    }

    @Override
    public boolean requestInverterInfo(Handler uiHandler, String baseUrl,
            long plantId, Message msg, Map<String, String> queryParas) {

        String requestUrl = urlCat(baseUrl, "inverterInfo");
        requestUrl += '/' + String.valueOf(plantId);
        requestUrl += urlParamterStringer("?", queryParas);

        PlantInverterInfo plantInverterInfo = new PlantInverterInfo();
        plantInverterInfo.setUserDefinedMessage(msg);

        return this.getRequest(uiHandler, requestUrl, plantInverterInfo,
                504);
    }

    @Override
    public boolean requestDauInfo(Handler uiHandler, String baseUrl,
            long plantId, Map<String, String> queryParas) {

        String requestUrl = urlCat(baseUrl, "dauInfo");
        requestUrl += '/' + String.valueOf(plantId);
        requestUrl += urlParamterStringer("?", queryParas);

        // This method takes no Message, so the builder gets no user-defined message; the same
        // holds for the transformer, combiner box and power curve calls.
        PlantDauInfo plantDauInfo = new PlantDauInfo();

        return this.getRequest(uiHandler, requestUrl, plantDauInfo,
                505);
    }

    @Override
    public boolean requestTransformerInfo(Handler uiHandler, String baseUrl,
            long plantId, Map<String, String> queryParas) {

        String requestUrl = urlCat(baseUrl, "transformerInfo");
        requestUrl += '/' + String.valueOf(plantId);
        requestUrl += urlParamterStringer("?", queryParas);

        PlantTransformerInfo plantTransformerInfo = new PlantTransformerInfo();

        return this.getRequest(uiHandler, requestUrl, plantTransformerInfo,
                506);
    }

    @Override
    public boolean requestConInverterInfo(Handler uiHandler, String baseUrl,
            long plantId, Message msg, Map<String, String> queryParas) {

        String requestUrl = urlCat(baseUrl, "conInverterInfo");
        requestUrl += '/' + String.valueOf(plantId);
        requestUrl += urlParamterStringer("?", queryParas);

        PlantConInverterInfo plantConInverterInfo = new PlantConInverterInfo();
        plantConInverterInfo.setUserDefinedMessage(msg);

        return this.getRequest(uiHandler, requestUrl, plantConInverterInfo,
                507);
    }

    @Override
    public boolean requestCombinerBoxInfo(Handler uiHandler, String baseUrl,
            long plantId, Map<String, String> queryParas) {

        String requestUrl = urlCat(baseUrl, "combinerBoxInfo");
        requestUrl += '/' + String.valueOf(plantId);
        requestUrl += urlParamterStringer("?", queryParas);

        PlantCombinerboxInfo plantCombinerboxInfo = new PlantCombinerboxInfo();

        return this.getRequest(uiHandler, requestUrl, plantCombinerboxInfo,
                508);
    }

    @Override
    public boolean requestInverterPVInfo(Handler uiHandler, String baseUrl,
            long plantId, Message msg, Map<String, String> queryParas) {

        String requestUrl = urlCat(baseUrl, "inverterPVInfo");
        // Adding the String "/" gives the same text as the char '/' used in the sibling methods,
        // since the left operand is already a String.
        requestUrl += "/" + String.valueOf(plantId);
        requestUrl += urlParamterStringer("?", queryParas);

        PlantInverterPVInfo plantInverterPVInfo = new PlantInverterPVInfo();
        plantInverterPVInfo.setUserDefinedMessage(msg);

        return this.getRequest(uiHandler, requestUrl, plantInverterPVInfo,
                509);
    }
    /**
     * Forwards the int to NetRequest.cancelRequest unchanged; its meaning is whatever NetRequest
     * defines.
     */
    public void cancelRequest(int handler)
    {
        NetRequest.getInstance().cancelRequest(handler);
    }

    /**
     * Holds the single instance so it is built on the first getInstance call and not when the
     * outer class loads.
     */
    private static class MgrHolder {
        public static final PlantInfoProviderImpl instance = new PlantInfoProviderImpl();
    }

    private PlantInfoProviderImpl() {

    }

	@Override
	public boolean requestPlantList(Handler uiHandler, String baseUrl,
			Message msg, Map<String, String> queryParas) {

		// A null base becomes "" so urlCat gets a non-null argument; the empty string then fails
		// the URL check below, so a null base still returns false and nothing is sent.
		if (baseUrl == null) {
			baseUrl = "";
		}

		String fixedUrl = urlCat(baseUrl, "getStationInfoListByUser");

		// Parameters go into the POST body rather than the URL; TextUtils.isEmpty is true for both
		// null and "", so the body is never null.
		String args = Utils.createReqArgs(queryParas);
		
		if (TextUtils.isEmpty(args)) {
			args = "";
		}

		// The NetRequest instance and the PlantList builder are obtained before validation; if
		// validation fails they are simply dropped.
		NetRequest request = NetRequest.getInstance();

		PlantList plantList = new PlantList();
		plantList.setmUserDefinedMessage(msg);

        // This check runs on baseUrl, not on the combined fixedUrl that is actually sent.
        if (!isConditionMet(uiHandler, baseUrl)) {
            return false;
        }

		// 通过POST请求直接获取电站列表
		request.asynPost(fixedUrl,args,plantList, 
				uiHandler, 510,
				LocalData.getInstance().getAuthMode());

		// True means the POST was handed to NetRequest with what code 510, not that a plant list
		// arrived.
		return true;
	}
	
	/**
	 * Worked example: deviceID 7 and baseUrl "B" give "B/7", followed by whatever
	 * urlParamterStringer returns for "?" and queryParas. The device-level methods below use this
	 * in place of the inline string building used above.
	 */
	private String fixUrl(long deviceID, String baseUrl, Map<String, String> queryParas) {
		String fixedUrl = new StringBuffer().append(baseUrl).append('/').append(deviceID).toString() + urlParamterStringer("?", queryParas);
		
		return fixedUrl;
	}

	@Override
	public boolean requestEmiInfo(Handler uiHandler, String baseUrl,
			long deviceID, Message msg, Map<String, String> queryParas) {
  
		// The device methods from here on differ only in endpoint name, builder class and what
		// code, which run from 511 to 523 in source order.
		String fixedUrl = fixUrl(deviceID, urlCat(baseUrl, "emiInfo"), queryParas);

		PlantEmiInfo emiInfo = new PlantEmiInfo();
		emiInfo.setUserDefinedMessage(msg);
		
		return this.getRequest(uiHandler, fixedUrl, emiInfo, 
				511);
	}
	
	@Override
	public boolean requestBusBoxInfo(Handler uiHandler, String baseUrl,
			long deviceID, Message msg, Map<String, String> queryParas) {
		
		String fixedUrl = fixUrl(deviceID, urlCat(baseUrl, "busBoxInfo"), queryParas);
		
		PlantBusBoxInfo busBoxInfo = new PlantBusBoxInfo();
		busBoxInfo.setUserDefinedMessage(msg);
		
		return this.getRequest(uiHandler, fixedUrl, busBoxInfo, 
				512);
	}

	@Override
	public boolean requestBoxTransformerInfo(Handler uiHandler, String baseUrl,
			long deviceID, Message msg, Map<String, String> queryParas) {

		String fixedUrl = fixUrl(deviceID, urlCat(baseUrl, "boxTransformerInfo"), queryParas);
		
		PlantBoxTransformerInfo transformerInfo = new PlantBoxTransformerInfo();
		transformerInfo.setUserDefinedMessage(msg);

		return this.getRequest(uiHandler, fixedUrl, transformerInfo, 
				513);
	}

	@Override
	public boolean requestGatewayMeterInfo(Handler uiHandler, String baseUrl,
			long deviceID, Message msg, Map<String, String> queryParas) {
		
		String fixedUrl = fixUrl(deviceID, urlCat(baseUrl, "gatewayMeterInfo"), queryParas);
		
		PlantGatewayMeterInfo gatewayMeterInfo = new PlantGatewayMeterInfo();
		gatewayMeterInfo.setUserDefinedMessage(msg);
		
		return this.getRequest(uiHandler, fixedUrl, gatewayMeterInfo, 
				514);
	}

	@Override
	public boolean requestColStaMeterInfo(Handler uiHandler, String baseUrl,
			long deviceID, Message msg, Map<String, String> queryParas) {
		
		String fixedUrl = fixUrl(deviceID, urlCat(baseUrl, "colStaMeterInfo"), queryParas);
		
		PlantColStaMeterInfo colStaMeterInfo = new PlantColStaMeterInfo();
		colStaMeterInfo.setUserDefinedMessage(msg);
		
		return this.getRequest(uiHandler, fixedUrl, colStaMeterInfo, 
				515);
	}

	@Override
	public boolean requestProductionMeterInfo(Handler uiHandler,
			String baseUrl, long deviceID, Message msg,
			Map<String, String> queryParas) {
	
		String fixedUrl = fixUrl(deviceID, urlCat(baseUrl, "productionMeterInfo"), queryParas);
		
		PlantProductionMeterInfo productionMeterInfo = new PlantProductionMeterInfo();
		productionMeterInfo.setUserDefinedMessage(msg);
		
		return this.getRequest(uiHandler, fixedUrl, productionMeterInfo, 
				516);
	}

	@Override
	public boolean requestNonProductionMeterInfo(Handler uiHandler,
			String baseUrl, long deviceID, Message msg,
			Map<String, String> queryParas) {

		String fixedUrl = fixUrl(deviceID, urlCat(baseUrl, "nonProductionMeterInfo"), queryParas);
		
		PlantNonProductionMeterInfo nonProductionMeterInfo = new PlantNonProductionMeterInfo();
		nonProductionMeterInfo.setUserDefinedMessage(msg);
		
		return this.getRequest(uiHandler, fixedUrl, nonProductionMeterInfo, 
				517);
	}

	@Override
	public boolean requestPidInfo(Handler uiHandler, String baseUrl,
			long deviceID, Message msg, Map<String, String> queryParas) {
		
		String fixedUrl = fixUrl(deviceID, urlCat(baseUrl, "pidInfo"), queryParas);
		
		PlantPidInfo pidInfo = new PlantPidInfo();
		pidInfo.setUserDefinedMessage(msg);
		
		return this.getRequest(uiHandler, fixedUrl, pidInfo, 
				518);
	}

	@Override
	public boolean requestPowerQualityDevInfoInfo(Handler uiHandler,
			String baseUrl, long deviceID, Message msg,
			Map<String, String> queryParas) {
		
		String fixedUrl = fixUrl(deviceID, urlCat(baseUrl, "powerQualityDevInfo"), queryParas);
		
		PlantPowerQualityDevInfo powerInfo = new PlantPowerQualityDevInfo();
		powerInfo.setUserDefinedMessage(msg);
		
		return this.getRequest(uiHandler, fixedUrl, powerInfo, 
				519);
	}

	@Override
	public boolean requestPhoScreenInfo(Handler uiHandler, String baseUrl,
			long deviceID, Message msg, Map<String, String> queryParas) {
		
		String fixedUrl = fixUrl(deviceID, urlCat(baseUrl, "phoScreenInfo"), queryParas);
		
		PlantPhoScreenInfo phoScreenInfo = new PlantPhoScreenInfo();
		phoScreenInfo.setUserDefinedMessage(msg);
		
		return this.getRequest(uiHandler, fixedUrl, phoScreenInfo, 
				520);
	}

	@Override
	public boolean requestPhoCabinetInfo(Handler uiHandler, String baseUrl,
			long deviceID, Message msg, Map<String, String> queryParas) {
		
		String fixedUrl = fixUrl(deviceID, urlCat(baseUrl, "phoCabinetInfo"), queryParas);
		
		PlantPhoCabinetInfo phoCabinetInfo = new PlantPhoCabinetInfo(); 
		phoCabinetInfo.setUserDefinedMessage(msg);
		
		return this.getRequest(uiHandler, fixedUrl, phoCabinetInfo, 
				521);
	}

	@Override
	public boolean requestBoostTransformerInfo(Handler uiHandler,
			String baseUrl, long deviceID, Message msg,
			Map<String, String> queryParas) {

		String fixedUrl = fixUrl(deviceID, urlCat(baseUrl, "boostTransformerInfo"), queryParas);
		
		PlantBoostTransformerInfo boostTransformerInfo = new PlantBoostTransformerInfo();
		boostTransformerInfo.setUserDefinedMessage(msg);
		
		return this.getRequest(uiHandler, fixedUrl, boostTransformerInfo, 
				522);
	}

	@Override
	public boolean requestPVDetailsInfo(Handler uiHandler,
			String baseUrl, long deviceId, Message msg,
			Map<String, String> queryParas) {

		// The endpoint name is sent exactly as written, including its casing.
		String fixedUrl = fixUrl(deviceId, urlCat(baseUrl, "PVdetailsInfo"), queryParas);
		
		PlantPVDetailsInfo pvDetailsInfo = new PlantPVDetailsInfo();
		pvDetailsInfo.setUserDefinedMessage(msg);
		
		return this.getRequest(uiHandler, fixedUrl, pvDetailsInfo, 
				523);
	}
	
	/**

	 * 获取有功功率，辐照强度信息

	 */

	@Override

	public boolean requestPowerRadIntCurveInfo(Handler uiHandler,

			String baseUrl, Map<String, String> queryParas) {

		

		// This endpoint takes no id segment; only the query parameters follow the endpoint name.
		String fixedUrl = urlCat(baseUrl, "Power_radiationIntensity_curveInfo") + 

				urlParamterStringer("?", queryParas);

		

		// The builder gets no Message, so callers identify the reply by what code 524 alone.
		PlantPowerRadIntCurveInfo plantPrCurveInfo = new PlantPowerRadIntCurveInfo();

		

		//查询信息

		return this.getRequest(uiHandler, fixedUrl, plantPrCurveInfo, 

				524);

	}

	/**
	 * Unlike requestPlantList, this validates the full fixedUrl, and it returns false before any
	 * builder or request objects are created.
	 */
	@Override
	public boolean requestLocalation(Handler uiHandler, String baseUrl,
			Map<String, String> queryParas) {

		String fixedUrl = urlCat(baseUrl, "stationAdrReport");
		
		if (!isConditionMet(uiHandler, fixedUrl)) {
			return false;
		}
		
		HouseholdLocaltionInfo dataBuilder = new HouseholdLocaltionInfo();
		// The auth mode is read once and passed to asynPut with the other arguments.
		AuthMode mode = LocalData.getInstance().getAuthMode();
		
		NetRequest request = NetRequest.getInstance();
		
		// Parameters are sent as a PUT body; a null or empty result from createReqArgs becomes ""
		// so asynPut never gets null.
		String args = Utils.createReqArgs(queryParas);
		
		if (TextUtils.isEmpty(args)) {
			args = "";
		}
		
		// What code 2915 lies outside the 501 to 524 range used by the other calls here, so a
		// handler that serves them all can still tell this reply apart.
		request.asynPut(fixedUrl, args, dataBuilder,
				uiHandler, 2915, mode);
		
		return true;
	}

}
