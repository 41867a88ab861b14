/*
 * DinTextView that always answers true to isFocused, so TextView logic that checks focus treats it
 * as focused without real focus.
 */
package cn.nornefen.yunsung.views;

import android.content.Context;
import android.util.AttributeSet;

public final class MyFocusDinTextView extends DinTextView {
    @Override
    public final boolean isFocused() {
        return true;
    }

    public MyFocusDinTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

}
