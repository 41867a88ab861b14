/*
 * Dispatches the staff-edit screen's clicks by action code; this class also wires some of those
 * codes onto views it creates. Code 1 builds and shows a bottom status popup and code 6 closes it.
 * Any code not listed, which the popup's second row uses as 7, marks the status "Forbidden". Code
 * 3 submits the edit, first uploading a changed avatar on a worker thread through
 * AvatarUploadTask.
 */
package app.clickhandler

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.base.ActivityDismissDispatcher
import cn.nornefen.yunsung.activity.staff.ActivitySelectRole
import cn.nornefen.yunsung.activity.staff.ActivityStaffEdit
import cn.nornefen.yunsung.entity.RoleEntity
import kotlin.concurrent.thread

class StaffEditClickListener2(private val activity: ActivityStaffEdit, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> activity.showPhotoPopup()
            1 -> {
                // The popup is built once and kept in pendingPopup, so later clicks reuse the same
                // views and listeners.
                if (activity.pendingPopup == null) {
                    val view = LayoutInflater.from(activity.context).inflate(R.layout.pop_range, null)
                    activity.pendingPopup = CustomPopupWindow(activity.context, view)
                    val top: TextView = view.findViewById(R.id.pop_range_top)
                    val sec: TextView = view.findViewById(R.id.pop_range_sec)
                    val sub: TextView = view.findViewById(R.id.pop_range_sub)
                    val cancel: View = view.findViewById(R.id.pop_range_cancel)

                    cancel.setOnClickListener(StaffEditClickListener2(activity, 6))

                    top.text = "正常"
                    sec.text = "禁止登录"
                    sub.text = "删除账号"
                    top.setOnClickListener(StaffEditClickListener(activity, 5))
                    sec.setOnClickListener(StaffEditClickListener2(activity, 7))
                    sub.setOnClickListener(StaffEditClickListener(activity, 6))

                    activity.pendingPopup!!.setOnDismissListener(ActivityDismissDispatcher(activity, 16))
                }
                // Dims the window to half opacity before showing the popup at the bottom of the
                // main layout.
                WindowUtil.setWindowAlpha(activity, 0.5f)

                activity.pendingPopup!!.showAtLocation(activity.findViewById<LinearLayout>(cn.nornefen.yunsung.R.id.main), Gravity.BOTTOM, 0, 0)
            }
            2 -> {
                val intent = Intent(activity.context, ActivitySelectRole::class.java)
                // Passes the RoleEntity kept as the role view's tag; the choice comes back under
                // request 501.
                intent.putExtra("data", activity.findViewById<TextView>(cn.nornefen.yunsung.R.id.staffE_role).tag as RoleEntity)
                activity.startActivityForResult(intent, 501)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            3 -> {
                // Submit action
            val thumbUrl = if (!activity.avatarChanged) {
                    activity.vipEntity!!.avatar!!
                } else {
                    if (activity.avatarBitmap != null) {
                        activity.showLoadingDialog()
                        thread(
                            block = AvatarUploadTask(activity, 0)::run
                        )
                        // Returns without calling submitEdit once the loading dialog shows and the
                        // worker thread starts.
                        return
                    } else ""
                }
                activity.submitEdit(thumbUrl)
            }
            4 -> activity.onAlbumClick()
            5 -> activity.photoPopup!!.dismiss()
            6 -> activity.pendingPopup!!.dismiss()
            else -> {
                // Reached by code 7 from the popup's second row. It tags the status view
                // "Forbidden" and lets updateStatusText redraw it.
                activity.pendingPopup!!.dismiss()
                activity.findViewById<TextView>(cn.nornefen.yunsung.R.id.staffE_status).tag = "Forbidden"
                activity.updateStatusText()
            }
        }
    }
}
