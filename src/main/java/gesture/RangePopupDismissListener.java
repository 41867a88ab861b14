/*
 * Builds one GestureDetector around the given listener and exposes it through the impl field;
 * callers feed it MotionEvents themselves.
 */
package gesture;

import android.content.Context;
import android.view.GestureDetector;

/** A GestureDetector holder under the names SlidingLayout uses (impl.detector.onTouchEvent). */
public final class RangePopupDismissListener {
    public final Impl impl;

    public static final class Impl {
        public final GestureDetector detector;

        Impl(GestureDetector detector) {
            this.detector = detector;
        }
    }

    public RangePopupDismissListener(Context context, GestureDetector.OnGestureListener listener) {
        // The detector's constructor needs a thread with a Looper.
        this.impl = new Impl(new GestureDetector(context, listener));
    }
}
