/*
 * Page transformer that leaves pages at or left of the centre as they are. The page coming in from
 * the right fades in from behind, holding its place and growing from 0.75 to full size, and pages
 * more than one width away are hidden.
 */
package cn.com.calrenia.categories.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75F;

    public DepthPageTransformer() {
    }

    @Override
    public void transformPage(View view, float position) {
        int width = view.getWidth();
        if(position < -1.0F) {
            ViewHelper.setAlpha(view, 0.0F);
        } else if(position <= 0.0F) {
            ViewHelper.setAlpha(view, 1.0F);
            ViewHelper.setTranslationX(view, 0.0F);
            ViewHelper.setScaleX(view, 1.0F);
            ViewHelper.setScaleY(view, 1.0F);
        } else if(position <= 1.0F) {
            // fade out, counter the slide and shrink towards 0.75
            ViewHelper.setAlpha(view, 1.0F - position);
            // Example: at position 0.5, alpha is 0.5, the page is moved back by half its width,
            // and it is scaled to 0.875.
            ViewHelper.setTranslationX(view, width * -position);
            float scale = MIN_SCALE + 0.25F * (1.0F - position);
            ViewHelper.setScaleX(view, scale);
            ViewHelper.setScaleY(view, scale);
        } else {
            ViewHelper.setAlpha(view, 0.0F);
        }

    }
}
