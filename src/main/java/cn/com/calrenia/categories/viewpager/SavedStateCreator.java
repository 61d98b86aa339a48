/*
 * Creation callbacks that rebuild ViewPagerCompat.SavedState from a Parcel, passing the supplied
 * class loader to its constructor, and that supply typed arrays of it. The Object-typed interface
 * methods delegate to the typed ones.
 */
package cn.com.calrenia.categories.viewpager;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

class SavedStateCreator implements ParcelableCompatCreatorCallbacks {
    SavedStateCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel, ClassLoader loader) {
        return this.newSavedState(parcel, loader);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newSavedStateArray(size);
    }

    public ViewPagerCompat.SavedState newSavedState(Parcel parcel, ClassLoader loader) {
        return new ViewPagerCompat.SavedState(parcel, loader);
    }

    public ViewPagerCompat.SavedState[] newSavedStateArray(int size) {
        return new ViewPagerCompat.SavedState[size];
    }
}
