/*
 * Holds one station's details plus arrays of every kind of equipment record, and answers "children
 * of this parent" lookups over those arrays. Each lookup builds a parent key by joining ids with
 * "-", scans one array in order and returns a new list of the records whose parent field equals
 * that key. Station-level equipment is matched on the bare station id, sub-arrays on station-area,
 * and inverters and most array-level devices on station-area-subArray. The arrays are plain fields
 * set through setters, so every list a lookup scans must be set before that lookup is called.
 */
package com.altania.wapp.business.asset.assetall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Mutable holder for a whole station. The getters and setters expose the fields directly, and the
 * ...ById methods filter the equipment arrays by parent key; there is no validation or indexing,
 * so each lookup is a linear scan.
 */
public class StationAllInfo {

    private String stationId;//电站id
    private String stationName;//电站名称
    private int stationType;//电站类型
    private double stationCapacity;//额定容量
    /**
     * This and the other equipment arrays start as null and stay null until their setter runs. A
     * lookup over a null array throws NullPointerException rather than returning an empty list.
     */
    private AssetAreaInfo[] areaList;
    private AssetSubArrayInfo[] subArrayList;
    private AssetTransformerInfo[] transformerList;
    private AssetInverterInfo[] inverterList;
    private AssetCombineInfo[] combinerBoxList;
    private AssetDauInfo[] dauList;
    private AssetEmiInfo[] emiList;
    private AssetBusBoxInfo[] busBoxList;
    private AssetBoxTransformerInfo[] boxTransformerList;
    private AssetGatewayMeterInfo[] gatewayMeterList;
    private AssetColStaMeterInfo[] colStaMeterList;
    private AssetProductionMeterInfo[] productionMeterList;
    private AssetNonProductionMeterInfo[] nonProductionMeterList;
    private AssetPidInfo[] pidList;
    private AssetPowerQualityDevInfo[] powerQualityDevList;
    private AssetPhoScreenInfo[] phoScreenList;
    private AssetPhoCabinetInfo[] phoCabinetList;
    private AssetBoostTransformerInfo[] boostTransformerList;

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public int getStationType() {
        return stationType;
    }

    public void setStationType(int stationType) {
        this.stationType = stationType;
    }

    public double getStationCapacity() {
        return stationCapacity;
    }

    public void setStationCapacity(double stationCapacity) {
        this.stationCapacity = stationCapacity;
    }

    /**
     * Returns the stored array itself, so writes into it by a caller change what later lookups and
     * toString see.
     */
    public AssetAreaInfo[] getAreaList() {
        return areaList;
    }

    /**
     * Keeps the caller's array reference as is; the same holds for every array setter below.
     */
    public void setAreaList(AssetAreaInfo[] areaList) {
        this.areaList = areaList;
    }

    public AssetSubArrayInfo[] getSubArrayList() {
        return subArrayList;
    }

    public void setSubArrayList(AssetSubArrayInfo[] subArrayList) {
        this.subArrayList = subArrayList;
    }

    public AssetTransformerInfo[] getTransformerList() {
        return transformerList;
    }

    public void setTransformerList(AssetTransformerInfo[] transformerList) {
        this.transformerList = transformerList;
    }

    public AssetInverterInfo[] getInverterList() {
        return inverterList;
    }

    public void setInverterList(AssetInverterInfo[] inverterList) {
        this.inverterList = inverterList;
    }

    public AssetCombineInfo[] getCombinerBoxList() {
        return combinerBoxList;
    }

    public void setCombinerBoxList(AssetCombineInfo[] combinerBoxList) {
        this.combinerBoxList = combinerBoxList;
    }

    public AssetDauInfo[] getDauList() {
        return dauList;
    }

    public void setDauList(AssetDauInfo[] dauList) {
        this.dauList = dauList;
    }

    public AssetEmiInfo[] getEmiList() {
        return emiList;
    }

    public void setEmiList(AssetEmiInfo[] emiList) {
        this.emiList = emiList;
    }

    public AssetBusBoxInfo[] getBusBoxList() {
        return busBoxList;
    }

    public void setBusBoxList(AssetBusBoxInfo[] busBoxList) {
        this.busBoxList = busBoxList;
    }

    public AssetBoxTransformerInfo[] getBoxTransformerList() {
        return boxTransformerList;
    }

    public void setBoxTransformerList(AssetBoxTransformerInfo[] boxTransformerList) {
        this.boxTransformerList = boxTransformerList;
    }

    public AssetGatewayMeterInfo[] getGatewayMeterList() {
        return gatewayMeterList;
    }

    public void setGatewayMeterList(AssetGatewayMeterInfo[] gatewayMeterList) {
        this.gatewayMeterList = gatewayMeterList;
    }

    public AssetColStaMeterInfo[] getColStaMeterList() {
        return colStaMeterList;
    }

    public void setColStaMeterList(AssetColStaMeterInfo[] colStaMeterList) {
        this.colStaMeterList = colStaMeterList;
    }

    public AssetProductionMeterInfo[] getProductionMeterList() {
        return productionMeterList;
    }

    public void setProductionMeterList(AssetProductionMeterInfo[] productionMeterList) {
        this.productionMeterList = productionMeterList;
    }

    public AssetNonProductionMeterInfo[] getNonProductionMeterList() {
        return nonProductionMeterList;
    }

    public void setNonProductionMeterList(AssetNonProductionMeterInfo[] nonProductionMeterList) {
        this.nonProductionMeterList = nonProductionMeterList;
    }

    public AssetPidInfo[] getPidList() {
        return pidList;
    }

    public void setPidList(AssetPidInfo[] pidList) {
        this.pidList = pidList;
    }

    public AssetPowerQualityDevInfo[] getPowerQualityDevList() {
        return powerQualityDevList;
    }

    public void setPowerQualityDevList(AssetPowerQualityDevInfo[] powerQualityDevList) {
        this.powerQualityDevList = powerQualityDevList;
    }

    public AssetPhoScreenInfo[] getPhoScreenList() {
        return phoScreenList;
    }

    public void setPhoScreenList(AssetPhoScreenInfo[] phoScreenList) {
        this.phoScreenList = phoScreenList;
    }

    public AssetPhoCabinetInfo[] getPhoCabinetList() {
        return phoCabinetList;
    }

    public void setPhoCabinetList(AssetPhoCabinetInfo[] phoCabinetList) {
        this.phoCabinetList = phoCabinetList;
    }

    public AssetBoostTransformerInfo[] getBoostTransformerList() {
        return boostTransformerList;
    }

    public void setBoostTransformerList(AssetBoostTransformerInfo[] boostTransformerList) {
        this.boostTransformerList = boostTransformerList;
    }

    /**
     * Returns the areas whose mParentId equals the given station id exactly, with no "-" joining,
     * in array order. The parameter is independent of the stationId field, so any id may be
     * passed.
     */
    public List<AssetAreaInfo> getAssetAreaInfoById(String stationId) {
        List<AssetAreaInfo> assetAreaInfoList = new ArrayList<AssetAreaInfo>();
        // Iterating a null areaList throws here; an empty array gives an empty list.
        for (AssetAreaInfo areaInfo : areaList) {
            // equals is called on the element's field, so a record with a null mParentId throws,
            // while a null stationId argument only makes every comparison false.
            if (areaInfo.mParentId.equals(stationId)) {
                assetAreaInfoList.add(areaInfo);
            }
        }
        return assetAreaInfoList;
    }

    /**
     * Sub-arrays are matched one level deeper than areas, on the key station + "-" + area.
     */
    public List<AssetSubArrayInfo> getAssetSubArrayInfoById(String stationId, String areaId) {
        List<AssetSubArrayInfo> assetSubArrayInfoList = new ArrayList<AssetSubArrayInfo>();
        // Example: stationId "S1" and areaId "A2" give the key "S1-A2", and only sub-arrays whose
        // parentId is exactly "S1-A2" are returned.
        String parentId = stationId + "-" + areaId;
        for (AssetSubArrayInfo subArrayInfo : subArrayList) {
            if (subArrayInfo.parentId.equals(parentId)) {
                assetSubArrayInfoList.add(subArrayInfo);
            }
        }
        return assetSubArrayInfoList;
    }

    /**
     * Collects inverters under a sub-array by matching parentId against the three-part key
     * station-area-subArray, for example "S1-A2-B3".
     */
    public List<AssetInverterInfo> getAssetInveterInfoById(String stationId, String areaId, String subArrayId) {
        List<AssetInverterInfo> assetInveterInfoList = new ArrayList<AssetInverterInfo>();
        // The separator and part order must match how the parentId values were built, or nothing
        // matches and the list is empty.
        String parentId = stationId + "-" + areaId + "-" + subArrayId;
        for (AssetInverterInfo inverterInfo : inverterList) {
            if (inverterInfo.parentId.equals(parentId)) {
                assetInveterInfoList.add(inverterInfo);
            }
        }
        return assetInveterInfoList;
    }

    /**
     * Overload for inverters attached directly to an area: it matches the two-part key
     * station-area only. Inverters whose parentId has three parts do not appear here, and two-part
     * ones do not appear in the three-argument form, so a caller picks the form by where the
     * inverter hangs.
     */
    public List<AssetInverterInfo> getAssetInveterInfoById(String stationId, String areaId) {
        List<AssetInverterInfo> assetInveterInfoList = new ArrayList<AssetInverterInfo>();
        String parentId = stationId + "-" + areaId;
        for (AssetInverterInfo inverterInfo : inverterList) {
            if (inverterInfo.parentId.equals(parentId)) {
                assetInveterInfoList.add(inverterInfo);
            }
        }
        return assetInveterInfoList;
    }

    /**
     * Combiner boxes sit under an inverter, so the key has four parts and is compared with
     * mParentId rather than parentId.
     */
    public List<AssetCombineInfo> getAsseCombineInfoById(String stationId, String areaId, String subArrayId, String inverterId) {
        List<AssetCombineInfo> assetCombineInfoList = new ArrayList<AssetCombineInfo>();
        // Example: ids "S1", "A2", "B3", "I4" give "S1-A2-B3-I4"; a combiner box with mParentId
        // "S1-A2-B3" is not returned because the comparison is exact, not a prefix match.
        String parentId = stationId + "-" + areaId + "-" + subArrayId + "-" + inverterId;
        for (AssetCombineInfo combineInfo : combinerBoxList) {
            if (combineInfo.mParentId.equals(parentId)) {
                assetCombineInfoList.add(combineInfo);
            }
        }
        return assetCombineInfoList;
    }

    /**
     * Same three-part station-area-subArray key as the inverter lookup, applied to dauList through
     * its parentId field.
     */
    public List<AssetDauInfo> getAssetDauInfoById(String stationId, String areaId, String subArrayId) {
        List<AssetDauInfo> assetCombineInfoList = new ArrayList<AssetDauInfo>();
        String parentId = stationId + "-" + areaId + "-" + subArrayId;
        for (AssetDauInfo dauInfo : dauList) {
            if (dauInfo.parentId.equals(parentId)) {
                assetCombineInfoList.add(dauInfo);
            }
        }
        return assetCombineInfoList;
    }

    /**
     * Transformers are matched on parentId with the three-part key, so a transformer stored under
     * an area alone is never found by this method.
     */
    public List<AssetTransformerInfo> getAssetTransformerInfoById(String stationId, String areaId, String subArrayId) {
        List<AssetTransformerInfo> assetTransformerInfoList = new ArrayList<AssetTransformerInfo>();
        String parentId = stationId + "-" + areaId + "-" + subArrayId;
        for (AssetTransformerInfo transformerInfo : transformerList) {
            if (transformerInfo.parentId.equals(parentId)) {
                assetTransformerInfoList.add(transformerInfo);
            }
        }
        return assetTransformerInfoList;
    }

    /**
     * Bus boxes use the three-part key but compare mParentId. Sibling lookups read parentId or
     * mParentId depending on the record type, so a new lookup must use the field that type
     * actually fills.
     */
    public List<AssetBusBoxInfo> getAssetBusBoxInfoById(String stationId, String areaId, String subArrayId) {
        List<AssetBusBoxInfo> assetBusBoxInfoList = new ArrayList<AssetBusBoxInfo>();
        String parentId = stationId + "-" + areaId + "-" + subArrayId;
        for (AssetBusBoxInfo busBoxInfo : busBoxList) {
            if (busBoxInfo.mParentId.equals(parentId)) {
                assetBusBoxInfoList.add(busBoxInfo);
            }
        }
        return assetBusBoxInfoList;
    }

    /**
     * PID records are matched on mParentId with the three-part key, as for bus boxes.
     */
    public List<AssetPidInfo> getAssetPidInfoById(String stationId, String areaId, String subArrayId) {
        List<AssetPidInfo> assetPidInfoList = new ArrayList<AssetPidInfo>();
        String parentId = stationId + "-" + areaId + "-" + subArrayId;
        for (AssetPidInfo pidInfo : pidList) {
            if (pidInfo.mParentId.equals(parentId)) {
                assetPidInfoList.add(pidInfo);
            }
        }
        return assetPidInfoList;
    }

    /**
     * Box transformers are also sub-array children and use the three-part key on mParentId.
     */
    public List<AssetBoxTransformerInfo> getAssetBoxTransformerInfoById(String stationId, String areaId, String subArrayId) {
        List<AssetBoxTransformerInfo> assetBoxTransformerInfoList = new ArrayList<AssetBoxTransformerInfo>();
        String parentId = stationId + "-" + areaId + "-" + subArrayId;
        for (AssetBoxTransformerInfo boxTransformerInfo : boxTransformerList) {
            if (boxTransformerInfo.mParentId.equals(parentId)) {
                assetBoxTransformerInfoList.add(boxTransformerInfo);
            }
        }
        return assetBoxTransformerInfoList;
    }

    /**
     * This and the lookups below are station-level: the record's mParentId is compared with the
     * station id alone, as for areas.
     */
    public List<AssetEmiInfo> getAssetEmiInfoById(String stationId) {
        List<AssetEmiInfo> assetEmiInfoList = new ArrayList<AssetEmiInfo>();
        // Throws when emiList has not been set; the other station-level lookups behave the same
        // way with their own arrays.
        for (AssetEmiInfo emiInfo : emiList) {
            if (emiInfo.mParentId.equals(stationId)) {
                assetEmiInfoList.add(emiInfo);
            }
        }
        return assetEmiInfoList;
    }

    /**
     * Gateway meters hanging under an area or sub-array key are not returned, since only an exact
     * match on the station id counts.
     */
    public List<AssetGatewayMeterInfo> getAssetGatewayMeterInfoById(String stationId) {
        List<AssetGatewayMeterInfo> assetGatewayMeterInfoList = new ArrayList<AssetGatewayMeterInfo>();
        for (AssetGatewayMeterInfo gatewayMeterInfo : gatewayMeterList) {
            if (gatewayMeterInfo.mParentId.equals(stationId)) {
                assetGatewayMeterInfoList.add(gatewayMeterInfo);
            }
        }
        return assetGatewayMeterInfoList;
    }

    /**
     * Same station-level match on colStaMeterList.
     */
    public List<AssetColStaMeterInfo> getAssetColStaMeterInfoById(String stationId) {
        List<AssetColStaMeterInfo> assetColStaMeterInfoList = new ArrayList<AssetColStaMeterInfo>();
        for (AssetColStaMeterInfo colStaMeterInfo : colStaMeterList) {
            if (colStaMeterInfo.mParentId.equals(stationId)) {
                assetColStaMeterInfoList.add(colStaMeterInfo);
            }
        }
        return assetColStaMeterInfoList;
    }

    /**
     * Production meters and non-production meters are kept in separate arrays, so each lookup sees
     * only its own type.
     */
    public List<AssetProductionMeterInfo> getAssetProductionMeterInfoById(String stationId) {
        List<AssetProductionMeterInfo> assetProductionMeterInfoList = new ArrayList<AssetProductionMeterInfo>();
        for (AssetProductionMeterInfo productionMeterInfo : productionMeterList) {
            if (productionMeterInfo.mParentId.equals(stationId)) {
                assetProductionMeterInfoList.add(productionMeterInfo);
            }
        }
        return assetProductionMeterInfoList;
    }

    /**
     * Same station-level match on nonProductionMeterList.
     */
    public List<AssetNonProductionMeterInfo> getAssetNonProductionMeterInfoById(String stationId) {
        List<AssetNonProductionMeterInfo> assetNonProductionMeterInfoList = new ArrayList<AssetNonProductionMeterInfo>();
        for (AssetNonProductionMeterInfo nonProductionMeterInfo : nonProductionMeterList) {
            if (nonProductionMeterInfo.mParentId.equals(stationId)) {
                assetNonProductionMeterInfoList.add(nonProductionMeterInfo);
            }
        }
        return assetNonProductionMeterInfoList;
    }

    /**
     * Same station-level match on powerQualityDevList.
     */
    public List<AssetPowerQualityDevInfo> getAssetPowerQualityDevInfoById(String stationId) {
        List<AssetPowerQualityDevInfo> assetPowerQualityDevInfoList = new ArrayList<AssetPowerQualityDevInfo>();
        for (AssetPowerQualityDevInfo powerQualityDevInfo : powerQualityDevList) {
            if (powerQualityDevInfo.mParentId.equals(stationId)) {
                assetPowerQualityDevInfoList.add(powerQualityDevInfo);
            }
        }
        return assetPowerQualityDevInfoList;
    }

    /**
     * Same station-level match on phoScreenList.
     */
    public List<AssetPhoScreenInfo> getAssetPhoScreenInfoById(String stationId) {
        List<AssetPhoScreenInfo> assetPhoScreenInfoList = new ArrayList<AssetPhoScreenInfo>();
        for (AssetPhoScreenInfo phoScreenInfo : phoScreenList) {
            if (phoScreenInfo.mParentId.equals(stationId)) {
                assetPhoScreenInfoList.add(phoScreenInfo);
            }
        }
        return assetPhoScreenInfoList;
    }

    /**
     * Same station-level match on phoCabinetList.
     */
    public List<AssetPhoCabinetInfo> getAssetPhoCabinetInfoById(String stationId) {
        List<AssetPhoCabinetInfo> assetPhoCabinetInfoList = new ArrayList<AssetPhoCabinetInfo>();
        for (AssetPhoCabinetInfo phoCabinetInfo : phoCabinetList) {
            if (phoCabinetInfo.mParentId.equals(stationId)) {
                assetPhoCabinetInfoList.add(phoCabinetInfo);
            }
        }
        return assetPhoCabinetInfoList;
    }

    /**
     * Boost transformers are looked up by station id, unlike transformerList and
     * boxTransformerList, which are keyed by sub-array.
     */
    public List<AssetBoostTransformerInfo> getAssetBoostTransformerInfoById(String stationId) {
        List<AssetBoostTransformerInfo> assetBoostTransformerInfoList = new ArrayList<AssetBoostTransformerInfo>();
        // The returned list holds the same instances as the array, so changing a returned record
        // also changes it inside this station.
        for (AssetBoostTransformerInfo boostTransformerInfo : boostTransformerList) {
            if (boostTransformerInfo.mParentId.equals(stationId)) {
                assetBoostTransformerInfoList.add(boostTransformerInfo);
            }
        }
        return assetBoostTransformerInfoList;
    }

    /**
     * Produces a readable dump of every field, including each equipment array's elements.
     */
    @Override
    public String toString() {
        // Arrays.toString prints "null" for an unset array instead of throwing, so this is safe to
        // call before all setters have run. Each element is rendered by its own toString, so the
        // output can be long for a large station.
        return "StationAllInfo{" +
                "stationId='" + stationId + '\'' +
                ", stationName='" + stationName + '\'' +
                ", stationType=" + stationType +
                ", stationCapacity=" + stationCapacity +
                ", areaList=" + Arrays.toString(areaList) +
                ", subArrayList=" + Arrays.toString(subArrayList) +
                ", transformerList=" + Arrays.toString(transformerList) +
                ", inverterList=" + Arrays.toString(inverterList) +
                ", combinerBoxList=" + Arrays.toString(combinerBoxList) +
                ", dauList=" + Arrays.toString(dauList) +
                ", emiList=" + Arrays.toString(emiList) +
                ", busBoxList=" + Arrays.toString(busBoxList) +
                ", boxTransformerList=" + Arrays.toString(boxTransformerList) +
                ", gatewayMeterList=" + Arrays.toString(gatewayMeterList) +
                ", colStaMeterList=" + Arrays.toString(colStaMeterList) +
                ", productionMeterList=" + Arrays.toString(productionMeterList) +
                ", nonProductionMeterList=" + Arrays.toString(nonProductionMeterList) +
                ", pidList=" + Arrays.toString(pidList) +
                ", powerQualityDevList=" + Arrays.toString(powerQualityDevList) +
                ", phoScreenList=" + Arrays.toString(phoScreenList) +
                ", phoCabinetList=" + Arrays.toString(phoCabinetList) +
                ", boostTransformerList=" + Arrays.toString(boostTransformerList) +
                '}';
    }
}
