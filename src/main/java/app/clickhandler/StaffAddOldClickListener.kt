/*
 * Click handler for the older staff-add screen, chosen by type. Type 0 closes the screen, and type
 * 1 opens the role picker with the current role under request 501. Type 2 drops the photo and
 * restores the placeholder image. Any other type runs the camera option.
 */
package app.clickhandler

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.staff.ActivitySelectRole
import cn.nornefen.yunsung.activity.staff.ActivityStaffAddOld

class StaffAddOldClickListener(
    private val activity: ActivityStaffAddOld,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> activity.onBackPressed()

            1 -> {
                val intent = Intent(activity.context, ActivitySelectRole::class.java)
                intent.putExtra("data", activity.role)
                activity.startActivityForResult(intent, 501)
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.zoomout)
            }
            2 -> {
                // With photo null, the save path in StaffAddOldPhotoClickListener uploads an empty
                // string instead of a compressed bitmap.
                activity.photo = null
                activity.findViewById<AppCompatImageView>(id.staff_img).setImageResource(R.mipmap.addpicflag)
                // The delete icon is hidden because no photo is left to delete.
                activity.findViewById<AppCompatImageView>(id.staff_delete).visibility = View.GONE
            }
            else -> ActivityStaffAddOld.onCameraOptionClick(activity)
        }
    }
}
