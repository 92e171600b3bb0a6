/*
 * Holds four environmental figures read from the response's "data" object, plus a flag showing
 * whether the tree-planting figure was present. parseJson needs the base class to accept the
 * envelope first and only sets the flag when the planting key exists. fillSimulationData sets
 * fixed values for all four figures once the base class accepts. equals and hashCode both cover
 * the base-class state plus the CO2, coal and tree-reduction values, so the planting figure and
 * the flag play no part in equality.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

public class GroupEnvironment extends UniformRetMsg {


    public static final String TAG = "GroupEnvironment";

    public static final String KEY_REDUCTION_CO2 = "reductionCO2";

    public static final String KEY_REDUCTION_COAL = "reductionCoal";

    public static final String KEY_REDUCTION_TREE = "reductionTree";

    public static final String KEY_PLANTING_TREES = "plantingTrees";

    private double mReductionCO2;             //  减排二氧化碳（T）

    private double mReductionCoal;             //  节约标准煤（T）

    private double mReductionTree;

    private double mPlantingTrees;             //  等效植树

    /**
     * This is set only by parseJson and only ever to true. fillSimulationData fills mPlantingTrees
     * but leaves the flag as it is.
     */
    private boolean havePlantingTress = false;//是否有种植数据

    @Override
    public boolean parseJson(JSONObject jObject) throws Exception {
        if (!super.parseJson(jObject)) {
            return false;
        }
        // org.json's getJSONObject throws if "data" is missing or is not an object, and the
        // exception propagates from this method.
        JSONReader data = new JSONReader(jObject.getJSONObject("data"));
        mReductionCO2 = data.getDouble(KEY_REDUCTION_CO2);
        mReductionCoal = data.getDouble(KEY_REDUCTION_COAL);
        mReductionTree = data.getDouble(KEY_REDUCTION_TREE);
        // The check looks for the key in "data" only, and the value is then read from "data".
        if (jObject.getJSONObject("data").has(KEY_PLANTING_TREES)){// 是否有种植数据
            mPlantingTrees = data.getDouble(KEY_PLANTING_TREES);
            havePlantingTress = true;
        }
        return true;
    }

    @Override
    public boolean fillSimulationData(Object obj) {
        if (!super.fillSimulationData(obj)) {
            return false;
        }
        // These are written only after the base class accepts simulation; on a false return every
        // field keeps its earlier value.
        mReductionCO2 = 1200.0;
        mReductionCoal = 1300.0;
        mReductionTree = 1234.0;
        mPlantingTrees = 1188.0;
        return true;
    }

    public double getReductionCO2() {

        return mReductionCO2;
    }


    public double getReductionCoal() {

        return mReductionCoal;
    }


    public double getReductionTree() {

        return mReductionTree;
    }


    public double getPlantingTrees() {

        return mPlantingTrees;
    }

    public boolean isHavePlantingTress() {
        return havePlantingTress;
    }

    /**
     * The flag is left out of the printed text.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GroupEnvironment");
        builder.append("{mReductionCO2=");
        builder.append(mReductionCO2);
        builder.append(", mReductionCoal=");
        builder.append(mReductionCoal);
        builder.append(", mReductionTree=");
        builder.append(mReductionTree);
        builder.append(", mPlantingTrees=");
        builder.append(mPlantingTrees);
        builder.append("}");
        return builder.toString();
    }

    /**
     * Each double is folded into an int by XOR-ing the high and low halves of its bit pattern,
     * then mixed in with the usual multiply-by-31 step. Only the three fields compared in equals
     * are used, so objects that are equal always hash the same.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        long temp;
        temp = Double.doubleToLongBits(mReductionCO2);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mReductionCoal);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(mReductionTree);
        result = prime * result + (int) (temp ^ (temp >>> 32));

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        GroupEnvironment other = (GroupEnvironment) obj;
        // Comparing doubleToLongBits treats NaN as equal to NaN and 0.0 as different from -0.0,
        // unlike ==.
        if (Double.doubleToLongBits(mReductionCO2) != Double.doubleToLongBits(other.mReductionCO2)) {
            return false;
        }
        if (Double.doubleToLongBits(mReductionCoal) != Double.doubleToLongBits(other.mReductionCoal)) {
            return false;
        }
        if (Double.doubleToLongBits(mReductionTree) != Double.doubleToLongBits(other.mReductionTree)) {
            return false;
        }
        return true;
    }

}
