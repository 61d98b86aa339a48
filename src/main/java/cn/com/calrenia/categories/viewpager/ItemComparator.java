/*
 * Orders ViewPagerCompat.ItemInfo objects by ascending position; the raw compare casts both
 * arguments, so any other type throws ClassCastException.
 */
package cn.com.calrenia.categories.viewpager;

import java.util.Comparator;

class ItemComparator implements Comparator {
    ItemComparator() {
    }

    @Override
    public int compare(Object first, Object second) {
        return this.compareItems((ViewPagerCompat.ItemInfo)first, (ViewPagerCompat.ItemInfo)second);
    }

    public int compareItems(ViewPagerCompat.ItemInfo first, ViewPagerCompat.ItemInfo second) {
        return first.position - second.position;
    }
}
