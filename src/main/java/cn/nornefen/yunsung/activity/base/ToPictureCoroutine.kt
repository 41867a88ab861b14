/*
 * Suspending extension on ActivityUpLoadImage that loads the picked media on the IO dispatcher,
 * then shows it on the caller's dispatcher. On success it stores the bitmap in pickedBitmap, shows
 * it, reveals the delete button and caches the path. When nothing loads, it clears the image and
 * hides delete. updateSureButton runs in both cases.
 */
package cn.nornefen.yunsung.activity.base

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.yunsung.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.ImageUtil

suspend fun ActivityUpLoadImage.toPictureCoroutine(mediaPath:String){
    // The blocking Glide load runs on IO; the view updates below resume on the calling dispatcher.
    withContext(Dispatchers.IO){
        loadBitmapCoroutine(this@toPictureCoroutine.context, mediaPath)
    }.also {
        pickedBitmap = it
    }
    if(pickedBitmap != null){
        findViewById<AppCompatImageView>(R.id.upload_img).setImageBitmap(pickedBitmap)
        findViewById<AppCompatImageView>(R.id.upload_delete).visibility = View.VISIBLE
        ImageUtil.cacheMedia(mediaPath)
    }else{
        pickedBitmap = null
        findViewById<AppCompatImageView>(R.id.upload_img).setImageBitmap(pickedBitmap)
        findViewById<AppCompatImageView>(R.id.upload_delete).visibility = View.GONE
    }
    updateSureButton()
}
