package unnamed

import android.graphics.Color
import android.view.Window

/** The base screens' window set-up: a transparent status bar over the content. */
object WindowUtils {
    @JvmStatic
    fun setupWindow(window: Window) {
        window.statusBarColor = Color.TRANSPARENT
    }

    @JvmStatic
    fun applyTranslucentFlags(window: Window) = setupWindow(window)

    @JvmStatic
    fun prepareSystemBars(window: Window) = setupWindow(window)

    @JvmStatic
    fun styleStatusBar(window: Window) = setupWindow(window)
}
