/*
 * Parses the production overview reply into the domain's id, name and total product power, plus
 * one BigScreenPowerDetail per element of "list", in reply order. parseJson returns false right
 * after a failed envelope check, before any field is written. Each detail keeps its type string as
 * given, so finding a given period is left to the code that reads the array.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大屏生产概况上半部分：the domain's product power and one detail per period, read from "data":<br>
 * {"data":{"domainId":String, "domainName":String, "productPower":double,
 * "list":[{"type":String, "productPower":double, "planRatio":double, "stationUseRate":double}]}}<br>
 * type names the period; the screens look for "year", "1" (product power) and "2" (use rate).
 */
public class BigScreenPower extends UniformRetMsg {
    public static final String KEY_DOMAIN_ID = "domainId";
    public static final String KEY_DOMAIN_NAME = "domainName";
    public static final String KEY_PRODUCT_POWER = "productPower";
    public static final String KEY_LIST = "list";
    public static final String KEY_TYPE = "type";
    public static final String KEY_PLAN_RATIO = "planRatio";
    public static final String KEY_STATION_USE_RATE = "stationUseRate";

    private String domainId;
    private String domainName;
    /**
     * Read with KEY_PRODUCT_POWER at the top level of "data", while each detail reads the same key
     * inside its own list element; the two values are separate.
     */
    private double domainProductPower;
    private BigScreenPowerDetail[] bigScreenPowerDetail;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        // org.json throws when "data" is missing or not an object, so such a reply ends parseJson
        // with an exception rather than false.
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        domainId = reader.getString(KEY_DOMAIN_ID);
        domainName = reader.getString(KEY_DOMAIN_NAME);
        domainProductPower = reader.getDouble(KEY_PRODUCT_POWER);
        JSONArray array = reader.getJSONArray(KEY_LIST);
        // Sized from the list length before filling, so an empty list gives a zero-length array;
        // the field is null only before the first successful parse.
        bigScreenPowerDetail = new BigScreenPowerDetail[array.length()];
        for (int i = 0; i < array.length(); i++) {
            JSONReader itemReader = new JSONReader(array.getJSONObject(i));
            BigScreenPowerDetail detail = new BigScreenPowerDetail();
            detail.type = itemReader.getString(KEY_TYPE);
            detail.productPower = itemReader.getDouble(KEY_PRODUCT_POWER);
            detail.planRatio = itemReader.getDouble(KEY_PLAN_RATIO);
            detail.stationUseRate = itemReader.getDouble(KEY_STATION_USE_RATE);
            bigScreenPowerDetail[i] = detail;
        }
        return true;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getDomainName() {
        return domainName;
    }

    public double getDomainProductPower() {
        return domainProductPower;
    }

    /**
     * Returns the stored array itself; a caller that changes it changes this object.
     */
    public BigScreenPowerDetail[] getBigScreenPowerDetail() {
        return bigScreenPowerDetail;
    }

    @Override
    public String toString() {
        return "BigScreenPower [domainId=" + domainId + ", domainName=" + domainName
                + ", domainProductPower=" + domainProductPower + ", bigScreenPowerDetail="
                + Arrays.toString(bigScreenPowerDetail) + "]";
    }

    /**
     * 某一周期的发电详情
     */
    public static class BigScreenPowerDetail {
        /**
         * type is stored exactly as read and is never converted to a number.
         */
        private String type;
        private double productPower;
        private double planRatio;
        private double stationUseRate;

        public String getType() {
            return type;
        }

        public double getProductPower() {
            return productPower;
        }

        public double getPlanRatio() {
            return planRatio;
        }

        public double getStationUseRate() {
            return stationUseRate;
        }

        @Override
        public String toString() {
            return "BigScreenPowerDetail [type=" + type + ", productPower=" + productPower
                    + ", planRatio=" + planRatio + ", stationUseRate=" + stationUseRate + "]";
        }
    }
}
