/*
 * Handles the receipt-template reply before printing. Each template's JSON is parsed, and the
 * first one flagged phone is chosen. From it, QR images are built for up to three payment links.
 * On paper 60 or narrower, each QR becomes its own captioned image. On wider paper, all of them
 * are combined into one footer image. A header QR that links to this record is also built. All
 * results are stored on the details activity, and printToDevice is then called.
 */
package app.wholesale.listener

import android.graphics.Bitmap
import android.text.TextUtils
import app.image.ImageLoader
import app.util.AppPrefs
import app.util.AppState
import app.util.AppState.gson
import app.util.ToastUtils.showToast
import app.util.format
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeRecordDetails
import cn.nornefen.yunsung.entity.ModeEntity
import cn.nornefen.yunsung.entity.TempWholeMode
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.db.table.AppHelpers

/**
 * 获取小票模板、生成二维码后发起打印
 */
internal class RecordDetailsJsonCallback(@JvmField val details: ActivityWholeRecordDetails) : Callback.CommonCallback<JSONObject> {
    override fun onSuccess(response: JSONObject?) {
        // A reply without success goes to handleLoginError with the server's msg, and nothing is
        // printed.
        if (response!!.getBoolean("success")) {
            val tempEntity = gson.fromJson(response.toString(), TempWholeMode::class.java)
            val modes = tempEntity.data!!
            modes.forEach {
                // tmplcontent is a JSON string nested inside the reply, so it is parsed a second
                // time into each template's mode.
                it.mode = gson.fromJson(it.tmplcontent, ModeEntity::class.java)
            }
            val data: ArrayList<ModeEntity> = ArrayList()
            for (e in modes) {
                if (e.phone) {
                    data.add(e)
                }
            }
            // If no template has phone set, printing stops with a toast asking the user to choose
            // again.
            if (data.isEmpty()) {
                showToast(details.context, 2, "小票模板获取失败，请重新选择")
            } else {
                details.mode = data[0]
                val jsonObjectContent = JSONObject(details.mode!!.tmplcontent!!)
                // When "pg" is missing, optString returns null, so the width falls back to 57. For
                // example, "80" gives 80. A non-numeric value makes toInt throw.
                val groups: String? = jsonObjectContent.optString("pg", null)
                val paperWidth = groups?.toInt() ?: 57
                val wholeEntity = gson.fromJson(details.mode!!.tmplcontent, ModeEntity::class.java)
                // 窄纸（<=60）时每个收款码单独成图，否则合并成一张
                val qrSuper = paperWidth <= 60

                // Backslashes are removed from the link before it is encoded.
                val apay = wholeEntity.apay?.replace("\\", "")
                var apayImg: Bitmap? = null
                if (!TextUtils.isEmpty(apay)) {
                    // Widths from 80 through 1099 give a 180-pixel code. Anything else gives 240,
                    // so the default width of 57 gets 240. The upper bound differs for each link:
                    // 1099, 999 and 9999.
                    val qrSize = if (paperWidth in 80..1099) 180 else 240
                    apayImg = ImageLoader.createQrCode(qrSize, apay)
                    if (qrSuper) {
                        // In narrow mode, the three captioned images go to three separate fields:
                        // printData, middleImage and bottomImage. A link that is empty leaves its
                        // field unchanged.
                        details.printData = AppHelpers.captionedCode(details.mode!!.apName ?: "支付宝", apayImg!!).format()
                    }
                }

                val wpay = wholeEntity.wpay?.replace("\\", "")
                var wpayImg: Bitmap? = null
                if (!TextUtils.isEmpty(wpay)) {
                    val qrSize = if (paperWidth in 80..999) 180 else 240
                    wpayImg = ImageLoader.createQrCode(qrSize, wpay)
                    if (qrSuper) {
                        details.middleImage = AppHelpers.captionedCode(details.mode!!.wpName ?: "微信", wpayImg!!).format()
                    }
                }

                val opay = wholeEntity.opay?.replace("\\", "")
                var opayImg: Bitmap? = null
                if (!TextUtils.isEmpty(opay)) {
                    val qrSize = if (paperWidth in 80..9999) 180 else 240
                    opayImg = ImageLoader.createQrCode(qrSize, opay)
                    if (qrSuper) {
                        details.bottomImage = AppHelpers.captionedCode(details.mode!!.opName ?: "其他", opayImg!!).format()
                    }
                }

                // Captions and bitmaps are appended under the same null checks and in the same
                // order, so the caption at index i matches the bitmap at index i.
                if (!qrSuper) {
                    val title = ArrayList<String>()
                    if (apayImg != null) {
                        title.add(details.mode!!.apName ?: "支付宝")
                    }
                    if (wpayImg != null) {
                        title.add(details.mode!!.wpName ?: "微信")
                    }
                    if (opayImg != null) {
                        title.add(details.mode!!.opName ?: "其它")
                    }

                    val data = ArrayList<Bitmap>()
                    if (apayImg != null) {
                        data.add(apayImg)
                    }

                    if (wpayImg != null) {
                        data.add(wpayImg)
                    }
                    if (opayImg != null) {
                        data.add(opayImg)
                    }
                    // Horizontal spacing is width/4 only from 110 up, and vertical spacing only
                    // above 80. For example, width 100 gives 10 and 25, and width 120 gives 30 and
                    // 30.
                    val horizontalSpace = if (paperWidth >= 110) paperWidth / 4 else 10
                    val verticalSpace = if (paperWidth > 80) paperWidth / 4 else 10
                    val footerBitmap = AppHelpers.captionedCodes(horizontalSpace, verticalSpace, data, title)
                    details.footerBitmap = footerBitmap
                    details.secondBytes = footerBitmap.format()
                }

                // The header QR encodes wholesaleContentUrl with info set to the company and
                // record id joined by "@".
                val client = String.format("%s?info=%d@%d", AppState.wholesaleContentUrl, AppState.currentUser!!.company, details.inStoreEntity!!.id)
                val headerBitmap = ImageLoader.createQrCode(200, client)
                details.headerBitmap = headerBitmap
                details.firstBytes = headerBitmap.format()

                // The source QR bitmaps are released only after every captioned image, combined
                // image and byte array above has been made from them.
                apayImg?.recycle()

                wpayImg?.recycle()

                opayImg?.recycle()

                // Printing starts only after all image fields for the chosen layout have been set.
                details.printToDevice(AppPrefs.requestCode, details.bluetoothDevice)
            }
        } else {
            details.handleLoginError(response.getString("msg"))
        }
    }

    override fun onCancelled(cex: Callback.CancelledException?) {}

    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        showToast(details.context, 2, details.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
        details.dismissLoadingDialog()
    }
}
