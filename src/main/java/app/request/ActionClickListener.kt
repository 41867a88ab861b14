package app.request

import android.widget.PopupWindow

/**
 * Dismiss listener of the goods details' colour/size stock popup. That popup opens over the store
 * popup, which keeps the window dimmed, so closing it changes nothing else.
 */
class ActionClickListener : PopupWindow.OnDismissListener {
    override fun onDismiss() {}
}
