/*
 * Groups the alarms of one device under a single record. It holds device identity, station and
 * defect references in private fields, together with a list of DefectDeviceAlarm objects. Access
 * is only through getters and setters that store and return values as given, with no checks or
 * copying. The devAlarms list is null until setDevAlarms is called.
 */
package com.altania.wapp.bean;

import java.io.Serializable;
import java.util.List;

public class DefectRelateDev implements Serializable {
    /**
     * Neither the list nor its elements are checked, so it may be null, empty or hold null
     * entries, and callers iterating it must allow for all three.
     */
    private List<DefectDeviceAlarm> devAlarms;
    /**
     * ENID
     */
    private String id;
    /**
     * 乐观锁
     */
    private String optimisticLockVersion;
    /**
     * 设备ID
     */
    private String dId;
    /**
     * 设备型号ID
     */
    private String devType;
    /**
     * Has no description of its own and is only stored and returned as text; no set of allowed
     * values is checked here.
     */
    private String relateType;
    /**
     * 场站ID
     */
    private String stationId;
    /**
     * 缺陷ID
     */
    private String dfId;
    /**
     * 设备名称
     */
    private String sName;
    /**
     * 缺陷编号
     */
    private String busiCode;
    /**
     * 设备型号
     */
    private String dm_device_select;
    /**
     * 设备版本
     */
    private String equipmentVersion;
    /**
     * 厂商
     */
    private String equipmentVender;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOptimisticLockVersion() {
        return optimisticLockVersion;
    }

    public void setOptimisticLockVersion(String optimisticLockVersion) {
        this.optimisticLockVersion = optimisticLockVersion;
    }

    public String getEquipmentVersion() {
        return equipmentVersion;
    }

    public void setEquipmentVersion(String equipmentVersion) {
        this.equipmentVersion = equipmentVersion;
    }

    public String getDm_device_select() {
        return dm_device_select;
    }

    public void setDm_device_select(String dm_device_select) {
        this.dm_device_select = dm_device_select;
    }

    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getRelateType() {
        return relateType;
    }

    public void setRelateType(String relateType) {
        this.relateType = relateType;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getDfId() {
        return dfId;
    }

    public void setDfId(String dfId) {
        this.dfId = dfId;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getBusiCode() {
        return busiCode;
    }

    public void setBusiCode(String busiCode) {
        this.busiCode = busiCode;
    }

    /**
     * Returns the stored list itself rather than a copy, so elements added or removed through the
     * returned list change this object.
     */
    public List<DefectDeviceAlarm> getDevAlarms() {
        return devAlarms;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list are seen
     * here as well.
     */
    public void setDevAlarms(List<DefectDeviceAlarm> devAlarms) {
        this.devAlarms = devAlarms;
    }

    public String getEquipmentVender() {
        return equipmentVender;
    }

    public void setEquipmentVender(String equipmentVender) {
        this.equipmentVender = equipmentVender;
    }
}
