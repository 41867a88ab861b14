/*
 * Restores full window opacity when a wholesale fragment popup closes. The three branches do the
 * same thing, except that indexes 0 and 1 assert that the activity is not null.
 */
package app.wholesale

import android.widget.PopupWindow
import app.util.WindowUtil

class WholeSaleFragmentDismissListener(
    val fragment: WholesaleFragment,
    val index: Int
) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        when (index) {
            0 -> {
                WindowUtil.setBackgroundAlpha(fragment.activity!!, 1.0f)
            }
            1 -> {
                WindowUtil.setBackgroundAlpha(fragment.activity!!, 1.0f)
            }
            else -> {
                WindowUtil.setBackgroundAlpha(fragment.activity, 1.0f)
            }
        }
    }
}
