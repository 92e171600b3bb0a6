/*
 * Maps one defect record from a server reply onto a flat object with a getter and setter per
 * field. parseJson first lets the base class record success and update time. It then copies each
 * top-level key through JSONReader and converts two optional nested arrays with Gson: the related
 * devices and the first task location entry. A failure while building the task location is logged
 * and leaves taskLocation unchanged. A failure while converting related devices propagates out of
 * parseJson.
 */
package com.altania.wapp.business.defect;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.altania.wapp.bean.DefectLocation;
import com.altania.wapp.bean.DefectRelateDev;
import com.altania.wapp.bean.DefectTaskLocation;
import com.altania.wapp.platform.util.JSONReader;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Java serialization of an instance also serializes relateDev and taskLocation, so the element
 * types stored there must be serializable too or writing the object fails.
 */
public class DefectDetail extends DefectRetMsg implements Serializable {
    private String dfId;
    private String dId;
    private String sId;
    private String dfFinder;
    /**
     * All timestamps are kept as longs exactly as read; no unit or time-zone conversion happens in
     * this class.
     */
    private long dfFindTime;
    private long createTime;
    private long updateTime;
    private String defectGrade;
    private String defectType;
    private String creator;
    private String defectDesc;
    private String dfOn;
    private String alarmType;

    private String procInsId;
    private String procInsState;
    private String assignee;
    private String owner;
    private String ownerType;
    private String file;
    /**
     * Read with getInt rather than as a string, so the server value must be numeric.
     */
    private int isRegistered;
    private String apxName;
    private String apxPath;
    private String dealMan;
    private long dealTime;
    private long auditTime;
    private String auditor;
    /**
     * Stays null until a reply containing "relateDev" is parsed; there is no setter, only the
     * getter.
     */
    private List<DefectRelateDev> relateDev;

    private String dfCode;
    private String remark;
    private String dm_device_select;
    private String faultType;
    private String equipmentVender;
    private String equipmentVersion;
    private String defectGradeValue;
    private String faultTypeValue;
    private String deviceType;
    private String dealResult;
    private String dealContent;
    /**
     * Stays null unless the first "taskLocation" entry parses completely.
     */
    private DefectTaskLocation taskLocation;
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        // Every scalar field is set on every parse, so values from an earlier parse on the same
        // instance are overwritten rather than kept.
        JSONReader defectDetail = new JSONReader(jsonObj);
        setDfId(defectDetail.getString("dfId"));
        setDId(defectDetail.getString("dId"));
        setDfFinder(defectDetail.getString("dfFinder"));
        setDfFindTime(defectDetail.getLong("dfFindTime"));
        setDefectGrade(defectDetail.getString("defectGrade"));
        setDefectType(defectDetail.getString("defectType"));
        setDefectDesc(defectDetail.getString("defectDesc"));
        setDfOn(defectDetail.getString("dfOn"));
        setDealMan(defectDetail.getString("dealMan"));
        setDealTime(defectDetail.getLong("dealTime"));
        setAuditor(defectDetail.getString("auditor"));
        setAuditTime(defectDetail.getLong("auditTime"));
        setRemark(defectDetail.getString("remark"));
        setFile(defectDetail.getString("file"));
        setProcInsState(defectDetail.getString("procInsState"));
        setAssignee(defectDetail.getString("assignee"));
        // The server key is lowercase "sid", while the field and accessors use sId.
        setSId(defectDetail.getString("sid"));
        setApxPath(defectDetail.getString("apxPath"));
        setApxName(defectDetail.getString("apxName"));
        setCreator(defectDetail.getString("creator"));
        setOwner(defectDetail.getString("owner"));
        setOwnerType(defectDetail.getString("ownerType"));
        setCreateTime(defectDetail.getLong("createTime"));
        setDm_device_select(defectDetail.getString("dm_device_select"));
        setFaultType(defectDetail.getString("faultType"));
        setIsRegistered(defectDetail.getInt("isRegistered"));
        setEquipmentVender(defectDetail.getString("equipmentVender"));
        setEquipmentVersion(defectDetail.getString("equipmentVersion"));
        setDefectGradeValue(defectDetail.getString("defectGradeValue"));
        setFaultTypeValue(defectDetail.getString("faultTypeValue"));
        setDeviceType(defectDetail.getString("deviceType"));
        setDealResult(defectDetail.getString("dealResult"));
        setDealContent(defectDetail.getString("dealContent"));
        setProcInsId(defectDetail.getString("procInsId"));
        setDfCode(defectDetail.getString("dfCode"));
        setAlarmType(defectDetail.getString("alarmType"));
        // relateDev is replaced only when the key is present; otherwise it keeps its previous
        // value, which is null on a fresh instance.
        if(jsonObj.has("relateDev")){
            JSONArray list = jsonObj.getJSONArray("relateDev");
            // The array is turned back into text so Gson can map each element onto DefectRelateDev
            // by field name.
            String devJsonGson = list.toString();
            // The anonymous TypeToken subclass keeps the List element type that erasure would
            // otherwise lose; without it Gson would not produce DefectRelateDev elements.
            List<DefectRelateDev> defectRelateDevList = new Gson().fromJson(devJsonGson,new TypeToken<List<DefectRelateDev>>(){}.getType());
            relateDev = defectRelateDevList;
        }
        if(jsonObj.has("taskLocation")){
            // Everything that can throw in this block is caught below, so a malformed location
            // never fails the whole defect parse.
            try{
                JSONArray list = jsonObj.getJSONArray("taskLocation");
                // Only index 0 is used and any further entries are ignored; an empty array leaves
                // taskLocation as it was.
                if(list!=null && list.length()>0){
                    JSONObject taskLocationObj = list.getJSONObject(0);
                    // "location" holds JSON as a string inside the object, so it is parsed a
                    // second time. org.json's getString throws when this key or "beginPoint" is
                    // missing, which lands in the catch.
                    String locationStr = taskLocationObj.getString("location");//JSON字符串转列表
                    String beginPoint = taskLocationObj.getString("beginPoint");
                    List<DefectLocation> locations = new Gson().fromJson(locationStr,new TypeToken<List<DefectLocation>>(){}.getType());
                    // The object is built only after both reads and the Gson parse succeed, so a
                    // failure never leaves a half-filled taskLocation assigned.
                    taskLocation = new DefectTaskLocation();
                    taskLocation.setBeginPoint(beginPoint);
                    taskLocation.setLocation(locations);
                }
            }catch(Exception e){
                // This uses android.util.Log directly, and execution continues to the normal true
                // result.
                Log.e("DefectDetail",e.toString());
            }
        }
        // Returns true even when the task location could not be built; callers see that only as a
        // null or stale taskLocation.
        return true;
    }

    //用假数据
    @Override
    public boolean fillSimulationData(Object obj) {
        return super.fillSimulationData(obj);

    }


    public String getDfId() {
        return dfId;
    }

    public void setDfId(String dfId) {
        this.dfId = dfId;
    }

    public String getDId() {
        return dId;
    }

    public void setDId(String dId) {
        this.dId = dId;
    }

    public String getDfFinder() {
        return dfFinder;
    }

    public void setDfFinder(String dfFinder) {
        this.dfFinder = dfFinder;
    }

    public long getDfFindTime() {
        return dfFindTime;
    }

    public void setDfFindTime(long dfFindTime) {
        this.dfFindTime = dfFindTime;
    }

    public String getDefectGrade() {
        return defectGrade;
    }

    public void setDefectGrade(String defectGrade) {
        this.defectGrade = defectGrade;
    }

    public String getDefectType() {
        return defectType;
    }

    public void setDefectType(String defectType) {
        this.defectType = defectType;
    }

    public String getDefectDesc() {
        return defectDesc;
    }

    public void setDefectDesc(String defectDesc) {
        this.defectDesc = defectDesc;
    }

    public String getDfOn() {
        return dfOn;
    }

    public void setDfOn(String dfOn) {
        this.dfOn = dfOn;
    }

    public Object getDealMan() {
        return dealMan;
    }

    public void setDealMan(String dealMan) {
        this.dealMan = dealMan;
    }

    /**
     * The long is autoboxed to a Long because the return type is Object, so callers must cast
     * before doing arithmetic. The same applies to getAuditTime.
     */
    public Object getDealTime() {
        return dealTime;
    }

    public void setDealTime(long dealTime) {
        this.dealTime = dealTime;
    }

    public Object getAuditor() {
        return auditor;
    }

    public void setAuditor(String auditor) {
        this.auditor = auditor;
    }

    public Object getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(long auditTime) {
        this.auditTime = auditTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Object getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getProcInsState() {
        return procInsState;
    }

    public void setProcInsState(String processInsState) {
        this.procInsState = processInsState;
    }

    public String getAssignee() {
        return assignee;
    }

    public void setAssignee(String assignee) {
        this.assignee = assignee;
    }

    public String getSId() {
        return sId;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }

    public Object getApxPath() {
        return apxPath;
    }

    public void setApxPath(String apxPath) {
        this.apxPath = apxPath;
    }

    public String getApxName() {
        return apxName;
    }

    public void setApxName(String apxName) {
        this.apxName = apxName;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * parseJson never reads an update time into this field, so it stays 0 unless setUpdateTime is
     * called.
     */
    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getDm_device_select() {
        return dm_device_select;
    }

    public void setDm_device_select(String dm_device_select) {
        this.dm_device_select = dm_device_select;
    }

    public String getFaultType() {
        return faultType;
    }

    public void setFaultType(String faultType) {
        this.faultType = faultType;
    }

    public int getIsRegistered() {
        return isRegistered;
    }

    public void setIsRegistered(int isRegistered) {
        this.isRegistered = isRegistered;
    }

    public String getEquipmentVender() {
        return equipmentVender;
    }

    public void setEquipmentVender(String equipmentVender) {
        this.equipmentVender = equipmentVender;
    }

    public String getEquipmentVersion() {
        return equipmentVersion;
    }

    public void setEquipmentVersion(String equipmentVersion) {
        this.equipmentVersion = equipmentVersion;
    }

    public void setDefectGradeValue(String defectGradeValue) {
        this.defectGradeValue = defectGradeValue;
    }

    public String getDefectGradeValue() {
        return defectGradeValue;

    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setFaultTypeValue(String faultTypeValue) {
        this.faultTypeValue = faultTypeValue;
    }

    public String getFaultTypeValue() {
        return faultTypeValue;
    }

    public String getDealResult() {
        return dealResult;
    }

    public void setDealResult(String dealResult) {
        this.dealResult = dealResult;
    }

    public String getDealContent() {
        return dealContent;
    }

    public void setDealContent(String dealContent) {
        this.dealContent = dealContent;
    }

    public String getProcInsId() {
        return procInsId;
    }

    public void setProcInsId(String procInsId) {
        this.procInsId = procInsId;
    }

    public String getDfCode() {
        return dfCode;
    }

    public void setDfCode(String dfCode) {
        this.dfCode = dfCode;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    /**
     * Leaves relateDev and taskLocation null and the numeric fields 0 until parseJson or the
     * setters run.
     */
    public DefectDetail(){

    }

    /**
     * May return null when the parsed reply had no "relateDev" key.
     */
    public List<DefectRelateDev> getRelateDev(){
        return relateDev;
    }

    public DefectTaskLocation getTaskLocation() {
        return taskLocation;
    }

    public void setTaskLocation(DefectTaskLocation taskLocation) {
        this.taskLocation = taskLocation;
    }
}
