/*
 * Static helpers kept in one companion. The keyboard calls forward to InputUtils and
 * KeyboardUtils, and the label reads go to SizeTableUtils. The other helpers are separate Android,
 * ZXing and JSON utilities that share no state. An instance implements three listener interfaces
 * with empty bodies, so it can be passed wherever such a listener is required and nothing should
 * happen.
 */
package org.xutils.db.table

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.util.TypedValue
import android.widget.EditText
import app.util.AppState
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.adapter.IntelAdapter
import cn.nornefen.yunsung.activity.base.IndexCallback
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeMode
import cn.nornefen.yunsung.entity.GoodsEntity
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

/**
 * 应用自己的工具门面（不是 xUtils）：软键盘、尺寸、缩略图地址、二维码、打印用的图片拼版、选默认小票模板、
 * 标签定义表（LabelDefine）、JSON 取值。它的实例是什么都不做的监听器（选店列表、键盘监听、补货选择）。
 */
class AppHelpers : IndexCallback, ActivityBase3.SoftKeyBoardListener, IntelAdapter.OnGoodsSelectListener {
    /**
     * Each override returns without effect, so a store pick, a goods selection or a keyboard
     * change does nothing through this instance.
     */
    override fun setPosition(idx: Int) {}
    override fun onGoodsSelected(entity: GoodsEntity) {}
    override fun onKeyboardShow() {}
    override fun onKeyboardHide() {}

    companion object {
        /** 打印机 GBK 汉字字库的三段表（U+4E00 起每 7000 字一段）；值大于 0 表示字库有这个字，U+4E00..U+9FA5 在 GBK 里全都有 */
        @JvmField val gbkTable1 = ShortArray(7000).also { it.fill(1) }
        @JvmField val gbkTable1Size = 7000
        @JvmField val gbkTable2 = ShortArray(7000).also { it.fill(1) }
        @JvmField val gbkTable2Size = 7000
        /**
         * The third segment holds the rest: 0x9FA5 - 0x4E00 + 1 = 20902 characters, minus the
         * 14000 in the first two tables, leaves 6902 entries, each filled with 1.
         */
        @JvmField val gbkTable3 = ShortArray(0x9FA5 - 0x4E00 + 1 - 14000).also { it.fill(1) }
        @JvmField val gbkTable3Size = 0x9FA5 - 0x4E00 + 1 - 14000

        /** 表 table（长 size）里第 pos 个字的偏移，越界为 0 */
        @JvmStatic
        fun gbkTableValue(table: ShortArray, size: Int, pos: Int): Short = if (pos in 0 until minOf(size, table.size)) table[pos] else 0

        /** 弹出软键盘 */
        @JvmStatic
        fun showSoftInput(edit: EditText, context: Context?) = InputUtils.showSoftInput(edit, context)

        /** 收起输入框的软键盘 */
        @JvmStatic
        fun hideSoftInput(edit: EditText, context: Context?) = KeyboardUtils.hideSoftInput(edit, context)

        /** 收起页面上的软键盘 */
        @JvmStatic
        fun hidePageSoftInput(activity: Activity?) = InputUtils.hideSoftInput(activity)

        /** 还没有默认小票模板时去选：打开 ActivityWholeMode（fromType 1，设好后返回），结果回到请求码 513 */
        @JvmStatic
        fun pickDefaultTicketMode(activity: Activity?) {
            activity?.startActivityForResult(Intent(activity, ActivityWholeMode::class.java).putExtra("fromType", 1), 513)
        }

        /** dp 转 px */
        @JvmStatic
        fun dp2px(context: Context?, dp: Float): Int =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context!!.resources.displayMetrics).toInt()

        /**
         * Null counts as 0 on either side. compareNullable(null, 5) compares 0 with 5 and returns
         * -1, and compareNullable(null, 0) returns 0.
         */
        @JvmStatic
        fun compareNullable(a: Int?, b: Int?): Int = (a ?: 0).compareTo(b ?: 0)

        /** 缩略图地址：相对路径补上附件地址，再加 OSS 的缩放参数；空地址返回空串 */
        @JvmStatic
        fun thumbnailUrl(size: Int, url: String?): String {
            if (url.isNullOrEmpty()) return ""
            // Any url that begins with http, https included, is kept as it is. Otherwise the
            // current user's attachment base is put in front, or nothing when currentUser is null,
            // which leaves the relative path.
            val full = if (url.startsWith("http")) url else "${AppState.currentUser?.attachmentUrl ?: ""}$url"
            // Example: size 200 and url a/b.jpg with base B give
            // Ba/b.jpg?x-oss-process=image/resize,h_200,w_200, which bounds the image to 200 by
            // 200 px.
            return "$full?x-oss-process=image/resize,h_$size,w_$size"
        }

        /** JSON 里 key 的字符串值，缺少或为 null 时返回 null */
        @JvmStatic
        fun jsonStringOrNull(json: JSONObject, key: String): String? = if (json.isNull(key)) null else json.getString(key)

        /** 识别图片里的二维码，返回其内容；识别不出返回 null */
        @JvmStatic
        fun decodeQrCode(bitmap: Bitmap?): String? {
            if (bitmap == null) return null
            val w = bitmap.width
            val hh = bitmap.height
            val pixels = IntArray(w * hh)
            bitmap.getPixels(pixels, 0, w, 0, 0, w, hh)
            return try {
                // Luminance comes from the ARGB pixels and HybridBinarizer thresholds it locally.
                // No code, a bad checksum or an unreadable format each throw, and the exception
                // becomes null.
                QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(w, hh, pixels)))).text
            } catch (e: Exception) {
                null
            }
        }

        /** 收款码下面写上名称，拼成一张白底图 */
        @JvmStatic
        fun captionedCode(name: String, bitmap: Bitmap): Bitmap = captionedCodes(0, 10, listOf(bitmap), listOf(name))

        /** 几张收款码横排（间距 hGap），各自下面写名称，上下留 vGap，白底 */
        @JvmStatic
        fun captionedCodes(hGap: Int, vGap: Int, bitmaps: List<Bitmap>, names: List<String?>): Bitmap {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = 24f }
            val textH = (paint.fontMetrics.descent - paint.fontMetrics.ascent).toInt()
            // Each bitmap gets hGap on its left plus one trailing gap. An empty list would give 0,
            // so maxOf keeps both sides at least one pixel.
            val width = maxOf(1, bitmaps.sumOf { it.width } + hGap * (bitmaps.size + 1))
            // From top to bottom the layout is vGap, tallest bitmap, vGap, caption, vGap. Through
            // captionedCode, one 200x200 bitmap gives 200 wide and 230 + textH high.
            val height = maxOf(1, (bitmaps.maxOfOrNull { it.height } ?: 0) + textH + vGap * 3)
            val out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(out)
            canvas.drawColor(Color.WHITE)
            var x = hGap
            for ((index, b) in bitmaps.withIndex()) {
                canvas.drawBitmap(b, x.toFloat(), vGap.toFloat(), null)
                val name = names.getOrNull(index) ?: ""
                val tx = x + (b.width - paint.measureText(name)) / 2
                // The baseline is 2*vGap + height - ascent. Ascent is negative, so the caption's
                // top sits one vGap under this bitmap's own bottom.
                canvas.drawText(name, tx, (vGap * 2 + b.height - paint.fontMetrics.ascent), paint)
                x += b.width + hGap
            }
            return out
        }

        /** 把 content 里的图片复制成缓存文件，读不到返回 null */
        @JvmStatic
        fun copyToCacheFile(context: Context?, uri: Uri): File? {
            val ctx = context ?: return null
            // A null or file scheme returns the path directly, with no copy and no existence
            // check.
            if (uri.scheme == null || uri.scheme == "file") return uri.path?.let { File(it) }
            return try {
                val file = File(ctx.cacheDir, "pick_${System.currentTimeMillis()}.jpg")
                // A null stream skips the copy and returns null through the elvis. use closes both
                // streams even when copying throws.
                ctx.contentResolver.openInputStream(uri)?.use { input ->
                    FileOutputStream(file).use { input.copyTo(it) }
                } ?: return null
                file
            } catch (e: Exception) {
                null
            }
        }

        /** 在页面自己的协程作用域（如 ActivityUpLoadImage）里启动协程 */
        @JvmStatic
        fun launchIn(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

        /** 标签定义表加一条 */
        @JvmStatic
        fun addLabelDefine(content: String, db: SQLiteDatabase) {
            // The content is bound as an argument, not spliced into the SQL, so quotes inside it
            // need no escaping.
            db.execSQL("insert into LabelDefine (content) values (?)", arrayOf<Any>(content))
        }

        /** 标签定义表的全部内容，按 id 顺序 */
        @JvmStatic
        fun labelDefines(db: SQLiteDatabase): ArrayList<String> = SizeTableUtils.querySizeNames(db)
    }
}
