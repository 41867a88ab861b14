/*
 * Runs one of two upload steps chosen by action. Action 0 compresses pickedBitmap to JPEG in
 * memory and passes the bytes as a stream to uploadImageStream. Any other action reveals
 * upload_sure, and that view change must run on the UI thread.
 */
package cn.nornefen.yunsung.activity.base

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import cn.nornefen.yunsung.R
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import app.util.AppState

class UploadImageRunnable(
    val activity: ActivityUpLoadImage,
    val action: Int
) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                // Compress the picked image to JPEG and upload it
                val baos = ByteArrayOutputStream()
                // pickedBitmap must be set before this runs; 80 is the JPEG quality on the 0 to
                // 100 scale.
                activity.pickedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 80, baos)
                val kb1 = baos.toByteArray().size / 1024
                val gson = AppState.gson

                // The stream reads a copy of the compressed bytes, since toByteArray returns a new
                // array.
                val isBm = ByteArrayInputStream(baos.toByteArray())

                try {
                    activity.uploadImageStream(isBm)
                } catch (e: IOException) {
                    e.printStackTrace()
                    // An IOException from the upload is reported to the activity as message 1 on
                    // its handler.
                    activity.handler.sendEmptyMessage(1)
                }
            }
            else -> {
                activity.findViewById<TextView>(R.id.upload_sure).visibility = View.VISIBLE
            }
        }
    }
}
