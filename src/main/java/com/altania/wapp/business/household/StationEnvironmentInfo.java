/*
 * Parses a station's environmental benefit reply. The base class reads the envelope, then three
 * required figures are read from "data", and plantingTrees only when the key is present. Callers
 * should check isHavePlantingTree before using getPlantingTrees, because that field is not
 * assigned from a reply that lacks the key. On a fresh object this means it stays 0.0.
 */
package com.altania.wapp.business.household;

import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

/**
 * 单站环境效益：<br>
 * {"retCode":..., "updataTime":String, "data":{"cumulativeReductionCO2":double,
 * "reductionCoal":double, "reductionTree":double, "plantingTrees":double}}<br>
 * plantingTrees is optional; isHavePlantingTree tells whether the reply had it, as
 * GroupEnvironment does for the group figures.
 */
public class StationEnvironmentInfo extends HouseholdRetMsg {
    public static final String KEY_CUMULATIVE_CO2 = "cumulativeReductionCO2";
    public static final String KEY_REDUCTION_COAL = "reductionCoal";
    public static final String KEY_REDUCTION_TREE = "reductionTree";
    public static final String KEY_PLANTING_TREES = "plantingTrees";

    private double cumulativeReductionCO2;
    private double reductionCoal;
    private double reductionTree;
    private double plantingTrees;
    /**
     * Reassigned on every successful parseJson, so a later reply without plantingTrees turns it
     * back to false.
     */
    private boolean havePlantingTree = false;

    public StationEnvironmentInfo() {
    }

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception {
        if (!super.parseJson(jsonObj)) {
            return false;
        }
        JSONObject data = jsonObj.getJSONObject("data");
        JSONReader reader = new JSONReader(data);
        cumulativeReductionCO2 = reader.getDouble(KEY_CUMULATIVE_CO2);
        reductionCoal = reader.getDouble(KEY_REDUCTION_COAL);
        reductionTree = reader.getDouble(KEY_REDUCTION_TREE);
        // Checked on the raw JSONObject, not through the reader, so an absent key is told apart
        // from a value that happens to be 0.
        havePlantingTree = data.has(KEY_PLANTING_TREES);
        if (havePlantingTree) {
            plantingTrees = reader.getDouble(KEY_PLANTING_TREES);
        }
        return true;
    }

    public double getCumulativeReductionCO2() {
        return cumulativeReductionCO2;
    }

    public double getReductionCoal() {
        return reductionCoal;
    }

    public double getReductionTree() {
        return reductionTree;
    }

    public double getPlantingTrees() {
        return plantingTrees;
    }

    public boolean isHavePlantingTree() {
        return havePlantingTree;
    }

    @Override
    public String toString() {
        return "StationEnvironmentInfo [cumulativeReductionCO2=" + cumulativeReductionCO2 + ", reductionCoal="
                + reductionCoal + ", reductionTree=" + reductionTree + ", plantingTrees=" + plantingTrees
                + ", havePlantingTree=" + havePlantingTree + "]";
    }
}
