package com.altania.wapp.ui.household;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.TextView;

/** What the household tests read off the screens. */
final class Views {
    private Views() {
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of one view of the row the adapter makes for a position. */
    static String rowText(ListAdapter adapter, int position, int id) {
        return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
    }
}
