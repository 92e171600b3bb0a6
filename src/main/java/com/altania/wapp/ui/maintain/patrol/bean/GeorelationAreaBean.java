/*
 * Holds the result of an area-binding request as four strings read and written through plain
 * accessors. The inherited parsing hooks are overridden to do nothing, so values reach this object
 * only through its setters.
 */
package com.altania.wapp.ui.maintain.patrol.bean;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.monitoring.MtrUserDataBuilder;

import org.json.JSONObject;

/**
 * 区域绑定实体类
 *
 */

public class GeorelationAreaBean extends MtrUserDataBuilder {
    private String postResultType;//post方法结果类型名字
    private String newResourceID;
    private String newResourceLocation;
    private String succeed;//get方法绑定成功返回


    public String getPostResultType() {
        return postResultType;
    }

    public void setPostResultType(String postResultType) {
        this.postResultType = postResultType;
    }

    public String getNewResourceID() {
        return newResourceID;
    }

    public void setNewResourceID(String newResourceID) {
        this.newResourceID = newResourceID;
    }

    public String getNewResourceLocation() {
        return newResourceLocation;
    }

    public void setNewResourceLocation(String newResourceLocation) {
        this.newResourceLocation = newResourceLocation;
    }

    public String getSucceed() {
        return succeed;
    }

    public void setSucceed(String succeed) {
        this.succeed = succeed;
    }

    /**
     * Ignores the server return object; nothing here keeps it.
     */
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
