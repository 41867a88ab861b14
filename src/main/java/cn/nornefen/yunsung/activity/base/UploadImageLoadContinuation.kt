/*
 * Loads a picked image as a bitmap, shows it with a delete button or clears both when none comes
 * back, then refreshes the confirm button.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 获取图片
suspend fun ActivityUpLoadImage.uploadImageLoadContinuation(mediaPath: String?) {
    // get() blocks until Glide finishes, so it runs on the Default dispatcher; the view updates
    // below run back on the caller's context.
    pickedBitmap = withContext(Dispatchers.Default) {
        Glide.with(context).asBitmap().load(mediaPath).submit().get()
    }
    if (pickedBitmap != null) {
        findViewById<AppCompatImageView>(R.id.upload_img).setImageBitmap(pickedBitmap)
        findViewById<AppCompatImageView>(R.id.upload_delete).visibility = View.VISIBLE
    } else {
        pickedBitmap = null
        findViewById<AppCompatImageView>(R.id.upload_delete).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.upload_img).setImageBitmap(pickedBitmap)
    }
    updateSureButton()
}
