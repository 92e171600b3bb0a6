/*
 * Lazily created singleton that connects StationInfoList.StationBean to StationSearch; its only
 * override is nameOf, which supplies the station name that StationSearch uses for each station.
 */
package com.altania.wapp.platform.search;

import com.altania.wapp.business.operation.StationInfoList;

/**
 * Station search of the operations centre overview (NewOverViewActivity) over its stations.
 */
public class ContactsHelper extends StationSearch<StationInfoList.StationBean>
{
    private static ContactsHelper mInstance;

    /**
     * The private constructor leaves getInstance as the only way to get an instance.
     */
    private ContactsHelper()
    {
    }

    public static ContactsHelper getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new ContactsHelper();
        }
        return mInstance;
    }

    @Override
    String nameOf(StationInfoList.StationBean station)
    {
        // The name comes straight from the bean, with no null check.
        return station.getStationName();
    }
}
