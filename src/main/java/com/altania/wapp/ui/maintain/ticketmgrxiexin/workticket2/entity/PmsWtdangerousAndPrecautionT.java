package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.entity;

/**
 * One danger point of a work ticket with its precaution.
 */
public class PmsWtdangerousAndPrecautionT {

    private String dangerousNumber;
    private String dangerousPoint;
    private String dangerousPrecaution;

    public String getDangerousNumber() {
        return dangerousNumber;
    }

    public String getDangerousPoint() {
        return dangerousPoint;
    }

    public String getDangerousPrecaution() {
        return dangerousPrecaution;
    }
}
