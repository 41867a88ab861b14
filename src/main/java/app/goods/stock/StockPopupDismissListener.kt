/*
 * Restores full window opacity when a popup closes. Both branches call setWindowAlpha(manager,
 * 1f), so the action value does not change the outcome.
 */
package app.goods.stock

import android.widget.PopupWindow

import cn.nornefen.yunsung.activity.stock.ActivityStockManager

import app.util.WindowUtil

class StockPopupDismissListener(val manager: ActivityStockManager, val action: Int): PopupWindow.OnDismissListener {
    override fun onDismiss() {
        when (action) {
            0 -> WindowUtil.setWindowAlpha(manager, 1f)
            else -> WindowUtil.setWindowAlpha(manager, 1f)
        }
    }
}
