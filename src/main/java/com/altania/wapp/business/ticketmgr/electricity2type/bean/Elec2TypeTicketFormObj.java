/*
 * Mutable bean carrying every field of one second-type work ticket form as a String, including the
 * member count and all times, so the class does no parsing, formatting or validation. Each field
 * has a plain getter and setter, and unset fields stay null. The demo builder fills only a subset:
 * ids, unit, team, members, task, place, device, plan times, process id and state, sId, creator
 * and create time. It leaves signer, permit, final, remark, odId, mChangeMan and alarmId null, so
 * code that reads or posts a form must handle null in any field.
 */
package com.altania.wapp.business.ticketmgr.electricity2type.bean;

/**
 * 第二种工作票的票面 (ticketTwo/getTicketTwo 的 data); 时间为界面显示格式
 */
public class Elec2TypeTicketFormObj {
    private String mWtId;
    private String odId;
    private String mWtCode;
    private String mWtUnit;
    private String mTeams;
    private String mChangeMan;
    private String mWtMember;
    /**
     * Kept as a String such as "2" in the demo. Convert it before doing arithmetic, and expect
     * null or non-numeric text, since nothing here checks it.
     */
    private String mPeopleCount;
    private String mWtTask;
    private String mWtAddr;
    private String deviceName;
    /**
     * Planned start and end as strings. Nothing here checks that the end is not before the start;
     * the demo sets both to the same DEMO_TIME.
     */
    private String mPlanStime;
    private String mPlanEtime;
    /**
     * These four text fields stay null in the demo form, so screens reading them must cope with
     * null.
     */
    private String mNeedSafe;
    private String mNeedPersonal;
    private String mCompleteSafe;
    private String mCompletePersonal;
    private String mPerilousStep;
    private String mSafeItem;
    /**
     * The signer and sign time, and the permit and final groups below, are all null in the demo
     * form. That form models a ticket whose processInsState is still "workTicketTwoWrite".
     */
    private String mSignMan;
    private String mSignTime;
    private String mPermitTime;
    private String mPermitMan;
    private String mPermitCharger;
    private String mFinalTime;
    private String mFinalPermiter;
    private String mFinalCharger;
    private String mRemark;
    private String processInsId;
    private String processInsState;
    private String alarmId;
    private String sId;
    private String creator;
    /**
     * Creation time kept as a string like the other times; the demo sets it to DEMO_TIME.
     */
    private String createTime;

    public String getmWtId() {
        return mWtId;
    }

    /**
     * Setters store the value as given, with no trimming or null check; the same holds for every
     * setter below.
     */
    public void setmWtId(String mWtId) {
        this.mWtId = mWtId;
    }

    public String getOdId() {
        return odId;
    }

    public void setOdId(String odId) {
        this.odId = odId;
    }

    public String getmWtCode() {
        return mWtCode;
    }

    public void setmWtCode(String mWtCode) {
        this.mWtCode = mWtCode;
    }

    public String getmWtUnit() {
        return mWtUnit;
    }

    public void setmWtUnit(String mWtUnit) {
        this.mWtUnit = mWtUnit;
    }

    public String getmTeams() {
        return mTeams;
    }

    public void setmTeams(String mTeams) {
        this.mTeams = mTeams;
    }

    public String getmChangeMan() {
        return mChangeMan;
    }

    public void setmChangeMan(String mChangeMan) {
        this.mChangeMan = mChangeMan;
    }

    public String getmWtMember() {
        return mWtMember;
    }

    public void setmWtMember(String mWtMember) {
        this.mWtMember = mWtMember;
    }

    public String getmPeopleCount() {
        return mPeopleCount;
    }

    public void setmPeopleCount(String mPeopleCount) {
        this.mPeopleCount = mPeopleCount;
    }

    public String getmWtTask() {
        return mWtTask;
    }

    public void setmWtTask(String mWtTask) {
        this.mWtTask = mWtTask;
    }

    public String getmWtAddr() {
        return mWtAddr;
    }

    public void setmWtAddr(String mWtAddr) {
        this.mWtAddr = mWtAddr;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getmPlanStime() {
        return mPlanStime;
    }

    public void setmPlanStime(String mPlanStime) {
        this.mPlanStime = mPlanStime;
    }

    public String getmPlanEtime() {
        return mPlanEtime;
    }

    public void setmPlanEtime(String mPlanEtime) {
        this.mPlanEtime = mPlanEtime;
    }

    public String getmNeedSafe() {
        return mNeedSafe;
    }

    public void setmNeedSafe(String mNeedSafe) {
        this.mNeedSafe = mNeedSafe;
    }

    public String getmNeedPersonal() {
        return mNeedPersonal;
    }

    public void setmNeedPersonal(String mNeedPersonal) {
        this.mNeedPersonal = mNeedPersonal;
    }

    public String getmCompleteSafe() {
        return mCompleteSafe;
    }

    public void setmCompleteSafe(String mCompleteSafe) {
        this.mCompleteSafe = mCompleteSafe;
    }

    public String getmCompletePersonal() {
        return mCompletePersonal;
    }

    public void setmCompletePersonal(String mCompletePersonal) {
        this.mCompletePersonal = mCompletePersonal;
    }

    public String getmPerilousStep() {
        return mPerilousStep;
    }

    public void setmPerilousStep(String mPerilousStep) {
        this.mPerilousStep = mPerilousStep;
    }

    public String getmSafeItem() {
        return mSafeItem;
    }

    public void setmSafeItem(String mSafeItem) {
        this.mSafeItem = mSafeItem;
    }

    public String getmSignMan() {
        return mSignMan;
    }

    public void setmSignMan(String mSignMan) {
        this.mSignMan = mSignMan;
    }

    public String getmSignTime() {
        return mSignTime;
    }

    public void setmSignTime(String mSignTime) {
        this.mSignTime = mSignTime;
    }

    public String getmPermitTime() {
        return mPermitTime;
    }

    public void setmPermitTime(String mPermitTime) {
        this.mPermitTime = mPermitTime;
    }

    public String getmPermitMan() {
        return mPermitMan;
    }

    public void setmPermitMan(String mPermitMan) {
        this.mPermitMan = mPermitMan;
    }

    public String getmPermitCharger() {
        return mPermitCharger;
    }

    public void setmPermitCharger(String mPermitCharger) {
        this.mPermitCharger = mPermitCharger;
    }

    public String getmFinalTime() {
        return mFinalTime;
    }

    public void setmFinalTime(String mFinalTime) {
        this.mFinalTime = mFinalTime;
    }

    public String getmFinalPermiter() {
        return mFinalPermiter;
    }

    public void setmFinalPermiter(String mFinalPermiter) {
        this.mFinalPermiter = mFinalPermiter;
    }

    public String getmFinalCharger() {
        return mFinalCharger;
    }

    public void setmFinalCharger(String mFinalCharger) {
        this.mFinalCharger = mFinalCharger;
    }

    public String getmRemark() {
        return mRemark;
    }

    public void setmRemark(String mRemark) {
        this.mRemark = mRemark;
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

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getsId() {
        return sId;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
