/*
 * Turns a tap on the add cell of the picture grid into a bottom popup of photo sources. The popup
 * is built on the first such tap and kept in the activity's popupWindow field. Every later tap
 * reuses it, so its view and listeners are set up only once.
 */
package app.ui

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.order.ImageSquareAdapter
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.interactionFind.ActivityPublishGood
import cn.nornefen.yunsung.entity.MessageEntity
import unnamed.ClickListener

/**
 * Cell taps of ActivityPublishGood's picture grid. The add cell (mtype "0") opens the bottom popup:
 * 拍摄 (ClickListener 22), 相册 (dismissPopupAndPick) and 取消; closing it restores the window alpha
 * (WindowAlphaResetListener 9). A picture cell does nothing.
 */
class MessageEventHandler(private val activity: ActivityPublishGood) : ImageSquareAdapter.MessageClickListener {
    override fun onMessageClick(entity: MessageEntity) {
        if (entity.mtype != "0") return
        // This is null only before the first add-cell tap; after that, the stored popup is shown
        // again without inflating the layout again.
        if (activity.popupWindow == null) {
            val view = LayoutInflater.from(activity).inflate(R.layout.pop_photo, null)
            activity.popupWindow = CustomPopupWindow(activity, view)
            view.findViewById<TextView>(R.id.pop_photo_camera).setOnClickListener(ClickListener(22, activity))
            view.findViewById<TextView>(R.id.pop_photo_album).setOnClickListener { ActivityPublishGood.dismissPopupAndPick(activity) }
            view.findViewById<View>(R.id.pop_photo_cancel).setOnClickListener { activity.popupWindow!!.dismiss() }
            activity.popupWindow!!.setOnDismissListener(WindowAlphaResetListener(activity, 9))
        }
        // Dimming happens before showing, and the dismiss listener undoes it, so each way of
        // closing the popup, cancel included, restores the window.
        WindowUtil.setBackgroundAlpha(activity, 0.5f)
        activity.popupWindow!!.showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
    }
}
