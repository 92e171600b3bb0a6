package com.altania.wapp.platform.search;

import com.altania.wapp.business.plant.PlantList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Station search of the maintenance station info list (ui.maintain.MaintainStationInfoList) over
 * its stations, and their grouping by the first letter of the name for the letter index.
 */
public class ContactsHelper4 extends StationSearch<PlantList.MaintainStationBean>
{
    private static ContactsHelper4 mInstance;

    private ContactsHelper4()
    {
    }

    public static ContactsHelper4 getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new ContactsHelper4();
        }
        return mInstance;
    }

    @Override
    String nameOf(PlantList.MaintainStationBean station)
    {
        return station.getStationName();
    }

    /**
     * The stations grouped by the first letter of their name (as ContactsHelperMiantain groups its
     * entries), letters in order and "#" last; each group is preceded by a header entry whose name
     * is the letter, and check (if given) maps the letter to that header's index. Null for no
     * stations.
     */
    public static List<PlantList.MaintainStationBean> getCheckStation(
            List<PlantList.MaintainStationBean> target, Map<String, Integer> check)
    {
        if (target == null || target.isEmpty())
        {
            return null;
        }
        Map<String, List<PlantList.MaintainStationBean>> category =
                new HashMap<String, List<PlantList.MaintainStationBean>>();
        for (PlantList.MaintainStationBean station : target)
        {
            String key = ContactsHelperMiantain.getFirstSpell(station.getStationName()).toUpperCase();
            if (category.get(key) == null)
            {
                category.put(key, new ArrayList<PlantList.MaintainStationBean>());
            }
            category.get(key).add(station);
        }
        List<String> keys = new ArrayList<String>(category.keySet());
        Collections.sort(keys);
        // "#"排序后位于最前，将其移到末尾
        if (keys.remove("#"))
        {
            keys.add("#");
        }
        List<PlantList.MaintainStationBean> res = new ArrayList<PlantList.MaintainStationBean>();
        for (String key : keys)
        {
            PlantList.MaintainStationBean header = new PlantList.MaintainStationBean();
            header.setStationName(key);
            res.add(header);
            if (check != null)
            {
                check.put(key, res.size() - 1);
            }
            res.addAll(category.get(key));
        }
        return res;
    }
}
