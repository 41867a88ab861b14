/*
 * Opens the color or size picker for the add-goods screen. Index 0 launches the color picker with
 * the owner's current colors, and any other index launches the size picker with its sizes. Both
 * send isEdit, which is true only when an existing item was given, and slide the picker up from
 * the bottom.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.View
import cn.nornefen.eyunshang.R
import java.io.Serializable

class GoodsOptionClickListener(
    private val owner: ActivityAddGoodModeNew,
    private val existing: Serializable?,
    private val index: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (index) {
            0 -> {
                val intent = Intent(owner.context, ActivitySelectColor::class.java)
                intent.putExtra("data", owner.colors)
                intent.putExtra("isEdit", existing != null)
                // Request code 504 marks a color result, and 505 below marks a size result.
                owner.startActivityForResult(intent, 504)
                owner.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)  //底部弹出动画
                return
            }

            else -> {
                val intent = Intent(owner.context, ActivitySelectSize::class.java)
                intent.putExtra("data", owner.sizes)
                intent.putExtra("isEdit", existing != null)
                owner.startActivityForResult(intent, 505)
                owner.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)  //底部弹出动画
                return
            }
        }
    }
}
