/*
 * Turns a station name into PinyinUnit entries, then asks matchPinyinUnits whether typed text
 * matches. On a match it appends the matched original characters to the given StringBuffer. The
 * matches shown cover consecutive characters only: "hz" fails because 华 and 站 are not adjacent. A
 * reading may be typed in full or as initials, and the last one may be only begun, as "huad"
 * shows.
 */
package com.altania.wapp.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.altania.wapp.platform.search.PinyinUnit;
import com.altania.wapp.platform.search.PinyinUtil;
import com.altania.wapp.platform.search.QwertyMatchPinyinUnits;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Station search by typed pinyin: full readings, initials, a started reading, or plain text. */
public class StationSearchTest
{
    /**
     * The Latin "A" between the Chinese characters tests non-Kanji units inside a name.
     */
    private static final String NAME = "华电A区光伏站";

    @Test
    public void typedPinyinMatchesConsecutiveCharacters()
    {
        List<PinyinUnit> units = new ArrayList<PinyinUnit>();
        PinyinUtil.chineseStringToPinyinUnit(NAME, units);
        assertEquals("h", PinyinUtil.getFirstLetter(units));
        assertTrue(PinyinUtil.isKanji('华'));
        assertFalse(PinyinUtil.isKanji('A'));

        assertMatch(units, "hd", "华电");
        assertMatch(units, "huadian", "华电");
        assertMatch(units, "huad", "华电");
        assertMatch(units, "daq", "电A区");
        assertMatch(units, "gfz", "光伏站");
        // Lower-case "a" matches the "A" in the name, and the highlight keeps the name's own case.
        assertMatch(units, "a区", "A区");
        assertFalse(QwertyMatchPinyinUnits.matchPinyinUnits(units, NAME, "hz", new StringBuffer()));
        // "huad" matches, but the extra "x" doesn't begin the reading of the next character, so
        // the whole input fails.
        assertFalse(QwertyMatchPinyinUnits.matchPinyinUnits(units, NAME, "huadx", new StringBuffer()));
    }

    private static void assertMatch(List<PinyinUnit> units, String typed, String highlighted)
    {
        // The matcher appends to this buffer, so each check starts with a new one.
        StringBuffer keywords = new StringBuffer();
        assertTrue(typed, QwertyMatchPinyinUnits.matchPinyinUnits(units, NAME, typed, keywords));
        assertEquals(highlighted, keywords.toString());
    }
}
