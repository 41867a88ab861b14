// Stand-in for yanzhikai textpath's PathView: a view that draws its content from a start to an end fraction, animated.
package yanzhikai.textpath;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class PathView extends View {
    /** The drawn fraction, 0 to 1. */
    protected float progress = 1f;

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Animates the drawn fraction from start to end (0 to 1) over two seconds. */
    public void startAnimation(float start, float end) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end).setDuration(2000);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }
}
