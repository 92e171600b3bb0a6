package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.entity;

/**
 * One safety measure of a work ticket: its number, the measure, and how it was carried out
 * (ssContentComple) or who signed it (permitPersonSign).
 */
public class PmsWtsafeStepT {

    private int safeItemNum;
    private String ssContent;
    private String ssContentComple;
    private String permitPersonSign;

    public int getSafeItemNum() {
        return safeItemNum;
    }

    public String getSsContent() {
        return ssContent;
    }

    public String getSsContentComple() {
        return ssContentComple;
    }

    public void setSsContentComple(String ssContentComple) {
        this.ssContentComple = ssContentComple;
    }

    public String getPermitPersonSign() {
        return permitPersonSign;
    }

    public void setPermitPersonSign(String permitPersonSign) {
        this.permitPersonSign = permitPersonSign;
    }
}
