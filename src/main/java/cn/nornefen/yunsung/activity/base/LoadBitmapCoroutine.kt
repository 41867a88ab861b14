/*
 * Loads the image at mediaPath as a Bitmap through Glide and blocks until it arrives, so it must
 * run off the main thread, as toPictureCoroutine does.
 */
package cn.nornefen.yunsung.activity.base

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide

fun loadBitmapCoroutine(context:Context, mediaPath:String):Bitmap?{
    return Glide.with(context).asBitmap().load(mediaPath).submit().get()
}
