/*
 * Supplies the guide pages to the pager from the activity's guideViews list, while the page count
 * comes from guideImages, so the two must have the same length.
 */
package cn.com.calrenia.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 引导页ViewPager适配器
 * 职责：为引导页ViewPager提供页面，管理页面的添加与移除
 */
class WelcomePagerAdapter extends PagerAdapter {

    final WelcomeActivity activity;

    WelcomePagerAdapter(WelcomeActivity activity) {
        this.activity = activity;
    }

    /**
     * 将指定位置的页面添加到容器中
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(activity.guideViews.get(position));
        // The view itself is returned as the page key, which is why isViewFromObject can compare
        // by identity.
        return activity.guideViews.get(position);
    }

    /**
     * 从容器中移除指定位置的页面
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(activity.guideViews.get(position));
    }

    /**
     * 判断View是否对应指定对象
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 获取页面数量
     */
    @Override
    public int getCount() {
        return activity.guideImages.length;
    }
}
