package com.altania.wapp.platform.search;

import java.util.ArrayList;
import java.util.List;

/**
 * One piece of a name split for pinyin search: a single Chinese character with its pinyin
 * readings, or a run of other characters kept as typed.
 */
public class PinyinUnit
{
    private final String mOriginalString;

    private final boolean mPinyin;

    private final int mStartPosition;

    private final List<String> mPinyins = new ArrayList<String>();

    public PinyinUnit(String originalString, boolean pinyin, int startPosition)
    {
        mOriginalString = originalString;
        mPinyin = pinyin;
        mStartPosition = startPosition;
    }

    /** The characters of the name this unit stands for. */
    public String getOriginalString()
    {
        return mOriginalString;
    }

    /** True for a Chinese character, whose readings are in getPinyins. */
    public boolean isPinyin()
    {
        return mPinyin;
    }

    public int getStartPosition()
    {
        return mStartPosition;
    }

    /** Lower-case readings without tones (several for a polyphone). */
    public List<String> getPinyins()
    {
        return mPinyins;
    }
}
