/*
 * Holds station counts (gird, building, notBuilding, mergeBuild, totalPlant) and a total capacity,
 * read as flat keys from the object passed to parseJson. fillSimulationData makes random counts
 * with a fixed capacity instead. The reply code is kept in this class's own mRetCode field through
 * setServerRet and getRetCode.
 */
package com.altania.wapp.business.jingyuntonggroup;

import com.altania.wapp.business.common.ServerRet;
import com.altania.wapp.business.group.UniformRetMsg;
import com.altania.wapp.platform.util.JSONReader;

import java.security.SecureRandom;

import org.json.JSONObject;

public class StationBuildCountInfo extends UniformRetMsg
{

    private static final String TAG = "StationBuildCountInfo";

    private static final String KEY_GRID = "grid";

    private static final String KEY_BUILDING = "building";

    private static final String KEY_NOT_BUILDING = "notBuild";

    private static final String KEY_MERGE_BUILDING = "mergeBuild";

    private static final String KEY_TOTAL_PLANT = "totalPlant";
    
    private static final String KEY_SUM_CAPACITY = "sumCapacity";

    ServerRet mRetCode;
    
    int gird;

    int building;

    int notBuilding;

    int mergeBuild;

    int totalPlant;

    double totalCapacity;
    
    @Override
    public boolean parseJson(JSONObject json) throws Exception
    {
        // A null object returns false and leaves every count as it was.
        if (json == null)
        {
            return false;
        }
        JSONReader parser = new JSONReader(json);
        // The keys are read straight from the given object, not from a nested "data" object.
        gird = parser.getInt(KEY_GRID);
        building = parser.getInt(KEY_BUILDING);
        notBuilding = parser.getInt(KEY_NOT_BUILDING);
        mergeBuild = parser.getInt(KEY_MERGE_BUILDING);
        totalPlant = parser.getInt(KEY_TOTAL_PLANT);
        totalCapacity = parser.getDouble(KEY_SUM_CAPACITY);
        return true;
    }

    @Override
    public boolean fillSimulationData(Object params)
    {
        SecureRandom rand = new SecureRandom();
        // gird falls in 5..8, and building and notBuilding each fall in 0..3. mergeBuild is not
        // touched here.
        gird = 5 + rand.nextInt(4);
        building = 00 + rand.nextInt(4);
        notBuilding = 0 + rand.nextInt(4);

        // The total is the sum of the three random counts, so 6 + 2 + 1 gives 9.
        totalPlant = gird + building + notBuilding;
        // Capacity is fixed, and true is returned without calling the base class.
        totalCapacity = 0.003;
        return true;
    }

    @Override
    public void setServerRet(ServerRet serverRet)
    {
        mRetCode = serverRet;
    }

    public int getGird()
    {
        return gird;
    }

    public int getBuilding()
    {
        return building;
    }

    public int getNotBuilding()
    {
        return notBuilding;
    }

    public int getTotalPlant()
    {
        return totalPlant;
    }

    public double getTotalCapacity()
    {
        return totalCapacity;
    }

    @Override
    public ServerRet getRetCode()
    {
        return mRetCode;
    }

    public void setGird(int gird)
    {
        this.gird = gird;
    }

    public void setBuilding(int building)
    {
        this.building = building;
    }

    public void setNotBuilding(int notBuilding)
    {
        this.notBuilding = notBuilding;
    }

    public void setMergeBuild(int mergeBuild)
    {
        this.mergeBuild = mergeBuild;
    }

    public int getMergeBuild()
    {
        return mergeBuild;
    }

    @Override
    public String toString()
    {
        return "StationBuildCountInfo{" + "gird=" + gird + ", building=" + building + ", notBuilding=" + notBuilding + ", totalPlant=" + totalPlant + ", totalCapacity=" + totalCapacity + ", mRetCode="
            + mRetCode + '}';
    }
}
