/*
 * Routes clicks on the staff edit screen to ActivityStaffEdit: going back, opening store
 * selection, clearing the avatar, opening photo options, or setting the status tag from a popup
 * and refreshing its text.
 */
package app.clickhandler

import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.base.ActivitySelectStore
import cn.nornefen.yunsung.activity.staff.ActivityStaffEdit
import cn.nornefen.yunsung.entity.StoreEntity

// One listener class shared by several views; action selects which view's handler runs.
class StaffEditClickListener(
    private val activity: ActivityStaffEdit,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(origin: View) {
        when (action) {
            0 -> activity.onBackPressed()
            1 -> {
                val intent = Intent(activity.getContext(), ActivitySelectStore::class.java)
                // The tag must hold a StoreEntity; the non-null cast throws if it is null or of
                // another type.
                val tag = (activity.findCachedViewById(id.staffE_st) as TextView).tag
                intent.putExtra("data", tag as StoreEntity)
                // The selection result returns to the activity under request code 434.
                activity.startActivityForResult(intent, 434)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            2 -> {
                activity.avatarBitmap = null
                (activity.findCachedViewById(id.staff_delete) as AppCompatImageView).visibility = View.GONE
                (activity.findCachedViewById(id.staff_img) as AppCompatImageView).setImageBitmap(null)
                (activity.findCachedViewById(id.staff_img) as AppCompatImageView).setImageResource(R.mipmap.addpicflag)
                // Set after the bitmap is cleared, so removing the avatar counts as a change.
                activity.avatarChanged = true
            }
            3 -> activity.showPhotoPopup()
            4 -> activity.onCameraClick()
            5 -> {
                // The !! throws if pendingPopup is null when this option is clicked.
                val window: PopupWindow = activity.pendingPopup!!
                window.dismiss()
                (activity.findCachedViewById(id.staffE_status) as TextView).tag = "Normal"
                activity.updateStatusText()
            }
            else -> {
                // Any action outside 0 to 5, such as 6 or -1, lands here and marks the status
                // Deleted.
                val window: PopupWindow = activity.pendingPopup!!
                window.dismiss()
                (activity.findCachedViewById(id.staffE_status) as TextView).tag = "Deleted"
                activity.updateStatusText()
            }
        }
    }
}
