// Stand-in for ultra pull-to-refresh (load-more variant), not the library's code: a small working
// replacement written from the app's calls.
package in.srain.cube.views.ptr;

import android.content.Context;

/** Header shown above the content during a pull down. */
public class PtrClassicDefaultHeader extends PtrClassicDefaultView {

    public PtrClassicDefaultHeader(Context context) {
        super(context, false, "下拉刷新", "释放立即刷新", "正在刷新...", "刷新完成");
    }
}
