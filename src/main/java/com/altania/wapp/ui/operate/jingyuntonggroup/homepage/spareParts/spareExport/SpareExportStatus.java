/*
 * Maps the integer status codes of a spare-part outbound record to a display label, a hex colour
 * string and up to two action labels. Each static lookup scans values() for a matching id. Unknown
 * ids fall back to the fields of the all entry, except in getNameById, which returns an empty
 * string.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareExport;

public enum SpareExportStatus {
    /**
     * The ids are -2, 0, 1, 2 and 4. For example, getById(3) finds no match and returns all, and
     * getColorStringById(3) returns "#000000". Only uncheck and rebut carry non-empty action
     * labels.
     */
    all(-2,"","#000000","",""),
    uncheck(0,"出库待审核","#2ba8e9","审核","去审核"),
    pass(1,"出库已审核（通过）","#44daaa","",""),
    rebut(2,"出库已审核（驳回）","#f5212d","修改","去修改"),
    abandon(4,"已放弃","#fba134","","");

    private int id;
    private String name;
    private String colorString;
    private String operate;
    private String operateTwo;

    SpareExportStatus(int id, String name, String colorString,String operate,String operateTwo) {
        this.id = id;
        this.name = name;
        this.colorString = colorString;
        this.operate = operate;
        this.operateTwo = operateTwo;
    }

    /**
     * Scans in declaration order; the ids are distinct, so at most one constant can match.
     */
    public static SpareExportStatus getById(int id){
        for (SpareExportStatus value : values()) {
            if (id == value.id)
                return value;
        }
        return all;
    }

    /**
     * Unlike the other lookups, a miss returns a literal empty string instead of reading a field
     * of all.
     */
    public static String getNameById(int id){
        for (SpareExportStatus value : values()) {
            if (id == value.id)
                return value.name;
        }
        return "";
    }

    public static String getColorStringById(int id){
        for (SpareExportStatus value : values()) {
            if (id == value.id)
                return value.colorString;
        }
        return all.colorString;
    }

    public static String getOperateById(int id){
        for (SpareExportStatus value : values()) {
            if (id == value.id)
                return value.operate;
        }
        return all.operate;
    }

    public static String getOperateTwoById(int id){
        for (SpareExportStatus value : values()) {
            if (id == value.id)
                return value.operateTwo;
        }
        return all.operateTwo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColorString() {
        return colorString;
    }

    public void setColorString(String colorString) {
        this.colorString = colorString;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getOperateTwo() {
        return operateTwo;
    }

    public void setOperateTwo(String operateTwo) {
        this.operateTwo = operateTwo;
    }
}
