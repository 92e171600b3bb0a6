/*
 * Parses a device-list response. preParse forwards to parseJson, which takes the "data" object and
 * lets Gson build a new PatrolDevListBean from it, stored in instance. Callers read taskId, sId
 * and annexDevs from getInstance(), because parsing does not fill the fields of the bean that did
 * the parsing.
 */
package com.altania.wapp.ui.maintain.patrol.bean;

import com.google.gson.Gson;
import com.altania.wapp.business.common.IUserDatabuilder;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.ui.maintain.scaninfo.bean.ScanPatrolBean;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 包含副设备的列表（taskId，sId，annexDevs JSONArray）
 */
public class PatrolDevListBean implements IUserDatabuilder {
    private String taskId;
    private String sId;
    /**
     * Starting with an empty list keeps getAnnexDevs from returning null. Gson runs this
     * initializer too, so a "data" object without annexDevs also yields an empty list.
     */
    private ArrayList<ScanPatrolBean.Dev> annexDevs = new ArrayList<ScanPatrolBean.Dev>();
    private PatrolDevListBean instance;

    @Override
    public void setServerRet(ServerRet ret) {

    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // A missing or non-object "data" key throws here, so instance keeps its previous value.
        JSONObject data = jsonObj.getJSONObject("data");
        Gson gson = new Gson();
        instance = gson.fromJson(data.toString(), PatrolDevListBean.class);
        return true;
    }

    @Override
    public void preParse(JSONObject jsonObj) throws Exception {
        parseJson(jsonObj);
    }

    public PatrolDevListBean getInstance() {
        return instance;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getsId() {
        return sId;
    }

    public ArrayList<ScanPatrolBean.Dev> getAnnexDevs() {
        return annexDevs;
    }

    public void setInstance(PatrolDevListBean instance) {
        this.instance = instance;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public void setAnnexDevs(ArrayList<ScanPatrolBean.Dev> annexDevs) {
        this.annexDevs = annexDevs;
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {
        return false;
    }
}
