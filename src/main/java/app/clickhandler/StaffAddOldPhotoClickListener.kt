/*
 * Click handler for the older staff-add screen, chosen by type. Type 0 opens the store picker, 1
 * shows the photo popup, 2 saves, 3 picks from the gallery, and any other type closes the popup.
 * The popup is built once and kept in activity.popup. Its album and cancel buttons reuse this
 * class with types 3 and 4, and its camera button uses StaffAddOldClickListener with type 3.
 */
package app.clickhandler

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.listener3.TaskRunnable
import app.util.MoneyFormatter
import app.util.WindowUtil
import app.widget.CustomPopupWindow
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.base.WindowAlphaResetListener
import cn.nornefen.yunsung.activity.staff.ActivityStaffAddOld

class StaffAddOldPhotoClickListener(
    private val activity: ActivityStaffAddOld,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> {
                val intent = Intent(activity.context, ActivitySelectStore::class.java)
                // addCom true and the current store go to the picker, with request code 434.
                intent.putExtra("addCom", true)
                intent.putExtra("data", activity.store)
                activity.startActivityForResult(intent, 434)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            1 -> {
                // The popup is built only on the first tap; later taps reuse the same window and
                // button listeners.
                if (activity.popup == null) {
                    val inflate = LayoutInflater.from(activity.context).inflate(R.layout.pop_photo, null)
                    activity.popup = CustomPopupWindow(activity.context, inflate).apply {
                        // The window is dimmed to 0.5 on every show, and this dismiss listener
                        // runs whenever the popup closes.
                        setOnDismissListener(WindowAlphaResetListener(activity, 20))
                    }
                    inflate.findViewById<View>(R.id.pop_photo_album).setOnClickListener(StaffAddOldPhotoClickListener(activity, 3))
                    inflate.findViewById<View>(R.id.pop_photo_camera).setOnClickListener(StaffAddOldClickListener(activity, 3))
                    inflate.findViewById<View>(R.id.pop_photo_cancel).setOnClickListener(StaffAddOldPhotoClickListener(activity, 4))
                }
                WindowUtil.setWindowAlpha(activity, 0.5f)
                // Anchored to the main layout at the bottom with no offset.
                activity.popup!!.showAtLocation(activity.findViewById<LinearLayout>(id.main), Gravity.BOTTOM, 0, 0)
            }
            2 -> {
                // The loading dialog is shown before either branch runs.
                activity.showLoadingDialog()
                val photo = activity.photo
                if (photo != null) {
                    val scaleBitmap = MoneyFormatter.compressBitmap(100, 5, photo)
                    // compressBitmap runs on the calling thread, and its result goes to
                    // TaskRunnable with type 10 on a new thread.
                    Thread(TaskRunnable(10, scaleBitmap, activity)).start()
                } else {
                    // With no photo, the upload goes ahead at once with an empty string.
                    activity.uploadStaff("")
                }
            }

            3 -> ActivityStaffAddOld.onGalleryOptionClick(activity)
            else -> {
                // Type 4 is attached only to the cancel button created in the type 1 branch, so
                // popup is already set when this runs.
                activity.popup!!.dismiss()
            }
        }
    }
}
