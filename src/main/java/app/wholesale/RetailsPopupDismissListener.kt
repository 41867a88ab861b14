/*
 * Runs when a retail popup is closed and is shared by two retail fragments. It restores full
 * window brightness. While scanning, and only when flag is 1, it opens the sale edit dialog again
 * two rows further on.
 */
package app.wholesale

import android.widget.PopupWindow
import app.callback.BaseFragment
import app.util.WindowUtil
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails

class RetailsPopupDismissListener(
    private val owner: BaseFragment,
    private val flag: Int,
    private val row: Int,
    private val page: Int,
    private val kind: Int
) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        // With kind 0 the owner must be a FragmentRetails, and with any other kind a
        // FragmentYcRetails. Any other owner makes the cast fail.
        when (kind) {
            0 -> {
                val fragment = owner as FragmentRetails
                WindowUtil.setBackgroundAlpha(fragment.requireActivity(), 1.0f)
                // Row 3 reopens the edit dialog at row 5 on the same page.
                if (fragment.isScanning && flag == 1) {
                    fragment.showSaleEditDialog(row + 2, page, false)
                }
            }
            else -> {
                val fragment = owner as FragmentYcRetails
                WindowUtil.setBackgroundAlpha(fragment.requireActivity(), 1.0f)
                if (fragment.isScanning && flag == 1) {
                    fragment.showSaleEditDialog(row + 2, page, false)
                }
            }
        }
    }
}
