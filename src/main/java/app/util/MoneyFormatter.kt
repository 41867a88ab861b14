/*
 * Formats amounts and discounts as strings by rounding through BigDecimal, and holds bitmap
 * helpers for compression, scaling, screenshots, blurred backdrops and printer raster data. Every
 * formatting name ends in round, so they differ only in scale and rounding mode. A null value
 * counts as 0, so format(null) gives "0.00".
 */
package app.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 金额 / 折扣的格式化（四舍五入到给定位数），以及几个位图工具：压缩、缩放、截屏和模糊背景、
 * 转成 ESC/POS 打印机的光栅位图指令（GS v 0）。
 */
object MoneyFormatter {
    /**
     * Going through toString keeps the decimal the Double prints, so 2.675 rounds to "2.68". new
     * BigDecimal(2.675) would hold a value slightly below that and give "2.67".
     */
    private fun round(value: Number?, scale: Int, mode: RoundingMode = RoundingMode.HALF_UP): String =
        BigDecimal((value ?: 0).toString()).setScale(scale, mode).toPlainString()

    /** 两位小数，如 12.5 -> "12.50" */
    @JvmStatic fun format(value: Number?): String = round(value, 2)
    /**
     * All these names use scale 2 with HALF_UP, the same as format.
     */
    @JvmStatic fun format2(value: Number?): String = round(value, 2)
    @JvmStatic fun formatDecimal(value: Number?): String = round(value, 2)
    @JvmStatic fun formatMoney(value: Number?): String = round(value, 2)
    @JvmStatic fun formatTwoDecimals(value: Number?): String = round(value, 2)
    @JvmStatic fun formatPlain(value: Number?): String = round(value, 2)
    @JvmStatic fun formatRounded(value: Number?): String = round(value, 2)
    @JvmStatic fun formatRate(value: Number?): String = round(value, 2)
    @JvmStatic fun roundedDiscount(value: Number?): String = round(value, 2)
    @JvmStatic fun formatPercent(value: Number?): String = round(value, 2)

    /** 抹零到角：一位小数 */
    @JvmStatic fun format1(value: Number?): String = round(value, 1)

    /** 抹零到元：不留小数 */
    @JvmStatic fun format0(value: Number?): String = round(value, 0)

    /** 整数部分（向下取整），如满减的次数 */
    @JvmStatic fun format0Bargain(value: Number?): String = round(value, 0, RoundingMode.FLOOR)
    /**
     * FLOOR rounds toward negative infinity: 7.9 gives "7" and -1.2 gives "-2".
     */
    @JvmStatic fun formatInt(value: Number?): String = round(value, 0, RoundingMode.FLOOR)

    /** 折数，去掉末尾的 0：8.50 -> "8.5" */
    @JvmStatic fun formatDiscount(value: Number?): String =
        BigDecimal(round(value, 2)).stripTrailingZeros().toPlainString()

    /** 两色之间按 fraction (0..1) 取过渡色 */
    @JvmStatic
    fun blendColor(start: Int, fraction: Float, end: Int): Int {
        // Each channel moves linearly: a fraction of 0.5 between 0 and 255 gives 127 after
        // truncation.
        fun mix(s: Int, e: Int) = (s + (e - s) * fraction).toInt()
        return Color.argb(mix(Color.alpha(start), Color.alpha(end)), mix(Color.red(start), Color.red(end)),
            mix(Color.green(start), Color.green(end)), mix(Color.blue(start), Color.blue(end)))
    }

    /** 按 JPEG 质量从 quality 起每次降 step，直到不大于 100KB，返回压缩后的位图 */
    @JvmStatic
    fun compressBitmap(quality: Int, step: Int, bitmap: Bitmap): Bitmap {
        var q = quality
        var bytes = jpeg(bitmap, q)
        // The loop stops at the first result within 100 KB or once quality is no longer above
        // step. Quality 90 with step 20 tries 90, 70, 50, 30 and 10, and the last result may still
        // be larger.
        while (bytes.size > 100 * 1024 && q > step) {
            q -= step
            bytes = jpeg(bitmap, q)
        }
        // The result is decoded from the JPEG bytes, so it is a new bitmap that carries the
        // compression loss.
        return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /** 分享缩略图用：压到 32KB 以内 */
    @JvmStatic
    fun compressBitmap(bitmap: Bitmap): Bitmap {
        var q = 100
        var bytes = jpeg(bitmap, q)
        // There are at most ten tries, from 100 down to 10, so the result can still exceed 32 KB.
        while (bytes.size > 32 * 1024 && q > 10) {
            q -= 10
            bytes = jpeg(bitmap, q)
        }
        return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    private fun jpeg(bitmap: Bitmap, quality: Int): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        return out.toByteArray()
    }

    @JvmStatic
    fun scaleBitmap(width: Int, height: Int, bitmap: Bitmap): Bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)

    /** PNG 字节（微信分享的 thumbData） */
    @JvmStatic
    fun bitmapToBytes(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return out.toByteArray()
    }

    /** 当前页面的截图 */
    @JvmStatic
    fun captureScreen(activity: Activity): Bitmap {
        val view = activity.window.decorView
        // Before the first layout the decor has size 0, so the display size is used instead.
        val w = if (view.width > 0) view.width else activity.resources.displayMetrics.widthPixels
        val h = if (view.height > 0) view.height else activity.resources.displayMetrics.heightPixels
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    @JvmStatic
    fun snapshot(activity: Activity): Bitmap = captureScreen(activity)

    /** 弹窗背后的模糊图：缩小 8 倍再平滑放大 */
    @JvmStatic
    fun createBackground(bitmap: Bitmap, context: Context?): Bitmap {
        // An 800×600 bitmap goes down to 100×75 and back up, which smears detail; each side keeps
        // at least 1 pixel.
        val small = Bitmap.createScaledBitmap(bitmap, maxOf(1, bitmap.width / 8), maxOf(1, bitmap.height / 8), true)
        return Bitmap.createScaledBitmap(small, bitmap.width, bitmap.height, true)
    }

    @JvmStatic
    fun toBitmap(bitmap: Bitmap, context: Context?): Bitmap = createBackground(bitmap, context)

    /** ESC/POS 光栅位图指令 GS v 0：每行 (宽+7)/8 字节，暗点为 1 */
    @JvmStatic
    fun toPrintBytes(bitmap: Bitmap): ByteArray {
        val w = bitmap.width
        val h = bitmap.height
        // Rows are padded to whole bytes: a width of 384 gives 48 bytes, and a width of 10 gives 2
        // bytes with the last 6 bits left at 0.
        val rowBytes = (w + 7) / 8
        val out = ByteArray(8 + rowBytes * h)
        // The header is GS v 0 with mode 0, then the width in bytes and the height in dots, each
        // written low byte first.
        out[0] = 0x1D; out[1] = 0x76; out[2] = 0x30; out[3] = 0
        out[4] = (rowBytes and 0xFF).toByte(); out[5] = (rowBytes shr 8 and 0xFF).toByte()
        out[6] = (h and 0xFF).toByte(); out[7] = (h shr 8 and 0xFF).toByte()
        val pixels = IntArray(w)
        for (y in 0 until h) {
            bitmap.getPixels(pixels, 0, w, 0, y, w, 1)
            for (x in 0 until w) {
                val p = pixels[x]
                // The 30/59/11 per-cent weights give a grey level from 0 to 255. Dark, mostly
                // opaque pixels print, and transparent ones stay blank.
                val gray = (Color.red(p) * 30 + Color.green(p) * 59 + Color.blue(p) * 11) / 100
                if (Color.alpha(p) > 128 && gray < 128) {
                    val i = 8 + y * rowBytes + x / 8
                    // The leftmost pixel of each byte is its top bit: x 0 sets 0x80, and x 9 sets
                    // 0x40 in the row's second byte.
                    out[i] = (out[i].toInt() or (0x80 shr (x % 8))).toByte()
                }
            }
        }
        return out
    }

    @JvmStatic fun toBytes(bitmap: Bitmap?): ByteArray = toPrintBytes(bitmap!!)
    @JvmStatic fun convertBitmap(bitmap: Bitmap): ByteArray = toPrintBytes(bitmap)
}

/** 位图转打印机光栅指令，同 MoneyFormatter.toPrintBytes */
fun Bitmap.format(): ByteArray = MoneyFormatter.toPrintBytes(this)
