/*
 * Parsed reply of the request-detail call. UniformRetMsg checks the envelope first, then the
 * "data" object is handed to the shared Gson as text and becomes a DataBean with its item list.
 * Callers read everything through getters, and only an item's remarks can be changed afterwards.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport;

import com.altania.wapp.business.group.UniformRetMsg;
import com.altania.wapp.ui.common.Gson.CommonGsonStore;

import java.util.List;

import org.json.JSONObject;

/**
 * One export request with its items (requisition/detail): the reply's "data" object, read by Gson
 * onto DataBean by field name.
 */
public class SpareExportSingleInfo extends UniformRetMsg {

    /**
     * Null until parseJson gets past the envelope check. After a failed check it keeps whatever it
     * held before.
     */
    private DataBean data;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // When the base class rejects the envelope, return false before touching "data", so a
        // failed reply need not carry that key.
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        // getJSONObject throws a JSONException when "data" is missing or is not an object; the
        // exception leaves through the throws clause and data stays unchanged. Going through
        // toString lets Gson read the org.json object.
        data = CommonGsonStore.instance.gson.fromJson(jsonObj.getJSONObject("data").toString(), DataBean.class);
        return true;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String serialNum;
        private String applySid;
        private String applySname;
        private String inSid;
        private String inSname;
        private String receiverName;
        private String auditorId;
        private String auditorName;
        /**
         * Held as a number in a long here, while the create request (OutApplicationInfo) sends
         * requiredTime as a String.
         */
        private long requiredTime;
        private List<ItemsBean> items;

        public String getSerialNum() {
            return serialNum;
        }

        public String getApplySid() {
            return applySid;
        }

        public String getApplySname() {
            return applySname;
        }

        public String getInSid() {
            return inSid;
        }

        public String getInSname() {
            return inSname;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public String getAuditorId() {
            return auditorId;
        }

        public String getAuditorName() {
            return auditorName;
        }

        public long getRequiredTime() {
            return requiredTime;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /** One spare part of the request. */
        public static class ItemsBean {
            private String rid;
            private String serialNum;
            private String code;
            private String materialNum;
            private String materialName;
            private String typeSpecification;
            private String unit;
            /**
             * Counts are ints, so a count absent from the reply reads as 0.
             */
            private int applyNum;
            private int acceNum;
            private int exitsNum;
            private int factualInum;
            private int effectType;
            private String remarks;

            public String getRid() {
                return rid;
            }

            public String getSerialNum() {
                return serialNum;
            }

            public String getCode() {
                return code;
            }

            public String getMaterialNum() {
                return materialNum;
            }

            public String getMaterialName() {
                return materialName;
            }

            public String getTypeSpecification() {
                return typeSpecification;
            }

            public String getUnit() {
                return unit;
            }

            public int getApplyNum() {
                return applyNum;
            }

            public int getAcceNum() {
                return acceNum;
            }

            public int getExitsNum() {
                return exitsNum;
            }

            public int getFactualInum() {
                return factualInum;
            }

            public int getEffectType() {
                return effectType;
            }

            public String getRemarks() {
                return remarks;
            }

            /**
             * The only setter in this reply, so remarks is the one item field a caller can change
             * after parsing.
             */
            public void setRemarks(String remarks) {
                this.remarks = remarks;
            }
        }
    }
}
