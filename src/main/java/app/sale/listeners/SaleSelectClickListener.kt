/*
 * Handles clicks on the goods-selection screen: type 0 reloads goods through the activity, and any
 * other type opens the add-goods screen.
 */
package app.sale.listeners

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.activity.sale.ActivitySaleSelectGoods

class SaleSelectClickListener(val activity: ActivitySaleSelectGoods,
                              val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // Reloads the goods in place rather than starting a new screen.
                activity.loadGoods(false, false)
            }

            else -> {
                /* 添加 */
                activity.startActivity(Intent(activity.getContext(), ActivityAddGoods::class.java))
            }
        }
    }
}
