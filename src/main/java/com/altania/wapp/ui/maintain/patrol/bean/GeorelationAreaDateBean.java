/*
 * Carries a count string, a list of AreaDateBeanResult entries and a separate source entry, all
 * through accessors. Its parsing and simulation hooks do nothing and return false, so callers must
 * fill it through the setters.
 */
package com.altania.wapp.ui.maintain.patrol.bean;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 区域绑定实体类下的数据实体类
 */
public class GeorelationAreaDateBean extends MtrUserDataBuilder {
    private String count;
    /**
     * Starts null, so getResult returns null until setResult is called.
     */
    private ArrayList<AreaDateBeanResult> result;//结果
    private AreaDateBeanResult source;


    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public ArrayList<AreaDateBeanResult> getResult() {
        return result;
    }

    public void setResult(ArrayList<AreaDateBeanResult> result) {
        this.result = result;
    }

    public AreaDateBeanResult getSource() {
        return source;
    }

    public void setSource(AreaDateBeanResult source) {
        this.source = source;
    }

    @Override
    public void setServerRet(ServerRet ret) {

    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        return false;
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {
        return false;
    }
}
