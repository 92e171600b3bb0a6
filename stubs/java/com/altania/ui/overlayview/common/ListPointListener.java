// Stand-in for the maker's chart module (com.altania.ui.overlayview, not served by any registry):
// callbacks of ListPointAnimator, each with the index of the animated point. Written from the app's callers.
package com.altania.ui.overlayview.common;

import android.animation.Animator;

public interface ListPointListener {

    void onAnimationStart(int position, Animator animation);

    void onAnimationUpdate(int position, Animator animation);

    void onAnimationEnd(int position, Animator animation);

    void onAnimationRepeat(int position, Animator animation);

    void onAnimationCancel(int position, Animator animation);
}
