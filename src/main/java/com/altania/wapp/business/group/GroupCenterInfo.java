/*
 * Reads a center name plus longitude and latitude from the response's "data" object once the base
 * class has accepted the response, or sets fixed sample values instead. parseJson hands the field
 * mapping to JsonParser, which builds a separate GroupCenterInfo, and then copies its three fields
 * onto this instance.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.json.JsonParser;

import org.json.JSONObject;

public class GroupCenterInfo extends UniformRetMsg {

    private String groupCenterName;
    private double groupLongitude;
    private double groupLatitude;

    @Override
    public boolean parseJson(JSONObject jObject) throws Exception {
        if (!super.parseJson(jObject)) {
            return false;
        }
        JSONObject json = jObject.getJSONObject("data");
        // The temporary instance only supplies its three fields; base-class state on this object
        // comes from super.parseJson above.
        GroupCenterInfo groupCenterInfo = JsonParser.fromJson(json.toString(), GroupCenterInfo.class);

        // A null result from JsonParser returns false and leaves the earlier field values in
        // place.
        if (null != groupCenterInfo) {
            groupCenterName = groupCenterInfo.groupCenterName;
            groupLongitude = groupCenterInfo.groupLongitude;
            groupLatitude = groupCenterInfo.groupLatitude;
            return true;
        }
        return false;
    }

    @Override
    public boolean fillSimulationData(Object obj) {
        if (!super.fillSimulationData(obj)) {
            return false;
        }
        // Sample values are written only after the base class accepts simulation, so a false from
        // super leaves these fields untouched.
        groupCenterName = "集维中心";
        groupLatitude = 40.552;
        groupLongitude = 111.746;
        return true;
    }

    public String getGroupCenterName() {
        return groupCenterName;
    }

    public void setGroupCenterName(String groupCenterName) {
        this.groupCenterName = groupCenterName;
    }

    public double getGroupLongitude() {
        return groupLongitude;
    }

    public void setGroupLongitude(double groupLongitude) {
        this.groupLongitude = groupLongitude;
    }

    public double getGroupLatitude() {
        return groupLatitude;
    }

    public void setGroupLatitude(double groupLatitude) {
        this.groupLatitude = groupLatitude;
    }

    @Override
    public String toString() {
        return "GroupCenterInfo [groupCenterName=" + groupCenterName + ", groupLongitude=" + groupLongitude
                + ", groupLatitude=" + groupLatitude + ", mRetCode=" + mRetCode + ", mUpdataTime=" + mUpdataTime + "]";
    }
}
