// Stand-in for the maker's chart module (com.altania.ui.overlayview, not served by any registry):
// lets the app skip bars. Written from the app's callers.
package com.altania.ui.overlayview.animationview;

public interface AnimationBarListener {

    boolean isPointEnable(int position, double value);
}
