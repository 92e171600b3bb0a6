// Stand-in for ultra pull-to-refresh (load-more variant), not the library's code: a small working
// replacement written from the app's calls.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The frame layout as the app's layouts name it. Every caller sets its own PtrClassicDefaultHeader
 * and PtrClassicDefaultFooter, so none is built here.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** When true a sideways drag goes to the children (a horizontally scrolling table) and never pulls. */
    public void setCanHorizontalScroll(boolean canHorizontalScroll) {
        disableWhenHorizontalMove(canHorizontalScroll);
    }
}
