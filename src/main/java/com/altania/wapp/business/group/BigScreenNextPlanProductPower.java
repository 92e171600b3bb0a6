/*
 * Parses a plan-versus-production reply for one domain into the domain's id and name plus two
 * arrays: one DomainDetail per sub-domain and one StationDetail per station. parseJson lets
 * UniformRetMsg check the envelope first and returns false without writing any field when that
 * check fails. Both entry types extend PlanDetail, whose readPlan pulls the plan values, so each
 * loop only adds its own id, name and, for stations, type and IP. Both arrays keep the reply's
 * order.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下一级发电量完成率：monthly plan and product power per sub-domain and per station, read from "data":<br>
 * {"data":{"domainId":String, "domainName":String,
 * "domainlist":[{"domainId":String, "domainName":String, PLAN}],
 * "stationlist":[{"stationId":String, "stationName":String, "stationType":int, "stationIp":String,
 * PLAN}]}}<br>
 * where PLAN is "planPower":[double], "productPower":[double], "fulfilmentRatio":double.
 */
public class BigScreenNextPlanProductPower extends UniformRetMsg {
    /**
     * The nested readers use these same constants, so renaming a key here changes parsing for both
     * domain and station entries.
     */
    public static final String KEY_DOMAIN_ID = "domainId";
    public static final String KEY_DOMAIN_NAME = "domainName";
    public static final String KEY_DOMAIN_LIST = "domainlist";
    public static final String KEY_STATION_LIST = "stationlist";
    public static final String KEY_STATION_ID = "stationId";
    public static final String KEY_STATION_NAME = "stationName";
    public static final String KEY_STATION_TYPE = "stationType";
    public static final String KEY_STATION_IP = "stationIp";
    public static final String KEY_PLAN_POWER = "planPower";
    public static final String KEY_PRODUCT_POWER = "productPower";
    public static final String KEY_FULFILMENT_RATIO = "fulfilmentRatio";

    /**
     * These four fields stay null until parseJson succeeds; a failed envelope check leaves them as
     * they were.
     */
    private String domainId;
    private String domainName;
    private DomainDetail[] domainDetails;
    private StationDetail[] stationDetails;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        // org.json's getJSONObject throws when "data" is missing or not an object, and the
        // exception leaves parseJson, so a reply with a good envelope but no data ends in an
        // exception rather than false.
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        domainId = reader.getString(KEY_DOMAIN_ID);
        domainName = reader.getString(KEY_DOMAIN_NAME);
        JSONArray domains = reader.getJSONArray(KEY_DOMAIN_LIST);
        // Each array is sized from the reply before it is filled, so an empty domainlist gives a
        // zero-length array rather than null.
        domainDetails = new DomainDetail[domains.length()];
        for (int i = 0; i < domains.length(); i++) {
            JSONReader itemReader = new JSONReader(domains.getJSONObject(i));
            DomainDetail detail = new DomainDetail();
            detail.readPlan(itemReader);
            detail.domainId = itemReader.getString(KEY_DOMAIN_ID);
            detail.domainName = itemReader.getString(KEY_DOMAIN_NAME);
            domainDetails[i] = detail;
        }
        JSONArray stations = reader.getJSONArray(KEY_STATION_LIST);
        stationDetails = new StationDetail[stations.length()];
        for (int i = 0; i < stations.length(); i++) {
            JSONReader itemReader = new JSONReader(stations.getJSONObject(i));
            StationDetail detail = new StationDetail();
            detail.readPlan(itemReader);
            detail.stationId = itemReader.getString(KEY_STATION_ID);
            detail.stationName = itemReader.getString(KEY_STATION_NAME);
            // stationType is the only integer read here; every other station value is a string or
            // comes from readPlan.
            detail.stationType = itemReader.getInt(KEY_STATION_TYPE);
            detail.stationIp = itemReader.getString(KEY_STATION_IP);
            stationDetails[i] = detail;
        }
        return true;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getDomainName() {
        return domainName;
    }

    /**
     * Returns the stored array itself, so this object sees any changes a caller makes to it.
     */
    public DomainDetail[] getDomainDetails() {
        return domainDetails;
    }

    public StationDetail[] getStationDetails() {
        return stationDetails;
    }

    @Override
    public String toString() {
        return "BigScreenNextPlanProductPower [domainId=" + domainId + ", domainName=" + domainName
                + ", domainDetails=" + Arrays.toString(domainDetails) + ", stationDetails="
                + Arrays.toString(stationDetails) + "]";
    }

    /**
     * Plan, product and fulfilment values shared by domain and station entries.
     */
    public static class PlanDetail {
        private double[] planPower;
        private double[] productPower;
        private double fulfilmentRatio;

        /**
         * Package-private, so only code in this package fills a PlanDetail; it reads the two power
         * arrays and the single ratio using the outer class's keys.
         */
        void readPlan(JSONReader reader) throws Exception {
            planPower = reader.getDoubleValues(KEY_PLAN_POWER);
            productPower = reader.getDoubleValues(KEY_PRODUCT_POWER);
            fulfilmentRatio = reader.getDouble(KEY_FULFILMENT_RATIO);
        }

        public double[] getPlanPower() {
            return planPower;
        }

        public double[] getProductPower() {
            return productPower;
        }

        public double getFulfilmentRatio() {
            return fulfilmentRatio;
        }
    }

    /**
     * 区域完成情况
     */
    public static class DomainDetail extends PlanDetail {
        private String domainId;
        private String domainName;

        public String getDomainId() {
            return domainId;
        }

        public String getDomainName() {
            return domainName;
        }
    }

    /**
     * 电站完成情况
     */
    public static class StationDetail extends PlanDetail {
        private String stationId;
        private String stationName;
        private int stationType;
        private String stationIp;

        public String getStationId() {
            return stationId;
        }

        public String getStationName() {
            return stationName;
        }

        public int getStationType() {
            return stationType;
        }

        public String getStationIp() {
            return stationIp;
        }
    }
}
