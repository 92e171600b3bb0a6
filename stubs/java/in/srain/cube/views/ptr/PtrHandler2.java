// Stand-in for ultra pull-to-refresh (load-more variant), not the library's code: a small working
// replacement written from the app's calls.
package in.srain.cube.views.ptr;

import android.view.View;

/** A PtrHandler that also decides on and hears about a pull up (load more). */
public interface PtrHandler2 extends PtrHandler {

    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
