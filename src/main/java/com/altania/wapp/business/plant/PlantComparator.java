/*
 * Orders maintenance stations by the string ContactsHelperMiantain.getFirstSpell returns for each
 * station name, placing entries whose value is "#" last.
 */
package com.altania.wapp.business.plant;

import com.altania.wapp.platform.search.ContactsHelperMiantain;

import java.io.Serializable;
import java.util.Comparator;

public class PlantComparator implements Comparator<PlantList.MaintainStationBean>, Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public int compare(PlantList.MaintainStationBean o1, PlantList.MaintainStationBean o2) {
        String py1 = ContactsHelperMiantain.getFirstSpell(o1.getStationName());
        String py2 = ContactsHelperMiantain.getFirstSpell(o2.getStationName());

        // Two "#" entries compare equal. Otherwise "#" sorts after every other value.
        if (py1.equals("#")) {
            return py2.equals("#") ? 0 : 1;
        } else if (py2.equals("#")) {
            return -1;
        }
        return py1.compareTo(py2);
    }
}
