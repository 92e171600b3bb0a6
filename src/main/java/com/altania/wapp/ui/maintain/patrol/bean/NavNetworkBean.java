/*
 * Turns a server response into navigation path data. parseJson takes the "pathList" object from
 * the response and lets Gson map it onto a fresh NavNetworkBean. That bean is kept in
 * navNetworkBean rather than copied into this object's own fields.
 */
package com.altania.wapp.ui.maintain.patrol.bean;

import com.google.gson.Gson;
import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 导航网络节点坐标和网络（pathList）
 */
public class NavNetworkBean extends MtrUserDataBuilder {
    private ArrayList<PathBeanNav> pathList;
    private NavNetworkBean navNetworkBean;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // getJSONObject throws when "pathList" is missing or is not an object, and the exception
        // leaves parseJson without setting navNetworkBean.
        JSONObject data = jsonObj.getJSONObject("pathList");
        Gson gson = new Gson();
        navNetworkBean = gson.fromJson(data.toString(), NavNetworkBean.class);
        return true;
    }

    public ArrayList getPathList() {
        return pathList;
    }

    public void setPathList(ArrayList pathList) {
        this.pathList = pathList;
    }

    public NavNetworkBean getNavNetworkBean() {
        return navNetworkBean;
    }

    public void setNavNetworkBean(NavNetworkBean navNetworkBean) {
        this.navNetworkBean = navNetworkBean;
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {
        return false;
    }

    @Override
    public void setServerRet(ServerRet ret) {

    }
}
