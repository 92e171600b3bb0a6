/*
 * Holds one ticket, built by GsonUtil from the ticket endpoint's response and then read only
 * through getters, since it has no setters. Signatures and names are strings, while all times are
 * long epoch millis. A time missing from the response stays 0, which formatTime shows as an empty
 * field. Each node activity reads just its own pair through getNodeValues. For example, the end
 * node reads endPermitPersonSign and endPermitTime.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket1.bean;

import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.entity.PmsWtdangerousAndPrecautionT;
import com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.entity.PmsWtsafeStepT;

import java.util.List;

/**
 * A first-type work ticket as appTicket/getTicketOne gives it: header, plan times, danger points,
 * the three safety-measure lists and the signatures and times of each process node.
 */
public class WorkTicketOne {

    private String wtCode;
    private String wtUnit;
    private String wtMember;
    private String chargeMan;
    private String deviceName;
    private String wtTask;
    /**
     * initDataView copies this remark into the remark field only when it is non-empty. Every
     * action then sends the field's current text back as otherJob.
     */
    private String otherJob;
    /**
     * getRequestMap sends this as assignee unless commit or handover replaces it with the chosen
     * person.
     */
    private String assignee;
    /**
     * This id is sent under both processInsId and procInsId.
     */
    private String procInsId;
    private String apxName;
    /**
     * The path is only tested for emptiness to enable the attachment link. apxName is what the
     * download uses.
     */
    private String apxPath;
    private String signPersonSign;
    private String permitPersonSign;
    private String contPersonSign;
    private String guardAddrJob;
    private String ackWktChargeSign;
    private String recWktChargeSign;
    private String onDutyChargeSign;
    private String onDutyPersionSign;
    private String changeClassChargeSign;
    private String changeClassStaffList;
    private String classStaffSign;
    private String changeSignPersonSign;
    private String newChargePersion;
    private String delayChargePersonSign;
    private String delayPermitPersonSign;
    private String maintenancePersonSign;
    private String workDoneChargePersonSign;
    private String endPermitPersonSign;
    /**
     * If the response omits a time, it stays 0, the primitive default.
     */
    private long createTime;
    /**
     * Together with planEtime, this is shown as one range in the header.
     */
    private long planStime;
    private long planEtime;
    private long signPersonSignTime;
    private long recvTime;
    private long permitTime;
    private long changeSignPersonSignTime;
    private long delayTimeSs;
    private long maintenancePersonSignTime;
    private long workDoneTime;
    private long endPermitTime;
    /**
     * These are passed unchanged to the danger-point adapter, as the safety lists are to theirs.
     */
    private List<PmsWtdangerousAndPrecautionT> dangerAndPrecaution;
    /**
     * Each of the three safety-measure lists is bound to its own list view and title set.
     */
    private List<PmsWtsafeStepT> safeItemList_A0;
    private List<PmsWtsafeStepT> safeItemList_A1;
    private List<PmsWtsafeStepT> safeItemList_A2;

    public String getWtCode() {
        return wtCode;
    }

    public String getWtUnit() {
        return wtUnit;
    }

    public String getWtMember() {
        return wtMember;
    }

    public String getChargeMan() {
        return chargeMan;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getWtTask() {
        return wtTask;
    }

    public String getOtherJob() {
        return otherJob;
    }

    public String getAssignee() {
        return assignee;
    }

    public String getProcInsId() {
        return procInsId;
    }

    public String getApxName() {
        return apxName;
    }

    public String getApxPath() {
        return apxPath;
    }

    public String getSignPersonSign() {
        return signPersonSign;
    }

    public String getPermitPersonSign() {
        return permitPersonSign;
    }

    public String getContPersonSign() {
        return contPersonSign;
    }

    public String getGuardAddrJob() {
        return guardAddrJob;
    }

    public String getAckWktChargeSign() {
        return ackWktChargeSign;
    }

    public String getRecWktChargeSign() {
        return recWktChargeSign;
    }

    public String getOnDutyChargeSign() {
        return onDutyChargeSign;
    }

    public String getOnDutyPersionSign() {
        return onDutyPersionSign;
    }

    public String getChangeClassChargeSign() {
        return changeClassChargeSign;
    }

    public String getChangeClassStaffList() {
        return changeClassStaffList;
    }

    public String getClassStaffSign() {
        return classStaffSign;
    }

    public String getChangeSignPersonSign() {
        return changeSignPersonSign;
    }

    public String getNewChargePersion() {
        return newChargePersion;
    }

    public String getDelayChargePersonSign() {
        return delayChargePersonSign;
    }

    public String getDelayPermitPersonSign() {
        return delayPermitPersonSign;
    }

    public String getMaintenancePersonSign() {
        return maintenancePersonSign;
    }

    public String getWorkDoneChargePersonSign() {
        return workDoneChargePersonSign;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getPlanStime() {
        return planStime;
    }

    public long getPlanEtime() {
        return planEtime;
    }

    public long getSignPersonSignTime() {
        return signPersonSignTime;
    }

    public long getRecvTime() {
        return recvTime;
    }

    public long getPermitTime() {
        return permitTime;
    }

    public long getChangeSignPersonSignTime() {
        return changeSignPersonSignTime;
    }

    public long getDelayTimeSs() {
        return delayTimeSs;
    }

    public long getMaintenancePersonSignTime() {
        return maintenancePersonSignTime;
    }

    public long getWorkDoneTime() {
        return workDoneTime;
    }

    public List<PmsWtdangerousAndPrecautionT> getDangerAndPrecaution() {
        return dangerAndPrecaution;
    }

    public List<PmsWtsafeStepT> getSafeItemList_A0() {
        return safeItemList_A0;
    }

    public List<PmsWtsafeStepT> getSafeItemList_A1() {
        return safeItemList_A1;
    }

    public List<PmsWtsafeStepT> getSafeItemList_A2() {
        return safeItemList_A2;
    }

    public String getEndPermitPersonSign() {
        return endPermitPersonSign;
    }

    public long getEndPermitTime() {
        return endPermitTime;
    }
}
