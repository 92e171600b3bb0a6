/*
 * Holds a warehouse-in request as plain fields that Gson reads directly when it writes the JSON.
 * The caller fills an AccepBean header and a list of ItemsBean rows through the setters and then
 * hands the whole object to Gson. The outer class and AccepBean have only setters, so nothing here
 * reads the request back. ItemsBean also has getters, which let the form read back the values it
 * copied into a row.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport;

import java.util.List;

/**
 * A warehouse-in request (acceptance) as sent to appKpi/warehousing: the header (accep) and the
 * parts (items), written out by Gson. The rows hold the quantity as the text typed in the form,
 * which is why they are not the received SpareImportListInfo rows (the form copies those over).
 */
public class WareHouseInfo {
    /**
     * The header of the request. It stays null if setAccep is never called, and Gson by default
     * leaves null fields out of the output.
     */
    private AccepBean accep;
    /**
     * The list is kept by reference, so changes made to the caller's list before serialization
     * still show up in the request.
     */
    private List<ItemsBean> items;

    public void setAccep(AccepBean accep) {
        this.accep = accep;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * The header fields, all strings. Each is set by its own setter and written under its field
     * name.
     */
    public static class AccepBean {
        private String acceId;
        private String inSationId;
        private String inSationName;
        private String accepterId;
        private String accepterName;
        private String oroposerName;
        private String source;

        public void setAcceId(String acceId) {
            this.acceId = acceId;
        }

        public void setInSationId(String inSationId) {
            this.inSationId = inSationId;
        }

        public void setInSationName(String inSationName) {
            this.inSationName = inSationName;
        }

        public void setAccepterId(String accepterId) {
            this.accepterId = accepterId;
        }

        public void setAccepterName(String accepterName) {
            this.accepterName = accepterName;
        }

        public void setOroposerName(String oroposerName) {
            this.oroposerName = oroposerName;
        }

        public void setSource(String source) {
            this.source = source;
        }
    }

    /**
     * One part row. Every value is a string except type, an int that Gson writes as 0 when it was
     * never set, while unset strings stay null and are left out by default.
     */
    public static class ItemsBean {
        private String matterId;
        private String matterName;
        private String ts;
        private String unit;
        /**
         * The quantity is kept as the typed text and is never parsed here. An empty or non-numeric
         * entry reaches the JSON exactly as it was typed.
         */
        private String inNum;
        private int type;
        private String position;
        private String warrantyYears;
        private String manufacturer;
        private String oropRemarks;
        private String acceRemarks;

        public void setMatterId(String matterId) {
            this.matterId = matterId;
        }

        public String getMatterName() {
            return matterName;
        }

        public void setMatterName(String matterName) {
            this.matterName = matterName;
        }

        public String getTs() {
            return ts;
        }

        public void setTs(String ts) {
            this.ts = ts;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getInNum() {
            return inNum;
        }

        public void setInNum(String inNum) {
            this.inNum = inNum;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getWarrantyYears() {
            return warrantyYears;
        }

        public void setWarrantyYears(String warrantyYears) {
            this.warrantyYears = warrantyYears;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public String getOropRemarks() {
            return oropRemarks;
        }

        public void setOropRemarks(String oropRemarks) {
            this.oropRemarks = oropRemarks;
        }

        public void setAcceRemarks(String acceRemarks) {
            this.acceRemarks = acceRemarks;
        }
    }
}
