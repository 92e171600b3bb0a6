/*
 * Holds four groups of plant figures, each made up of a display name, a capacity and a count.
 * parseJson reads all twelve values from the response's "data" object after the base class has
 * accepted the envelope. fillSimulationData takes the four names from string resources through the
 * application Context and sets fixed numbers, then returns the base class's result. The getters
 * and setters map one to one onto the twelve fields.
 */
package com.altania.wapp.business.group;

import android.content.Context;

import com.altania.wapp.R;
import com.altania.wapp.common.WApplication;
import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

public class GroupConstruct extends UniformRetMsg {

    public static final String TAG = "GroupConstruct";

    /**
     * The keys come in threes per group (name, capacity, count) and are public so that other code
     * can refer to the same field names.
     */
    public static final String KEY_INSTALLED_NAME = "installedName";
    public static final String KEY_INSTALLED_CAPACITY = "installedCapacity";
    public static final String KEY_INSTALLED_CAPACITYNUM = "installedCapacityNum";
    public static final String KEY_PLAN_NAME = "planName";
    public static final String KEY_PLAN_CAPACITY = "planCapacity";
    public static final String KEY_PLAN_CAPACITYNUM = "planCapacityNum";
    public static final String KEY_PLANING_NAME = "planingName";
    public static final String KEY_PLANING_CAPACITY = "planingCapacity";
    public static final String KEY_PLANING_CAPACITYNUM = "planingCapacityNum";
    public static final String KEY_BUYING_NAME = "buyingName";
    public static final String KEY_BUYING_CAPACITY = "buyingCapacity";
    public static final String KEY_BUYING_CAPACITYNUM = "buyingCapacityNum";

    /**
     * These fields are package-private, so classes in the same package can read and write them
     * without going through the accessors.
     */
    String installedName;
    double installedCapacity;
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

    @Override
    public boolean parseJson(JSONObject jObject) throws Exception {
        if (!super.parseJson(jObject)) {
            return false;
        }
        // org.json's getJSONObject throws if "data" is missing or is not an object; the exception
        // leaves the method before any field is assigned.
        JSONReader data = new JSONReader(jObject.getJSONObject("data"));

        // Fields are filled group by group. Any exception from JSONReader partway through leaves
        // the earlier groups updated and the later ones at their old values.
        installedName = data.getString(KEY_INSTALLED_NAME);
        installedCapacity = data.getDouble(KEY_INSTALLED_CAPACITY);
        installedCapacityNum = data.getInt(KEY_INSTALLED_CAPACITYNUM);

        planName = data.getString(KEY_PLAN_NAME);
        planCapacity = data.getDouble(KEY_PLAN_CAPACITY);
        planCapacityNum = data.getInt(KEY_PLAN_CAPACITYNUM);

        planingName = data.getString(KEY_PLANING_NAME);
        planingCapacity = data.getDouble(KEY_PLANING_CAPACITY);
        planingCapacityNum = data.getInt(KEY_PLANING_CAPACITYNUM);

        buyingName = data.getString(KEY_BUYING_NAME);
        buyingCapacity = data.getDouble(KEY_BUYING_CAPACITY);
        buyingCapacityNum = data.getInt(KEY_BUYING_CAPACITYNUM);
        // Once every read has succeeded the result is true; none of the values is checked.
        return true;
    }


    @Override
    public boolean fillSimulationData(Object obj) {
        // The four resource lookups need the Context returned by WApplication.getContext(), so it
        // must be available when simulation runs.
        Context application = WApplication.getContext();
        this.installedName = application.getString(R.string.plant_both);
        // Sample figures: installed 22.2 over 5, planned 2.2 over 3, not yet built 22.3 over 4,
        // merged 33.3 over 5.
        this.installedCapacity = 22.2;
        this.installedCapacityNum = 5;
        this.planName = application.getString(R.string.plant_build);
        this.planCapacity = 2.2;
        this.planCapacityNum = 3;
        this.planingName = application.getString(R.string.plant_no_build);
        this.planingCapacity = 22.3;
        this.planingCapacityNum = 4;
        this.buyingName = application.getString(R.string.plant_merge);
        this.buyingCapacity = 33.3;
        this.buyingCapacityNum = 5;
        // All fields are set before this call, so they hold sample values even if the base class
        // returns false.
        return super.fillSimulationData(obj);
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

    /**
     * Capacities are kept as the doubles read with getDouble; no unit is applied in this class.
     */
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

    /**
     * The counts are read with getInt and kept apart from the double capacities of the same group.
     */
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
}
