/*
 * Turns the print template list response into print-ready QR images on ActivityWholeBillManager
 * and then starts printing. Each template's tmplcontent JSON is parsed into a ModeEntity, and the
 * first template flagged phone becomes the activity's printMode. Its pg value decides the size and
 * layout of the codes. Up to three payment codes and one store link code are rendered to bitmaps
 * and converted with MoneyFormatter.toPrintBytes into activity fields, and startPrint is called
 * last. It runs after BillDetailCallback, whose inStoreEntity id is embedded in the store code,
 * and onFinished dismisses the loading view when the request ends.
 */
package app.wholesale

import android.graphics.Bitmap
import android.text.TextUtils
import app.image.ImageLoader
import app.util.AppPrefs
import app.util.AppState
import app.util.MoneyFormatter
import app.util.ToastUtils
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.whole.wholesale.ActivityWholeBillManager
import cn.nornefen.yunsung.entity.ModeEntity
import cn.nornefen.yunsung.entity.TempWholeMode
import java.util.ArrayList
import org.json.JSONObject
import org.xutils.common.Callback

class BillTemplateCallback(private val activity: ActivityWholeBillManager) : Callback.CommonCallback<JSONObject?> {

    override fun onSuccess(result: JSONObject?) {
        // Starts at 4 but is overwritten from pg before any branch reads it.
        var flag = 4
        if (result!!.getBoolean("success")) {
            AppState.gson.fromJson(result.toString(), TempWholeMode::class.java)!!.also {
                // Every template gets its parsed mode attached, even those the filter below drops.
                // data must be non-null.
                for (mode in it.data!!) {
                    AppState.gson.fromJson(mode.tmplcontent, ModeEntity::class.java)!!.also { me ->
                        mode.mode = me
                    }
                }
                // Only templates whose phone flag is true are kept, and the first one in server
                // order is used.
                it.data!!.filter {
                    it.phone
                }.also {
                    // With no usable template the user gets a toast and nothing prints, but
                    // loading is still dismissed in onFinished.
                    if (it.isEmpty()) {
                        ToastUtils.showToast(
                            activity.getContext(),
                            2,
                            "小票模板获取失败，请重新选择"
                        )
                    } else {
                        activity.printMode = it[0]
                        var width: String
                        // pg defaults to "57" when absent. Integer.parseInt below throws
                        // NumberFormatException if the value is not a plain integer.
                        JSONObject(
                            activity.printMode!!.tmplcontent!!
                        ).also { temp ->
                            width = temp.optString("pg", "57")
                            if (width == null) {
                                width = "57"
                            }
                        }
                        // flag picks the layout. At 60 or less, each payment code becomes its own
                        // captioned block. Above 60, the codes are combined into one block.
                        flag = Integer.parseInt(width)
                        // The chosen template is parsed again here, separately from the mode
                        // attached in the loop above.
                        AppState.gson.fromJson(activity.printMode!!.tmplcontent, ModeEntity::class.java)!!.also { entity ->


                            "支付宝".also { temp ->
                                val apay = entity.apay?.replace("\\", "")
                                var apImg : Bitmap? = null
                                if (!TextUtils.isEmpty(apay)) {
                                    // Code size depends on flag. For example, pg 58 gives flag 58,
                                    // which is outside 80..1099, so the code is 240 pixels; pg 80
                                    // gives 180 pixels.
                                    apImg = ImageLoader.createQrCode(
                                        if (flag in 80..1099) 180 else 240,
                                        apay
                                    )
                                    // On narrow paper this code goes alone into firstPrintBytes.
                                    // It is captioned with the template's apName, or with the
                                    // literal label when apName is null.
                                    if (flag <= 60) {
                                        activity.firstPrintBytes =
                                            MoneyFormatter.toPrintBytes(
                                                org.xutils.db.table.AppHelpers.captionedCode(
                                                    activity.printMode!!.apName ?: temp,
                                                    apImg!!
                                                )
                                            )
                                    }
                                }
                                "微信".also { temp1 ->
                                    val wpay: String? =
                                        entity.wpay?.replace("\\", "")
                                    var wpImg: Bitmap? = null
                                    if (!TextUtils.isEmpty(wpay)) {
                                        wpImg = ImageLoader.createQrCode(
                                            if (flag in 80..999) 180 else 240,
                                            wpay
                                        )
                                        // Same narrow-paper rule as above, writing middleImage.
                                        if (flag <= 60) {
                                            activity.middleImage =
                                                MoneyFormatter.toPrintBytes(
                                                    org.xutils.db.table.AppHelpers.captionedCode(
                                                        activity.printMode!!.wpName ?: temp1,
                                                        wpImg!!
                                                    )
                                                )
                                        }
                                    }
                                    "其他".also { temp2 ->
                                        val opay: String? =
                                            entity.opay?.replace("\\", "")
                                        var opImg: Bitmap? = null
                                        if (!TextUtils.isEmpty(opay)) {
                                            opImg = ImageLoader.createQrCode(
                                                if (flag in 80..9999) 180 else 240,
                                                opay
                                            )
                                            // Same narrow-paper rule, writing footerImage. On
                                            // wider paper none of the three single-code fields is
                                            // set here.
                                            if (flag <= 60) {
                                                activity.footerImage =
                                                    MoneyFormatter.toPrintBytes(
                                                        org.xutils.db.table.AppHelpers.captionedCode(
                                                            activity.printMode!!.opName ?: temp2,
                                                            opImg!!
                                                        )
                                                    )
                                            }
                                        }
                                        // On wide paper, names and bitmaps are collected in the
                                        // same order and only for codes that were created, so the
                                        // two lists stay index-aligned.
                                        if (flag > 60) {
                                            val nameList: MutableList<String> = ArrayList()
                                            if (apImg != null) {
                                                nameList.add(activity.printMode!!.apName ?: temp)
                                            }
                                            if (wpImg != null) {
                                                nameList.add(activity.printMode!!.wpName ?: temp1)
                                            }
                                            if (opImg != null) {
                                                nameList.add(activity.printMode!!.opName ?: "其它")
                                            }
                                            val imgList: MutableList<Bitmap> = ArrayList()
                                            if (apImg != null) {
                                                imgList.add(apImg)
                                            }
                                            if (wpImg != null) {
                                                imgList.add(wpImg)
                                            }
                                            if (opImg != null) {
                                                imgList.add(opImg)
                                            }

                                            // The first two arguments come from flag. At 80 both
                                            // are 10. At 110 both are 110 / 4 = 27. At 100 the
                                            // first is 10 and the second is 25.
                                            activity.fifthPrintBytes =
                                                MoneyFormatter.toPrintBytes(
                                                    org.xutils.db.table.AppHelpers.captionedCodes(
                                                        if (flag >= 110) flag / 4 else 10,
                                                        if (flag > 80) flag / 4 else 10,
                                                        imgList,
                                                        nameList
                                                    )
                                                )
                                        }
                                        // Builds the store link from the base URL, company and
                                        // bill id, so company 12 and bill 345 give ?info=12@345.
                                        // The link is then encoded as a 200-pixel code.
                                        String.format(
                                            "%s?info=%d@%d",
                                            AppState.wholesaleContentUrl, AppState.currentUser!!.company, activity.inStoreEntity!!.id
                                        ).also { str ->
                                            val img =
                                                ImageLoader.createQrCode(
                                                    200,
                                                    str
                                                )
                                            val imgTest = img
                                            // This bitmap is kept on the activity as logoBitmap
                                            // and also converted to bottomImage, so it is not
                                            // recycled below.
                                            activity.logoBitmap = imgTest
                                            activity.bottomImage =
                                                MoneyFormatter.toPrintBytes(imgTest)
                                            // The payment code bitmaps are recycled only after
                                            // every conversion that reads them has run.
                                            if (apImg != null) {
                                                apImg.recycle()
                                            }
                                            if (wpImg != null) {
                                                wpImg.recycle()
                                            }
                                            if (opImg != null) {
                                                opImg.recycle()
                                            }
                                            // Printing starts only on this path, after all image
                                            // fields are filled.
                                            activity.startPrint(AppPrefs.requestCode, activity.bluetoothDevice)
                                        }
                                    }

                                }
                            }
                        }
                    }
                }
            }
        } else {
            // A failed list response shows the server message and prints nothing.
            activity.showMessage(result.getString("msg"))
        }

    }

    override fun onCancelled(cex: Callback.CancelledException?) {

    }

    /**
     * Any request error shows the network toast and skips printing.
     */
    override fun onError(ex: Throwable?, isOnCallback: Boolean) {
        ToastUtils.showToast(
            activity.getContext(),
            2,
            activity.getContext().getString(R.string.netWrong)
        )
    }

    override fun onFinished() {
        activity.dismissLoading()
    }
}
