/*
 * Serves the prebuilt help images to the pager. Each page object is the ImageView itself, which is
 * added to and removed from the container by position.
 */
package cn.com.calrenia.view.more;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class HelpPagerAdapter extends PagerAdapter {
    final HelpActivity activity;

    HelpPagerAdapter(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 将图片加载到viewpager
        container.addView(activity.pageViews.get(position));
        return activity.pageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 移除viewpager上的对象
        container.removeView(activity.pageViews.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the same view it adds.
        return view == object;
    }

    @Override
    public int getCount() {
        return activity.guideImages.length;
    }

}
