/*
 * Maps an animation input to a value taken from a table of evenly spaced samples; inputs at or
 * beyond 0 and 1 are clamped to 0 and 1.
 */
package app.animation;

import android.view.animation.Interpolator;

import app.request.GoodsUtils;

/**
 * Interpolates linearly between evenly spaced sample values.
 */
public abstract class TableInterpolator implements Interpolator {
    public final float[] values;
    public final float step;

    public TableInterpolator(float[] values) {
        this.values = values;
        step = 1f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input >= 1) {
            return 1;
        }
        if (input <= 0) {
            return 0;
        }
        // For example, with 5 values step is 0.25, so input 0.6 gives c = 2, base 0.5 and fraction
        // 0.4; the min keeps c + 1 inside the array.
        int c = Math.min((int) ((values.length - 1) * input), values.length - 2);
        float base = c * step;
        return GoodsUtils.scaleOffset(values[c + 1], values[c], (input - base) / step, values[c]);
    }
}
