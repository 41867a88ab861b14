/*
 * A TextView that switches to the system sans-serif-condensed family while keeping any bold or
 * italic style; every constructor leads to the three-argument one.
 */
package cn.nornefen.yunsung.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** 数字用的窄体文字（DIN 风格，用系统的 sans-serif-condensed） */
public class DinTextView extends AppCompatTextView {
    public DinTextView(Context context) {
        this(context, null);
    }

    public DinTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no typeface set, getTypeface returns null and the style falls back to NORMAL.
        Typeface current = getTypeface();
        setTypeface(Typeface.create("sans-serif-condensed", current == null ? Typeface.NORMAL : current.getStyle()));
    }
}
