/*
 * Holds one device alarm record as private fields, each read and written through a matching getter
 * and setter with no checks, conversion or derived values. Instances are kept in the devAlarms
 * list of DefectRelateDev. Unset numeric fields read back as 0 and unset text fields as null, so
 * this class cannot tell a field that was never given from one given as zero.
 */
package com.altania.wapp.bean;

import java.io.Serializable;

/**
 * Implements Serializable without an explicit serialVersionUID, so Java derives the stream
 * identifier from the class's shape, and adding, removing or retyping a field changes it.
 */
public class DefectDeviceAlarm implements Serializable {
    /**
     * 原告警id
     */
    private String alarmId;
    /**
     * 原告警名称
     */
    private String alarmName;
    /**
     * 原告警类型
     */
    private String alarmType;
    /**
     * 定位
     */
    private String alarmLocation;
    /**
     * 告警原因（描述）
     */
    private String alarmCause;
    /**
     * 处理建议
     */
    private String repairSuggestion;
    /**
     * 告警等级
     */
    private String alarmLevel;

    /**
     * 原告警等级ID
     */
    private long severityId;
    /**
     * 原告警等级名称
     */
    private String severityName;
    /**
     * 告警数量
     */
    private int alarmCount;
    /**
     * 告警处理方式
     */
    private String alarmKind;
    /**
     * 模型ID，关联模型库
     */
    private String keyId;
    /**
     * 设备型号ID
     */
    private String devTypeId;
    /**
     * Has no description of its own; it is touched only by getBusiCode and setBusiCode, and
     * DefectRelateDev carries a field with the same name that nothing here keeps in step with this
     * one.
     */
    private String busiCode;
    /**
     * 模型类型编码
     */
    private String modelType;
    /**
     * 告警创建时间
     */
    private long createTime;
    /**
     * 告警发生时间
     */
    private long happenTime;
    /**
     * 告警恢复时间
     */
    private long endTime;
    /**
     * 告警处理时间
     */
    private long dealTime;
    /**
     * 页面使用状态 消除状态等
     */
    private int alarmState;
    /**
     * 模型版本ID
     */
    private int modelVersionId;
    /**
     * ESN码
     */
    private String esnCode;
    /**
     * 缺陷扣分
     */
    private String scoreDeduction;
    /**
     * 采集数据线
     */
    private String collectDataLine;
    /**
     * 评估日期
     */
    private String assessDate;
    /**
     * 模型数据关系表
     */
    private String relateTable;
    /**
     * 模型数据关联ID
     */
    private String relateKeyId;
    /**
     * 场站ID
     */
    private String stationId;
    /**
     * ENID
     */
    private String id;
    /**
     * 设备ID
     */
    private String devId;
    /**
     * 设备名称
     */
    private String devName;
    /**
     * 模型版本名称
     */
    private String modelVersionName;
    /**
     * 告警原因ID
     */
    private int causeId;
    /**
     * 告警原因
     */
    private String causeRemark;
    /**
     * 原告警状态
     */
    private String alarmStatusScs;
    /**
     * 乐观锁
     */
    private String optimisticLockVersion;
    /**
     * 设备类型名称
     */
    private String devTypeName;


    /**
     * The record id is a String here, while DefectDeviceAlarmEntity keeps its alarm id as an int,
     * so moving ids between the two classes needs an explicit conversion.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The lock version is held as an opaque string and is never compared, parsed or incremented in
     * this class.
     */
    public String getOptimisticLockVersion() {
        return optimisticLockVersion;
    }

    public void setOptimisticLockVersion(String optimisticLockVersion) {
        this.optimisticLockVersion = optimisticLockVersion;
    }

    /**
     * The deduction is stored as text, so a caller doing arithmetic on it must parse it first, and
     * parsing fails on null or non-numeric values.
     */
    public String getScoreDeduction() {
        return scoreDeduction;
    }

    public void setScoreDeduction(String scoreDeduction) {
        this.scoreDeduction = scoreDeduction;
    }

    /**
     * Unlike the long time fields, the assessment date is plain text, and this class enforces no
     * format on it.
     */
    public String getAssessDate() {
        return assessDate;
    }

    public void setAssessDate(String assessDate) {
        this.assessDate = assessDate;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getBusiCode() {
        return busiCode;
    }

    public void setBusiCode(String busiCode) {
        this.busiCode = busiCode;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    /**
     * Like createTime, happenTime and endTime, this is a primitive long, so a time that was never
     * set reads as 0 rather than null and looks the same as a time actually set to 0.
     */
    public long getDealTime() {
        return dealTime;
    }

    public void setDealTime(long dealTime) {
        this.dealTime = dealTime;
    }

    public long getHappenTime() {
        return happenTime;
    }

    public void setHappenTime(long happenTime) {
        this.happenTime = happenTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * The count is an int with no bounds check, so zero or negative values are stored exactly as
     * given.
     */
    public int getAlarmCount() {
        return alarmCount;
    }

    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    /**
     * The state is a bare int with no allowed set of values checked here; any integer is accepted.
     */
    public int getAlarmState() {
        return alarmState;
    }

    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }

    public String getRelateTable() {
        return relateTable;
    }

    public void setRelateTable(String relateTable) {
        this.relateTable = relateTable;
    }

    public String getRelateKeyId() {
        return relateKeyId;
    }

    public void setRelateKeyId(String relateKeyId) {
        this.relateKeyId = relateKeyId;
    }

    public String getEsnCode() {
        return esnCode;
    }

    public void setEsnCode(String esnCode) {
        this.esnCode = esnCode;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    /**
     * Kept as an int, while DefectDeviceAlarmEntity holds its version id as a long, so copying
     * from there into here narrows the value.
     */
    public int getModelVersionId() {
        return modelVersionId;
    }

    public void setModelVersionId(int modelVersionId) {
        this.modelVersionId = modelVersionId;
    }

    public String getModelVersionName() {
        return modelVersionName;
    }

    public void setModelVersionName(String modelVersionName) {
        this.modelVersionName = modelVersionName;
    }

    public String getRepairSuggestion() {
        return repairSuggestion;
    }

    public void setRepairSuggestion(String repairSuggestion) {
        this.repairSuggestion = repairSuggestion;
    }

    public String getAlarmCause() {
        return alarmCause;
    }

    public void setAlarmCause(String alarmCause) {
        this.alarmCause = alarmCause;
    }

    /**
     * Severity lives in three independent fields: severityId, severityName and alarmLevel. None of
     * the setters updates the others, so changing one leaves the rest as they were.
     */
    public long getSeverityId() {
        return severityId;
    }

    public void setSeverityId(long severityId) {
        this.severityId = severityId;
    }

    public String getSeverityName() {
        return severityName;
    }

    public void setSeverityName(String severityName) {
        this.severityName = severityName;
    }

    public String getModelType() {
        return modelType;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    /**
     * Nothing in this class links devId to the dId of the DefectRelateDev whose list holds this
     * alarm; the two agree only if callers set both.
     */
    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevTypeId() {
        return devTypeId;
    }

    public void setDevTypeId(String devTypeId) {
        this.devTypeId = devTypeId;
    }

    public String getDevTypeName() {
        return devTypeName;
    }

    public void setDevTypeName(String devTypeName) {
        this.devTypeName = devTypeName;
    }

    public String getAlarmKind() {
        return alarmKind;
    }

    public void setAlarmKind(String alarmKind) {
        this.alarmKind = alarmKind;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    public String getAlarmLocation() {
        return alarmLocation;
    }

    public void setAlarmLocation(String alarmLocation) {
        this.alarmLocation = alarmLocation;
    }

    /**
     * The cause is spread over alarmCause, causeId and causeRemark, and each is set on its own
     * with no cross-check between them.
     */
    public String getCauseRemark() {
        return causeRemark;
    }

    public void setCauseRemark(String causeRemark) {
        this.causeRemark = causeRemark;
    }

    public String getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(String alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    public String getAlarmStatusScs() {
        return alarmStatusScs;
    }

    public void setAlarmStatusScs(String alarmStatusScs) {
        this.alarmStatusScs = alarmStatusScs;
    }

    public String getCollectDataLine() {
        return collectDataLine;
    }

    public void setCollectDataLine(String collectDataLine) {
        this.collectDataLine = collectDataLine;
    }

    /**
     * The cause id is an int here but a long in DefectDeviceAlarmEntity, so copying from the
     * entity into this class narrows it.
     */
    public int getCauseId() {
        return causeId;
    }

    public void setCauseId(int causeId) {
        this.causeId = causeId;
    }
}
