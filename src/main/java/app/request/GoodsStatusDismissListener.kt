/*
 * Restores window opacity when a status popup closes; any mode other than 0 also refreshes the
 * status label, showing 上架 when activity.status is Online and 下架 otherwise.
 */
package app.request

import android.widget.PopupWindow
import android.widget.TextView

import app.util.WindowUtil
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods

class GoodsStatusDismissListener(val activity: ActivityAddGoods, val mode: Int): PopupWindow.OnDismissListener {
    override fun onDismiss() {
        when (mode) {
            0 -> WindowUtil.setBackgroundAlpha(activity, 1f)
            else -> {
                WindowUtil.setBackgroundAlpha(activity, 1f)
                val status = activity.findViewById<TextView>(R.id.goodsNew_statusTv)
                status.text = if (activity.status == "Online") "上架" else "下架"
            }
        }
    }
}
