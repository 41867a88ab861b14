/*
 * Resolves color state lists and drawables for a Context. On API 23 and later it goes straight to
 * the framework. Below that it keeps a cache of inflated lists for each Context, tagging each
 * entry with the Configuration it was built under and dropping it when the configuration no longer
 * matches. On a cache miss it inflates the resource XML with the androidx compat inflater and
 * caches the result. When the value is a plain color or inflation fails, it falls back to the
 * framework. Every cache access goes through cacheLock.
 */
package appcompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;


import java.util.WeakHashMap;


@SuppressLint("RestrictedAPI")
public final class AppCompatResources {
    /**
     * Each thread reuses one TypedValue across lookups.
     */
    public static final ThreadLocal<TypedValue> typedValueCache;
    public static final Object cacheLock;
    /**
     * Weak keys let a Context's entries be collected once that Context is no longer reachable; the
     * inner arrays are keyed by resource id.
     */
    public static final WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>> colorStateListCache;

    static {
        typedValueCache = new ThreadLocal();
        colorStateListCache = new WeakHashMap(0);
        cacheLock = new Object();
    }

    public static void addColorStateListToCache(Context context, int resId, ColorStateList value) {
        synchronized (cacheLock) {
            WeakHashMap<Context, SparseArray<ColorStateListCacheEntry>> map = colorStateListCache;
            SparseArray<ColorStateListCacheEntry> entries = map.get(context);
            if (entries == null) {
                entries = new SparseArray<>();
                map.put(context, entries);
            }
            // The entry keeps the configuration current at insertion so that later lookups can
            // detect a change.
            entries.append(resId, new ColorStateListCacheEntry(value, context.getResources().getConfiguration()));
        }
    }

    public static ColorStateList getColorStateList2(int resId, Context context) {
        ColorStateList csl = null;
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(resId);
        }
        synchronized (cacheLock) {
            SparseArray<ColorStateListCacheEntry> entries = colorStateListCache.get(context);
            if (entries != null && entries.size() > 0) {
                ColorStateListCacheEntry entry = entries.get(resId);
                if (entry != null) {
                    // A configuration mismatch, such as after rotation, evicts the stale entry and
                    // forces the list to be inflated again.
                    if (entry.configuration.equals(context.getResources().getConfiguration())) {
                        csl = entry.colorStateList;
                    } else {
                        entries.remove(resId);
                    }
                }
            }
        }
        if (csl != null) {
            return csl;
        }

        Resources res = context.getResources();
        TypedValue value = (TypedValue) typedValueCache.get();
        if (value == null) {
            value = new TypedValue();
            typedValueCache.set(value);
        }
        // Passing true resolves references, so value.type describes the final resource.
        res.getValue(resId, value, true);
        // Types 28 to 31 are TypedValue's color-integer types (TYPE_FIRST_COLOR_INT to
        // TYPE_LAST_COLOR_INT), so a plain color skips XML inflation and takes the framework
        // fallback.
        if ((value.type >= 28) && (value.type <= 31)) {
            csl = null;
        } else {
            Resources r = context.getResources();
            XmlResourceParser parser = r.getXml(resId);
            try {
                csl = androidx.core.content.res.ColorStateListInflaterCompat.createFromXml(r, parser, context.getTheme());
            } catch (Exception e) {
                Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
                csl = null;
            } finally {
                // The parser is closed after success and failure alike.
                parser.close();
            }
        }
        if (csl != null) {
            addColorStateListToCache(context, resId, csl);
            return csl;
        } else {
            // This framework fallback handles plain colors and failed inflation, and its result is
            // not cached.
            return Build.VERSION.SDK_INT >= 23 ? context.getColorStateList(resId) : context.getResources().getColorStateList(resId);
        }
    }

    /**
     * Takes the id first and the Context second, the reverse of the delegate's order.
     */
    public static Drawable getDrawable(int i, Context context) {
        return androidx.appcompat.content.res.AppCompatResources.getDrawable(context, i);
    }

    /**
     * Pairs a cached list with the Configuration it was inflated under, so a lookup can reject it
     * after a configuration change.
     */
    public static final class ColorStateListCacheEntry {
        public final ColorStateList colorStateList;
        public final Configuration configuration;

        public ColorStateListCacheEntry(ColorStateList csl, Configuration config) {
            this.colorStateList = csl;
            this.configuration = config;
        }
    }
}
