/*
 * Handles the confirm dialog for the stock manager screen: confirming logs out through
 * MyApplication with the screen's context, and cancelling does nothing.
 */
package app.callback

import cn.nornefen.yunsung.activity.FragmentAtyBase
import cn.nornefen.yunsung.activity.stock.ActivityStockManager
import cn.nornefen.yunsung.views.MyApplication
import app.util.TipDialogs.TipDialogListener

internal class StockManagerCallback(stroke: ActivityStockManager) : TipDialogListener {
    private val activity: FragmentAtyBase = stroke
    override fun onConfirm() {
        activity.myApp!!
        MyApplication.logout(activity.getContext())
    }

    override fun cancel() {}

}
