/*
 * Parses the list of business segments with a per-item selection flag, and lets callers copy items
 * so that selection changes can be made without altering the parsed list. parseJson checks the
 * envelope, then reads data.businessDatasList into a new list in reply order.
 * BusinessSegmentData.clone gives an independent copy whose checkStatus can be set apart from the
 * original.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.logmgr.Log;
import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 业务板块列表：<br>
 * {"data":{"businessDatasList":[{"businessId":String, "businessName":String,
 * "checkStatus":boolean}]}}<br>
 * checkStatus is the server's default selection; the screen toggles it on a cloned copy.
 */
public class GroupBusinessSegmentData extends UniformRetMsg {
    /**
     * Log tag used when clone reports an error.
     */
    public static final String TAG = "GroupBusinessSegmentData";
    public static final String KEY_LIST = "businessDatasList";

    private List<BusinessSegmentData> businessDatasList;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        JSONReader reader = new JSONReader(jsonObj.getJSONObject("data"));
        JSONArray array = reader.getJSONArray(KEY_LIST);
        businessDatasList = new ArrayList<BusinessSegmentData>();
        for (int i = 0; i < array.length(); i++) {
            // The raw JSONObject is kept beside the reader since checkStatus is read from it
            // directly.
            JSONObject item = array.getJSONObject(i);
            JSONReader itemReader = new JSONReader(item);
            BusinessSegmentData data = new BusinessSegmentData();
            data.businessId = itemReader.getString("businessId");
            data.businessName = itemReader.getString("businessName");
            // optBoolean falls back to false when the key is missing or is not a boolean; org.json
            // also accepts the strings "true" and "false" in any letter case.
            data.checkStatus = item.optBoolean("checkStatus", false);
            businessDatasList.add(data);
        }
        return true;
    }

    public List<BusinessSegmentData> getBusinessDatasList() {
        return businessDatasList;
    }

    @Override
    public String toString() {
        return "GroupBusinessSegmentData [businessDatasList=" + businessDatasList + "]";
    }

    /**
     * 一个业务板块
     */
    public static class BusinessSegmentData implements Cloneable {
        private String businessId;
        private String businessName;
        private boolean checkStatus;

        public String getBusinessId() {
            return businessId;
        }

        public String getBusinessName() {
            return businessName;
        }

        public boolean isCheckStatus() {
            return checkStatus;
        }

        public void setCheckStatus(boolean checkStatus) {
            this.checkStatus = checkStatus;
        }

        /**
         * super.clone makes a shallow field copy; the two Strings are shared but immutable, so
         * only checkStatus can differ between the original and the copy.
         */
        @Override
        public Object clone() {
            try {
                return super.clone();
            } catch (CloneNotSupportedException e) {
                Log.e(TAG, "clone", e);
                return null;
            }
        }

        @Override
        public String toString() {
            return "BusinessSegmentData [businessId=" + businessId + ", businessName=" + businessName
                    + ", checkStatus=" + checkStatus + "]";
        }
    }
}
