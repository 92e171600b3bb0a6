/*
 * Parses one page of the ledger reply in two steps. parseJson first lets the parent UniformRetMsg
 * accept or reject the reply, and only then reads the listInfo array through the shared Gson
 * instance into ListInfoBean rows, each with a nested SpareBean. The beans have only getters, so
 * their values come solely from Gson filling the fields by name.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareLedger;

import com.google.gson.reflect.TypeToken;
import com.altania.wapp.business.group.UniformRetMsg;
import com.altania.wapp.ui.common.Gson.CommonGsonStore;

import java.util.List;

import org.json.JSONObject;

/**
 * One page of the spare-part ledger (spareParts/findLedgers): the reply's "listInfo" array, each
 * row a stock record of one spare part at one station.
 */
public class SpareLedgerInfo extends UniformRetMsg {

    private List<ListInfoBean> listInfo;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        // A false from the parent stops parsing before listInfo is assigned. The field then stays
        // null, or keeps the rows of an earlier parse, so callers of getListInfo must allow for
        // null.
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        // getJSONArray throws when listInfo is missing or is not an array, so a reply the parent
        // accepts but that lacks the array ends parseJson with an exception rather than a false.
        // The array is turned back into text for Gson. The TypeToken keeps the element type;
        // without it Gson would build plain maps instead of ListInfoBean rows.
        listInfo = CommonGsonStore.instance.gson.fromJson(jsonObj.getJSONArray("listInfo").toString(),
                new TypeToken<List<ListInfoBean>>() {
                }.getType());
        return true;
    }

    public List<ListInfoBean> getListInfo() {
        return listInfo;
    }

    /**
     * Every count is an int. A count that is missing from the JSON, or is null there, stays 0.
     */
    public static class ListInfoBean {
        private int id;
        private String sname;
        private SpareBean spare;
        private int availableStock;
        private int safetyStock;
        private int callOutCount;
        private int selfUseCount;
        private int scrapCount;
        private int outOfStock;
        private int repairCount;
        private int warehousing;
        private int sendApp;

        public int getId() {
            return id;
        }

        public String getSname() {
            return sname;
        }

        public SpareBean getSpare() {
            return spare;
        }

        public int getAvailableStock() {
            return availableStock;
        }

        public int getSafetyStock() {
            return safetyStock;
        }

        public int getCallOutCount() {
            return callOutCount;
        }

        public int getSelfUseCount() {
            return selfUseCount;
        }

        public int getScrapCount() {
            return scrapCount;
        }

        public int getOutOfStock() {
            return outOfStock;
        }

        public int getRepairCount() {
            return repairCount;
        }

        public int getWarehousing() {
            return warehousing;
        }

        public int getSendApp() {
            return sendApp;
        }

        /** The spare part the record counts. */
        public static class SpareBean {
            private String code;
            private String name;
            private String model;
            private String unit;
            private String image;
            private String parentDeviceName;
            private String parentDeviceModel;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }

            public String getModel() {
                return model;
            }

            public String getUnit() {
                return unit;
            }

            public String getImage() {
                return image;
            }

            public String getParentDeviceName() {
                return parentDeviceName;
            }

            public String getParentDeviceModel() {
                return parentDeviceModel;
            }
        }
    }
}
