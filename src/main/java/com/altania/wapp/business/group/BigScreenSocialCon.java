/*
 * Holds a domain's environmental-benefit figures: reduced CO2, reduced standard coal, a tree
 * equivalent and, when present, a cumulative count of planted trees. parseJson reads them from the
 * response's "data" object and then returns the superclass result. Callers use isHavePlantingTrees
 * to tell a missing planted-tree count from a zero one. fillSimulationData and createEmptyData set
 * only the domain and the three reduction figures.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

public class BigScreenSocialCon extends UniformRetMsg {

    public static final String KEY_DOMAIN_ID = "domainId";
    public static final String KEY_DOMAIN_NAME = "domainName";
    public static final String KEY_CO2 = "co2";
    public static final String KEY_COAl = "coal";
    public static final String KEY_TREE = "tree";
    public static final String KEY_PLANT_TREES = "plantingTrees";
    private String domainId;
    private String domainName;

    /**
     * Changed only by parseJson, and stays false until a response carrying plantingTrees has been
     * parsed.
     */
    private boolean havePlantingTrees = false;
    //减少二氧化碳排放
    private double reduce_co2;
    //减少标准煤
    private double reduce_coal;
    //相当于植树
    private double reduce_tree;
    //累计种树棵数
    private double planting_trees;

    @Override
    public boolean parseJson(JSONObject jsonObj) throws Exception
    {
        // All fields are assigned before the superclass runs, so they keep the new values whatever
        // super.parseJson returns.
        JSONReader data = new JSONReader(jsonObj.getJSONObject("data"));
        domainId = data.getString(KEY_DOMAIN_ID);
        domainName =data.getString(KEY_DOMAIN_NAME);
        reduce_co2= data.getDouble(KEY_CO2);
        reduce_coal= data.getDouble(KEY_COAl);
        reduce_tree= data.getDouble(KEY_TREE);
        // planting_trees is read only when the data object has that key. Otherwise planting_trees
        // is reset to 0 and havePlantingTrees to false.
        if(jsonObj.getJSONObject("data").has(KEY_PLANT_TREES))
        {
            planting_trees= data.getDouble(KEY_PLANT_TREES);
            havePlantingTrees = true;
        }
        else
        {
            planting_trees = 0;
            havePlantingTrees = false;
        }
        return super.parseJson(jsonObj);
    }

    /**
     * The planted-tree fields are not part of this text.
     */
    @Override
    public String toString() {
        return "BigScreenSocialCon{" +
                "domainId='" + domainId + '\'' +
                ", domainName='" + domainName + '\'' +
                ", reduce_co2=" + reduce_co2 +
                ", reduce_coal=" + reduce_coal +
                ", reduce_tree=" + reduce_tree +
                '}';
    }

    public double getReduce_co2() {
        return reduce_co2;
    }

    public double getReduce_coal() {
        return reduce_coal;
    }

    public double getReduce_tree() {
        return reduce_tree;
    }

    public double getPlanting_trees() {
        return planting_trees;
    }

    public boolean isHavePlantingTrees() {
        return havePlantingTrees;
    }

    /**
     * Ignores requestObj and does not call the superclass; it returns true with fixed figures.
     */
    @Override
    public boolean fillSimulationData(Object requestObj) {
        domainId = "111";
        domainName = "test区域";
        reduce_co2=234;
        reduce_coal=123;
        reduce_tree=345;
        return true;
    }
    /**
     * Clears the domain strings and zeroes the three reduction figures; planting_trees and
     * havePlantingTrees keep whatever parseJson last set.
     */
    public void createEmptyData()
    {
        domainId = "";
        domainName = "";
        reduce_co2=0;
        reduce_coal=0;
        reduce_tree=0;
    }


}
