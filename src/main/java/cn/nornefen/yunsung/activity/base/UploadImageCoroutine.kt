/*
 * Decodes a picked image into a bitmap off the main thread and stores it on the activity as
 * pickedBitmap. It then updates the preview, the delete button and the confirm button.
 */
package cn.nornefen.yunsung.activity.base

import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import app.util.ImageUtil
import cn.nornefen.yunsung.R
import com.bumptech.glide.Glide
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 上传图片页拍照后的处理：在后台把图片解码为位图，
 * 然后更新预览图与删除按钮，并刷新确认按钮状态。
 */
class UploadImageCoroutine(private val image: ActivityUpLoadImage, private val mediaPath: String,
                           private val result: ArrayList<LocalMedia>) {

    class LoadBitmapCoroutine(private val image: ActivityUpLoadImage, private val mediaPath: String) {
        fun load(): Bitmap? {
            // submit().get() blocks until Glide finishes, which is why load is called only inside
            // withContext(Dispatchers.Default).
            return Glide.with(image.context).asBitmap().load(mediaPath).submit().get()
        }
    }

    /**
     * Must be called from a coroutine on the main thread. After withContext returns, execution
     * resumes on the caller's dispatcher, where the view updates below run.
     */
    suspend fun run() {
        image.pickedBitmap = withContext(Dispatchers.Default) {
            LoadBitmapCoroutine(image, mediaPath).load()
        }
        ImageUtil.logImagePath(mediaPath)
        // result must be non-empty, because result[0] on an empty list throws
        // IndexOutOfBoundsException.
        ImageUtil.logImagePath(result[0].realPath)
        if (image.pickedBitmap != null) {
            (image.findCachedViewById(R.id.upload_img) as AppCompatImageView).setImageBitmap(image.pickedBitmap)
            (image.findCachedViewById(R.id.upload_delete) as AppCompatImageView).visibility = View.VISIBLE
        } else {
            (image.findCachedViewById(R.id.upload_delete) as AppCompatImageView).visibility = View.GONE
            image.pickedBitmap = null
            (image.findCachedViewById(R.id.upload_img) as AppCompatImageView).setImageBitmap(null)
        }
        // updateSureButton runs in both branches, after pickedBitmap has its final value.
        image.updateSureButton()
    }
}
