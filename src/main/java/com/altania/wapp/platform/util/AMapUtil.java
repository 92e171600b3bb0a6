package com.altania.wapp.platform.util;

import android.widget.EditText;
import android.widget.SearchView;

/**
 * Keyword helpers for the AMap POI search screen.
 */
public class AMapUtil
{
    public static boolean IsEmptyOrNullString(String s)
    {
        return s == null || s.trim().length() == 0;
    }

    /** The trimmed text of the field, "" when there is none. */
    public static String checkEditText(EditText editText)
    {
        if (editText != null && editText.getText() != null)
        {
            return editText.getText().toString().trim();
        }
        return "";
    }

    /** The trimmed query of the search view, "" when there is none. */
    public static String checkSearchView(SearchView searchView)
    {
        if (searchView != null && searchView.getQuery() != null)
        {
            return searchView.getQuery().toString().trim();
        }
        return "";
    }
}
