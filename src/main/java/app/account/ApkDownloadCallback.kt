/*
 * Handles the OkHttp reply for the update APK download. It streams the body into yunsung.apk in
 * the app's external files directory and posts progress to the UI as it goes. When the copy
 * finishes it sends message 8, carrying the file path, to the activity's handler. Any failure
 * shows the download-failed toast through ToastErrorTask or LoginFailureTask.
 */
package app.account

import android.os.Message

import app.instore.handlers.ActivityTaskRunnable

import cn.nornefen.yunsung.activity.login.ActivityLogin

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

import okhttp3.Call
import okhttp3.Response

import org.xutils.common.Callback

class ApkDownloadCallback(private val activity: ActivityLogin) : Callback, okhttp3.Callback {

    override fun onResponse(call: Call, response: Response) {
        val responseBody = response.body
        val buf = ByteArray(2048)
        var len: Int
        var fos: FileOutputStream? = null
        var ins: InputStream? = null
        try {
            // A non-2xx reply is closed and turned into an exception, so it ends in the catch
            // branch's failure toast.
            if (!response.isSuccessful) {
                response.close()
                throw IOException("Unexpected response code " + response.code)
            }
            ins = responseBody!!.source().inputStream()
            // contentLength() is -1 when the size is unknown, which is why progress is only posted
            // when total > 0.
            val total = responseBody.contentLength()
            val file = File(activity.getExternalFilesDir(null), "yunsung.apk")
            if (!file.exists()) {
                file.createNewFile()
            }
            // FileOutputStream truncates any earlier yunsung.apk, so old bytes from a previous
            // download are overwritten.
            fos = FileOutputStream(file)
            var sum = 0L
            val max = total * 1.0f
            while (true) {
                len = ins.read(buf)
                if (len == -1) {
                    break
                }
                fos.write(buf, 0, len)
                sum += len.toLong()
                // Percent is computed as sum / total * 100, so 1024 of 4096 bytes gives 25. Each
                // chunk posts one runnable to the UI thread.
                if (total > 0) activity.runOnUiThread(ActivityTaskRunnable((sum * 1.0f / max * 100).toInt(), 1, activity))
            }
            fos.flush()
            val msg = Message().apply {
                what = 8 // 下载结束的标志
                obj = file.absolutePath
            }
            // The handler receives the absolute path only after flush, so the file is complete
            // when message 8 arrives.
            activity.handler.sendMessage(msg)
        } catch (e: Exception) {
            e.printStackTrace()
            activity.runOnUiThread(ToastErrorTask(activity, 1))
        } finally {
            // The streams are closed separately, so a failure closing the input still lets the
            // output close.
            try {
                ins?.close()
            } catch (e2: IOException) {
                activity.runOnUiThread(LoginFailureTask(activity, 3))
            }

            try {
                fos?.close()
            } catch (e2: IOException) {
                activity.runOnUiThread(ToastErrorTask(activity, 3))
            }
        }
    }

    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        activity.runOnUiThread(LoginFailureTask(activity, 4))
    }
}
