/*
 * Opens the color picker for pick type 0 and the size picker for any other value. It sends the
 * activity's current list under "data", its new list under "old", and under "isEdit" whether an
 * old value was supplied.
 */
package app.request

import android.content.Intent
import android.view.View

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivitySelectColor
import cn.nornefen.yunsung.activity.base.ActivitySelectSize
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods

import java.io.Serializable

class AddGoodsPickListener(val activity: ActivityAddGoods, val oldValue: Serializable?,
                           val pickType: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when (pickType) {
            0 -> {
                val intent = Intent(activity.context, ActivitySelectColor::class.java)
                intent.putExtra("data", activity.colors)
                intent.putExtra("old", activity.newColors)
                // Only whether oldValue is null matters here; its contents are never sent.
                intent.putExtra("isEdit", oldValue != null)
                // AddGoodsClickListener's action 14 uses the same request code 504 for
                // ActivityColorEdit, so results from both launches arrive under one code.
                activity.startActivityForResult(intent, 504)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            else -> {
                val intent = Intent(activity.context, ActivitySelectSize::class.java)
                intent.putExtra("data", activity.sizes)
                intent.putExtra("old", activity.newSizes)
                intent.putExtra("isEdit", oldValue!=null)
                activity.startActivityForResult(intent, 505)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
        }
    }
}
