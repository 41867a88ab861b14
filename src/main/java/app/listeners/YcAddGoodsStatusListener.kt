/*
 * Resets the background alpha to 1.0 when the popup closes. For any type other than 0 it also
 * rewrites goodsNew_statusTv, choosing one of two labels by whether activity.status equals
 * "Online" exactly, so any other value gives the second label.
 */
package app.listeners

import android.widget.PopupWindow
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.yuncang.ActivityYcAddGoods

class YcAddGoodsStatusListener(private val activity: ActivityYcAddGoods, private val type: Int) :
    PopupWindow.OnDismissListener {

    override fun onDismiss() {
        when (type) {
            0 -> app.util.WindowUtil.setBackgroundAlpha(activity, 1.0f)
            else -> {
                app.util.WindowUtil.setBackgroundAlpha(activity, 1.0f)
                activity.findViewById<TextView>(R.id.goodsNew_statusTv).text =
                    if (activity.status == "Online") "上架" else "下架"
            }
        }
    }
}
