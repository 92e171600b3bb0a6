/*
 * Reads twelve values from the top level of a server reply: four groups, each with a display name,
 * a capacity and a count of stations. parseJson runs the base-class check first and returns false
 * without touching any field if it fails; otherwise it reads every group and returns true. Until a
 * successful parse or a setter call, fields hold Java defaults: null for names, 0.0 for capacities
 * and 0 for counts.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

/**
 * 电站数量统计bean类
 */
public class GroupStationNumBean extends UniformRetMsg {

    /**
     * Public constants, readable from outside the class. Each group has three keys with a shared
     * prefix; the planing group's name key is the constant KEY_PLANINT_NAME.
     */
    public static final String KEY_INSTALLED_NAME = "installedName";

    public static final String KEY_INSTALLED_CAPACITY = "installedCapacity";

    public static final String KEY_INSTALLED_CAPACITYNUM = "installedCapacityNum";

    public static final String KEY_PLAN_NAME = "planName";

    public static final String KEY_PLAN_CAPACITY = "planCapacity";

    public static final String KEY_PLAN_CAPACITYNUM = "planCapacityNum";

    /**
     * Holds "planingName", the key read into the planingName field.
     */
    public static final String KEY_PLANINT_NAME = "planingName";

    public static final String KEY_PLANING_CAPACITY = "planingCapacity";

    public static final String KEY_PLANING_CAPACITYNUM = "planingCapacityNum";

    public static final String KEY_BUYING_NAME = "buyingName";

    public static final String KEY_BUYING_CAPACITY = "buyingCapacity";

    public static final String KEY_BUYING_CAPACITYNUM = "buyingCapacityNum";

    /**
     * The fields have no access modifier, so classes in the same package can read and write them
     * directly, bypassing the getters and setters.
     */
    String installedName;

    double installedCapacity;

    /**
     * The count is an int, while the capacity beside it is a double.
     */
    int installedCapacityNum;

    String planName;

    double planCapacity;

    int planCapacityNum;

    String planingName;

    double planingCapacity;

    int planingCapacityNum;

    String buyingName;

    double buyingCapacity;

    int buyingCapacityNum;

    /**
     * @throws Exception 解析类异常
     */
    @Override
    public boolean parseJson(JSONObject jObjRoot) throws Exception {

        boolean bRet = super.parseJson(jObjRoot);
        if (!bRet) {
            return false;
        }
        // Values come from the root object, not from a "data" child as in GroupProductPower, so
        // the server must send them at the top level.
        JSONReader jsonReader = new JSONReader(jObjRoot);
        // The reads follow the key constants in order: name, capacity and count, for installed,
        // plan, planing and buying in turn.
        installedName = jsonReader.getString(KEY_INSTALLED_NAME);
        installedCapacity = jsonReader.getDouble(KEY_INSTALLED_CAPACITY);
        installedCapacityNum = jsonReader.getInt(KEY_INSTALLED_CAPACITYNUM);
        planName = jsonReader.getString(KEY_PLAN_NAME);
        planCapacity = jsonReader.getDouble(KEY_PLAN_CAPACITY);
        planCapacityNum = jsonReader.getInt(KEY_PLAN_CAPACITYNUM);
        planingName = jsonReader.getString(KEY_PLANINT_NAME);
        planingCapacity = jsonReader.getDouble(KEY_PLANING_CAPACITY);
        planingCapacityNum = jsonReader.getInt(KEY_PLANING_CAPACITYNUM);
        buyingName = jsonReader.getString(KEY_BUYING_NAME);
        buyingCapacity = jsonReader.getDouble(KEY_BUYING_CAPACITY);
        buyingCapacityNum = jsonReader.getInt(KEY_BUYING_CAPACITYNUM);
        // Reached only when every read above has completed; the result does not come from a second
        // base-class parse.
        return true;
    }

    /**
     * @return 获取+已并网名称
     */
    public String getInstalledName() {
        return installedName;
    }

    /**
     * A setter's value lasts until the next parseJson whose base check passes, which overwrites
     * all twelve fields.
     */
    public void setInstalledName(String installedName) {
        this.installedName = installedName;
    }

    /**
     * @return 获取+待并网名称
     */
    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    /**
     * @return 获取+提交并网申请名称
     */
    public String getPlaningName() {
        return planingName;
    }

    public void setPlaningName(String planingName) {
        this.planingName = planingName;
    }

    /**
     * @return 获取+未提交并网申请名称
     */
    public String getBuyingName() {
        return buyingName;
    }

    public void setBuyingName(String buyingName) {
        this.buyingName = buyingName;
    }

    /**
     * @return 获取+已并网容量
     */
    public double getInstalledCapacity() {
        return installedCapacity;
    }

    public void setInstalledCapacity(double installedCapacity) {
        this.installedCapacity = installedCapacity;
    }

    /**
     * @return 获取+待并网容量
     */
    public double getPlanCapacity() {
        return planCapacity;
    }

    public void setPlanCapacity(double planCapacity) {
        this.planCapacity = planCapacity;
    }

    /**
     * @return 获取+提交并网申请容量
     */
    public double getPlaningCapacity() {
        return planingCapacity;
    }

    public void setPlaningCapacity(double planingCapacity) {
        this.planingCapacity = planingCapacity;
    }

    /**
     * @return 获取+未提交并网申请容量
     */
    public double getBuyingCapacity() {
        return buyingCapacity;
    }

    public void setBuyingCapacity(double buyingCapacity) {
        this.buyingCapacity = buyingCapacity;
    }

    /**
     * @return 获取+已并网数量
     */
    public int getInstalledCapacityNum() {
        return installedCapacityNum;
    }

    public void setInstalledCapacityNum(int installedCapacityNum) {
        this.installedCapacityNum = installedCapacityNum;
    }

    /**
     * @return 获取+待并网数量
     */
    public int getPlanCapacityNum() {
        return planCapacityNum;
    }

    public void setPlanCapacityNum(int planCapacityNum) {
        this.planCapacityNum = planCapacityNum;
    }

    /**
     * @return 获取+提交并网申请数量
     */
    public int getPlaningCapacityNum() {
        return planingCapacityNum;
    }

    public void setPlaningCapacityNum(int planingCapacityNum) {
        this.planingCapacityNum = planingCapacityNum;
    }

    /**
     * @return 获取+未提交并网申请数量
     */
    public int getBuyingCapacityNum() {
        return buyingCapacityNum;
    }

    public void setBuyingCapacityNum(int buyingCapacityNum) {
        this.buyingCapacityNum = buyingCapacityNum;
    }

}
