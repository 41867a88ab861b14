/*
 * Handles the template list returned for a wholesale bill and then prints the receipt. The JSON is
 * parsed into a TempWholeMode, each entry's tmplcontent is parsed again into a ModeEntity, and the
 * first entry with phone set becomes activity.selectedMode. Its "pg" value, n, picks the layout:
 * at most 60 each payment string gets its own captioned image (aliPayData, weChatPayData,
 * otherPayData), above 60 they are merged into one payCodeData image. An info code for the company
 * and billId is then built and printReceipt is called last, after all of these fields are set. A
 * failed response or a network error broadcasts "wholeBrocast" with type 2 and closes the screen.
 */
package app.wholesale

import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import app.util.AppPrefs
import app.util.AppState
import app.util.ToastUtils
import app.util.MoneyFormatter
import app.image.ImageLoader
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeMoney
import cn.nornefen.yunsung.entity.ModeEntity
import cn.nornefen.yunsung.entity.TempWholeMode
import org.json.JSONObject
import org.xutils.common.Callback
import org.xutils.db.table.AppHelpers

class PayModeCallback(
    private val activity: ActivityWholeMoney,
) : Callback.CommonCallback<JSONObject> {
    override fun onSuccess(jsonObject: JSONObject?) {
        val success = jsonObject!!.getBoolean("success")
        if (success) {
            val parseModeTmp: ArrayList<ModeEntity> =
                (AppState.gson.fromJson(jsonObject.toString(), TempWholeMode::class.java) as TempWholeMode).data!!
            for (modeBean in parseModeTmp) {
                // Each template's real settings are a JSON string inside tmplcontent, so they are
                // parsed a second time and attached as mode.
                val modeEntity = AppState.gson.fromJson(modeBean.tmplcontent, ModeEntity::class.java) as ModeEntity
                modeBean.mode = modeEntity
            }
            val arrayList: ArrayList<ModeEntity> = ArrayList<ModeEntity>()
            for (wholeMode in parseModeTmp) {
                // Only templates with the phone flag are kept; of those, only the first one in
                // server order is used.
                if (wholeMode.phone) {
                    arrayList.add(wholeMode)
                }
            }
            // With no usable template nothing is printed and the screen stays open for another
            // choice.
            if (arrayList.isEmpty()) {
                ToastUtils.show(activity.context, 2, "小票模板获取失败，请重新选择")
            } else {
                activity.selectedMode = arrayList[0]
                val mode = activity.selectedMode!!.tmplcontent!!
                // A missing "pg" key yields null and falls back to "57"; a value that is not a
                // whole number makes toInt throw NumberFormatException, which is not caught here.
                val w: String? = JSONObject(mode).optString("pg", null)
                val oz = w ?: "57"
                val n = oz.toInt()
                // Codes are built only when at least one of apay, wpay and opay is non-empty;
                // otherwise the flow goes straight to the info code.
                if (!(TextUtils.isEmpty(activity.selectedMode!!.apay) && TextUtils.isEmpty(activity.selectedMode!!.wpay) && TextUtils.isEmpty(activity.selectedMode!!.opay))) {
                    val bitmap: Bitmap?
                    if (!TextUtils.isEmpty(activity.selectedMode!!.apay)) {
                        // Code size depends on n: n = 80 gives 180, while the default n = 57 gives
                        // 240.
                        val size = if (n in 80 until 1100) 180 else 240
                        bitmap = ImageLoader.createCodeBitmap(size, activity.selectedMode!!.apay)
                        // Narrow paper gets one captioned image per code, using apName or a
                        // built-in default caption when it is null.
                        if (n <= 60) {
                            activity.aliPayData = MoneyFormatter.convertBitmap(AppHelpers
                                .captionedCode(if (activity.selectedMode!!.apName != null) activity.selectedMode!!.apName!! else "支付宝", bitmap!!))
                        }
                    } else {
                        bitmap = null as Bitmap?
                    }
                    val bitmap2: Bitmap?
                    if (!TextUtils.isEmpty(activity.selectedMode!!.wpay)) {
                        val wpay = activity.selectedMode!!.wpay
                        var invoke: String? = null
                        if (wpay != null) {
                            // Every backslash is removed before encoding, so an escaped "a\/b" is
                            // encoded as "a/b".
                            invoke = wpay.replace("\\", "")
                        }
                        // If stripping leaves an empty string, bitmap2 stays null and no
                        // WeChat-style code is produced.
                        if (!TextUtils.isEmpty(invoke)) {
                            val size2 = if (n in 80 until 1000) 180 else 240
                            val bitmap4 = ImageLoader.createCodeBitmap(size2, invoke)
                            if (n <= 60) {
                                activity.weChatPayData = MoneyFormatter.convertBitmap(AppHelpers
                                    .captionedCode(if (activity.selectedMode!!.wpName != null) activity.selectedMode!!.wpName!! else "微信", bitmap4!!))
                            }
                            bitmap2 = bitmap4
                        } else {
                            bitmap2 = null as Bitmap?
                        }
                    } else {
                        bitmap2 = null as Bitmap?
                    }
                    // bitmap5 stays null unless opay holds a non-empty string after backslashes
                    // are stripped.
                    var bitmap5: Bitmap? = null
                    if (!TextUtils.isEmpty(activity.selectedMode!!.opay)) {
                        val opay = activity.selectedMode!!.opay
                        val invoke2 = if (opay != null) opay.replace("\\", "") else null
                        if (!TextUtils.isEmpty(invoke2)) {
                            val size3 = if (n in 80 until 10000) 180 else 240
                            bitmap5 = ImageLoader.createCodeBitmap(size3, invoke2)
                            if (n <= 60) {
                                activity.otherPayData = MoneyFormatter.convertBitmap(AppHelpers
                                    .captionedCode(if (activity.selectedMode!!.opName != null) activity.selectedMode!!.opName!! else "其他", bitmap5!!))
                            }
                        }
                    }
                    // Wider paper prints all payment codes side by side in one image
                    if (n > 60) {
                        // Captions are added in the same order and under the same null checks as
                        // the bitmaps below, so caption i always labels bitmap i.
                        val arrayList2: ArrayList<String> = ArrayList<String>()
                        if (bitmap != null) {
                            arrayList2.add(if (activity.selectedMode!!.apName != null) activity.selectedMode!!.apName!! else "支付宝")
                        }
                        if (bitmap2 != null) {
                            arrayList2.add(if (activity.selectedMode!!.wpName != null) activity.selectedMode!!.wpName!! else "微信")
                        }
                        if (bitmap5 != null) {
                            arrayList2.add(if (activity.selectedMode!!.opName != null) activity.selectedMode!!.opName!! else "其它")
                        }
                        val arrayList3: ArrayList<Bitmap> = ArrayList<Bitmap>()
                        if (bitmap != null) {
                            arrayList3.add(bitmap)
                        }
                        if (bitmap2 != null) {
                            arrayList3.add(bitmap2)
                        }
                        if (bitmap5 != null) {
                            arrayList3.add(bitmap5)
                        }
                        // Spacing values come from n: n = 110 gives (27, 27), n = 90 gives (10,
                        // 22) and n = 70 gives (10, 10).
                        val bitmapPayCode = AppHelpers
                            .captionedCodes(if (n >= 110) n / 4 else 10, if (n > 80) n / 4 else 10, arrayList3, arrayList2)
                        activity.payCodeData = MoneyFormatter.convertBitmap(bitmapPayCode)
                        // The separate bitmaps are recycled only after the combined image has been
                        // converted, because they are no longer needed.
                        if (bitmap != null) {
                            bitmap.recycle()
                        }
                        if (bitmap2 != null) {
                            bitmap2.recycle()
                        }
                        if (bitmap5 != null) {
                            bitmap5.recycle()
                        }
                    }
                }
                // A missing current user throws here, before the info code is built.
                val currentUser = AppState.currentUser!!
                // For company 12 and bill 345 the content is infoUrl followed by "?info=12@345";
                // the bitmap is also kept in infoCodeBitmap before it is converted.
                activity.infoCodeData = MoneyFormatter.convertBitmap(ImageLoader.createCodeBitmap(
                    200,
                    String.format("%s?info=%d@%d", AppState.infoUrl, currentUser.company, activity.billId),
                ).also { activity.infoCodeBitmap = it })
                activity.printReceipt(AppPrefs.printSetting, activity.bluetoothDevice)
            }
        } else {
            // On a failed response the message goes to handleLoginError, listeners of
            // "wholeBrocast" get type 2, and the screen closes without printing.
            activity.handleLoginError(jsonObject.getString("msg"))
            activity.sendBroadcast(Intent("wholeBrocast").putExtra("type", 2))
            activity.onBackPressed()
        }
    }

    override fun onCancelled(throwable: Callback.CancelledException?) {}

    /**
     * A network failure ends the same way as a failed response, then shows the network error text.
     */
    override fun onError(throwable: Throwable?, b: Boolean) {
        AppState.gson
        activity.sendBroadcast(AdapterUtils.createIntentExtra("wholeBrocast", "type", 2))
        activity.onBackPressed()
        ToastUtils.show(activity.context, 2, activity.context.getString(R.string.netWrong))
    }

    override fun onFinished() {
        activity.dismissLoadingDialog()
    }
}
