/*
 * Reads a summary of the group from the "data" object of a reply: its name and English name,
 * installed and online capacity, days in operation, and a Y/N flag for a group account. parseJson
 * runs the base envelope check first and reads the fields only when that check passes.
 * fillSimulationData does the same with fixed sample values. Equality, hashing and toString
 * combine the base class's state with five of the six fields and leave isGroup out.
 */
package com.altania.wapp.business.group;

import com.altania.wapp.platform.util.JSONReader;

import org.json.JSONObject;

public class GroupInfoKpi extends UniformRetMsg {
    public static final String TAG = "GroupInfoKpi";
    public static final String KEY_GROUP_NAME = "groupName";
    public static final String KEY_GROUP_EN_NAME = "groupEnName";
    public static final String KEY_INSTALLED_CAPACITY = "installedCapacity";
    public static final String KEY_GROUP_RUNDAY = "groupRunDay";
    public static final String KEY_ONLINE_CAPACITY = "onlineCapacity";
    /** 是否集团账户Y/集团账户N */
    public static final String KEY_IS_GROUP = "isGoup";


    private String mGroupName;
    private String groupEnName;
    /**
     * The capacities and the run-day count start at 0, so they read 0 until a parse or a
     * simulation fills them.
     */
    private double installedCapacity = 0;
    private long groupRunDay = 0;
    private double onlineCapacity = 0;
    private String isGroup;

    @Override
    public boolean parseJson(JSONObject jsonObject) throws Exception {
        if (!super.parseJson(jsonObject)) {
            return false;
        }
        // Only the nested "data" object is read, and getJSONObject throws when it is missing,
        // passing the exception on to the caller.
        JSONReader reader = new JSONReader(jsonObject.getJSONObject("data"));
        mGroupName = reader.getString(KEY_GROUP_NAME);
        groupEnName = reader.getString(KEY_GROUP_EN_NAME);
        installedCapacity = reader.getDouble(KEY_INSTALLED_CAPACITY);
        groupRunDay = reader.getLong(KEY_GROUP_RUNDAY);
        onlineCapacity = reader.getDouble(KEY_ONLINE_CAPACITY);
        // The lookup uses the key string "isGoup" as it is defined in KEY_IS_GROUP.
        isGroup = reader.getString(KEY_IS_GROUP);
        return true;
    }

    @Override
    public boolean fillSimulationData(Object requestObj) {
        // Sample values are written only after the base simulation succeeds. isGroup is not set
        // here, so it keeps its earlier value, which is null on a new object.
        if (super.fillSimulationData(requestObj) == false) {
            return false;
        }
        mGroupName = "集团A";
        groupEnName = "GroupA";
        installedCapacity = 1200;
        groupRunDay = 365;
        onlineCapacity = 1101;
        return true;
    }

    /**
     * getGroupName and getmGroupName both return the same field.
     */
    public String getGroupName() {
        return mGroupName;
    }
    
    public String getGroupEnName() {
        return groupEnName;
    }

    public String getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(String isGroup) {
        this.isGroup = isGroup;
    }

    public String getmGroupName() {
        return mGroupName;
    }

    public double getInstalledCapacity() {
        return installedCapacity;
    }

    public long getGroupRunDay() {
        return groupRunDay;
    }

    public double getOnlineCapacity() {
        return onlineCapacity;
    }


    @Override
    public String toString() {
        return "GroupInfoKpi [mGroupName=" + mGroupName + ", groupEnName=" + groupEnName + ", installedCapacity="
                + installedCapacity + ", groupRunDay=" + groupRunDay + ", onlineCapacity=" + onlineCapacity
                + ", mRetCode=" + mRetCode + ", mUpdataTime=" + mUpdataTime + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the base hash so that UniformRetMsg state takes part, and isGroup is not
        // folded in, which matches equals.
        int result = super.hashCode();
        result = prime * result + ((groupEnName == null) ? 0 : groupEnName.hashCode());
        // Folds the 64-bit long into 32 bits by XOR-ing its two halves, so 365 gives 365 ^ (365
        // >>> 32) = 365 ^ 0 = 365.
        result = prime * result + (int) (groupRunDay ^ (groupRunDay >>> 32));
        long temp;
        // Hashing the bit pattern matches equals, which compares doubleToLongBits values, so equal
        // objects get equal hashes.
        temp = Double.doubleToLongBits(installedCapacity);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((mGroupName == null) ? 0 : mGroupName.hashCode());
        temp = Double.doubleToLongBits(onlineCapacity);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The base class comparison runs first, and the class and fields are compared only when it
        // passes.
        if (!super.equals(obj)) return false;
        // Requires the exact same class, so an instance of a subclass never equals a GroupInfoKpi.
        if (getClass() != obj.getClass()) return false;
        GroupInfoKpi other = (GroupInfoKpi) obj;
        if (groupEnName == null) {
            if (other.groupEnName != null) return false;
        } else if (!groupEnName.equals(other.groupEnName)) return false;
        if (groupRunDay != other.groupRunDay) return false;
        // Compares bit patterns, so NaN equals NaN while 0.0 and -0.0 count as different.
        if (Double.doubleToLongBits(installedCapacity) != Double.doubleToLongBits(other.installedCapacity)) return false;
        if (mGroupName == null) {
            if (other.mGroupName != null) return false;
        } else if (!mGroupName.equals(other.mGroupName)) return false;
        if (Double.doubleToLongBits(onlineCapacity) != Double.doubleToLongBits(other.onlineCapacity)) return false;
        return true;
    }
}
