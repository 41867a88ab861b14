/*
 * Handles the receipt-template list response. It decodes every template's tmplcontent, takes the
 * first template flagged phone as fragment.ticketMode, and prepares the print images. Up to three
 * payment QR codes are built from the template's apay, wpay and opay strings and sized by its pg
 * value. At pg 60 or below, each code becomes captioned bytes in headerBytes, bodyBytes or
 * footerBytes. Above 60, all codes are joined into footerImage. A receipt QR carrying the company
 * and pendingVipId is then encoded, and the printer connection is started only after all of this
 * is in place.
 */
package app.wholesale

import android.graphics.Bitmap
import android.text.TextUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.ModeEntity
import cn.nornefen.yunsung.entity.TempWholeMode
import cn.nornefen.yunsung.entity.User
import app.image.ImageLoader
import org.json.JSONObject
import org.xutils.common.Callback
import app.util.AppPrefs
import app.util.AppState
import app.util.MoneyFormatter
import app.util.ToastUtils

/**
 * Callback invoked when the temporary receipt mode list request completes.
 * The fragment reference allows the callback to update UI and state.
 *
 * @param fragment WholesaleFragment instance receiving the callback.
 */
class TempModeCallback(private val fragment: WholesaleFragment) : Callback.CommonCallback<JSONObject> {
    override fun onSuccess(result: JSONObject) {
        if (result.getBoolean("success")) {
            val bn = AppState.gson.fromJson(result.toString(), TempWholeMode::class.java)
            val datas = bn.data!!
            for (data in datas) {
                data.mode = AppState.gson.fromJson(data.tmplcontent, ModeEntity::class.java)
            }

            // If no template is flagged phone, nothing is prepared and a toast asks the user to
            // choose again.
            val phones = datas.filter { it.phone }
            if (phones.isNotEmpty()) {
                // Set current temp mode
                fragment.ticketMode = phones[0]

                val modeEntity = fragment.ticketMode!!
                val obj = JSONObject(modeEntity.tmplcontent!!)
                // pg falls back to 57, which takes the at-or-below-60 branch. A non-numeric value
                // throws from toInt.
                val pgee = obj.optString("pg", "57").toInt()
                val tempEntity = AppState.gson.fromJson(modeEntity.tmplcontent, ModeEntity::class.java)

                // ---------------- A ----------------
                val aPayStr = tempEntity.apay?.replace("\\", "")
                val aQrBitmap = if (!TextUtils.isEmpty(aPayStr)) {
                    // QR width is 180 when pg lies in this range, else 240. The three ranges
                    // differ: pg 1050 gives A 180, B 240 and C 180, while pg 57 gives 240 for all
                    // three.
                    val qW = if (pgee in 80..1099) 180 else 240
                    val bitma = ImageLoader.createQrBitmap(qW, aPayStr!!)
                    // At pg 60 or below, the single code is captioned with apName or a default
                    // caption. When a pay string is empty, its header, body or footer field is
                    // left untouched.
                    if (pgee <= 60) {
                        fragment.headerBytes = MoneyFormatter.toBytes(
                            org.xutils.db.table.AppHelpers.captionedCode(modeEntity.apName ?: "支付宝", bitma!!)
                        )
                    }
                    bitma
                } else null

                // ---------------- B ----------------
                val bPayStr = tempEntity.wpay?.replace("\\", "")
                val bQrBitmap = if (!TextUtils.isEmpty(bPayStr)) {
                    val qW = if (pgee in 80..999) 180 else 240
                    val bitmb = ImageLoader.createQrBitmap(qW, bPayStr!!)
                    if (pgee <= 60) {
                        fragment.bodyBytes = MoneyFormatter.toBytes(
                            org.xutils.db.table.AppHelpers.captionedCode(modeEntity.wpName ?: "微信", bitmb!!)
                        )
                    }
                    bitmb
                } else null

                // ---------------- C ----------------
                val cPayStr = tempEntity.opay?.replace("\\", "")
                val cQrBitmap = if (!TextUtils.isEmpty(cPayStr)) {
                    val qW = if (pgee in 80..9999) 180 else 240
                    val bitmc = ImageLoader.createQrBitmap(qW, cPayStr!!)
                    if (pgee <= 60) {
                        fragment.footerBytes = MoneyFormatter.toBytes(
                            org.xutils.db.table.AppHelpers.captionedCode(modeEntity.opName ?: "其他", bitmc!!)
                        )
                    }
                    bitmc
                } else null

                // ---------------- Footer image ----------------
                if (pgee > 60) {
                    // Names and bitmaps are appended in the same A, B, C order, so index i of each
                    // list refers to the same code.
                    val pcNames = mutableListOf<String>()
                    if (aQrBitmap != null) pcNames.add(modeEntity.apName ?: "支付宝")
                    if (bQrBitmap != null) pcNames.add(modeEntity.wpName ?: "微信")
                    if (cQrBitmap != null) pcNames.add(modeEntity.opName ?: "其它")

                    val qrBitmapList = mutableListOf<Bitmap>()
                    if (aQrBitmap != null) qrBitmapList.add(aQrBitmap)
                    if (bQrBitmap != null) qrBitmapList.add(bQrBitmap)
                    if (cQrBitmap != null) qrBitmapList.add(cQrBitmap)

                    val momey = 10
                    // Caption width is pg/4 from pg 110 upward and 10 otherwise, and the other
                    // width is pg/4 above pg 80. For example, pg 100 gives 10 and 25, and pg 120
                    // gives 30 and 30.
                    val cwm = if (pgee >= 110) pgee / 4 else momey
                    val pwm  = if (pgee > 80) pgee / 4 else momey
                    val bitmap = org.xutils.db.table.AppHelpers.captionedCodes(
                        cwm, pwm, qrBitmapList, pcNames
                    )
                    fragment.footerImage = MoneyFormatter.toBytes(bitmap)
                }


                // Create receipt QR code
                val user: User = AppState.currentUser!!
                // The result looks like "<wholesaleContentUrl>?info=12@345" for company 12 and
                // pendingVipId 345.
                val url = String.format(
                    "%s?info=%d@%d",
                    AppState.wholesaleContentUrl,
                    user.company,
                    fragment.pendingVipId
                )
                fragment.qrBitmap = ImageLoader.createQrBitmap(200, url)
                fragment.barcodeBytes = MoneyFormatter.toBytes(fragment.qrBitmap)
                // Recycle bitmaps after use
                aQrBitmap?.recycle()
                bQrBitmap?.recycle()
                cQrBitmap?.recycle()

                // The connection runs last, so the template, images and byte fields are all set
                // before it starts.
                fragment.connectDevice(AppPrefs.requestCode, fragment.printerDevice)
            } else {
                ToastUtils.showToast(fragment.context, 2, "小票模板获取失败，请重新选择")
            }
        } else {
            fragment.showServerError(result.getString("msg"))
        }
    }

    override fun onError(ex: Throwable, isOnCallback: Boolean) {
        ToastUtils.showToast(fragment.context, 2, fragment.context!!.getString(R.string.netWrong))
    }

    override fun onCancelled(cex: Callback.CancelledException) {
    }

    override fun onFinished() {
        // xUtils calls onFinished after success, error or cancellation, so the progress indicator
        // closes on every outcome.
        fragment.dismissProgress()
    }
}
