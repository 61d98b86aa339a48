package cn.com.calrenia.categories.viewpager;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pager of the welcome guide and the help pages. The support ViewPager does the paging and page
 * transforms; this class adds what the guide and the helpers in this package call.
 */
public class ViewPagerCompat extends ViewPager {
	/**
	 * Last state reported through setScrollState; 0 is idle.
	 */
	int scrollState;

	public ViewPagerCompat(Context context) {
		super(context);
	}

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Index of the page shown.
	 */
	public int getCurrentPage() {
		// Same as getCurrentItem, under the name the guide calls.
		return getCurrentItem();
	}

	/**
	 * This only records the state; nothing in this class reacts to it.
	 */
	void setScrollState(int state) {
		this.scrollState = state;
	}

	/**
	 * Lays the pages out again, which makes the pager rebuild the pages around the current one.
	 */
	void refreshPages() {
		// invalidate follows requestLayout so the pages are also redrawn.
		requestLayout();
		invalidate();
	}

	static class ItemInfo {
		int position;
	}

	public static class SavedState extends View.BaseSavedState {
		@SuppressWarnings("unchecked")
		public static final Parcelable.Creator<SavedState> CREATOR = ParcelableCompat.newCreator(new SavedStateCreator());

		/**
		 * Only the base view state is read from the parcel.
		 */
		SavedState(Parcel in, ClassLoader loader) {
			super(in);
		}
	}
}
