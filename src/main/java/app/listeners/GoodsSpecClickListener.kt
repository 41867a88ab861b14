/*
 * Builds the launch intent for the spec pickers of ActivityYcAddGoods. The activity's current
 * selections go as "data" and its new entries as "old", and the picker's result comes back to the
 * activity under request code 504 or 505. The data constructor value is read only to see whether
 * it is null.
 */
package app.listeners

import cn.nornefen.yunsung.activity.yuncang.ActivityYcAddGoods
import java.io.Serializable

/** Opens the colour picker for type 0, otherwise the size picker. */
class GoodsSpecClickListener(
    private val activity: ActivityYcAddGoods,
    private val data: Serializable?,
    private val type: Int
) : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        when (type) {
            0 -> {
                val intent = android.content.Intent(activity.context, cn.nornefen.yunsung.activity.base.ActivitySelectColor::class.java)
                intent.putExtra("data", activity.selectedColors as java.io.Serializable?)
                intent.putExtra("old", activity.newColors as java.io.Serializable?)
                intent.putExtra("isEdit", data != null)
                // 504 for colours and 505 for sizes let the activity tell the two results apart.
                // Both branches then play the same bottom-in and zoom-out animation pair.
                activity.startActivityForResult(intent, 504)
                activity.overridePendingTransition(cn.nornefen.eyunshang.R.anim.push_bottom_in, cn.nornefen.eyunshang.R.anim.zoomout)
            }
            else -> {
                val intent = android.content.Intent(activity.context, cn.nornefen.yunsung.activity.base.ActivitySelectSize::class.java)
                intent.putExtra("data", activity.selectedSizes as java.io.Serializable?)
                intent.putExtra("old", activity.newSizes as java.io.Serializable?)
                intent.putExtra("isEdit", data != null)
                activity.startActivityForResult(intent, 505)
                activity.overridePendingTransition(cn.nornefen.eyunshang.R.anim.push_bottom_in, cn.nornefen.eyunshang.R.anim.zoomout)
            }
        }
    }
}
