/*
 * Turns a big-screen power reply into an area id and name plus two arrays, one of per-area and one
 * of per-station power and radiation entries, or fills the same fields with random demo values
 * instead. parseJson reads everything from the reply's "data" object and builds both arrays in
 * reply order. It then ranks them in sortStation and only after that hands the whole reply to the
 * parent's parseJson, whose result it returns. fillSimulationData writes its values only after the
 * parent accepts the request, and it leaves its arrays unsorted. The two inner detail classes are
 * plain holders that these two paths fill through setters.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigScreenNextPower extends UniformRetMsg {

    /**
     * KEY_DOMAIN_ID and KEY_DOMAIN_NAME are read both at the top of "data" and inside each area
     * entry, and the power and radiation keys are read in both area and station entries.
     */
    public static final String KEY_DOMAIN_ID = "domainId";
    public static final String KEY_DOMAIN_NAME = "domainName";
    public static final String KEY_DOMAIN_LIST = "domainlist";
    public static final String KEY_PRODUCT_POWER = "productPower";
    public static final String KEY_RADIATION = "radiationIntensity";
    public static final String KEY_CONNECTION = "typeOfGridConnection";
    public static final String KEY_INVERTER_TYPE = "inverterType";
    public static final String KEY_STATION_IP ="stationIp";

    public static final String KEY_STATION_LIST = "stationlist";

    private String domainId;
    private String domainName;
    /**
     * Both arrays stay null until parseJson or fillSimulationData runs; after parseJson each is
     * ordered by descending productPower.
     */
    private DomainDetail[] domainDetails;
    private StationDetail[] stationDetails;

    public String getDomainId() {
        return domainId;
    }

    public String getDomainName() {
        return domainName;
    }

    /**
     * Returns the held array itself, not a copy, so a caller that reorders or replaces its
     * elements changes what this object holds.
     */
    public DomainDetail[] getDomainDetails() {
        return domainDetails;
    }

    public StationDetail[] getStationDetails() {
        return stationDetails;
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // org.json's getJSONObject throws a JSONException when the reply has no "data" object, so
        // such a reply stops parsing before any field is assigned.
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        domainId = reader.getString(KEY_DOMAIN_ID);
        domainName = reader.getString(KEY_DOMAIN_NAME);

        //区域发电功率信息
        JSONArray domainArray = reader.getJSONArray(KEY_DOMAIN_LIST);
        // The array is sized from the reply's list, so an empty list gives a zero-length array,
        // and sortStation then does no passes over it.
        int parentLen = domainArray.length();
        domainDetails = new DomainDetail[parentLen];

        for (int i = 0; i < parentLen; i++) {
            JSONObject domainObj = domainArray.getJSONObject(i);
            JSONReader domainReader = new JSONReader(domainObj);

            // DomainDetail is a non-static inner class, so each new entry is bound to this
            // BigScreenNextPower through the implicit outer reference.
            domainDetails[i] = new DomainDetail();
            domainDetails[i].setDomainId(domainReader.getString(KEY_DOMAIN_ID));
            domainDetails[i].setDomainName(domainReader.getString(KEY_DOMAIN_NAME));
            domainDetails[i].setProductPower(domainReader.getDouble(KEY_PRODUCT_POWER));
            domainDetails[i].setRadiationIntensity(domainReader.getDouble(KEY_RADIATION));
        }

        //电站发电功率信息
        JSONArray stationArray = reader.getJSONArray(KEY_STATION_LIST);
        int len = stationArray.length();
        stationDetails = new StationDetail[len];

        // Station entries are read like area entries, but their id and name use literal keys and
        // they add three string fields; inverter type and grid-connection type are kept as strings
        // here.
        for (int i = 0; i < len; i++) {
            JSONObject stationObj = stationArray.getJSONObject(i);
            JSONReader stationObjReader = new JSONReader(stationObj);
            stationDetails[i] = new StationDetail();
            stationDetails[i].setStationId(stationObjReader.getString("stationId"));
            stationDetails[i].setStationName(stationObjReader.getString("stationName"));
            stationDetails[i].setProductPower(stationObjReader.getDouble(KEY_PRODUCT_POWER));
            stationDetails[i].setRadiationIntensity(stationObjReader.getDouble(KEY_RADIATION));
            stationDetails[i].setInverterType(stationObjReader.getString(KEY_INVERTER_TYPE));
            stationDetails[i].setTypeOfGridConnection(stationObjReader.getString(KEY_CONNECTION));
            stationDetails[i].setStationIp(stationObjReader.getString(KEY_STATION_IP));
        }

        // Ranking happens after both arrays are complete and before the parent sees the reply, so
        // the getters return sorted data once parseJson has returned.
        sortStation();

        // The parent decides the return value, but the fields above have already been replaced
        // whatever it returns.
        return super.parseJson(jsonObj);
    }

    /**
     * Bubble-sorts both arrays in place by descending productPower. Pass i leaves the smallest
     * remaining value at index length-1-i, which is why the inner loop stops there. Swapping only
     * on a strict less-than keeps entries with equal power in reply order. For arrays of length 0
     * or 1 the outer bound length-1 is at most 0, so no pass runs.
     */
    private void sortStation() {
        //对region进行排序
        for(int i=0; i<domainDetails.length-1; i++){
            for(int j=0; j<domainDetails.length -1 -i; j++){
                // Example with powers [3, 7, 5]: pass i=0 swaps at j=0, giving [7, 3, 5], and
                // again at j=1, giving [7, 5, 3]. Pass i=1 compares 7 with 5, does not swap, and
                // the sort ends.
                if(domainDetails[j].getProductPower() < domainDetails[j+1].getProductPower()) {
                    DomainDetail tmp = domainDetails[j];
                    domainDetails[j] = domainDetails[j + 1];
                    domainDetails[j + 1] = tmp;
                }

            }
        }

        //对station进行排序
        for(int i=0; i<stationDetails.length-1; i++){
            for(int j=0; j<stationDetails.length -1 -i; j++){
                // Stations are ranked by their own power, independently of the area ranking, so a
                // station's position says nothing about its area's position.
                if(stationDetails[j].getProductPower() < stationDetails[j+1].getProductPower()) {
                    StationDetail tmp = stationDetails[j];
                    stationDetails[j] = stationDetails[j + 1];
                    stationDetails[j + 1] = tmp;
                }

            }
        }
    }



    @Override
    public boolean fillSimulationData(Object requestObj) {
        // On false from the parent, this returns at once and the fields keep whatever they held
        // before.
        if (!super.fillSimulationData(requestObj)) {
            return false;
        }
        domainId = "123";
        domainName = "domain";
        // Five areas with ids "0" to "4". Math.random() lies in [0, 1), so area power falls in
        // [100, 10100) and radiation in [500, 10500).
        int domainLen = 5;
        domainDetails = new DomainDetail[domainLen];
        for (int i = 0; i < domainLen; i++) {
            domainDetails[i] = new DomainDetail();
            domainDetails[i].setDomainId(""+i);
            domainDetails[i].setDomainName("domain" + i);
            domainDetails[i].setProductPower(Math.random()*10000 + 100);
            domainDetails[i].setRadiationIntensity(Math.random()*10000 + 500);
        }

        int len = 5;
        stationDetails = new StationDetail[len];
        // Five stations that share one id and the same fixed inverter, grid-connection and IP
        // values, differing only in name and in random power and radiation, both in [1000, 11000).
        // Neither demo array goes through sortStation.
        for (int i = 0; i < len; i++) {
            stationDetails[i] = new StationDetail();
            stationDetails[i].setStationId("111");
            stationDetails[i].setStationName("station" + i);
            stationDetails[i].setProductPower(Math.random()*10000 + 1000);
            stationDetails[i].setRadiationIntensity(Math.random()*10000 + 1000);
            stationDetails[i].setInverterType("1");
            stationDetails[i].setTypeOfGridConnection("1");
            stationDetails[i].setStationIp("10.10.12.160");
        }
        return true;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for an array not yet filled, so this can be called before
        // any parsing without throwing.
        return "BigScreenNextPower{" +
                "domainId='" + domainId + '\'' +
                ", domainName='" + domainName + '\'' +
                ", domainDetails=" + Arrays.toString(domainDetails) +
                ", stationDetails=" + Arrays.toString(stationDetails) +
                '}';
    }

    /**
     * Per-area power and radiation entry. As a non-static inner class, code outside
     * BigScreenNextPower has to create it through an instance, as outer.new DomainDetail().
     */
    public class DomainDetail{

        private String domainId;
        private String domainName;
        private double productPower;         //功率
        private double radiationIntensity;   //辐射强度

        public DomainDetail() {
        }

        public void setDomainId(String domainId) {
            this.domainId = domainId;
        }

        public void setDomainName(String domainName) {
            this.domainName = domainName;
        }

        public void setProductPower(double productPower) {
            this.productPower = productPower;
        }

        public void setRadiationIntensity(double radiationIntensity) {
            this.radiationIntensity = radiationIntensity;
        }

        public String getDomainId() {
            return domainId;
        }

        public String getDomainName() {
            return domainName;
        }

        public double getProductPower() {
            return productPower;
        }

        public double getRadiationIntensity() {
            return radiationIntensity;
        }

        @Override
        public String toString() {
            return "DomainDetail{" +
                    "domainId='" + domainId + '\'' +
                    ", domainName='" + domainName + '\'' +
                    ", productPower=" + productPower +
                    ", radiationIntensity=" + radiationIntensity +
                    '}';
        }
    }

    /**
     * Per-station entry with the same power and radiation pair as DomainDetail plus
     * grid-connection type, inverter type and IP as strings; it is also a non-static inner class
     * tied to its BigScreenNextPower.
     */
    public class StationDetail {
        private String stationId;
        private String stationName;
        private double productPower;         //功率
        private double radiationIntensity;   //辐射强度
        private String typeOfGridConnection; //并网类型
        private String inverterType;         //逆变器类型
        private String stationIp;           //电站ip

        public StationDetail() {
        }

        public String getStationIp() {
            return stationIp;
        }

        public void setStationIp(String stationIp) {
            this.stationIp = stationIp;
        }

        public void setStationId(String stationId) {
            this.stationId = stationId;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public void setProductPower(double productPower) {
            this.productPower = productPower;
        }

        public void setRadiationIntensity(double radiationIntensity) {
            this.radiationIntensity = radiationIntensity;
        }

        public void setTypeOfGridConnection(String typeOfGridConnection) {
            this.typeOfGridConnection = typeOfGridConnection;
        }

        public void setInverterType(String inverterType) {
            this.inverterType = inverterType;
        }

        public String getStationId() {
            return stationId;
        }

        public String getStationName() {
            return stationName;
        }

        public double getProductPower() {
            return productPower;
        }

        public double getRadiationIntensity() {
            return radiationIntensity;
        }

        public String getTypeOfGridConnection() {
            return typeOfGridConnection;
        }

        public String getInverterType() {
            return inverterType;
        }

        @Override
        public String toString() {
            return "StationDetail{" +
                    "stationId='" + stationId + '\'' +
                    ", stationName='" + stationName + '\'' +
                    ", productPower=" + productPower +
                    ", radiationIntensity=" + radiationIntensity +
                    ", typeOfGridConnection='" + typeOfGridConnection + '\'' +
                    ", inverterType='" + inverterType + '\'' +
                    '}';
        }
    }
}
