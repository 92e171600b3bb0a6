/*
 * Holds one device's record as a mutable bean: location, network address, type, position,
 * component ratios, dates, and station, region, subarray and inverter ids and names. parseJson
 * first lets the DefectRetMsg superclass check the response. It then copies only four keys into
 * the bean: venderName, modelName, devTypeId and devTypeName. Every other field keeps its Java
 * default, null, 0 or 0.0, until its setter is called. fillSimulationData follows the same
 * superclass-first order to fill demo values, and the rest are plain accessors with no checks.
 */
package com.altania.wapp.business.defect;

import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

/**
 * <p>Description:"当前登录用户能访问的设备"数据模型</p>
 */
public class DeviceModel extends DefectRetMsg
{
    //CHECKSTYLE:OFF
    private String locId;

    /**
     * Like most fields here, this is written only through its setter. parseJson never sets it, so
     * it is still null right after a parse.
     */
    private String configIp;

    private String devAddr;

    private String busiCode;

    private String accessAddress;

    private String esnCode;

    private String modelVersionName;

    /**
     * Int fields such as this one read 0 when never set, and a caller cannot tell that apart from
     * a real value of 0.
     */
    private int modelVersionId;

    /**
     * Filled by parseJson from the devTypeId key by direct assignment. This has the same effect as
     * calling setDevTypeId, which only assigns.
     */
    private int devTypeId;

    private String devTypeName;

    /**
     * The coordinates default to 0.0 when unset, so a device with no stored position reads as 0.0,
     * 0.0.
     */
    private double longitude;

    private double latitude;

    private String kksCode;

    private String creator;

    /**
     * A long that stays 0 until setCreateTime is called. This class fixes no unit for it.
     */
    private long createTime;

    private String orderNo;

    private String piecefactoryCode;

    private String pieceFactory;

    private String subassemblyType;

    /**
     * The ratio fields below are whole numbers, and parseJson fills none of them.
     */
    private int subassemblyConvertRatio;

    private int temperatureRatio;

    /**
     * A long date value that is 0 until set, like the other long date fields in this class.
     */
    private long pieceRunDate;

    private int firstAttenuationRatio;

    private int yearlyAttenuationRatio;

    /**
     * Not filled by parseJson, so it is 0 until setStringCount is called.
     */
    private int stringCount;

    /**
     * One of only two string fields parseJson fills, from the key of the same name.
     * fillSimulationData sets it to a demo value instead.
     */
    private String venderName;

    /**
     * Filled by parseJson from the modelName key. In simulation it holds the demo string 1.0.0.
     */
    private String modelName;

    /**
     * This and the ids and names below cover the station, region, subarray and inverter levels
     * also used by DeviceTree. None of them is read from JSON here.
     */
    private String stationId;

    private String stationName;
    
    private String regionId;

    private String regionName;

    private String subarrayId;

    private String subarrayName;

    private String inverterId;

    private String inverterName;

    private String locationName;

    /**
     * A long value that is 0 until set, with no unit fixed by this class.
     */
    private long dinstalldate;

    private long dpurchasedate;

    private String sId;

    private String dname;

    private String dstate;

    private String collectDataLine;

    private String did;

    private long drundate;

    private String dgrade;

    private String dassetno;

    private String detcno;

    private String dfacno;

    /**
     * Kept as an int and 0 until setDmoney is called.
     */
    private int dmoney;

    private String dremark;
    //CHECKSTYLE:ON

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        // 超类解析错误，不继续
        if (!super.parseJson(jsonObj))
        {
            // Stops before any device key is read when the superclass rejects the response. The
            // four parsed fields then keep whatever values they held before this call.
            return false;
        }

        //CHECKSTYLE:OFF
        JSONReader reader = new JSONReader(jsonObj);

        // Only these four keys are read, and any other device data in the JSON object is ignored.
        this.setVenderName(reader.getString("venderName"));
        this.setModelName(reader.getString("modelName"));

        // If the superclass check passed, this value replaces any earlier device type id.
        this.devTypeId = reader.getInt("devTypeId");
        this.devTypeName = reader.getString("devTypeName");
        //CHECKSTYLE:ON
        return true;
    }

    /**
     * Builds offline demo data. The superclass fills its own part first, and a false result from
     * it stops the method before the demo names are set.
     */
    public boolean fillSimulationData(Object requestObj)
    {
        // 超类解析错误，不继续
        if (!super.fillSimulationData(requestObj))
        {
            return false;
        }
        // Only the vendor and model names get demo values. The device type id stays 0 and every
        // other field stays null or 0.
        this.setVenderName("DemoVendor");
        this.setModelName("1.0.0");

        return true;
    }

    public String getLocId()
    {
        return locId;
    }

    public void setLocId(String locId)
    {
        this.locId = locId;
    }

    public String getConfigIp()
    {
        return configIp;
    }

    public void setConfigIp(String configIp)
    {
        this.configIp = configIp;
    }

    public String getDevAddr()
    {
        return devAddr;
    }

    public void setDevAddr(String devAddr)
    {
        this.devAddr = devAddr;
    }

    public String getBusiCode()
    {
        return busiCode;
    }

    public void setBusiCode(String busiCode)
    {
        this.busiCode = busiCode;
    }

    public String getAccessAddress()
    {
        return accessAddress;
    }

    public void setAccessAddress(String accessAddress)
    {
        this.accessAddress = accessAddress;
    }

    public String getEsnCode()
    {
        return esnCode;
    }

    public void setEsnCode(String esnCode)
    {
        this.esnCode = esnCode;
    }

    public String getModelVersionName()
    {
        return modelVersionName;
    }

    public void setModelVersionName(String modelVersionName)
    {
        this.modelVersionName = modelVersionName;
    }

    public int getModelVersionId()
    {
        return modelVersionId;
    }

    public void setModelVersionId(int modelVersionId)
    {
        this.modelVersionId = modelVersionId;
    }

    /**
     * Returns 0 until a successful parseJson or setDevTypeId has run.
     */
    public int getDevTypeId()
    {
        return devTypeId;
    }

    public void setDevTypeId(int devTypeId)
    {
        this.devTypeId = devTypeId;
    }

    public String getDevTypeName()
    {
        // Null until a successful parse or the setter supplies a type name.
        return devTypeName;
    }

    public void setDevTypeName(String devTypeName)
    {
        this.devTypeName = devTypeName;
    }

    public double getLongitude()
    {
        return longitude;
    }

    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }

    public String getKksCode()
    {
        return kksCode;
    }

    public void setKksCode(String kksCode)
    {
        this.kksCode = kksCode;
    }

    public String getCreator()
    {
        return creator;
    }

    public void setCreator(String creator)
    {
        this.creator = creator;
    }

    public long getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }

    public String getOrderNo()
    {
        return orderNo;
    }

    public void setOrderNo(String orderNo)
    {
        this.orderNo = orderNo;
    }

    public String getPiecefactoryCode()
    {
        return piecefactoryCode;
    }

    public void setPiecefactoryCode(String piecefactoryCode)
    {
        this.piecefactoryCode = piecefactoryCode;
    }

    public String getPieceFactory()
    {
        return pieceFactory;
    }

    public void setPieceFactory(String pieceFactory)
    {
        this.pieceFactory = pieceFactory;
    }

    public String getSubassemblyType()
    {
        return subassemblyType;
    }

    public void setSubassemblyType(String subassemblyType)
    {
        this.subassemblyType = subassemblyType;
    }

    public int getSubassemblyConvertRatio()
    {
        return subassemblyConvertRatio;
    }

    public void setSubassemblyConvertRatio(int subassemblyConvertRatio)
    {
        this.subassemblyConvertRatio = subassemblyConvertRatio;
    }

    public int getTemperatureRatio()
    {
        return temperatureRatio;
    }

    public void setTemperatureRatio(int temperatureRatio)
    {
        this.temperatureRatio = temperatureRatio;
    }

    public long getPieceRunDate()
    {
        return pieceRunDate;
    }

    public void setPieceRunDate(long pieceRunDate)
    {
        this.pieceRunDate = pieceRunDate;
    }

    public int getFirstAttenuationRatio()
    {
        return firstAttenuationRatio;
    }

    public void setFirstAttenuationRatio(int firstAttenuationRatio)
    {
        this.firstAttenuationRatio = firstAttenuationRatio;
    }

    public int getYearlyAttenuationRatio()
    {
        return yearlyAttenuationRatio;
    }

    public void setYearlyAttenuationRatio(int yearlyAttenuationRatio)
    {
        this.yearlyAttenuationRatio = yearlyAttenuationRatio;
    }

    public int getStringCount()
    {
        return stringCount;
    }

    public void setStringCount(int stringCount)
    {
        this.stringCount = stringCount;
    }

    /**
     * Holds the parsed venderName, the demo vendor, or null if neither parseJson nor
     * fillSimulationData got past the superclass.
     */
    public String getVenderName()
    {
        return venderName;
    }

    public void setVenderName(String venderName)
    {
        this.venderName = venderName;
    }

    /**
     * Holds the parsed modelName, the demo value, or null.
     */
    public String getModelName()
    {
        return modelName;
    }

    public void setModelName(String modelName)
    {
        this.modelName = modelName;
    }

    /**
     * Null unless setStationId was called, since no parsing path here sets it.
     */
    public String getStationId()
    {
        return stationId;
    }

    public void setStationId(String stationId)
    {
        this.stationId = stationId;
    }

    public String getStationName()
    {
        return stationName;
    }

    public void setStationName(String stationName)
    {
        this.stationName = stationName;
    }
    
    public String getRegionId()
    {
        return regionId;
    }

    public void setRegionId(String regionId)
    {
        this.regionId = regionId;
    }

    public String getRegionName()
    {
        return regionName;
    }

    public void setRegionName(String regionName)
    {
        this.regionName = regionName;
    }

    public String getSubarrayId()
    {
        return subarrayId;
    }

    public void setSubarrayId(String subarrayId)
    {
        this.subarrayId = subarrayId;
    }

    public String getSubarrayName()
    {
        return subarrayName;
    }

    public void setSubarrayName(String subarrayName)
    {
        this.subarrayName = subarrayName;
    }

    public String getInverterId()
    {
        return inverterId;
    }

    public void setInverterId(String inverterId)
    {
        this.inverterId = inverterId;
    }

    public String getInverterName()
    {
        return inverterName;
    }

    public void setInverterName(String inverterName)
    {
        this.inverterName = inverterName;
    }

    public String getLocationName()
    {
        return locationName;
    }

    public void setLocationName(String locationName)
    {
        this.locationName = locationName;
    }

    public long getDinstalldate()
    {
        return dinstalldate;
    }

    public void setDinstalldate(long dinstalldate)
    {
        this.dinstalldate = dinstalldate;
    }

    public long getDpurchasedate()
    {
        return dpurchasedate;
    }

    public void setDpurchasedate(long dpurchasedate)
    {
        this.dpurchasedate = dpurchasedate;
    }

    /**
     * The accessor pair is named getSId and setSId after the field sId.
     */
    public String getSId()
    {
        return sId;
    }

    public void setSId(String sId)
    {
        this.sId = sId;
    }

    public String getDname()
    {
        return dname;
    }

    public void setDname(String dname)
    {
        this.dname = dname;
    }

    public String getDstate()
    {
        return dstate;
    }

    public void setDstate(String dstate)
    {
        this.dstate = dstate;
    }

    public String getCollectDataLine()
    {
        return collectDataLine;
    }

    public void setCollectDataLine(String collectDataLine)
    {
        this.collectDataLine = collectDataLine;
    }

    public String getDid()
    {
        return did;
    }

    public void setDid(String did)
    {
        this.did = did;
    }

    public long getDrundate()
    {
        return drundate;
    }

    public void setDrundate(long drundate)
    {
        this.drundate = drundate;
    }

    public String getDgrade()
    {
        return dgrade;
    }

    public void setDgrade(String dgrade)
    {
        this.dgrade = dgrade;
    }

    public String getDassetno()
    {
        return dassetno;
    }

    public void setDassetno(String dassetno)
    {
        this.dassetno = dassetno;
    }

    public String getDetcno()
    {
        return detcno;
    }

    public void setDetcno(String detcno)
    {
        this.detcno = detcno;
    }

    public String getDfacno()
    {
        return dfacno;
    }

    public void setDfacno(String dfacno)
    {
        this.dfacno = dfacno;
    }

    public int getDmoney()
    {
        return dmoney;
    }

    public void setDmoney(int dmoney)
    {
        this.dmoney = dmoney;
    }

    public String getDremark()
    {
        return dremark;
    }

    public void setDremark(String dremark)
    {
        this.dremark = dremark;
    }

}
