/*
 * WebView whose constructors all pass the incoming context through createFixedContext before
 * calling super. On API 21 and 22 the view is built on a context created from an empty
 * Configuration, and on other API levels it gets the caller's context unchanged.
 */
package cn.nornefen.yunsung.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {
    public LollipopFixedWebView(Context context) {
        super(createFixedContext(context));
    }
    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(createFixedContext(context), attrs);
    }
    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(createFixedContext(context), attrs, defStyle);
    }
    // On API 21/22 the WebView gets a context with a fresh configuration
    public static Context createFixedContext(Context context) {
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP)
                || (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)) {
            // createConfigurationContext returns a separate context, so the caller's context keeps
            // its own configuration.
            Context context2 = context.createConfigurationContext(new Configuration());
            return context2;
        } else {
            return context;
        }
    }
}
