/*
 * Dispatches clicks on ActivityWholeModeAddOld by action code. Codes 0 and 8 clear the wechat or
 * ali image slot, and 1 opens a full-screen preview of a bundled sample image. Codes 6 and 7 open
 * the photo popup with different payType values, the rest forward to activity methods, and any
 * unlisted code dismisses the camera popup.
 */
package app.listeners

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as ViewR
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAddOld
import cn.nornefen.yunsung.tools.ActivityDialogImgLocal

class WholeModeClickListener2(
    val activity: ActivityWholeModeAddOld,
    val action: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // Dropping the bitmap, hiding the delete icon and restoring the add placeholder
                // returns the slot to its empty state.
                activity.wechatBitmap = null
                (activity.findCachedViewById(ViewR.id.wholeModeAdd_imgwechat) as AppCompatImageView).setImageBitmap(null)
                (activity.findCachedViewById(ViewR.id.wholeModeAdd_deletewecha) as AppCompatImageView).visibility = View.GONE
                (activity.findCachedViewById(ViewR.id.wholeModeAdd_imgwechat) as AppCompatImageView).setImageResource(R.mipmap.addpicflag)
            }

            1 -> {
                val temp = Intent(activity.context, ActivityDialogImgLocal::class.java)
                // The extra carries a drawable resource id, an Int, not a file path.
                temp.putExtra("path", R.mipmap.mode2)
                activity.startActivity(temp)
                activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
            }

            2 -> activity.showMode(2, 1, 1)
            3 -> activity.showStyleSp(2)
            4 -> activity.showStyleRt(1)
            5 -> activity.addDynamicView(35, 0)
            6 -> {
                // payType must be set before showPhotoPopup; codes 6 and 7 differ only in this
                // value.
                activity.payType = 36
                activity.showPhotoPopup()
            }

            7 -> {
                activity.payType = 35
                activity.showPhotoPopup()
            }

            8 -> {
                activity.aliBitmap = null
                (activity.findCachedViewById(ViewR.id.wholeModeAdd_imgali) as AppCompatImageView).setImageBitmap(null)
                (activity.findCachedViewById(ViewR.id.wholeModeAdd_deleteali) as AppCompatImageView).visibility = View.GONE
                (activity.findCachedViewById(ViewR.id.wholeModeAdd_imgali) as AppCompatImageView).setImageResource(R.mipmap.addpicflag)
            }

            else -> ActivityWholeModeAddOld.dismissCameraPopup(activity)
        }
    }
}
