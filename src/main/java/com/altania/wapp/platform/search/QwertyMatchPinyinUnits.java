package com.altania.wapp.platform.search;

import java.util.List;
import java.util.Locale;

/**
 * Matches what was typed on a QWERTY keyboard against a name: as plain text, or as pinyin of
 * consecutive characters where each character may be typed as its full reading or its initial,
 * and the last one as any beginning of its reading.
 */
public class QwertyMatchPinyinUnits
{
    /**
     * @param pinyinUnits   the name split by PinyinUtil
     * @param baseData      the name
     * @param search        the typed text
     * @param matchKeywords receives the matched part of the name (for highlighting)
     * @return whether the name matches
     */
    public static boolean matchPinyinUnits(List<PinyinUnit> pinyinUnits, String baseData,
        String search, StringBuffer matchKeywords)
    {
        if (pinyinUnits == null || baseData == null || search == null || search.length() == 0
            || matchKeywords == null)
        {
            return false;
        }
        String input = search.toLowerCase(Locale.ENGLISH);
        int index = baseData.toLowerCase(Locale.ENGLISH).indexOf(input);
        if (index >= 0)
        {
            matchKeywords.append(baseData.substring(index, index + input.length()));
            return true;
        }
        for (int i = 0; i < pinyinUnits.size(); i++)
        {
            String matched = matchFrom(pinyinUnits, i, input);
            if (matched != null)
            {
                matchKeywords.append(matched);
                return true;
            }
        }
        return false;
    }

    /** The name characters matching remaining from unit i on, or null. */
    private static String matchFrom(List<PinyinUnit> units, int i, String remaining)
    {
        if (remaining.length() == 0)
        {
            return "";
        }
        if (i >= units.size())
        {
            return null;
        }
        PinyinUnit unit = units.get(i);
        String text = unit.getOriginalString();
        if (!unit.isPinyin())
        {
            String lower = text.toLowerCase(Locale.ENGLISH);
            if (lower.startsWith(remaining))
            {
                return text.substring(0, remaining.length());
            }
            return rest(units, i, text, remaining, lower.length(), remaining.startsWith(lower));
        }
        for (String pinyin : unit.getPinyins())
        {
            if (pinyin.startsWith(remaining))
            {
                return text;
            }
            String whole = rest(units, i, text, remaining, pinyin.length(),
                remaining.startsWith(pinyin));
            if (whole != null)
            {
                return whole;
            }
            String initial = rest(units, i, text, remaining, 1,
                pinyin.charAt(0) == remaining.charAt(0));
            if (initial != null)
            {
                return initial;
            }
        }
        return null;
    }

    /** When consumed input of length used matched unit i, the match of the rest, else null. */
    private static String rest(List<PinyinUnit> units, int i, String text, String remaining,
        int used, boolean consumed)
    {
        if (!consumed)
        {
            return null;
        }
        String tail = matchFrom(units, i + 1, remaining.substring(used));
        return tail == null ? null : text + tail;
    }
}
