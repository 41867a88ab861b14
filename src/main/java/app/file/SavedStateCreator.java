/*
 * Parcelable creator that rebuilds DirectionalViewPager.SavedState objects from a parcel, with or
 * without a class loader, and allocates arrays of them.
 */
package app.file;

import android.os.Parcel;
import android.os.Parcelable;

import cn.nornefen.yunsung.views.DirectionalViewPager;
import cn.nornefen.yunsung.views.DirectionalViewPager$SavedState$CreatorCallbacks;

public final class SavedStateCreator<T> implements Parcelable.ClassLoaderCreator<T> {
    public final RangePopupDismissListener<T> creator;

    public SavedStateCreator(DirectionalViewPager$SavedState$CreatorCallbacks callbacks) {
        // An unchecked cast stores the callbacks under the RangePopupDismissListener type, and
        // each method casts them back.
        this.creator = (RangePopupDismissListener<T>) callbacks;
    }

    @Override
    public T createFromParcel(Parcel in) {
        ((DirectionalViewPager$SavedState$CreatorCallbacks) creator).getClass();
        // This one-argument form passes a null class loader.
        return (T) new DirectionalViewPager.SavedState(in, null);
    }

    @Override
    public T createFromParcel(Parcel in, ClassLoader loader) {
        ((DirectionalViewPager$SavedState$CreatorCallbacks) creator).getClass();
        return (T) new DirectionalViewPager.SavedState(in, loader);
    }

    @Override
    public T[] newArray(int size) {
        ((DirectionalViewPager$SavedState$CreatorCallbacks) creator).getClass();
        // The array is built as SavedState[] and cast to T[]; its elements start as null.
        return (T[]) new DirectionalViewPager.SavedState[size];
    }
}
