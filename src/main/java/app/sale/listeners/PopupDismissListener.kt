/*
 * On popup dismissal, restores the host window's background alpha to 1 and then opens an edit
 * dialog on the screen that owns the popup, passing along the start and end values fixed at
 * construction. mode picks which screen type target is cast to, so a mismatched pair throws
 * ClassCastException.
 */
package app.sale.listeners

import android.widget.PopupWindow
import app.util.WindowUtil
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.activity.yuncang.FragmentYcRetails

class PopupDismissListener(val target: Any,
                           val startV: Int,
                           val endV: Int,
                           val mode: Int
) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        // mode tells which screen the target belongs to
        when(mode) {
            0 -> {
                val mActivity = target as ActivitySaleGoods
                WindowUtil.setBackgroundAlpha(mActivity, 1f)

                mActivity.showSizeEditDialog(startV, endV)
            }

            1 -> {
                val mFragment = target as FragmentRetails
                // activity!! throws if the fragment has been detached by the time the popup
                // closes.
                WindowUtil.setBackgroundAlpha(mFragment.activity!!, 1f)

                mFragment.showSaleEditDialog(startV, endV, true)
            }

            else -> {
                val mFragment = target as FragmentYcRetails
                WindowUtil.setBackgroundAlpha(mFragment.activity!!, 1f)

                mFragment.showSaleEditDialog(startV, endV, true)
            }
        }
    }
}
