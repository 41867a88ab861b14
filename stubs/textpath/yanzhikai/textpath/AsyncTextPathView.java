// Stand-in for yanzhikai textpath's AsyncTextPathView: its android:text, drawn from left to right as it animates.
package yanzhikai.textpath;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Fills the plain text clipped to the progress width, where the library instead traces the text's
 * outline strokes.
 */
public class AsyncTextPathView extends PathView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    public AsyncTextPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String t = attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        text = t == null ? "" : t;
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(24 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(0, 0, getWidth() * progress, getHeight());
        canvas.drawText(text, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
        canvas.restore();
    }
}
