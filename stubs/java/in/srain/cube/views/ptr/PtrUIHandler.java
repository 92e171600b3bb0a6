// Stand-in for ultra pull-to-refresh (load-more variant), not the library's code: a small working
// replacement written from the app's calls. The app only hands the classic header and footer to
// addPtrUIHandler, so these callbacks are the stand-in's own.
package in.srain.cube.views.ptr;

/** Hears the pull state of a PtrFrameLayout; loadMore tells a pull up from a pull down. */
public interface PtrUIHandler {

    /** Back at rest. */
    void onUIReset(PtrFrameLayout frame);

    /** The finger moved the pull; overThreshold says whether letting go would start it. */
    void onUIPositionChange(PtrFrameLayout frame, boolean loadMore, boolean overThreshold);

    void onUIRefreshBegin(PtrFrameLayout frame, boolean loadMore);

    void onUIRefreshComplete(PtrFrameLayout frame, boolean loadMore);
}
