/*
 * Read-only holder for an operation ticket parsed from JSON. The ticket's fields have no setters
 * and no constructor, so only a reflective parser such as GsonUtil.gsonToBean can fill them. The
 * nested step class is the only part with a setter, so a step's mark can change after parsing.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.operationticket.bean;

import java.util.List;

/**
 * An operation ticket as appTicket/queryOticketView gives it: header fields, people, times,
 * attachment and the operation steps.
 */
public class OpreatorTicketBean {

    private String procInsid;
    private String procInsState;
    private String otcode;
    private String wtUnit;
    private String recvOrderman;
    private String operMode;
    private String task;
    private String remark;
    private String protectMan;
    private String chargeMan;
    private String sendOrderman;
    private String operator;
    /**
     * These times are longs read as JSON numbers, and a time missing from the reply stays 0.
     */
    private long operStime;
    private long operEtime;
    private long createTime;
    private String apxName;
    private String apxPath;
    /**
     * Null when the reply has no step list, so check it before iterating.
     */
    private List<OpreatorStep> operTktSSItemsList;

    public String getProcInsid() {
        return procInsid;
    }

    public String getProcInsState() {
        return procInsState;
    }

    public String getOtcode() {
        return otcode;
    }

    public String getWtUnit() {
        return wtUnit;
    }

    public String getRecvOrderman() {
        return recvOrderman;
    }

    public String getOperMode() {
        return operMode;
    }

    public String getTask() {
        return task;
    }

    public String getRemark() {
        return remark;
    }

    public String getProtectMan() {
        return protectMan;
    }

    public String getChargeMan() {
        return chargeMan;
    }

    public String getSendOrderman() {
        return sendOrderman;
    }

    public String getOperator() {
        return operator;
    }

    public long getOperStime() {
        return operStime;
    }

    public long getOperEtime() {
        return operEtime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getApxName() {
        return apxName;
    }

    public String getApxPath() {
        return apxPath;
    }

    /**
     * Returns the parsed list itself rather than a copy, so a mark changed through setOtiMark is
     * seen by every holder of this bean.
     */
    public List<OpreatorStep> getOperTktSSItemsList() {
        return operTktSSItemsList;
    }

    /**
     * One operation step: its number, the item, and its mark ("√" once done).
     */
    public static class OpreatorStep {
        private int otiNo;
        private String otiItem;
        private String otiMark;

        public int getOtiNo() {
            return otiNo;
        }

        public String getOtiItem() {
            return otiItem;
        }

        public String getOtiMark() {
            return otiMark;
        }

        /**
         * The one setter in the bean, which lets a step's mark change after parsing, for example
         * when a step is marked done.
         */
        public void setOtiMark(String otiMark) {
            this.otiMark = otiMark;
        }
    }
}
