/*
 * Builds and sends label-printer commands for the label print screen, or runs one small UI step,
 * depending on mode. Mode 0 reads the page size, the checked print items and the goods list from
 * the activity, lays out one label per goods item, and writes each command buffer to the first
 * printer. Mode 0 then posts mode 1 (dismiss the progress dialog) to the UI thread and schedules
 * handler message 3, or posts the error task if anything throws. Modes 1, 2 and the default branch
 * touch views, so they must run on the UI thread.
 */
package app.labelprint

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.bluetooth.AtyLabelPrint
import cn.nornefen.yunsung.entity.PrintItem
import kotlin.math.absoluteValue
import printer.Switch
import printer.TscCommand
import printer.TscCommand.BarcodeHriMode
import printer.TscCommand.BarcodeType
import printer.TscCommand.CharsetType
import printer.TscCommand.CommandKey
import printer.TscCommand.LabelRotation
import printer.TscCommand.Magnification
import printer.TscCommand.QrErrorLevel
import printer.TscCommand.SwitchState
import app.util.AppPrefs
import app.util.AppState

/**
 * mode selects the branch in run. All state read or changed belongs to the activity, and mode 0
 * enqueues a new instance with mode 1 to finish.
 */
class LabelPrintTask(val activity: AtyLabelPrint, val mode: Int) : Runnable {


    override fun run() {

        when (mode) {
            // Hides the bottom view, looked up through the activity's cached view lookup.
            2 -> {
                (activity.findCachedView(R.id.lp_bottomView) as LinearLayout).visibility = View.GONE
            }
            1 -> {
                // printProgressDialog must be non-null here; this branch has no catch, so the !!
                // would throw on the UI thread.
                activity.printProgressDialog!!.dismiss()
            }
            0 -> {

                try {
                    // pageSize is expected as width X height X gap, e.g. "40X30X2" gives width 40,
                    // height 30, gap 2. Fewer than three parts or a non-numeric part throws into
                    // the catch below.
                    val pageSize = activity.pageSize!!
                    val split = pageSize.split("X")
                    val height = split[1].toInt()
                    val width = split[0].toInt()
                    val gap = split[2].toInt()
                    // The 15x30 label uses its own layout: one barcode rotated 90 degrees at x =
                    // 15*8 - 20 = 100, y = 120, taken only from the first goods item with num
                    // copies.
                    if(height==30&&width==15){
                        // The commands built in this block reach the printer only when tsc.command
                        // is written after it.
                        val tsc = TscCommand().also {
                            it.setSize(width, height)
                            it.writeString("LIMITFEED $height\r\n", "GB2312")
                            it.setGap(gap)
                            it.setDirection(TscCommand.Direction.FORWARD, TscCommand.Mirror.NORMAL)
                            it.setSwitchState(SwitchState.ON)
                            it.clearBuffer()
                            // 打印开关
                            it.setPrintSwitch(Switch.ON)

                            // CLS clears the printer's image buffer, so it has to come before any
                            // drawing command.
                            it.writeString("CLS\r\n", "GB2312")

                            it.setGap(10)
                            it.setDirection(TscCommand.Direction.FORWARD, TscCommand.Mirror.NORMAL)
                            // The barcode is 80 dots high and always shows readable text, whatever
                            // the bar-text preference used by the general layout.
                            it.printBarcode(width*8-20,
                                (height*8)/2,
                                BarcodeType.CODE128,
                                80,
                                BarcodeHriMode.EANBEL,
                                LabelRotation.ROTATION_90,
                                activity.goodsList!![0].barcode)
                            // Copy count comes from the first goods item's num; a null num throws.
                            it.setPrintCount(activity.goodsList!![0].num!!.toInt())
                            it.printLabel()
                            it.sendKey(CommandKey.F5)
                        }
                        // Only printers[0] receives data; an empty printer list throws into the
                        // catch.
                        PrintTaskHolder.printers[0].write(tsc.command)
                    }else {
                        // Header text is stored per account. A blank header means no header row
                        // and no 60-dot reservation in heightMax.
                        val ushead = AppPrefs.getHeadText(activity.context, AppState.currentUser!!.account!!)
                        val hasHead = !TextUtils.isEmpty(ushead)
                        // Keeps the checked items in list order, which becomes their top-to-bottom
                        // order on the label.
                        val printItemList: ArrayList<PrintItem> = ArrayList()
                        for (i in activity.printItems.indices) {
                            val item = activity.printItems[i]
                            if (item.isCheck) {
                                printItemList.add(item)
                            }
                        }
                        // heightText2 is the y where rows start: 30 dots by default, 10 for labels
                        // under 50 high. A header later moves it to 90 or 40. The barcode height
                        // ssss is 50 for labels up to 50 high and 100 above.
                        var heightText2 = 30
                        // 条码高度
                        val ssss = if (height <= 50) 50 else 100
                        if (height < 50) heightText2 = 10
                        // heightHead keeps the start y from before a header changes heightText2,
                        // so the header itself is drawn at 30 or 10.
                        val heightHead = heightText2
                        val show =
                            AppPrefs.isBarTextShown(activity.context, AppState.currentUser!!.account!!)
                        // 标签最高高度
                        val heightMax = height * 8 - (if (printItemList.firstOrNull { it.name == "BARCODE" } != null) ssss + heightText2 - (if (!show) -heightText2 else 0) else 0) - (if (printItemList.firstOrNull { it.name == "QRCODE" } != null) 60 else 0) - (if (hasHead) 60 else 0) - heightText2 * 2
                        // 单个条目高度
                        val textItemCount = printItemList.size - (if (printItemList.firstOrNull { it.name == "BARCODE" } != null) 1 else 0) - (if (printItemList.firstOrNull { it.name == "QRCODE" } != null) 1 else 0)
                        // For example, a 40x40 label with a barcode (text shown), a QR code and a
                        // header gives heightMax = 320 - (50 + 10) - 60 - 60 - 20 = 120. With six
                        // checked items, four are text rows, so each gets 120 / 4 = 30 dots.
                        // Integer division drops any remainder, and having no text rows gives 0.
                        val heightTextMax = if (textItemCount > 0) heightMax / textItemCount else 0

                        // One command buffer is built and written per goods item.
                        for (labelItem in activity.goodsList!!) {
                            // Goods with a quantity of zero produce no label; a null num throws.
                            if (labelItem.num!!.toInt().absoluteValue == 0) {
                                continue
                            }
                            val tsc = TscCommand().also {
                                it.setSize(width, height)
                                it.writeString("LIMITFEED $height\r\n", "GB2312")
                                // 进纸侦测
                                it.setTearSwitch(Switch.OFF)
                                it.setGap(gap)
                                it.setDirection(TscCommand.Direction.FORWARD, TscCommand.Mirror.NORMAL)
                                it.setSwitchState(SwitchState.ON)
                                it.clearBuffer()
                                // 打印开关
                                it.setPrintSwitch(Switch.ON)

                                it.writeString("CLS\r\n", "GB2312")

                                if (hasHead) {
                                    // Header x is ((1 - length / 6.7) * width * 8) / 2, drawn at
                                    // double size. For example, 4 characters on a 40-wide label
                                    // give (0.403 * 320).toInt() = 128, halved to 64. Seven or
                                    // more characters make the product zero or negative, and x
                                    // becomes 0.
                                    it.printText(
                                        ((1.0 - ushead.length.toDouble() / 6.7) * (width * 8).toDouble()).toInt().let { x ->
                                            if (x <= 0) 0 else x / 2
                                        }, heightTextMax * 0 + heightHead, CharsetType.SIMPLIFIED_CHINESE,
                                        LabelRotation.ROTATION_0, Magnification.MUL_2, Magnification.MUL_2, ushead
                                    )
                                    // 打印抬头后下移文字起始位置
                                    heightText2 = if (height >= 50) 90 else 40
                                }

                                // These flags and count track the running layout within one label
                                // and start fresh for each goods item.
                                var isBarcodePrinted = false
                                var isQRCodePrinted = false
                                var count = 0
                                // Every item, barcode and QR code included, advances count by one
                                // heightTextMax slot. Rows after the barcode shift down by ssss
                                // (ssss - 5 when bar text is hidden), and rows after the QR code
                                // shift down by 60. For example, with heightText2 40,
                                // heightTextMax 30, ssss 50 and text shown: BARCODE is at y 40,
                                // NAME at 40 + 30 + 50 = 120, SIZE at 150.
                                printItemList.forEach { printItem ->
                                    val lineHeight = heightText2 + (count * heightTextMax) +
                                            (if (isBarcodePrinted) ssss - (if (show) 0 else 5) else 0) +
                                            (if (isQRCodePrinted) 60 else 0)
                                    val itemName = printItem.name
                                    when (itemName) {
                                        "BARCODE" -> {
                                            // The barcode y adds no barcode offset of its own, but
                                            // adds 60 if the QR code came earlier. The
                                            // readable-text choice re-reads the same preference as
                                            // show.
                                            it.printBarcode(
                                                10,
                                                heightText2 + (count * heightTextMax) + (if (isQRCodePrinted) 60 else 0),
                                                BarcodeType.CODE128,
                                                ssss,
                                                if (AppPrefs.isBarTextShown(activity.context, AppState.currentUser!!.account!!)) BarcodeHriMode.EANBEL else BarcodeHriMode.DISABLE,
                                                LabelRotation.ROTATION_0,
                                                labelItem.barcode
                                            )
                                            // From here on, lineHeight includes the barcode offset
                                            // for later rows.
                                            isBarcodePrinted = true
                                        }
                                        "NAME" -> {
                                            // Text rows share x = 10 and single size, with a fixed
                                            // caption before the goods field.
                                            it.printText(
                                                10,
                                                lineHeight,
                                                CharsetType.SIMPLIFIED_CHINESE,
                                                LabelRotation.ROTATION_0,
                                                Magnification.MUL_1,
                                                Magnification.MUL_1,
                                                "品名:" + labelItem.commname
                                            )
                                        }
                                        "BRAND" -> {
                                            it.printText(
                                                10,
                                                lineHeight,
                                                CharsetType.SIMPLIFIED_CHINESE,
                                                LabelRotation.ROTATION_0,
                                                Magnification.MUL_1,
                                                Magnification.MUL_1,
                                                "品牌:" + labelItem.brandname
                                            )
                                        }
                                        "FAB" -> {
                                            it.printText(
                                                10,
                                                lineHeight,
                                                CharsetType.SIMPLIFIED_CHINESE,
                                                LabelRotation.ROTATION_0,
                                                Magnification.MUL_1,
                                                Magnification.MUL_1,
                                                "面料:" + labelItem.fabricname
                                            )
                                        }
                                        "SORT" -> {
                                            it.printText(
                                                10,
                                                lineHeight,
                                                CharsetType.SIMPLIFIED_CHINESE,
                                                LabelRotation.ROTATION_0,
                                                Magnification.MUL_1,
                                                Magnification.MUL_1,
                                                "种类:" + labelItem.topsort
                                            )
                                        }
                                        "SIZE" -> {
                                            it.printText(
                                                10,
                                                lineHeight,
                                                CharsetType.SIMPLIFIED_CHINESE,
                                                LabelRotation.ROTATION_0,
                                                Magnification.MUL_1,
                                                Magnification.MUL_1,
                                                "尺码:" + labelItem.sizename
                                            )
                                        }
                                        "COLOR" -> {
                                            it.printText(
                                                10,
                                                lineHeight,
                                                CharsetType.SIMPLIFIED_CHINESE,
                                                LabelRotation.ROTATION_0,
                                                Magnification.MUL_1,
                                                Magnification.MUL_1,
                                                "颜色:" + labelItem.colorname
                                            )
                                        }
                                        "PRICE" -> {
                                            // The price caption comes from per-account preferences
                                            // rather than a fixed string.
                                            val text = AppPrefs.getPriceLabel(activity.context, AppState.currentUser!!.account!!)
                                            it.printText(
                                                10,
                                                lineHeight,
                                                CharsetType.SIMPLIFIED_CHINESE,
                                                LabelRotation.ROTATION_0,
                                                Magnification.MUL_1,
                                                Magnification.MUL_1,
                                                "$text:"
                                            )
                                            // The value sits after the caption at x = 10 + 32 per
                                            // caption character, at double width; e.g. a
                                            // 2-character caption puts it at 74. priceType
                                            // "PriceA" selects retailprice; any other value
                                            // selects retailpriceb.
                                            it.printText(
                                                10 + (8 * 4 * text.length),
                                                lineHeight,
                                                CharsetType.SIMPLIFIED_CHINESE,
                                                LabelRotation.ROTATION_0,
                                                Magnification.MUL_2,
                                                Magnification.MUL_1,
                                                "${
                                                    if (labelItem.priceType == "PriceA") {
                                                        labelItem.retailprice
                                                    } else {
                                                        labelItem.retailpriceb
                                                    }
                                                }"
                                            )
                                        }
                                        "COLORSIZE" -> {
                                            it.printText(
                                                10,
                                                lineHeight,
                                                CharsetType.SIMPLIFIED_CHINESE,
                                                LabelRotation.ROTATION_0,
                                                Magnification.MUL_1,
                                                Magnification.MUL_1,
                                                "色码:" + labelItem.colorname + "/" + labelItem.sizename
                                            )
                                        }
                                        "QRCODE" -> {
                                            // The first argument is count * heightTextMax plus
                                            // ssss (ssss - 5 without bar text) when the barcode
                                            // came earlier, otherwise plus heightText2 / 2. For
                                            // example, count 1, heightTextMax 30, after a shown
                                            // barcode with ssss 50 gives 80.
                                            it.printQrCode(
                                                (count * heightTextMax) + (if (isBarcodePrinted) ssss - (if (show) 0 else 5) else heightText2 / 2),
                                                QrErrorLevel.LEVEL_H,
                                                LabelRotation.ROTATION_0,
                                                labelItem.barcode
                                            )
                                            // From here on, later rows are pushed down 60 dots for
                                            // the QR code.
                                            isQRCodePrinted = true
                                        }
                                        "CODE" -> {
                                            it.printText(
                                                10,
                                                lineHeight,
                                                CharsetType.SIMPLIFIED_CHINESE,
                                                LabelRotation.ROTATION_0,
                                                Magnification.MUL_1,
                                                Magnification.MUL_1,
                                                "货号:" + labelItem.commcode
                                            )
                                        }
                                        else -> {
                                            // Any item name not matched above is printed as
                                            // literal text.
                                            it.printText(
                                                10,
                                                lineHeight,
                                                CharsetType.SIMPLIFIED_CHINESE,
                                                LabelRotation.ROTATION_0,
                                                Magnification.MUL_1,
                                                Magnification.MUL_1,
                                                printItem.name
                                            )
                                        }
                                    }
                                    // count advances for every item kind, so each one takes a slot
                                    // in the layout.
                                    count++
                                }
                                // The copy count is the goods item's num, set once per buffer
                                // before the print command.
                                it.setPrintCount(labelItem.num!!.toInt())
                                it.printLabel()
                                it.sendKey(CommandKey.F5)
                            }
                            // Each label's buffer is written as soon as it is built, before the
                            // next goods item is laid out.
                            PrintTaskHolder.printers[0].write(tsc.command)
                        }
                    }
                    // Reached only after every buffer was written. Message 3 reaches the
                    // activity's handler 5 seconds later, and mode 1 dismisses the progress
                    // dialog.
                    activity.messageHandler.sendEmptyMessageDelayed(3, 5000)
                    activity.runOnUiThread(LabelPrintTask(activity, 1))
                } catch (e: Exception) {
                    // Any exception ends up here, including a bad pageSize, a null !! value or a
                    // write failure; labels written before the failure have already been sent.
                    activity.runOnUiThread(LabelPrintErrorTask(activity, 1))
                }
            }
            else -> {
                // Opens the soft keyboard for numInput, which must be non-null.
                org.xutils.db.table.AppHelpers.showSoftInput(activity.numInput!!, activity.context)
            }
        }
    }
}
