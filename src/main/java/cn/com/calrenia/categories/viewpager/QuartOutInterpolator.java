/*
 * Easing curve that starts fast and settles at 1: input 0 gives 0, 0.5 gives 0.96875 and 1 gives
 * 1.
 */
package cn.com.calrenia.categories.viewpager;

import android.view.animation.Interpolator;

class QuartOutInterpolator implements Interpolator {
    QuartOutInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        // (t - 1)^5 + 1
        float shifted = input - 1.0F;
        return shifted * (shifted * shifted * shifted * shifted) + 1.0F;
    }
}
