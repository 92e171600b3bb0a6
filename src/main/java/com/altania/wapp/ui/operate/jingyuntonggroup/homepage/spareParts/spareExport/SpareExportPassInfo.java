/*
 * Body of an approve-or-reject decision on one export request: serialNum names the request, pass
 * carries the decision, dismissReason is free text, and items repeat the request's rows. There are
 * only setters, so the object is built and then serialized whole.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport;

import java.util.List;

/**
 * The decision on a warehouse-out request as sent to requisition/audit (Gson of this object).
 */
public class SpareExportPassInfo {
    private String serialNum;
    /**
     * A primitive, so a decision that is never set reads as false rather than as missing.
     */
    private boolean pass;
    private String dismissReason;
    private String token720;
    private List<ItemsBean> items;

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public void setDismissReason(String dismissReason) {
        this.dismissReason = dismissReason;
    }

    public void setToken720(String token720) {
        this.token720 = token720;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Unlike the rows of OutApplicationInfo, every field here is a String, counts and effectType
     * included, so the caller passes numbers as text. rid also appears in the rows of the detail
     * reply (SpareExportSingleInfo).
     */
    public static class ItemsBean {
        private String rid;
        private String serialNum;
        private String materialNum;
        private String materialName;
        private String typeSpecification;
        private String unit;
        private String applyNum;
        private String factualInum;
        private String effectType;
        private String remarks;

        public void setRid(String rid) {
            this.rid = rid;
        }

        public void setSerialNum(String serialNum) {
            this.serialNum = serialNum;
        }

        public void setMaterialNum(String materialNum) {
            this.materialNum = materialNum;
        }

        public void setMaterialName(String materialName) {
            this.materialName = materialName;
        }

        public void setTypeSpecification(String typeSpecification) {
            this.typeSpecification = typeSpecification;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setApplyNum(String applyNum) {
            this.applyNum = applyNum;
        }

        public void setFactualInum(String factualInum) {
            this.factualInum = factualInum;
        }

        public void setEffectType(String effectType) {
            this.effectType = effectType;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }
    }
}
