/*
 * Builds and drives the about screen's share popup, reusing the photo popup layout with its two
 * items relabelled as Moments and friend chat. Code 0 builds the popup once into popupWindow and
 * shows it dimmed at the bottom; 1 opens the privacy screen; 2 dismisses; higher codes dismiss and
 * call shareWebpage(0). Moments is wired to AboutClickListener code 3, which shares with argument
 * 1.
 */
package app.listeners2

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.my.ActivityAbout
import cn.nornefen.yunsung.activity.my.ActivityPrivacy
import app.util.WindowUtil

class PhotoPopupClickListener(private val activity: ActivityAbout, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        with(activity) {
            when (action) {
                0 -> {
                    // Built only on the first tap; later taps reuse the popup with its labels and
                    // listeners already set.
                    if (popupWindow == null) {
                        val contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_photo, null)
                        popupWindow = CustomPopupWindow(getContext(), contentView)
                        val pop_photo_album = contentView.findViewById<TextView>(R.id.pop_photo_album)!!
                        pop_photo_album.text = "朋友圈"
                        val pop_photo_camera = contentView.findViewById<TextView>(R.id.pop_photo_camera)!!
                        pop_photo_camera.text = "好友会话"
                        val pop_photo_cancel = contentView.findViewById<View>(R.id.pop_photo_cancel)
                        pop_photo_cancel.setOnClickListener(PhotoPopupClickListener(this, 2))
                        popupWindow!!.setOnDismissListener(WindowAlphaResetListener(this, 16))
                        pop_photo_camera.setOnClickListener(PhotoPopupClickListener(this, 3))
                        // Tapping the relabelled album item runs AboutClickListener's fallback
                        // branch, which dismisses the popup and calls shareWebpage(1).
                        pop_photo_album.setOnClickListener(AboutClickListener(this, 3))
                    }
                    WindowUtil.setBackgroundAlpha(this, 0.5f)
                    popupWindow!!.showAtLocation(findCachedViewById(cn.nornefen.yunsung.R.id.main) as LinearLayout, Gravity.BOTTOM, 0, 0)
                }
                1 -> {
                    // Unlike AboutClickListener code 2, this opens the privacy screen without a
                    // type extra.
                    startActivity(Intent(getContext(), ActivityPrivacy::class.java))
                }
                // 取消
                2 -> {
                    popupWindow!!.dismiss()
                }
                // 好友会话
                else -> {
                    popupWindow!!.dismiss()
                    shareWebpage(0)
                }
            }
        }
    }
}
