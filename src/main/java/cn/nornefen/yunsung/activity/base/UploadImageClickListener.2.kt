package cn.nornefen.yunsung.activity.base

import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import app.util.AppPrefs
import app.util.AppState
import app.util.WindowUtil
import app.widget.CustomPopupWindow

// Click handler for the upload-image screen; action selects which control was clicked.
class UploadImageClickListener(
    val activity: ActivityUpLoadImage,
    val action: Int,
) : View.OnClickListener {

    /**
     * The upload and fetch popups are built once, cached on the activity and reshown on later
     * clicks. Other actions reach them only after the popups exist.
     */
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val imageDelete = activity.findViewById<AppCompatImageView>(id.upload_delete)
                imageDelete.visibility = View.GONE
                // pickedBitmap is cleared before updateSureButton so the button state reflects
                // that no image is picked.
                activity.pickedBitmap = null
                activity.findViewById<AppCompatImageView>(id.upload_img).setImageResource(R.mipmap.addpicflag)
                activity.updateSureButton()
            }
            1 -> {
                val text = activity.findViewById<EditText>(id.item_search_et).text.toString()
                activity.queryGoodsByCode(text)
            }
            2 -> {
                // The popup is built only on first use. Its labels and listeners are set once, and
                // later clicks reuse activity.uploadTask as it stands.
                if (activity.uploadTask == null) {
                    val view = LayoutInflater
                        .from(activity.context)
                        .inflate(R.layout.pop_photo, null)
                    activity.uploadTask = CustomPopupWindow(activity.context, view)
                    val tv1 = view.findViewById<TextView>(R.id.pop_photo_album)
                    tv1.text = "货号"
                    tv1.setOnClickListener(UploadImageClickListener(activity, 7))
                    val tv2 = view.findViewById<TextView>(R.id.pop_photo_camera)
                    tv2.text = "条码"
                    tv2.setOnClickListener(UpLoadImageClickListener(activity, 6))
                    val tv3 = view.findViewById<View>(R.id.pop_photo_cancel)
                    tv3.setOnClickListener(UploadImageClickListener(activity, 8))
                    activity.uploadTask!!.setOnDismissListener(
                        WindowAlphaResetListener(activity, 2)
                    )
                }
                // Dimming runs on every show, not only when the popup is first built.
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                activity.uploadTask!!.showAtLocation(
                    activity.findViewById<RelativeLayout>(id.main),
                    Gravity.BOTTOM,
                    0,
                    0
                )
            }
            3 -> {
                val intent = Intent(activity.context, ActivityAddGoods::class.java)
                intent.putExtra("no", activity.findViewById<EditText>(id.item_search_et).text.toString())
                intent.putExtra("isBack", true)
                // Request code 111 identifies the ActivityAddGoods result when it comes back to
                // onActivityResult.
                activity.startActivityForResult(intent, 111)
                activity.hideSearchInput()
            }
            4 -> {
                // This is built once like uploadTask. Its album, camera and cancel entries route
                // to actions 4, 6 and 5.
                if (activity.fetchTask == null) {
                    val view = LayoutInflater
                        .from(activity.context)
                        .inflate(R.layout.pop_photo, null)
                    activity.fetchTask = CustomPopupWindow(activity.context, view)
                    activity.fetchTask!!.setOnDismissListener(
                        ActivityDismissDispatcher(activity, 4)
                    )
                    view.findViewById<View>(R.id.pop_photo_album)
                        .setOnClickListener(UpLoadImageClickListener(activity, 4))
                    view.findViewById<View>(R.id.pop_photo_camera)
                        .setOnClickListener(UploadImageClickListener(activity, 6))
                    view.findViewById<View>(R.id.pop_photo_cancel)
                        .setOnClickListener(UpLoadImageClickListener(activity, 5))
                }
                WindowUtil.setBackgroundAlpha(activity, 0.5f)
                activity.fetchTask!!.showAtLocation(
                    activity.findViewById<RelativeLayout>(id.main),
                    Gravity.BOTTOM,
                    0,
                    0
                )
            }
            5 -> {
                activity.hideSearchInput()
            }
            6 -> {
                // fetchTask must already exist from action 4, or the !! throws. The popup is
                // dismissed before the camera opens.
                activity.fetchTask!!.dismiss()
                // Cropping is a per-account preference, so currentUser and its account must be
                // non-null. With cropping on, the crop engine runs and results go to
                // UploadImageCallback2.
                if (AppPrefs.isCropEnabled(activity.context, AppState.currentUser!!.account!!)) {
                    PictureSelector
                        .create(activity)
                        .openCamera(SelectMimeType.ofImage())
                        .setCropEngine(ActivityUpLoadImage.ImageCropEngine())
                        .forResult(UploadImageCallback2(activity))
                } else {
                    PictureSelector
                        .create(activity)
                        .openCamera(SelectMimeType.ofImage())
                        .forResult(UpLoadImageResultListener(activity))
                }
            }
            7 -> {
                activity.findViewById<TextView>(id.up_type).text = "货号"
                // uploadTask must have been built by action 2 before this runs.
                activity.uploadTask!!.dismiss()
                activity.pendingAction = 81
                activity.findViewById<TextView>(id.item_search_sure).visibility = View.GONE
            }
            else -> {
                // Action 8, cancel in the upload popup, ends here too. It needs uploadTask to be
                // non-null.
                activity.uploadTask!!.dismiss()
            }
        }
    }
}
