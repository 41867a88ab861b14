/*
 * Wraps an array for a wheel picker, giving its length as the item count and each element's
 * toString() as the item text.
 */
package adapters;

import android.content.Context;

/** 滚轮的数据：一组对象，显示其 toString() */
public class StringWheelAdapter<T> {
    public final Context context;
    private final T[] items;

    public StringWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        // A null array counts as zero items.
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        // Out-of-range indexes and null elements give empty text instead of throwing.
        if (index < 0 || index >= getItemsCount() || items[index] == null) return "";
        return items[index].toString();
    }
}
