package com.altania.wapp.platform.search;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The station search of the overview screens (ContactsHelper, ContactsHelper2): the loaded
 * stations matched against the typed text by the pinyin of their names (full spelling or
 * initials), else by the name itself. The result holds the loaded station objects themselves, so
 * a tapped result opens the station as the full list does.
 */
abstract class StationSearch<T>
{
    private final List<T> mBaseContacts = new ArrayList<T>();

    private final Map<T, List<PinyinUnit>> mPinyinUnits = new IdentityHashMap<T, List<PinyinUnit>>();

    private final List<T> mSearchContacts = new ArrayList<T>();

    /** The name the station is searched by. */
    abstract String nameOf(T station);

    /** Loads the stations to search; stations with an empty name are left out. */
    public boolean startLoadContacts(List<T> allStations)
    {
        clearContacts();
        if (allStations == null)
        {
            return true;
        }
        for (T station : allStations)
        {
            String name = station == null ? null : nameOf(station);
            if (name == null || "".equals(name))
            {
                continue;
            }
            List<PinyinUnit> units = new ArrayList<PinyinUnit>();
            PinyinUtil.chineseStringToPinyinUnit(name, units);
            mPinyinUnits.put(station, units);
            mBaseContacts.add(station);
        }
        return true;
    }

    /** Fills the search result: null lists every station, else those matching the text (blanks removed). */
    public void parseQwertyInputSearchContacts(String search)
    {
        mSearchContacts.clear();
        for (T station : mBaseContacts)
        {
            if (search == null)
            {
                mSearchContacts.add(station);
                continue;
            }
            String text = search.replaceAll("\\s", "");
            String name = nameOf(station);
            if (QwertyMatchPinyinUnits.matchPinyinUnits(mPinyinUnits.get(station), name, text,
                    new StringBuffer()) || name.contains(text))
            {
                mSearchContacts.add(station);
            }
        }
    }

    /** The last search's result (a list the caller may sort). */
    public List<T> getSearchContacts()
    {
        return mSearchContacts;
    }

    public void clearContacts()
    {
        mBaseContacts.clear();
        mPinyinUnits.clear();
        mSearchContacts.clear();
    }
}
