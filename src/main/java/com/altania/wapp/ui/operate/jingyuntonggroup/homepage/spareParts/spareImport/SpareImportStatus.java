/*
 * Maps numeric status ids to a display label, a hex color string and two action labels. Each
 * static lookup scans values() for the constant whose id matches. When nothing matches,
 * getNameById returns an empty string, getById returns null, and the color and operate lookups
 * return the values held by none. The five constants have five distinct ids, so at most one
 * constant can match.
 */
package com.altania.wapp.ui.operate.jingyuntonggroup.homepage.spareParts.spareImport;

public enum SpareImportStatus {
    
    none(-1, "", "#000000", "", ""),
    finish(2, "已验收", "#44daaa", "", ""),
    waiting(1, "待验收", "#2ba8e9", "验收", "去验收"),
    unpass(4, "驳回", "#f5212d", "修改", "去修改"),
    abandon(5, "已放弃", "#fba134", "", "");
    
    private int id;
    private String name;
    private String operate;
    private String colorString;
    private String operateTwo;
    
    /**
     * The constructor takes colorString before the two operate labels, so in each constant the
     * third argument is the color and the fourth and fifth are the operate labels.
     */
    SpareImportStatus(int id, String name, String colorString, String operate, String operateTwo) {
        this.id = id;
        this.name = name;
        this.colorString = colorString;
        this.operate = operate;
        this.operateTwo = operateTwo;
    }
    
    public static String getNameById(int id) {
        for (SpareImportStatus status : SpareImportStatus.values()) {
            if (id == status.id) {
                return status.name;
            }
        }
        return "";
    }
    
    /**
     * Unlike the String lookups, this returns null for an unknown id, so callers must check the
     * result before using it; getById(-1) returns none.
     */
    public static SpareImportStatus getById(int id) {
        for (SpareImportStatus status : SpareImportStatus.values()) {
            if (id == status.id) {
                return status;
            }
        }
        return null;
    }
    
    /**
     * Example: id 3 matches no constant, so this returns #000000 from none; id 4 matches unpass
     * and returns #f5212d.
     */
    public static String getColorStringById(int id) {
        for (SpareImportStatus status : SpareImportStatus.values()) {
            if (id == status.id) {
                return status.colorString;
            }
        }
        return none.colorString;
    }
    
    /**
     * Example: getOperateById(1) finds waiting on the third pass of the loop, since values()
     * follows declaration order, and returns that constant's fourth constructor argument.
     */
    public static String getOperateById(int id) {
        for (SpareImportStatus status : SpareImportStatus.values()) {
            if (id == status.id) {
                return status.operate;
            }
        }
        return none.operate;
    }
    
    public static String getOperateTwoById(int id) {
        for (SpareImportStatus status : SpareImportStatus.values()) {
            if (id == status.id) {
                return status.operateTwo;
            }
        }
        return none.operateTwo;
    }
    
    public int getId() {
        return id;
    }
    
    /**
     * Setters change the shared enum constant itself, so a new value is seen by every later lookup
     * and by every other user of that constant.
     */
    public void setId(int id) {
        this.id = id;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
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
    
    public String getColorString() {
        return colorString;
    }
    
    public void setColorString(String colorString) {
        this.colorString = colorString;
    }
    
    
}
