/*
 * Implements the defect contract over one NetRequest client. Two methods post location maps to a
 * host read from LocalData and ignore the reply. The other two post to a URL the caller gives, and
 * hand the parsed result to the view if one is still attached; on a failure that result is null.
 */
package com.altania.wapp.presenter.defect;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altania.wapp.bean.BaseResult;
import com.altania.wapp.bean.DefectDeviceLatLngInfo;
import com.altania.wapp.bean.DeviceRelationInfo;
import com.altania.wapp.platform.http.BaseCallback;
import com.altania.wapp.platform.http.NetRequest;
import com.altania.wapp.platform.util.LocalData;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class DefectManagePresenter extends DefectManageContract.Presenter {

    private NetRequest request;

    public DefectManagePresenter() {
        // The client is fetched once at construction and reused by every method.
        request = NetRequest.getInstance();
    }

    @Override
    public void updateLocation(Map<String, Object> datas) {
        String ip = "http://" + LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key");
        String protocolUrl = ip + DefectManageContract.URL_UPDATE_LOCATION;
        // Both callbacks are empty, so the outcome of the upload is not reported to the view.
        request.asynPostJson(protocolUrl, datas, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    @Override
    public void updateTaskLocations(Map<String, Object> datas) {
        // Same host lookup as updateLocation, with the task-location path.
        String ip = "http://" + LocalData.getInstance().getXmppAppKpiIp("xmpp_kpi710_key");
        String protocolUrl = ip + DefectManageContract.URL_UPDATE_TASK_LOCATION;
        request.asynPostJson(protocolUrl, datas, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {

            }
        });
    }

    @Override
    public void getDeviceStationRelation(String url, Map<String, Object> params) {
        request.asynPostJson(url, params, new BaseCallback<List<DeviceRelationInfo>>() {
            @Override
            public Type getDataType() {
                // The TypeToken tells BaseCallback to parse the reply as a BaseResult wrapping a
                // list, since generic type arguments are erased at runtime.
                Type type = new TypeToken<BaseResult<List<DeviceRelationInfo>>>() {
                }.getType();
                return type;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The view may have been detached before the reply arrived, leaving it null.
                if (view != null) {
                    view.deviceStationRelationResponse(null);
                }
            }

            @Override
            public void onResponse(BaseResult<List<DeviceRelationInfo>> deviceRelationInfoBaseResult, int id) {
                if (view != null) {
                    // Only getData() is passed on to the view.
                    view.deviceStationRelationResponse(deviceRelationInfoBaseResult.getData());
                }
            }
        });
    }


    @Override
    public void findDeviceLatLngById(String url, Map<String, Object> params) {
        request.asynPostJson(url, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (view != null)
                    view.deviceLatLngResponse(null);
            }

            @Override
            public void onResponse(String response, int id) {
                DefectDeviceLatLngInfo bean = null;
                try {
                    // A reply that fails to parse is swallowed, so the view gets null for both
                    // network and parse failures.
                    bean = new Gson().fromJson(response, DefectDeviceLatLngInfo.class);
                } catch (Exception e) {
                }
                if (view != null)
                    view.deviceLatLngResponse(bean);
            }
        });
    }

}
