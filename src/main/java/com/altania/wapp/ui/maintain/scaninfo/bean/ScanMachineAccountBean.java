package com.altania.wapp.ui.maintain.scaninfo.bean;

import com.altania.wapp.business.common.IUserDatabuilder;
import com.altania.wapp.business.common.ServerRet;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * The ledger (台账) of a scanned device (appQrCode/devStandingBook, keys qrcode and stationId).
 * Like PatrolDevListBean, the reply's "data" object is mapped by Gson onto a new bean kept in
 * instance; instance stays null when the reply has no data object. An unknown code is answered
 * with an empty station_id.
 */
public class ScanMachineAccountBean implements IUserDatabuilder {
    private String station_id;
    private String station_name;
    private String dev_id;
    private String dev_name;
    private String dev_type;
    private String esn_code;
    private String dev_model;
    private String manufacturer;
    private String install_date;
    private ScanMachineAccountBean instance;
    private ServerRet serverRet;

    @Override
    public void setServerRet(ServerRet ret) {
        serverRet = ret;
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        instance = null;
        JSONObject data = jsonObj.getJSONObject("data");
        instance = new Gson().fromJson(data.toString(), ScanMachineAccountBean.class);
        return true;
    }

    @Override
    public void preParse(JSONObject jsonObj) throws Exception {
        parseJson(jsonObj);
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {
        return false;
    }

    public ServerRet getServerRet() {
        return serverRet;
    }

    public ScanMachineAccountBean getInstance() {
        return instance;
    }

    public String getStation_id() {
        return station_id;
    }

    public String getStation_name() {
        return station_name;
    }

    public String getDev_id() {
        return dev_id;
    }

    public String getDev_name() {
        return dev_name;
    }

    public String getDev_type() {
        return dev_type;
    }

    public String getEsn_code() {
        return esn_code;
    }

    public String getDev_model() {
        return dev_model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getInstall_date() {
        return install_date;
    }
}
