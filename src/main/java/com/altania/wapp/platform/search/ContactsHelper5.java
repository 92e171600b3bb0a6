package com.altania.wapp.platform.search;

import com.altania.wapp.business.group.BigScreenLevelInfo;

/**
 * Domain and station search of the Xiexin group home (xiexingroup OperateOverViewActivity,
 * OperateOverViewActivityNew, maintablayout.OperateOverViewFragmentNew) over the children of the
 * domain shown.
 */
public class ContactsHelper5 extends StationSearch<BigScreenLevelInfo.SubDomain>
{
    private static ContactsHelper5 mInstance;

    private ContactsHelper5()
    {
    }

    public static ContactsHelper5 getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new ContactsHelper5();
        }
        return mInstance;
    }

    @Override
    String nameOf(BigScreenLevelInfo.SubDomain station)
    {
        return station.getSubDomainName();
    }
}
