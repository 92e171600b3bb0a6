// Stand-in for ultra pull-to-refresh (load-more variant), not the library's code: a small working
// replacement written from the app's calls.
package in.srain.cube.views.ptr;

import android.content.Context;

/** Footer shown below the content during a pull up. */
public class PtrClassicDefaultFooter extends PtrClassicDefaultView {

    public PtrClassicDefaultFooter(Context context) {
        super(context, true, "上拉加载更多", "释放立即加载", "正在加载...", "加载完成");
    }
}
