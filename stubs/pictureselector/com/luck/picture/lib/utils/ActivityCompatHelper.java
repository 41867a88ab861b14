// Stand-in for PictureSelector's ActivityCompatHelper: whether a context can still take a request.
package com.luck.picture.lib.utils;

import android.app.Activity;
import android.content.Context;

public final class ActivityCompatHelper {
    private ActivityCompatHelper() {
    }

    /** False for an activity that is finishing or destroyed. */
    public static boolean assertValidRequest(Context context) {
        if (!(context instanceof Activity)) return context != null;
        Activity a = (Activity) context;
        return !a.isFinishing() && !a.isDestroyed();
    }
}
