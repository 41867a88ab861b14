/*
 * Compresses the staff-edit avatar bitmap to JPEG at quality 50 on a worker thread and passes the
 * bytes as a stream to the activity's uploadImage. An IOException, or any action code other than
 * 0, sends message 1 to the activity's handler.
 */
package app.clickhandler

import android.graphics.Bitmap
import android.os.Looper
import app.util.AppState
import cn.nornefen.yunsung.activity.staff.ActivityStaffEdit
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException

class AvatarUploadTask(private val activity: ActivityStaffEdit, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                // Android requires a Looper on a thread before a Handler is created there.
                // Looper.loop at the end runs this thread's queue and blocks until the looper is
                // quit.
                Looper.prepare()
                val byteArrayOutputStream = ByteArrayOutputStream()
                activity.avatarBitmap!!.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream)
                val size = byteArrayOutputStream.toByteArray().size / 1024
                val gson = AppState.gson
                val czs = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
                try {
                    activity.uploadImage(czs)
                } catch (e: IOException) {
                    e.printStackTrace()
                    activity.handler.sendEmptyMessage(1)
                }
                Looper.loop()
            }
            else -> activity.handler.sendEmptyMessage(1)
        }
    }
}
