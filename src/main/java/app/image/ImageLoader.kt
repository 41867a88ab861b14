/*
 * Groups static helpers that share no state, since each call builds its own formatter, calendar,
 * QR writer, socket or transliterator: a date picker that reports yyyy-MM-dd text, an image opener
 * with a shared-element transition, a QR bitmap builder, a socket send to a network printer, a
 * cache size summary and a pinyin initials converter. Many methods are aliases that only forward
 * to one of these helpers, so a change to a helper reaches every alias as well.
 */
package app.image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.icu.text.Transliterator
import android.text.TextUtils
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import app.drag.DragCallbackListener
import app.util.TipDialogs
import cn.nornefen.yunsung.tools.ActivityDialogImg
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import ui.recycler.DefineItemAdapter
import java.io.File
import java.net.InetSocketAddress
import java.net.Socket
import java.nio.charset.Charset
import java.util.Locale

/**
 * 图片与设备的几样工具：看大图、日期选择、生成二维码、向局域网打印服务发送打印内容、
 * 缓存大小、汉字拼音首字母。它的实例是什么都不做的监听器（确认框、标签定义列表）。
 */
class ImageLoader : TipDialogs.TipDialogListener, DefineItemAdapter.ItemActionListener, DragCallbackListener {
    override fun onConfirm() {}
    override fun cancel() {}
    override fun onDelete(pos: Int) {}
    override fun onEdit(pos: Int) {}

    /** 日期选择的结果（yyyy-MM-dd） */
    interface DateListener {
        fun onDate(date: String)
    }

    companion object {
        /** 日期选择框：从 current（yyyy-MM-dd，空或读不出则今天）开始，选定后交给 listener */
        @JvmStatic
        fun showDialog(context: Context, current: String?, listener: DateListener) {
            // The same format both reads current and writes the picked date, so the text going in
            // and the text coming out use the same pattern.
            val format = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            val calendar = java.util.Calendar.getInstance()
            try {
                // A null parse result or a ParseException (caught below) leaves the calendar on
                // today, so bad input still opens the picker.
                if (!current.isNullOrEmpty()) format.parse(current)?.let { calendar.time = it }
            } catch (e: java.text.ParseException) {
            }
            // The picker's month m is zero-based, as Calendar's is, so it goes straight into set.
            // Choosing the third month gives m = 2, which formats back as "-03-".
            android.app.DatePickerDialog(context, { _, y, m, d ->
                calendar.set(y, m, d)
                listener.onDate(format.format(calendar.time))
            }, calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH),
                calendar.get(java.util.Calendar.DAY_OF_MONTH)).show()
        }

        /**
         * Shows the same date-only picker; no time is chosen.
         */
        @JvmStatic fun showTimeDialog(context: Context, current: String?, listener: DateListener) = showDialog(context, current, listener)

        /** 点开大图：ActivityDialogImg 显示 url，从 view 做共享元素过渡 */
        @JvmStatic
        fun showImage(url: String?, activity: Activity?, drawable: Drawable?, view: ImageView?) {
            val a = activity ?: return
            if (TextUtils.isEmpty(url)) return
            // The early returns above mean that no activity is started without both an activity
            // and a non-empty url.
            val intent = Intent(a, ActivityDialogImg::class.java).putExtra("url", url)
            if (view != null) {
                // makeSceneTransitionAnimation needs a named view, so a view without a transition
                // name is given "img" before the transition is built.
                val name = ViewCompat.getTransitionName(view) ?: "img"
                ViewCompat.setTransitionName(view, name)
                a.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(a, view, name).toBundle())
            } else {
                a.startActivity(intent)
            }
        }

        /**
         * These four aliases share showImage's early returns and its drawable argument.
         */
        @JvmStatic fun display(url: String?, activity: Activity?, drawable: Drawable?, view: ImageView?) = showImage(url, activity, drawable, view)
        @JvmStatic fun loadImage(url: String?, activity: Activity?, drawable: Drawable?, view: ImageView?) = showImage(url, activity, drawable, view)
        @JvmStatic fun load(url: String?, activity: Activity?, drawable: Drawable?, view: ImageView?) = showImage(url, activity, drawable, view)
        @JvmStatic fun into(url: String?, activity: Activity?, drawable: Drawable?, view: ImageView?) = showImage(url, activity, drawable, view)

        /** size×size 的黑白二维码（内容为空时 zxing 抛 IllegalArgumentException） */
        @JvmStatic
        fun createQrCode(size: Int, content: String?): Bitmap {
            val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
            // MARGIN 1 asks zxing for a one-module quiet zone around the code, and UTF-8 lets
            // Chinese text be encoded.
            val matrix = QRCodeWriter().encode(content ?: "", BarcodeFormat.QR_CODE, size, size, hints)
            val pixels = IntArray(size * size)
            for (y in 0 until size) for (x in 0 until size) {
                // The matrix is read as (column, row) and written row by row, so index y * size +
                // x is pixel (x, y). For size 400 that is 160,000 pixels.
                pixels[y * size + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
        }

        @JvmStatic fun createQrBitmap(size: Int, content: String?): Bitmap = createQrCode(size, content)
        @JvmStatic fun createCodeBitmap(size: Int, content: String?): Bitmap = createQrCode(size, content)

        /** 收款码内容（二维码文字）画成预览图；没有内容时为 null */
        @JvmStatic fun stringToBitmap(content: String?): Bitmap? = if (content.isNullOrEmpty()) null else createQrCode(400, content)
        /**
         * Forwards to stringToBitmap, so it also draws a 400×400 code and returns null for empty
         * content.
         */
        @JvmStatic fun decodeBitmap(content: String?): Bitmap? = stringToBitmap(content)

        /** 把 content（GBK）发给局域网打印服务 ip:port；在后台线程调用 */
        @JvmStatic
        fun send(context: Context?, content: String, port: Int, ip: String) {
            // use closes the socket after the write or after an exception. Connect failures and
            // timeouts are not caught, so they reach the caller.
            Socket().use { socket ->
                socket.connect(InetSocketAddress(ip, port), 5000)
                socket.getOutputStream().apply {
                    write(content.toByteArray(Charset.forName("GBK")))
                    flush()
                }
            }
        }

        @JvmStatic fun sendToPrinter(context: Context?, content: String, port: Int, ip: String) = send(context, content, port, ip)
        @JvmStatic fun sendTestPrint(context: Context?, content: String, port: Int, ip: String) = send(context, content, port, ip)

        /** 应用缓存目录的大小，如 "0.0KB"、"1.2MB" */
        @JvmStatic
        fun getCacheSize(context: Context?): String {
            // Walks directories recursively. A missing file or a null context counts 0, and so
            // does a directory whose listFiles returns null.
            fun size(f: File?): Long = when {
                f == null || !f.exists() -> 0
                f.isFile -> f.length()
                else -> f.listFiles()?.sumOf { size(it) } ?: 0
            }
            // Adds the internal and external cache directories. With no context the result is
            // "0.0KB".
            val bytes = size(context?.cacheDir) + size(context?.externalCacheDir)
            // Sizes below 1 MiB are shown in KB and larger sizes in MB. For example, 1536 bytes
            // gives "1.5KB" and 1048576 bytes gives "1.0MB". Locale.ROOT keeps the decimal point a
            // dot.
            return if (bytes < 1024 * 1024) String.format(Locale.ROOT, "%.1fKB", bytes / 1024.0)
            else String.format(Locale.ROOT, "%.1fMB", bytes / 1024.0 / 1024.0)
        }

        /** 汉字的拼音首字母（小写），其他字符原样：如 "红色" -> "hs" */
        @JvmStatic
        fun getSpells(text: String?): String {
            if (text.isNullOrEmpty()) return ""
            // Han-Latin turns a character into pinyin with tone marks, and Latin-ASCII strips the
            // marks, so the first letter is plain ASCII.
            val latin = Transliterator.getInstance("Han-Latin; Latin-ASCII")
            val sb = StringBuilder()
            for (ch in text) {
                if (Character.UnicodeScript.of(ch.code) == Character.UnicodeScript.HAN) {
                    // Each character is converted on its own, so only its first pinyin letter is
                    // kept. If the result is blank after trimming, nothing is appended.
                    latin.transliterate(ch.toString()).trim().firstOrNull()?.let { sb.append(it.lowercaseChar()) }
                } else {
                    // Non-Han characters pass through unchanged, so "L号" gives "Lh".
                    sb.append(ch)
                }
            }
            return sb.toString()
        }
    }
}
