/*
 * Holds four groups of construction figures read from a JSON object: installed, plan, planing and
 * buying. Each group has a display name, a capacity as a double and a count as an int. parseJson
 * reads all twelve values straight from the object it is given, not from a nested member, and does
 * not run the base class parseJson. specialDateList is a separate list of further ConstructKpi
 * entries that only the setters fill. getShopInfoList and getSpecialDateList return the same list,
 * and their two setters write the same field.
 */
package com.altania.wapp.business.jingyuntonggroup;

import com.altania.wapp.business.group.UniformRetMsg;
import com.altania.wapp.platform.util.JSONReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConstructKpi extends UniformRetMsg {
    /**
     * These twelve fields are package-private, so other classes in this package can read or change
     * them without the getters.
     */
    String installedName;
    String planName;
    String planingName;
    String buyingName;
    double installedCapacity;
    double planCapacity;
    double planingCapacity;
    double buyingCapacity;
    int installedCapacityNum;
    int planCapacityNum;
    int planingCapacityNum;
    int buyingCapacityNum;
    public final static String DATE = "Data";
    /**
     * Each key equals the JSON member name that parseJson reads into the field of the same name.
     */
    public final static String KEY_INSTALLED_NAME = "installedName";
    public final static String KEY_PLAN_NAME = "planName";
    public final static String KEY_PLANING_NAME = "planingName";
    public final static String KEY_BUYING_NAME = "buyingName";
    public final static String KEY_INSTALLED_CAPACITY = "installedCapacity";
    public final static String KEY_PLAN_CAPACITY = "planCapacity";
    public final static String KEY_PLANING_CAPACITY = "planingCapacity";
    public final static String KEY_BUYING_CAPACITY = "buyingCapacity";
    public final static String KEY_INSTALLED_CAPACITY_NUM = "installedCapacityNum";
    public final static String KEY_PLAN_CAPACITY_NUM = "planCapacityNum";
    public final static String KEY_PLANING_CAPACITY_NUM = "planingCapacityNum";
    public final static String KEY_BUYING_CAPACITY_NUM = "buyingCapacityNum";
    /**
     * The list starts empty rather than null, so callers can iterate it before anything is set;
     * parseJson never adds to it.
     */
    private List<ConstructKpi> specialDateList = new ArrayList<ConstructKpi>();

    /**
     * Returns the same list as getSpecialDateList.
     */
    public List<ConstructKpi> getShopInfoList() {
        return specialDateList;
    }

    /**
     * Replaces the list that getSpecialDateList also returns; a null argument makes both getters
     * return null.
     */
    public void setShopInfoList(List<ConstructKpi> SpecialDateList) {
        this.specialDateList = SpecialDateList;
    }
    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception{
        // A null object yields false and leaves every field unchanged.
        if(jsonObj==null){
            return false;
        }
        // All twelve reads use one reader over the top-level object, so a response that wraps
        // these members in another object must be unwrapped before this call.
        JSONReader reader = new JSONReader(jsonObj);
        this.installedName = reader.getString(KEY_INSTALLED_NAME);
        this.planName = reader.getString(KEY_PLAN_NAME);
        this.planingName=reader.getString(KEY_PLANING_NAME);
        this.buyingName=reader.getString(KEY_BUYING_NAME);
        // Capacities are read as doubles and counts as ints; for example, members
        // installedCapacity 12.5 and installedCapacityNum 3 end up in the fields of those names.
        this.installedCapacity = reader.getDouble(KEY_INSTALLED_CAPACITY);
        this.planCapacity = reader.getDouble(KEY_PLAN_CAPACITY);
        this.planingCapacity= reader.getDouble(KEY_PLANING_CAPACITY);
        this.buyingCapacity= reader.getDouble(KEY_BUYING_CAPACITY);
        this.installedCapacityNum = reader.getInt(KEY_INSTALLED_CAPACITY_NUM);
        this.planCapacityNum = reader.getInt(KEY_PLAN_CAPACITY_NUM);
        this.planingCapacityNum= reader.getInt(KEY_PLANING_CAPACITY_NUM);
        this.buyingCapacityNum= reader.getInt(KEY_BUYING_CAPACITY_NUM);
        // Reaching this point means every read finished; an exception thrown by the reader
        // propagates to the caller instead of producing false.
        return true;
    }
    public String getInstalledName() {
        return installedName;
    }

    public void setInstalledName(String installedName) {
        this.installedName = installedName;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPlaningName() {
        return planingName;
    }

    public void setPlaningName(String planingName) {
        this.planingName = planingName;
    }

    public String getBuyingName() {
        return buyingName;
    }

    public void setBuyingName(String buyingName) {
        this.buyingName = buyingName;
    }

    public double getInstalledCapacity() {
        return installedCapacity;
    }

    public void setInstalledCapacity(double installedCapacity) {
        this.installedCapacity = installedCapacity;
    }

    public double getPlanCapacity() {
        return planCapacity;
    }

    public void setPlanCapacity(double planCapacity) {
        this.planCapacity = planCapacity;
    }

    public double getPlaningCapacity() {
        return planingCapacity;
    }

    public void setPlaningCapacity(double planingCapacity) {
        this.planingCapacity = planingCapacity;
    }

    public double getBuyingCapacity() {
        return buyingCapacity;
    }

    public void setBuyingCapacity(double buyingCapacity) {
        this.buyingCapacity = buyingCapacity;
    }

    public int getInstalledCapacityNum() {
        return installedCapacityNum;
    }

    public void setInstalledCapacityNum(int installedCapacityNum) {
        this.installedCapacityNum = installedCapacityNum;
    }

    public int getPlanCapacityNum() {
        return planCapacityNum;
    }

    public void setPlanCapacityNum(int planCapacityNum) {
        this.planCapacityNum = planCapacityNum;
    }

    public int getPlaningCapacityNum() {
        return planingCapacityNum;
    }

    public void setPlaningCapacityNum(int planingCapacityNum) {
        this.planingCapacityNum = planingCapacityNum;
    }

    public int getBuyingCapacityNum() {
        return buyingCapacityNum;
    }

    public void setBuyingCapacityNum(int buyingCapacityNum) {
        this.buyingCapacityNum = buyingCapacityNum;
    }

    public List<ConstructKpi> getSpecialDateList() {
        return specialDateList;
    }

    /**
     * Shares the field with setShopInfoList, and stores the given list itself rather than a copy.
     */
    public void setSpecialDateList(List<ConstructKpi> specialDateList) {
        this.specialDateList = specialDateList;
    }
}
