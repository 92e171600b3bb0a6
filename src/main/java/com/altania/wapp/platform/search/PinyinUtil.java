/*
 * Splits a name into PinyinUnits that keep its order: each Chinese character that pinyin4j can
 * read becomes its own unit, and each stretch of other characters becomes one unit with its start
 * index. The shared FORMAT, set once in the static block, gives lower-case readings without tones,
 * with ü written as v. getFirstLetter then reads the first unit of such a list.
 */
package com.altania.wapp.platform.search;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.List;
import java.util.Locale;

/**
 * Splits names into PinyinUnits (pinyin4j gives the readings of each Chinese character).
 */
public class PinyinUtil
{
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static
    {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static boolean isKanji(char c)
    {
        // Only the basic CJK Unified Ideographs block counts; characters from other blocks go into
        // the runs of other characters.
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /**
     * Appends to pinyinUnits one unit per Chinese character and one per run of other characters.
     */
    public static void chineseStringToPinyinUnit(String chineseString, List<PinyinUnit> pinyinUnits)
    {
        if (chineseString == null || pinyinUnits == null)
        {
            return;
        }
        // -1 means no run is open; otherwise the index where the current run of unreadable
        // characters began.
        int runStart = -1;
        for (int i = 0; i < chineseString.length(); i++)
        {
            char c = chineseString.charAt(i);
            String[] readings = isKanji(c) ? readings(c) : null;
            if (readings == null || readings.length == 0)
            {
                if (runStart < 0)
                {
                    runStart = i;
                }
                continue;
            }
            // The open run is closed before the character's unit is added, so "A站1" gives "A" at
            // 0, "站" at 1 and "1" at 2.
            if (runStart >= 0)
            {
                pinyinUnits.add(new PinyinUnit(chineseString.substring(runStart, i), false, runStart));
                runStart = -1;
            }
            PinyinUnit unit = new PinyinUnit(String.valueOf(c), true, i);
            for (String reading : readings)
            {
                // Readings that differ only in tone are the same once tones are dropped, so each
                // is kept once.
                if (!unit.getPinyins().contains(reading))
                {
                    unit.getPinyins().add(reading);
                }
            }
            pinyinUnits.add(unit);
        }
        // A run that reaches the end of the name is still open here.
        if (runStart >= 0)
        {
            pinyinUnits.add(new PinyinUnit(chineseString.substring(runStart), false, runStart));
        }
    }

    /**
     * The lower-case first letter of the name: of the first reading for a Chinese character, else
     * the first character itself; "" for no units.
     */
    public static String getFirstLetter(List<PinyinUnit> pinyinUnits)
    {
        if (pinyinUnits == null || pinyinUnits.isEmpty())
        {
            return "";
        }
        PinyinUnit first = pinyinUnits.get(0);
        // Units built by chineseStringToPinyinUnit are never empty and a reading unit has at least
        // one reading, so the first character exists.
        String text = first.isPinyin() ? first.getPinyins().get(0) : first.getOriginalString();
        return text.substring(0, 1).toLowerCase(Locale.ENGLISH);
    }

    private static String[] readings(char c)
    {
        try
        {
            return PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
        }
        catch (BadHanyuPinyinOutputFormatCombination e)
        {
            // A null result sends the character into a run of other characters.
            return null;
        }
    }
}
