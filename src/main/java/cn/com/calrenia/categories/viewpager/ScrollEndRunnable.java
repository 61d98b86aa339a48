/*
 * When run, sets the given pager's scroll state to 0 and then refreshes its pages, in that order.
 */
package cn.com.calrenia.categories.viewpager;

class ScrollEndRunnable implements Runnable {
    final ViewPagerCompat viewPager;

    ScrollEndRunnable(ViewPagerCompat viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void run() {
        this.viewPager.setScrollState(0);
        this.viewPager.refreshPages();
    }
}
