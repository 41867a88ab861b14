/*
 * Runnable that performs one keyboard action chosen by kind when it is posted to the UI thread: 0
 * shows the soft input on the search field, 1 hides it for the page, and any other kind shows it
 * on numEdit.
 */
package app.sale.listeners

import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import org.xutils.db.table.AppHelpers

class SaleGoodsTask(private val goods: ActivitySaleGoods, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> AppHelpers.showSoftInput(goods.findViewById<EditText>(R.id.item_search_et), goods.getContext())
            1 -> AppHelpers.hidePageSoftInput(goods)
            else -> AppHelpers.showSoftInput(goods.numEdit!!, goods.getContext())
        }
    }
}
