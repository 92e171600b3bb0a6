package com.altania.wapp.ui.operate.xiexingroup;

import android.view.View;

/**
 * Lays a view out at a fixed size, so a RecyclerView binds its rows at once.
 */
final class XiexinViews {
    private XiexinViews() {
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 2000);
    }
}
