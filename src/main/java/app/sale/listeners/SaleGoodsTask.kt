package app.sale.listeners

import android.widget.EditText
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.sale.ActivitySaleGoods
import org.xutils.db.table.a_2

class SaleGoodsTask(private val goods: ActivitySaleGoods, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // The kind value picks the target: 0 passes the search field, 1 passes the activity
            // itself, and any other value passes numEdit, which must already be set.
            0 -> a_2.T0(goods.findViewById<EditText>(R.id.item_search_et), goods.getContext())
            1 -> a_2.x0(goods)
            else -> a_2.T0(goods.numEdit!!, goods.getContext())
        }
    }
}
