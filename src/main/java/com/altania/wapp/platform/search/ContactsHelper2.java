/*
 * Lazily created singleton that connects the group overview's StationInfo to StationSearch; its
 * only override is nameOf, which supplies each station's name to StationSearch.
 */
package com.altania.wapp.platform.search;

import com.altania.wapp.business.group.StationInfo;

/**
 * Station search of the group overview (operate.group.OperateOverViewActivity) over its domains'
 * stations.
 */
public class ContactsHelper2 extends StationSearch<StationInfo>
{
    private static ContactsHelper2 mInstance;

    /**
     * The private constructor leaves getInstance as the only way to get an instance.
     */
    private ContactsHelper2()
    {
    }

    public static ContactsHelper2 getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new ContactsHelper2();
        }
        return mInstance;
    }

    @Override
    String nameOf(StationInfo station)
    {
        // The name comes straight from StationInfo, with no null check.
        return station.getStationName();
    }
}
