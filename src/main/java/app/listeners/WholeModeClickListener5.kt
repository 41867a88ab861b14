/*
 * Dispatches clicks on the whole-mode add screen by action code, each code making one change to
 * ActivityWholeModeAdd. Codes 0 to 10 clear the wholeModeAdd_imgali image, preview a sample image,
 * set the mode or style spec, toggle two flags, add bank or contact rows, or open the photo popup
 * for a slot. Any other code goes to the static onCameraClick.
 */
package app.listeners

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeModeAdd
import cn.nornefen.yunsung.tools.ActivityDialogImgLocal

class WholeModeClickListener5(
    private val activity: ActivityWholeModeAdd,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when(action) {
            0 -> {
                // Clears the stored bitmap, hides the delete button and puts back the addpicflag
                // placeholder on the same image view.
                activity.apayBitmap = null
                activity.findViewById<AppCompatImageView>(id.wholeModeAdd_imgali).setImageBitmap(null)
                activity.findViewById<AppCompatImageView>(id.wholeModeAdd_deleteali).visibility= View.GONE
                activity.findViewById<AppCompatImageView>(id.wholeModeAdd_imgali).setImageResource(R.mipmap.addpicflag)
            }
            1 -> {
                val intent = Intent(activity.context, ActivityDialogImgLocal::class.java)
                intent.putExtra("path", R.mipmap.mode1)
                activity.startActivity(intent)
                // The zoom animations apply to this transition into the preview activity.
                activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout)
            }
            2 -> {
                activity.setMode(1, 1, 1)
            }
            3 -> {
                activity.setStyleSpec(1)
            }
            4 -> {
                activity.setStyleSpec(3)
            }
            5 -> {
                // 1 - flag flips between 0 and 1 (1 - 1 = 0, 1 - 0 = 1), and the !! throws if the
                // flag is null. The view is selected only when the result is 1.
                activity.guideFlag = 1 - activity.guideFlag!!
                activity.findViewById<AppCompatImageView>(id.whole_mode_ck_guide).isSelected = activity.guideFlag == 1
            }
            6 -> {
                activity.customerShopFlag= 1 - activity.customerShopFlag!!
                activity.findViewById<AppCompatImageView>(id.whole_mode_ck_customerShop).isSelected = activity.customerShopFlag == 1
            }
            7 -> {
                activity.addBankView(34,0)
            }
            8 -> {
                activity.addContactView("", "")
            }
            9 -> {
                // imageSlot is set before showPhotoPopup, so the value (36 here, 35 for code 10)
                // is already in place when the popup opens.
                activity.imageSlot = 36
                activity.showPhotoPopup()
            }
            10 -> {
                activity.imageSlot = 35
                activity.showPhotoPopup()
            }
            else -> ActivityWholeModeAdd.onCameraClick(activity)
        }
    }

}
