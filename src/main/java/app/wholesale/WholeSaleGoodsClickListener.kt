/*
 * Handles clicks on the goods selection screen. Index 0 reloads the goods with both flags false,
 * and any other index opens the add-goods screen.
 */
package app.wholesale

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeSaleSelectGoods

class WholeSaleGoodsClickListener(
    val context: ActivityWholeSaleSelectGoods,
    val index: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                context.loadGoods(false, false)
            }
            else -> {
                context.startActivity(Intent(context.getContext(), ActivityAddGoods::class.java))
            }
        }
    }
}
