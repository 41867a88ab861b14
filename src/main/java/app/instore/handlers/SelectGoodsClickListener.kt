/*
 * Handles the back and add clicks on the goods selection screen. The add branch shares request
 * code 45 with SelectGoodsActionListener but also forwards the isBack flag and the current search
 * text.
 */
package app.instore.handlers

import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import cn.nornefen.yunsung.activity.instore.ActivitySelectGoods

/**
 * ActivitySelectGoods 的点击监听器
 * action=0: 返回
 * 其它: 创建新货品
 */
class SelectGoodsClickListener(
    val activity: ActivitySelectGoods,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // 返回
                activity.onBackPressed()
            }
            else -> {
                // 创建新货品
                val intent = Intent(activity.context, ActivityAddGoods::class.java)
                // The text in item_search_et is sent under no, so the add screen receives what was
                // typed in the search box; an empty box sends an empty string.
                intent.putExtra("isBack", activity.isBack)
                intent.putExtra("no", activity.findViewById<EditText>(R.id.item_search_et).text.toString())
                activity.startActivityForResult(intent, 45)
            }
        }
    }
}
