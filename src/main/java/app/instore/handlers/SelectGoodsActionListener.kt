/*
 * Handles two actions on the goods selection screen: code 0 opens the add-goods screen with
 * request code 45, and any other code resets counter to 0 and then reloads the goods list.
 */
package app.instore.handlers

import android.content.Intent
import android.view.View
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.activity.instore.ActivitySelectGoods

class SelectGoodsActionListener(
    val activity: ActivitySelectGoods,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // 创建新货品
                val addIntent = Intent(activity.context, ActivityAddGoods::class.java)
                activity.startActivityForResult(addIntent, 45)
            }
            else -> {
                // 重新加载
                activity.counter = 0
                activity.loadGoods(false, false, false)
            }
        }
    }
}
