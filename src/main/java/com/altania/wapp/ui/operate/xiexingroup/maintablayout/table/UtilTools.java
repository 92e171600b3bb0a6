/*
 * Static helper that sets a ListView's height so every row shows without scrolling, by measuring
 * the first row and assuming all rows share its height.
 */
package com.altania.wapp.ui.operate.xiexingroup.maintablayout.table;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class UtilTools {

    //定义一个静态方法
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the list is left as it is.
        if (listAdapter == null)
            return;
        // listAdapter.getCount()返回数据项的数目
        int count = listAdapter.getCount();
        int totalHeight = 0;
        int totalWidth;
        if (count > 0) {
            // Builds and measures the first row without constraints; rows of other heights would
            // make the total wrong.
            View listItem = listAdapter.getView(0, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 以第一个子项的高度统计所有子项的总高度
            totalHeight = listItem.getMeasuredHeight() * count;
            totalWidth = listItem.getMeasuredWidth();
        } else {
            totalWidth = 0;
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: 5 rows of 40 px with 2 px dividers give 200 + 4 × 2 = 208. With no rows,
        // Math.max keeps the divider count at 0 and the height at 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(count - 1, 0));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.width=totalWidth;
        // The width is also set, to the first row's measured width, or 0 when the list is empty.
        listView.setLayoutParams(params);
    }

}
