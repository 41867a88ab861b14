/*
 * Drives the profile screen's photo popup and related entries by action code. Code 0 builds the
 * popup once into the activity's popupWindow, wires its album item to code 3 here, its camera item
 * to MyInfoClickListener code 3 and its cancel item to code 4, then dims the window and shows the
 * popup at the bottom. Codes 3 and 4 are reached only from inside that popup.
 */
package app.listeners2

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivityColorEdit
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.activity.my.ActivityMyInfo
import cn.nornefen.yunsung.activity.my.ActivityQRcode
import app.util.WindowUtil

class MyInfoPopupClickListener(private val activity: ActivityMyInfo, private val action: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        with(activity) {
            when (action) {
                // 打开选择照片弹框
                0 -> {
                    // The null check builds the popup and its listeners only on the first tap;
                    // later taps reuse the same instance and its listeners.
                    if (popupWindow == null) {
                        val contentView = LayoutInflater.from(getContext()).inflate(R.layout.pop_photo, null)
                        popupWindow = CustomPopupWindow(getContext(), contentView)
                        // 从相册选择
                        val pop_photo_album = contentView.findViewById<View>(R.id.pop_photo_album)
                        pop_photo_album.setOnClickListener(MyInfoPopupClickListener(this, 3))
                        // 拍照
                        val pop_photo_camera = contentView.findViewById<View>(R.id.pop_photo_camera)
                        pop_photo_camera.setOnClickListener(MyInfoClickListener(this, 3))
                        // 取消
                        val pop_photo_cancel = contentView.findViewById<View>(R.id.pop_photo_cancel)
                        pop_photo_cancel.setOnClickListener(MyInfoPopupClickListener(this, 4))
                        // 弹框关闭
                        popupWindow!!.setOnDismissListener(ActivityDismissDispatcher(this, 11))
                    }
                    // Dims the activity to half alpha before showing; the dismiss listener set
                    // above is the popup's hook for closing.
                    WindowUtil.setBackgroundAlpha(this, 0.5f)
                    popupWindow!!.showAtLocation(findCachedViewById(cn.nornefen.yunsung.R.id.main) as LinearLayout, Gravity.BOTTOM, 0, 0)
                }
                1 -> {
                    val intent = Intent(getContext(), ActivityColorEdit::class.java)
                    intent.putExtra("type", 1)
                    // The result of the color edit screen returns to the activity under request
                    // code 112.
                    startActivityForResult(intent, 112)
                }
                // 二维码
                2 -> startActivity(Intent(getContext(), ActivityQRcode::class.java))
                // 从相册选择
                3 -> {
                    // Album picking is delegated to the activity, while the camera item goes
                    // through MyInfoClickListener instead.
                    activity.onPickAlbumClicked()
                }
                // 取消
                else -> popupWindow!!.dismiss()
            }
        }
    }
}
