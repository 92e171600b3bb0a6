/*
 * Carries the state of one work ticket as a mutable data holder: identifiers, workflow process
 * fields, the people in charge at each stage, free-text content, timestamps and two nested lists
 * of hazard/precaution and safety-step items. It has no logic of its own, and each method reads or
 * writes exactly one field. Two list accessors and the sId accessors use names that differ from
 * their fields. Code that maps by field name and code that maps by getter name therefore see
 * different property names for the same data.
 */
package com.altania.wapp.ui.maintain.ticketmgrxiexin.workticket2.entity;

import java.util.List;

public class WorkTicketTwoEntity {

    //注意引入自定义的bean entity对象的时候  类型务必和服务器返回的相同 不要把servolet类型随服务器修改而出错
    private String sId;
    /**
     * Workflow process instance id, its state and the current assignee, stored exactly as given
     * with no checks.
     */
    private String processInsId;
    private String processInsState;
    private String assignee;
    private String creator;
    /**
     * The time fields from here on are longs whose unit is not fixed in this class. They default
     * to 0 when never set, so a value of 0 cannot be told apart from a missing one.
     */
    private long createTime;
    private long updateTime;
    private long workStime;
    /**
     * Reached through getDangerousPoint and setDangerousPoint, not through accessors named after
     * the field.
     */
    private List<PmsWtdangerousAndPrecautionT> dangerAndPrecaution;
    /**
     * Reached through getPmsWtsafeStepTList and setPmsWtsafeStepTList; the field itself is spelled
     * saftItemList.
     */
    private List<PmsWtsafeStepT> saftItemList;
    private String deviceName;
    /**
     * Planned start and end of the work; nothing in this class checks that the start comes before
     * the end.
     */
    private long planStime;
    private long planEtime;
    private String wtTask;
    private String permitMan;
    private long permitTime;
    private String teams;
    private String signMan;
    private String changeMan;
    private String wtUnit;
    private String wtCode;
    private String wtId;
    private long delayTime;
    private long finalTime;
    private String permitCharger;
    private String finalCharger;
    private String finalPermiter;
    private String signPersonSign;
    private String remark;
    private String workCondition;
    private String wtMember;
    private String token710;
    /**
     * Stored as a double, so a type number such as 2 reads back as 2.0; String.valueOf on it gives
     * "2.0". Convert it before comparing it with integer codes or building text from it.
     */
    private double ticketType;

    public String getFinalPermiter() {
        return finalPermiter;
    }

    public String getWtMember() {
        return wtMember;
    }

    public String getRemark() {
        return remark;
    }


    public String getToken710() {
        return token710;
    }

    public void setToken710(String token710) {
        this.token710 = token710;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setWtMember(String wtMember) {
        this.wtMember = wtMember;
    }

    public String getSignPersonSign() {
        return signPersonSign;
    }

    public void setSignPersonSign(String signPersonSign) {
        this.signPersonSign = signPersonSign;
    }


    public String getFinalCharger() {
        return finalCharger;
    }

    public void setFinalCharger(String finalCharger) {
        this.finalCharger = finalCharger;
    }

    public String getPermitCharger() {
        return permitCharger;
    }

    public void setPermitCharger(String permitCharger) {
        this.permitCharger = permitCharger;
    }

    public void setFinalPermiter(String finalPermiter) {
        this.finalPermiter = finalPermiter;
    }

    public long getFinalTime() {
        return finalTime;
    }

    public void setFinalTime(long finalTime) {
        this.finalTime = finalTime;
    }


    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public String getWtId() {
        return wtId;
    }

    public void setWtId(String wtId) {
        this.wtId = wtId;
    }

    public String getWtCode() {
        return wtCode;
    }

    public void setWtCode(String wtCode) {
        this.wtCode = wtCode;
    }


    public String getChangeMan() {
        return changeMan;
    }

    public void setChangeMan(String changeMan) {
        this.changeMan = changeMan;
    }

    public String getWtUnit() {
        return wtUnit;
    }

    public void setWtUnit(String wtUnit) {
        this.wtUnit = wtUnit;
    }

    public String getTeams() {
        return teams;
    }

    public void setTeams(String teams) {
        this.teams = teams;
    }

    public String getWtTask() {
        return wtTask;
    }

    public long getPermitTime() {
        return permitTime;
    }

    public void setPermitTime(long permitTime) {
        this.permitTime = permitTime;
    }

    public String getPermitMan() {
        return permitMan;
    }

    public void setPermitMan(String permitMan) {
        this.permitMan = permitMan;
    }

    public void setWtTask(String wtTask) {
        this.wtTask = wtTask;
    }

    public long getPlanStime() {
        return planStime;
    }

    public void setPlanStime(long planStime) {
        this.planStime = planStime;
    }

    public long getPlanEtime() {
        return planEtime;
    }

    public void setPlanEtime(long planEtime) {
        this.planEtime = planEtime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getWorkCondition() {
        return workCondition;
    }

    public String getSignMan() {
        return signMan;
    }

    public void setSignMan(String signMan) {
        this.signMan = signMan;
    }

    public void setWorkCondition(String workCondition) {
        this.workCondition = workCondition;
    }

    public double getTicketType() {
        return ticketType;
    }

    public void setTicketType(double ticketType) {
        this.ticketType = ticketType;
    }

    public String getProcessInsId() {
        return processInsId;
    }

    public void setProcessInsId(String processInsId) {
        this.processInsId = processInsId;
    }

    public String getProcessInsState() {
        return processInsState;
    }

    public void setProcessInsState(String processInsState) {
        this.processInsState = processInsState;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    /**
     * Accessor pair for the sId field. Bean-style introspection derives the property name SId from
     * getSId, because the first two letters after "get" are upper case, so it does not match the
     * field name sId.
     */
    public String getSId() {
        return sId;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }


    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getWorkStime() {
        return workStime;
    }

    public void setWorkStime(long workStime) {
        this.workStime = workStime;
    }

    /**
     * Returns the list object held in dangerAndPrecaution itself, so changes made through the
     * returned list affect this entity.
     */
    public List<PmsWtdangerousAndPrecautionT> getDangerousPoint() {
        return dangerAndPrecaution;
    }

    /**
     * Stores the given reference directly; passing null clears the hazard/precaution list.
     */
    public void setDangerousPoint(List<PmsWtdangerousAndPrecautionT> dangerousPoint) {
        this.dangerAndPrecaution = dangerousPoint;
    }

    /**
     * Backed by saftItemList and returns the stored reference itself, so changes to the returned
     * list affect this entity.
     */
    public List<PmsWtsafeStepT> getPmsWtsafeStepTList() {
        return saftItemList;
    }

    /**
     * Stores the reference directly, so later changes by the caller to the passed list are seen
     * here.
     */
    public void setPmsWtsafeStepTList(List<PmsWtsafeStepT> pmsWtsafeStepTList) {
        this.saftItemList = pmsWtsafeStepTList;
    }


}
