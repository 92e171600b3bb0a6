// Stand-in for the maker's chart module (com.altania.ui.overlayview, not served by any registry):
// runs one PointAnimator per chart point, one after the other. Written from the app's callers.
package com.altania.ui.overlayview.common;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.altania.ui.overlayview.animationview.AnimationLineListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Point i is animated from point i-1 (from itself when i is first or i-1 is left out) to its own
 * place. Points the line listener disables get no animator. The duration is shared evenly.
 */
public class ListPointAnimator {

    private ListPointListener mListPointListener;

    private long mDuration;

    private ValuePoint[] mValuePoints = new ValuePoint[0];

    private final List<PointAnimator> mAnimators = new ArrayList<PointAnimator>();

    public void setListPointListener(ListPointListener listPointListener) {
        mListPointListener = listPointListener;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setValuePoints(ValuePoint[] valuePoints) {
        mValuePoints = valuePoints;
    }

    public void start(AnimationLineListener lineListener, double[] values, long startDelay) {
        cancelAnimation();
        int count = Math.min(mValuePoints.length, values.length);
        boolean[] enabled = new boolean[count];
        int enabledCount = 0;
        for (int i = 0; i < count; i++) {
            enabled[i] = lineListener == null || lineListener.isPointEnable(i, values[i]);
            if (enabled[i]) {
                enabledCount++;
            }
        }
        long step = enabledCount == 0 ? 0 : mDuration / enabledCount;
        int order = 0;
        for (int i = 0; i < count; i++) {
            if (!enabled[i]) {
                continue;
            }
            ValuePoint start = i > 0 && enabled[i - 1] ? mValuePoints[i - 1] : mValuePoints[i];
            PointAnimator animator = new PointAnimator(start, mValuePoints[i]);
            animator.setDuration(step);
            animator.setStartDelay(startDelay + step * order++);
            forward(animator, i);
            mAnimators.add(animator);
        }
        for (PointAnimator animator : mAnimators) {
            animator.start();
        }
    }

    public void cancelAnimation() {
        List<PointAnimator> running = new ArrayList<PointAnimator>(mAnimators);
        mAnimators.clear();
        for (PointAnimator animator : running) {
            animator.cancel();
        }
    }

    private void forward(PointAnimator animator, final int position) {
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mListPointListener != null) {
                    mListPointListener.onAnimationUpdate(position, animation);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mListPointListener != null) {
                    mListPointListener.onAnimationStart(position, animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mListPointListener != null) {
                    mListPointListener.onAnimationEnd(position, animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mListPointListener != null) {
                    mListPointListener.onAnimationCancel(position, animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (mListPointListener != null) {
                    mListPointListener.onAnimationRepeat(position, animation);
                }
            }
        });
    }
}
