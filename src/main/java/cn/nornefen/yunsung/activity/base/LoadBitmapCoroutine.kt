package cn.nornefen.yunsung.activity.base

import android.content.Context
import android.graphics.Bitmap
import imageloader.ImageLoader

/**
 * get() blocks until decoding ends, so callers run this off the main thread.
 */
fun loadBitmapCoroutine(context:Context, mediaPath:String):Bitmap?{
    return ImageLoader.with(context).asBitmap().also {
        it.path = mediaPath
        // The cache is skipped so a file changed at the same path is read again.
        it.skipCache = true
    }.submit().get()
}
