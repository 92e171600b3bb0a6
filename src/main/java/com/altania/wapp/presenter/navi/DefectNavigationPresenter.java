/*
 * Implements the navigation contract with one NetRequest client, and each method sends one
 * asynchronous request. On reply, three methods parse JSON with Gson into their bean and one
 * parses a JSON array first. Each then passes the bean to the view if it is still attached; the
 * bean is null on a network or parse failure. findGisServiceName instead parses key=value text and
 * stores two service names in LocalData without telling the view.
 */
package com.altania.wapp.presenter.navi;

import com.google.gson.Gson;
import com.altania.wapp.bean.DefectDeviceLatLngInfo;
import com.altania.wapp.platform.http.NetRequest;
import com.altania.wapp.platform.util.LocalData;
import com.altania.wapp.platform.util.Utils;
import com.altania.wapp.ui.maintain.patrol.bean.GeorelationAreaBean;
import com.altania.wapp.ui.maintain.patrol.bean.GeorelationAreaDateBean;
import com.altania.wapp.ui.maintain.patrol.bean.NavNetworkBean;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

public class DefectNavigationPresenter extends DefectNavigationContract.Presenter {

    private NetRequest request;

    public DefectNavigationPresenter() {
        request = NetRequest.getInstance();
    }

    @Override
    public void getNavNetwork(String url) {

        // The URL is used as given, with no query map, so the caller builds it, for example from a
        // contract template.
        request.asynGet(url, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (view != null)
                    view.navNetworkResponse(null);
            }

            @Override
            public void onResponse(String response, int id) {
                NavNetworkBean bean = null;
                try {
                    // Parse errors are caught and leave bean null, so the view sees the same null
                    // as on a network error.
                    bean = new Gson().fromJson(response, NavNetworkBean.class);
                } catch (Exception e) {

                }
                if (view != null)
                    view.navNetworkResponse(bean);
            }
        });
    }

    @Override
    public void getGeorelationArea(String url) {
        // Query settings: return features that satisfy the CONTAIN relation, with borders counting
        // as inside. Results start at record 0, are capped at 1000, and include only those that
        // are geometrically related.
        HashMap<String, String> params = new HashMap<>();
        params.put("isBorderInside", "true");
        params.put("startRecord", "0");
        params.put("expectCount", "1000");
        params.put("spatialRelationType", "CONTAIN");
        params.put("returnFeature", "true");
        params.put("returnGeoRelatedOnly", "true");
        // Both filters keep rows with SMID above zero; the reference side names the area dataset
        // area_cg@db.
        Map<String, Object> sourceFilter = new HashMap<>();
        sourceFilter.put("attributeFilter", "SMID>0");
        Map<String, Object> referenceFilter = new HashMap<>();
        referenceFilter.put("name", "area_cg@db");
        referenceFilter.put("attributeFilter", "SMID>0");
        Map<String, Object> params2 = new HashMap<>();
        params2.put("sourceFilter", sourceFilter);
        params2.put("referenceFilter", referenceFilter);

        // Utils.createReqArgs3 turns the flat settings and the nested filter maps into the string
        // that is posted as the body below.
        String params3 = Utils.createReqArgs3(params, params2);
        request.asynPostJson(url, params3, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Failure reaches the view as null, the same as an unparsable reply.
                if (view != null)
                    view.georelationAreaResponse(null);
            }

            @Override
            public void onResponse(String response, int id) {
                GeorelationAreaBean bean = null;
                try {
                    bean = new Gson().fromJson(response, GeorelationAreaBean.class);
                } catch (Exception e) {

                }
                if (view != null)
                    view.georelationAreaResponse(bean);
            }
        });
    }


    @Override
    public void getGeorelationAreaDate(String url) {
        request.asynGet(url, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (view != null)
                    view.georelationAreaDateResponse(null);
            }

            @Override
            public void onResponse(String response, int id) {
                GeorelationAreaDateBean bean = null;
                try {
                    // The reply is a JSON array and only its first element is parsed; an empty
                    // array leaves bean null. A parse failure of the array or of that element
                    // also leaves bean null.
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.length() != 0) {
                        bean = new Gson().fromJson((jsonArray.get(0)).toString(), GeorelationAreaDateBean.class);
                    }

                } catch (Exception e) {
                    // The trace is printed, but bean stays null and the view is still called.
                    e.printStackTrace();
                }
                if (view != null)
                    view.georelationAreaDateResponse(bean);
            }
        });
    }

    @Override
    public void findDeviceDBTableName(String url, Map<String, Object> params) {
        request.asynPostJson(url, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Same handling as findDeviceLatLngById in DefectManagePresenter: null on error or
                // bad JSON.
                if (view != null)
                    view.deviceTableResponse(null);
            }

            @Override
            public void onResponse(String response, int id) {
                DefectDeviceLatLngInfo bean = null;
                try {
                    bean = new Gson().fromJson(response, DefectDeviceLatLngInfo.class);
                } catch (Exception e) {
                }
                if (view != null)
                    view.deviceTableResponse(bean);
            }
        });
    }

    @Override
    public void findGisServiceName(String url) {
        request.asynGet(url, null, new StringCallback() {
            // A failed request leaves the stored service names untouched, since nothing is written
            // here.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (response != null) {
                    // The reply is read as properties-style text. Lines are split on "\n" or
                    // "\r\n".
                    String[] split = response.split("\r?\n");
                    HashMap<String, String> map = new HashMap<>();
                    for (String str : split) {
                        // Comment lines and lines without '=' are skipped; a later duplicate key
                        // overwrites an earlier one.
                        if (str.startsWith("#"))
                            continue;
                        if (!str.contains("="))
                            continue;
                        // The limit -1 keeps a trailing empty value, so "version=" stores an empty
                        // string; for "a=b=c" only "b" is kept as the value.
                        String[] split1 = str.split("=", -1);
                        map.put(split1[0], split1[1]);
                    }
                    String serviceData = map.get("service.data");
                    String serviceTransportation = map.get("service.transportation");
                    String version = map.get("version");
                    // Each name defaults to its raw value, which is null if the key was absent.
                    String data = serviceData;
                    String transportation = serviceTransportation;
                    // The ${version} placeholder is filled from the version key: "svc-${version}"
                    // with version "2" becomes "svc-2"; without a version entry the placeholder
                    // stays.
                    if (serviceData != null && version != null && serviceData.contains("${version}")) {
                        data = serviceData.replace("${version}", version);
                    }
                    if (serviceTransportation != null && version != null && serviceTransportation.contains("${version}")) {
                        transportation = serviceTransportation.replace("${version}", version);
                    }

                    LocalData instance = LocalData.getInstance();
                    // Both values are passed on even when null, and the view is not notified.
                    instance.setGisServiceTransportation(transportation);
                    instance.setGisServiceData(data);
                }

            }
        });
    }

}
