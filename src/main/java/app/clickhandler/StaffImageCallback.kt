/*
 * Receives the result of an xUtils image load for the staff-edit avatar. A loaded drawable is
 * converted to the activity's avatarBitmap, which AvatarUploadTask later compresses, and is shown
 * in staff_img with the delete button made visible. A load error hides that button.
 */
package app.clickhandler

import android.graphics.drawable.Drawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.util.BitmapConverter
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.staff.ActivityStaffEdit
import org.xutils.common.Callback

class StaffImageCallback(val activity: ActivityStaffEdit) : Callback.CommonCallback<Drawable?> {

    override fun onSuccess(result: Drawable?) {

        val mStaffImageDelete = activity.findViewById<AppCompatImageView>(R.id.staff_delete)
        mStaffImageDelete.visibility = View.VISIBLE
        activity.avatarBitmap = BitmapConverter.toBitmap(result)
        activity.findViewById<AppCompatImageView>(R.id.staff_img).setImageBitmap(activity.avatarBitmap)
    }

    /**
     * Cancellation and completion leave the views as they are.
     */
    override fun onCancelled(cex: Callback.CancelledException?) {
    }

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        activity.findViewById<AppCompatImageView>(R.id.staff_delete).visibility = View.GONE
    }

    override fun onFinished() {
    }
}
