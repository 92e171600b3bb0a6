/*
 * Turns a big-screen social-contribution reply into an area id and name plus two arrays, one per
 * area and one per station. Each entry holds CO2, coal and tree figures. parseJson reads
 * everything from the reply's "data" object and keeps both arrays in the order the reply lists
 * them. It then hands the full reply to the parent's parseJson and returns that result. Both inner
 * classes are plain holders that parseJson fills through setters.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigScreenNextSocialCon extends UniformRetMsg{

    /**
     * The area id and name keys are read both at the top of "data" and in each area entry, and the
     * co2, coal and tree keys are read in both area and station entries.
     */
    public static final String KEY_DOMAIN_ID = "domainId";
    public static final String KEY_DOMAIN_NAME = "domainName";
    public static final String KEY_DOMAIN_LIST = "domainlist";
    public static final String KEY_CO2 = "co2";
    public static final String KEY_COAl = "coal";
    public static final String KEY_TREE = "tree";
    public static final String KEY_STATION_LIST = "stationlist";

    /**
     * domainId and domainName come from the top of "data" and are printed by toString.
     */
    private String domainId;
    private String domainName;
    private DomainCon[] domainCons;
    private StationCon[] stationCons;


    /**
     * Both getters return the held arrays themselves, null until parseJson has run.
     */
    public DomainCon[] getDomainCons() {
        return domainCons;
    }

    public StationCon[] getStationCons() {
        return stationCons;
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {


        // org.json's getJSONObject throws a JSONException when "data" is missing, before any field
        // here is assigned.
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        domainId = reader.getString(KEY_DOMAIN_ID);
        domainName = reader.getString(KEY_DOMAIN_NAME);

        //区域社会贡献信息
        JSONArray domainArray = reader.getJSONArray(KEY_DOMAIN_LIST);
        // The length follows the reply, so an empty area list gives a zero-length array.
        int len = domainArray.length();
        domainCons = new DomainCon[len];

        for (int i = 0; i < len; i++) {
            // Each area entry's co2, coal and tree numbers go into the reduce_co2, reduce_coal and
            // reduce_tree fields of a fresh DomainCon.
            JSONObject stationObj = domainArray.getJSONObject(i);
            JSONReader stationObjReader = new JSONReader(stationObj);
            domainCons[i] = new DomainCon();
            domainCons[i].setDomainId(stationObjReader.getString(KEY_DOMAIN_ID));
            domainCons[i].setDomainName(stationObjReader.getString(KEY_DOMAIN_NAME));
            domainCons[i].setReduce_co2(stationObjReader.getDouble(KEY_CO2));
            domainCons[i].setReduce_coal(stationObjReader.getDouble(KEY_COAl));
            domainCons[i].setReduce_tree(stationObjReader.getDouble(KEY_TREE));
        }

        //电站社会贡献信息
        JSONArray stationArray = reader.getJSONArray(KEY_STATION_LIST);
        // len is reused for the station count; the area array was already allocated with the
        // earlier value, so this reassignment does not affect it.
        len = stationArray.length();
        stationCons = new StationCon[len];

        // Station entries carry the same three figures, with their id and name read under literal
        // keys.
        for (int i = 0; i < len; i++) {
            JSONObject stationObj = stationArray.getJSONObject(i);
            JSONReader stationObjReader = new JSONReader(stationObj);
            stationCons[i] = new StationCon();
            stationCons[i].setStationId(stationObjReader.getString("stationId"));
            stationCons[i].setStationName(stationObjReader.getString("stationName"));
            stationCons[i].setReduce_co2(stationObjReader.getDouble(KEY_CO2));
            stationCons[i].setReduce_coal(stationObjReader.getDouble(KEY_COAl));
            stationCons[i].setReduce_tree(stationObjReader.getDouble(KEY_TREE));
        }



        // Unlike the power and ticket replies, neither array is sorted, so entries keep reply
        // order. The parent's result is returned after the fields have already been replaced.
        return super.parseJson(jsonObj);
    }


    @Override
    public String toString() {
        // Arrays.toString prints "null" for an array not yet parsed instead of throwing.
        return "BigScreenNextSocialCon{" +
                "domainId='" + domainId + '\'' +
                ", domainName='" + domainName + '\'' +
                ", domainCons=" + Arrays.toString(domainCons) +
                ", stationCons=" + Arrays.toString(stationCons) +
                '}';
    }

    /**
     * Per-station contribution entry; a non-static inner class, so it is created through an
     * enclosing BigScreenNextSocialCon instance.
     */
    public class StationCon{

        private String stationId;
        private String stationName;
        private double reduce_co2;           //减少二氧化碳排放
        private double reduce_coal;          //减少煤炭消耗
        private double reduce_tree;          //植树

        public void setStationId(String stationId) {
            this.stationId = stationId;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public void setReduce_co2(double reduce_co2) {
            this.reduce_co2 = reduce_co2;
        }

        public void setReduce_coal(double reduce_coal) {
            this.reduce_coal = reduce_coal;
        }

        public void setReduce_tree(double reduce_tree) {
            this.reduce_tree = reduce_tree;
        }

        public double getReduce_co2() {
            return reduce_co2;
        }

        public double getReduce_coal() {
            return reduce_coal;
        }

        public double getReduce_tree() {
            return reduce_tree;
        }

        @Override
        public String toString() {
            return "stationCon{" +
                    "stationId='" + stationId + '\'' +
                    ", stationName='" + stationName + '\'' +
                    ", reduce_co2=" + reduce_co2 +
                    ", reduce_coal=" + reduce_coal +
                    ", reduce_tree=" + reduce_tree +
                    '}';
        }
    }

    /**
     * Per-area contribution entry with the same three figures as StationCon, identified by area id
     * and name instead of station id and name.
     */
    public class DomainCon{

        private String domainId;
        private String domainName;
        private double reduce_co2;           //减少二氧化碳排放
        private double reduce_coal;          //减少煤炭消耗
        private double reduce_tree;          //植树

        public void setDomainId(String domainId) {
            this.domainId = domainId;
        }

        public void setDomainName(String domainName) {
            this.domainName = domainName;
        }

        public void setReduce_co2(double reduce_co2) {
            this.reduce_co2 = reduce_co2;
        }

        public void setReduce_coal(double reduce_coal) {
            this.reduce_coal = reduce_coal;
        }

        public void setReduce_tree(double reduce_tree) {
            this.reduce_tree = reduce_tree;
        }

        public double getReduce_co2() {
            return reduce_co2;
        }

        public double getReduce_coal() {
            return reduce_coal;
        }

        public double getReduce_tree() {
            return reduce_tree;
        }

        @Override
        public String toString() {
            return "domainCon{" +
                    "domainId='" + domainId + '\'' +
                    ", domainName='" + domainName + '\'' +
                    ", reduce_co2=" + reduce_co2 +
                    ", reduce_coal=" + reduce_coal +
                    ", reduce_tree=" + reduce_tree +
                    '}';
        }
    }



}
