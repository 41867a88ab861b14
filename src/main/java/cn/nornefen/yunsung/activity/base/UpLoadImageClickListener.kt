/*
 * Two click listeners drive ActivityUpLoadImage, and each picks its behavior from the action
 * number given at construction. Together they pick or shoot a photo, scan or type a goods code,
 * switch between goods-number and barcode modes, and start the upload. They share state kept on
 * the activity: pickedBitmap, pendingAction, and the lazily built fetchTask and uploadTask popups.
 * Popups built by UploadImageClickListener wire their buttons to actions of both classes. For that
 * reason, the actions that dismiss a popup with !! are reached only from inside that popup, after
 * it exists.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.qrcode.MyQrCodeActivity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.google.zxing.integration.android.IntentIntegrator
import app.util.AppPrefs
import app.util.AppState
import app.util.GlideImageEngine
import app.util.ToastUtils
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R.id
import cn.nornefen.yunsung.activity.goods.ActivityAddGoods
import app.util.WindowUtil
import app.widget.CustomPopupWindow

/**
 * 图片上传屏幕点击监听器
 */
class UpLoadImageClickListener(
    private val target: ActivityUpLoadImage,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Actions 0 to 5 are explicit. Every other value falls to the barcode-mode branch, which
        // UploadImageClickListener wires as action 6.
        when (action) {
            0 -> {
                target.onBackPressed()
            }
            1 -> {
                target.hideSearchInput()
                val intentIntegrator = IntentIntegrator(target)
                intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                intentIntegrator.setPrompt("请对准条形码")
                intentIntegrator.setOrientationLocked(false)
                intentIntegrator.setBeepEnabled(true)
                intentIntegrator.setBarcodeImageEnabled(true)
                intentIntegrator.setCaptureActivity(MyQrCodeActivity::class.java)
                // Request code 98 lets the activity tell the scan result apart in
                // onActivityResult. MyQrCodeActivity is used as the capture screen, and all
                // barcode formats are accepted.
                intentIntegrator.setRequestCode(98)
                intentIntegrator.initiateScan()
            }
            2 -> {
                (target.findCachedViewById(R.id.item_search_et) as EditText).setText("")
            }
            3 -> {
                // Uploading needs a picked image. Without one, a toast shows the photoWrong string
                // and nothing else happens.
                if (target.pickedBitmap == null) {
                    ToastUtils.showToast(target.context, 2,
                        target.context.resources.getString(cn.nornefen.eyunshang.R.string.photoWrong))
                } else {
                    target.showLoadingDialog()
                    // The loading dialog is shown first. Then UploadImageRunnable (mode 0) runs on
                    // a new thread, so the upload work stays off the UI thread.
                    Thread(UploadImageRunnable(target, 0)).start()
                }
            }
            4 -> {
                // This action is reached only from the photo-source popup, so fetchTask exists; it
                // is closed before the gallery opens.
                target.fetchTask!!.dismiss()
                // 检查是否开启图片裁剪
                val cropEnabled = AppPrefs.isCropEnabled(
                    target.context,
                    AppState.currentUser!!.account!!
                )
                val engine = GlideImageEngine.ImageEngineFactory.instance
                // The crop setting is stored per account of the current user. With cropping on,
                // the gallery allows one image and passes it through ImageCropEngine to
                // PictureCropResultListener. With cropping off, the gallery also offers a camera
                // tile and reports to PicturePathResultListener.
                if (cropEnabled) {
                    PictureSelector.create(target)
                        .openGallery(SelectMimeType.ofImage())
                        .setMaxSelectNum(1)
                        .setImageEngine(engine)
                        .setCropEngine(ActivityUpLoadImage.ImageCropEngine())
                        .forResult(PictureCropResultListener(target))
                } else {
                    PictureSelector.create(target)
                        .openGallery(SelectMimeType.ofImage())
                        .isDisplayCamera(true)
                        .setMaxSelectNum(1)
                        .setImageEngine(engine)
                        .forResult(PicturePathResultListener(target))
                }
            }
            5 -> {
                target.fetchTask!!.dismiss()
            }
            else -> {
                (target.findCachedViewById(R.id.up_type) as TextView).text = "条码"
                // Barcode mode sets the label to 条码, closes the mode popup, sets pendingAction to
                // 377 (the 货号 choice in the other listener sets 81), and shows the
                // item_search_sure button.
                target.uploadTask!!.dismiss()
                target.pendingAction = 377
                (target.findCachedViewById(R.id.item_search_sure) as TextView).visibility = View.VISIBLE
                target.hideSearchInput()
            }
        }
    }
}

// Click handler for the upload-image screen; action selects which control was clicked.
class UploadImageClickListener(
    val activity: ActivityUpLoadImage,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Actions 0 to 7 are explicit. Any other value, wired as 8 from the mode popup's cancel
        // button, only dismisses uploadTask.
        when (action) {
            0 -> {
                // Removing the picked image hides the delete icon and restores the placeholder.
                // pickedBitmap becomes null, so action 3 of UpLoadImageClickListener will refuse
                // to upload until a new image is picked. updateSureButton then re-evaluates the
                // button.
                val imageDelete = activity.findViewById<AppCompatImageView>(id.upload_delete)
                imageDelete.visibility = View.GONE
                activity.pickedBitmap = null
                activity.findViewById<AppCompatImageView>(id.upload_img).setImageResource(R.mipmap.addpicflag)
                activity.updateSureButton()
            }
            1 -> {
                val text = activity.findViewById<EditText>(id.item_search_et).text.toString()
                // The current search text is passed as is, including when it is empty.
                activity.queryGoodsByCode(text)
            }
            2 -> {
                // The mode popup is inflated once and reused on later taps. Its 货号 button maps to
                // action 7 here, 条码 to the fallback branch of UpLoadImageClickListener, and cancel
                // to this class's fallback.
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
                    // WindowAlphaResetListener type 2 sets the window alpha back to 1 when this
                    // popup closes, undoing the dimming below.
                    activity.uploadTask!!.setOnDismissListener(
                        WindowAlphaResetListener(activity, 2)
                    )
                }
                // The background is dimmed to half before every showing, and the popup is anchored
                // to the bottom of the main layout.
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
                // ActivityAddGoods receives the typed code as no and isBack as true. Request code
                // 111 identifies its result, and the search input is hidden afterward.
                activity.startActivityForResult(intent, 111)
                activity.hideSearchInput()
            }
            4 -> {
                // The photo-source popup is also built only once. Album maps to action 4 and
                // cancel to action 5 of UpLoadImageClickListener, while camera maps to action 6 of
                // this class. Its dismissal goes to ActivityDismissDispatcher type 4.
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
                // Camera capture closes fetchTask first. With cropping enabled for the current
                // account, the photo passes through ImageCropEngine to UploadImageCallback2.
                // Otherwise it goes straight to UpLoadImageResultListener.
                activity.fetchTask!!.dismiss()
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
                // Goods-number mode sets the label to 货号, sets pendingAction to 81 and hides the
                // item_search_sure button. This mirrors the barcode branch of
                // UpLoadImageClickListener, which sets 377 and shows the button.
                activity.findViewById<TextView>(id.up_type).text = "货号"
                activity.uploadTask!!.dismiss()
                activity.pendingAction = 81
                activity.findViewById<TextView>(id.item_search_sure).visibility = View.GONE
            }
            else -> {
                activity.uploadTask!!.dismiss()
            }
        }
    }
}
