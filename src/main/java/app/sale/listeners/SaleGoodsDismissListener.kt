/*
 * When a popup closes, sets the activity's background alpha back to 1 and, if flag is 1 and
 * promPopupShown is set, reopens the size edit dialog shifted 2 along x.
 */
package app.sale.listeners

import android.widget.PopupWindow
import app.util.WindowUtil
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods

class SaleGoodsDismissListener(
        val flag: Int,
        val offsetX: Int,
        val offsetY: Int,
        val activity: ActivitySaleGoods
) :PopupWindow.OnDismissListener {

    override fun onDismiss() {
        WindowUtil.setBackgroundAlpha(activity, 1f)//恢复背景
        if (activity.promPopupShown && flag == 1) {
            activity.showSizeEditDialog(offsetX + 2, offsetY)
        }
    }


}
