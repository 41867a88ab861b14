/*
 * Downloads an APK from an OkHttp response into the app's external files directory and reports
 * progress and the result to the home activity. onResponse runs off the main thread, so each UI
 * change is posted with runOnUiThread. The saved file's path is sent to the activity's handler. A
 * failed request only dismisses the loading dialog, while a failure during the copy shows a
 * download-failed message.
 */
package app.callback

import android.os.Message
import cn.nornefen.yunsung.activity.ActivityHome
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Call
import okhttp3.Response
import org.xutils.common.Callback

class ApkDownloadCallback(private val home: ActivityHome) : Callback, okhttp3.Callback {
    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        home.runOnUiThread(HomeErrorTask(home, 3))
    }

    override fun onResponse(call: Call, response: Response) {
        var inputStream: InputStream? = null
        val buf = ByteArray(2048)
        var len: Int
        var fos: FileOutputStream? = null
        var sum: Long = 0
        try {
            // A non-success status is turned into an IOException, so the catch block reports it
            // like any other copy failure.
            if (!response.isSuccessful) {
                response.close()
                throw IOException("Unexpected response code " + response.code)
            }
            val body = response.body
            inputStream = body!!.source().inputStream()
            val total = body.contentLength()
            // The file name is fixed and FileOutputStream truncates an existing file, so each
            // download replaces the previous one.
            val file = File(home.getExternalFilesDir(null), "yunsung.apk")
            if (!file.exists())
                file.createNewFile()
            fos = FileOutputStream(file)
            while (true) {
                len = inputStream.read(buf)
                if (len != -1) {
                    fos.write(buf, 0, len)
                    sum += len.toLong()
                    // contentLength is -1 when the size is unknown, so progress is posted only for
                    // a known size; for example, 512 of 2048 bytes gives 25.
                    if (total > 0) {
                        val progress = (sum * 1.0f / total * 100).toInt()
                        home.runOnUiThread(ProgressOrRemoveTask(progress, 0, home))
                    }
                } else break
            }
            fos.flush()
            // The message uses what = 8 and carries the saved file's absolute path.
            home.handler.sendMessage(Message().apply {
                what = 8
                obj = file.absolutePath
            })
        } catch (e: Exception) {
            e.printStackTrace()
            home.runOnUiThread(HomeUpdateTask(home, 2))
        } finally {
            if (inputStream != null) try {
                inputStream.close()
            } catch (e: IOException) {
                home.runOnUiThread(HomeErrorTask(home, 1))
            }
            if (fos != null) try {
                fos.close()
            } catch (e: IOException) {
                home.runOnUiThread(HomeUpdateTask(home, 3))
            }
        }
    }
}
