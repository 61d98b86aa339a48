/*
 * Page transformer that tilts each page around its bottom centre by 20 degrees per page width of
 * offset, so pages fan out as they slide. Pages more than one width away are set back to zero
 * rotation.
 */
package cn.com.calrenia.categories.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class RotateDownPageTransformer implements ViewPager.PageTransformer {
    private static final float MAX_ROTATION = 20.0F;
    /**
     * Holds the angle computed for the page transformed most recently, so it is shared by every
     * page this transformer handles.
     */
    private float rotation;

    public RotateDownPageTransformer() {
    }

    @Override
    public void transformPage(View view, float position) {
        if(position < -1.0F) {
            ViewHelper.setRotation(view, 0.0F);
        } else if(position <= 1.0F) {
            // rotate around the bottom centre of the page
            if(position < 0.0F) {
                this.rotation = MAX_ROTATION * position;
                ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5F);
                ViewHelper.setPivotY(view, view.getMeasuredHeight());
                ViewHelper.setRotation(view, this.rotation);
            } else {
                this.rotation = MAX_ROTATION * position;
                ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5F);
                ViewHelper.setPivotY(view, view.getMeasuredHeight());
                ViewHelper.setRotation(view, this.rotation);
            }
        } else {
            ViewHelper.setRotation(view, 0.0F);
        }

    }
}
