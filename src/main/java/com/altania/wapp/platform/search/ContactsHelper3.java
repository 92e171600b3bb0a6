package com.altania.wapp.platform.search;

import com.altania.wapp.business.household.HouseholdStationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Station search of the household overview: the loaded household stations matched against the
 * typed text by the pinyin of their names (full spelling or initials), else by the name itself
 * (the station name stands as the contact's "phone number", as in the other ContactsHelpers).
 */
public class ContactsHelper3
{
    private static ContactsHelper3 mInstance;

    private final List<HouseholdStationInfo> mBaseContacts = new ArrayList<HouseholdStationInfo>();

    private final List<HouseholdStationInfo> mSearchContacts = new ArrayList<HouseholdStationInfo>();

    private ContactsHelper3()
    {
    }

    public static ContactsHelper3 getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new ContactsHelper3();
        }
        return mInstance;
    }

    public List<HouseholdStationInfo> getSearchContacts()
    {
        return mSearchContacts;
    }

    /**
     * Loads the stations to search; one entry per station id (a repeated id only adds its name as a
     * further number), stations with an empty name are left out.
     */
    public boolean startLoadContacts(List<HouseholdStationInfo> allStations)
    {
        mBaseContacts.clear();
        if (allStations == null)
        {
            return true;
        }
        for (HouseholdStationInfo station : allStations)
        {
            String name = station.getStationName();
            if (name == null || "".equals(name))
            {
                continue;
            }
            HouseholdStationInfo known = null;
            for (HouseholdStationInfo contact : mBaseContacts)
            {
                if (contact.getsId() != null && contact.getsId().equals(station.getsId()))
                {
                    known = contact;
                    break;
                }
            }
            if (known != null)
            {
                known.addPhoneNumber(name);
                continue;
            }
            HouseholdStationInfo contact = new HouseholdStationInfo(name, station.getsId(),
                    station.getInstallCapacity(), station.getLongitude(), station.getLatitude(),
                    station.getTodayPower(), station.getCurrentPower(), station.getOnlineTime(), name,
                    station.getStationState(), station.getStationAddress(), station.getAllCap(),
                    station.getJiankongIp());
            contact.setCumulativeProfit(station.getCumulativeProfit());
            contact.setDayPowerProfit(station.getDayPowerProfit());
            PinyinUtil.chineseStringToPinyinUnit(name, contact.getNamePinyinUnits());
            mBaseContacts.add(contact);
        }
        return true;
    }

    /**
     * Fills the search result: null lists every station; otherwise the stations whose pinyin or
     * name match the text (blanks removed), with their match keywords set.
     */
    public void parseQwertyInputSearchContacts(String search)
    {
        mSearchContacts.clear();
        for (HouseholdStationInfo contact : mBaseContacts)
        {
            if (search == null)
            {
                contact.setSearchByType(HouseholdStationInfo.SearchByType.SearchByNull);
                contact.clearMatchKeywords();
                mSearchContacts.add(contact);
                continue;
            }
            String text = search.replaceAll("\\s", "");
            StringBuffer matchKeywords = new StringBuffer();
            if (QwertyMatchPinyinUnits.matchPinyinUnits(contact.getNamePinyinUnits(), contact.getStationName(),
                    text, matchKeywords))
            {
                contact.setSearchByType(HouseholdStationInfo.SearchByType.SearchByName);
                contact.setMatchKeywords(matchKeywords.toString());
                mSearchContacts.add(contact);
            }
            else if (contact.getPhoneNumber().contains(text))
            {
                contact.setSearchByType(HouseholdStationInfo.SearchByType.SearchByPhoneNumber);
                contact.setMatchKeywords(text);
                mSearchContacts.add(contact);
            }
        }
    }

    public void clearContacts()
    {
        mBaseContacts.clear();
        mSearchContacts.clear();
    }
}
