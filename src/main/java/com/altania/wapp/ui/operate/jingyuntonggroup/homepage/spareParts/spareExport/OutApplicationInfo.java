/*
 * Data holder for a new warehouse-out request: the caller fills an AccepBean header and a list of
 * ItemsBean rows through setters, then sets both on this object, and the whole tree becomes the
 * request body. Only some row fields have getters, and nothing here checks a value, so what is
 * sent is exactly what was set.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport;

import java.util.List;

/**
 * A warehouse-out request (requisition) as sent to appKpi/outApplication: the header (accep) and
 * its rows (items), written out by Gson.
 */
public class OutApplicationInfo {
    /**
     * Header of the request; it stays null if setAccep is never called.
     */
    private AccepBean accep;
    /**
     * One entry per requested spare part, in the order of the caller's list. The list reference
     * itself is stored, not copied, so changes made to it before sending show up in the request.
     */
    private List<ItemsBean> items;

    public void setAccep(AccepBean accep) {
        this.accep = accep;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Who applies, who receives (in), who audits, the receiver's name and when the parts are
     * needed. All are Strings, so requiredTime goes out as text in whatever form the caller set
     * it.
     */
    public static class AccepBean {
        private String serialNum;
        private String applySid;
        private String applySname;
        private String inSid;
        private String inSname;
        private String auditorId;
        private String auditorName;
        private String receiverName;
        private String requiredTime;

        public void setSerialNum(String serialNum) {
            this.serialNum = serialNum;
        }

        public void setApplySid(String applySid) {
            this.applySid = applySid;
        }

        public void setApplySname(String applySname) {
            this.applySname = applySname;
        }

        public void setInSid(String inSid) {
            this.inSid = inSid;
        }

        public void setInSname(String inSname) {
            this.inSname = inSname;
        }

        public void setAuditorId(String auditorId) {
            this.auditorId = auditorId;
        }

        public void setAuditorName(String auditorName) {
            this.auditorName = auditorName;
        }

        public void setReceiverName(String receiverName) {
            this.receiverName = receiverName;
        }

        public void setRequiredTime(String requiredTime) {
            this.requiredTime = requiredTime;
        }
    }

    /**
     * One requested part. applyNum is a String here, while the counts and effectType below it are
     * ints.
     */
    public static class ItemsBean {
        private String serialNum;
        private String code;
        private String materialNum;
        private String materialName;
        private String typeSpecification;
        private String unit;
        private String applyNum;
        /**
         * These are primitives: a count the caller never sets stays 0 and is still part of the
         * object, unlike an unset String, which stays null.
         */
        private int acceNum;
        private int exitsNum;
        private int factualInum;
        private int effectType;
        private String remarks;

        public void setSerialNum(String serialNum) {
            this.serialNum = serialNum;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMaterialNum(String materialNum) {
            this.materialNum = materialNum;
        }

        public String getMaterialName() {
            return materialName;
        }

        public void setMaterialName(String materialName) {
            this.materialName = materialName;
        }

        public String getTypeSpecification() {
            return typeSpecification;
        }

        public void setTypeSpecification(String typeSpecification) {
            this.typeSpecification = typeSpecification;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getApplyNum() {
            return applyNum;
        }

        public void setApplyNum(String applyNum) {
            this.applyNum = applyNum;
        }

        public void setAcceNum(int acceNum) {
            this.acceNum = acceNum;
        }

        public void setExitsNum(int exitsNum) {
            this.exitsNum = exitsNum;
        }

        public void setFactualInum(int factualInum) {
            this.factualInum = factualInum;
        }

        public int getEffectType() {
            return effectType;
        }

        public void setEffectType(int effectType) {
            this.effectType = effectType;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }
    }
}
