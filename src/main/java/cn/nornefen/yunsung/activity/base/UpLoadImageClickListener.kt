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

/**
 * 图片上传屏幕点击监听器
 */
class UpLoadImageClickListener(
    private val target: ActivityUpLoadImage,
    private val action: Int
) : View.OnClickListener {

    /**
     * Any action code other than 0 to 5 falls into the else branch, so an unknown code still
     * switches the search type and dismisses uploadTask.
     */
    override fun onClick(v: View?) {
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
                // Whatever reads the scan result has to check this same request code.
                intentIntegrator.setRequestCode(98)
                intentIntegrator.initiateScan()
            }
            2 -> {
                (target.findCachedViewById(R.id.item_search_et) as EditText).setText("")
            }
            3 -> {
                // With no picked image only a toast is shown, and no upload thread starts.
                if (target.pickedBitmap == null) {
                    ToastUtils.showToast(target.context, 2,
                        target.context.resources.getString(cn.nornefen.eyunshang.R.string.photoWrong))
                } else {
                    target.showLoadingDialog()
                    // The loading dialog is shown before the upload thread starts, so it is
                    // already visible while the upload runs off the main thread.
                    Thread(UploadImageRunnable(target, 0)).start()
                }
            }
            4 -> {
                // fetchTask and the current user's account must both be non-null here, or the !!
                // calls throw; the crop setting is read per account.
                target.fetchTask!!.dismiss()
                // 检查是否开启图片裁剪
                val cropEnabled = AppPrefs.isCropEnabled(
                    target.context,
                    AppState.currentUser!!.account!!
                )
                val engine = GlideImageEngine.ImageEngineFactory.instance
                // Either way only one image can be picked. With cropping on, the result goes
                // through the crop engine to PictureCropResultListener; otherwise a camera entry
                // is offered and the result goes to PicturePathResultListener.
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
                target.uploadTask!!.dismiss()
                target.pendingAction = 377
                (target.findCachedViewById(R.id.item_search_sure) as TextView).visibility = View.VISIBLE
                target.hideSearchInput()
            }
        }
    }
}
