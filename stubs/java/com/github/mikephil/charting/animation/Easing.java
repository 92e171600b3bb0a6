/*
 * Plain stand-in for MPAndroidChart's Easing (3.0.x API), written from the calls com.altania.wapp
 * makes; not the library's own code. The easing curves the app names, as interpolators for the
 * stand-in charts' build-up animation.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public class Easing {
    public enum EasingOption {
        EaseInOutQuad, EaseInOutCubic
    }

    public static TimeInterpolator getEasingFunctionFromOption(final EasingOption easing) {
        return new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                int power = easing == EasingOption.EaseInOutCubic ? 3 : 2;
                if (t < 0.5f) {
                    return (float) (Math.pow(2, power - 1) * Math.pow(t, power));
                }
                return (float) (1 - Math.pow(2 - 2 * t, power) / 2);
            }
        };
    }
}
