/*
 * Handles the label settings screen's confirming clicks, choosing a routine by the action code
 * fixed at construction. The size dialog is built once, kept on the activity and reused. Its sure
 * button is wired back to this class with code 6, which falls to the else branch and stores the
 * three fields in the activity's scale values. The alignment buttons set textAlignment and then
 * call updateAlignment. The save routine writes every label setting to AppPrefs under the key for
 * AppState.current.
 */
package app.setting.label

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.setting.AtyLabelSetting
import app.callback.DismissHandler
import app.runners.UiTask
import app.sale.listeners.FocusChangeHandler
import common.TextAlign
import app.util.AppPrefs
import app.util.AppState
import app.util.ToastUtils
import unnamed.CommonUtils
import java.util.Timer
import java.util.TimerTask

internal class LabelSettingActionClick(
    private val activity: AtyLabelSetting,
    private val action: Int,
) : View.OnClickListener {

    /**
     * Codes 0 to 5 each select a routine. Any other value, including the 6 given to the size
     * dialog's sure button, runs onBtnSure.
     */
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                this.setSalePriceScale(v)
            }

            1 -> {
                this.updateAlignmentLeft(v)
            }

            2 -> {
                this.forUpdateClick(v)
            }

            3 -> {
                this.save(v)
            }

            4 -> {
                this.onLineSure(v)
            }

            5 -> {
                this.onPrintItemSure(v)
            }

            else -> {
                this.onBtnSure(v)
            }
        }
    }

    private fun setSalePriceScale(v: View?) = with(activity) {
        // The dialog and its three fields are created and wired only on first use. Later calls go
        // straight to refilling the fields and showing the dialog.
        if (dialog == null) {
            dialog = Dialog(context, R.style.dialog)
            val contentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_et2, null
            )
            // The content is two thirds of the screen width, e.g. a 720 px wide screen gives 480
            // px.
            contentView.layoutParams = LinearLayout.LayoutParams(
                displayMetrics.widthPixels * 2 / 3,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            contentView.findViewById<TextView>(R.id.dialog_2et_title).text = "修改标签高宽"
            widthEdit = CommonUtils.findRequiredDialogView(dialog!!, contentView, R.id.dialog_2et_et1) as EditText
            heightEdit = contentView.findViewById(R.id.dialog_2et_et2)
            gapEdit = contentView.findViewById(R.id.dialog_2et_et3)
            contentView.findViewById<View>(R.id.dialog_2et_cancel)
                .setOnClickListener(LabelSettingOnClick(this, 5))
            saveButton = contentView.findViewById(R.id.dialog_2et_sure)
            saveButton!!.setOnClickListener(LabelSettingActionClick(this, 6))

            widthEdit!!.addTextChangedListener(WidthTextWatcher(this))
            heightEdit!!.addTextChangedListener(WidthTextWatcher(this))
            gapEdit!!.addTextChangedListener(WidthTextWatcher(this))

            heightEdit!!.onFocusChangeListener = SelectAllOnFocus(this, 0)
            widthEdit!!.onFocusChangeListener = FocusChangeHandler(1, this)
            gapEdit!!.onFocusChangeListener = SelectAllOnFocus(this, 1)

            dialog!!.setOnDismissListener(
                DismissHandler(7, this)
            )
        }
        // The fields are refilled from the current scale values on every show, so edits dropped
        // through cancel do not reappear.
        widthEdit!!.setText(scaleWidth.toString())
        heightEdit!!.setText(scaleHeight.toString())
        gapEdit!!.setText(scaleGap.toString())
        dialog!!.show()
        // RangePopupDismissListener runs once after 400 ms on the timer's own thread. The finally
        // block cancels the timer, so its thread ends even if the task throws.
        val timer = Timer()
        val task = RangePopupDismissListener(this)
        timer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    task.run()
                } finally {
                    timer.cancel()
                }
            }
        }, 400L)
    }

    private fun updateAlignmentLeft(v: View?) = with(activity) {
        textAlignment = TextAlign.LEFT
        updateAlignment()
    }

    private fun forUpdateClick(v: View?) = with(activity) {
        textAlignment = TextAlign.RIGHT
        updateAlignment()
    }

    private fun save(v: View?) = with(activity) {
        // 标签标题文字
        AppPrefs.saveBarcodeText(
            context, CommonUtils.prefsKey(AppState.current), findViewById<EditText>(R.id.ls_title).text.toString()
        )
        // 价格标签文字
        AppPrefs.savePriceText(
            context, CommonUtils.prefsKey(AppState.current), findViewById<EditText>(R.id.ls_price).text.toString()
        )
        // 标签尺寸
        AppPrefs.saveScale(
            context, CommonUtils.prefsKey(AppState.current), String.format("%dX%dX%d", scaleWidth, scaleHeight, scaleGap)
        )
        // 标签文字对齐方向
        AppPrefs.saveTextDirection(
            context, CommonUtils.prefsKey(AppState.current),
            when (textAlignment) {
                // Alignment is stored as 0 for left, 1 for centre and 2 for right.
                TextAlign.LEFT -> 0
                TextAlign.CENTER -> 1
                TextAlign.RIGHT -> 2
            }
        )
        // 标签是否显示条码文字
        AppPrefs.saveBarTextShow(context, CommonUtils.prefsKey(AppState.current), printEnabled)
        // 标签排序
        val sbSort = StringBuilder()
        // Each print item becomes name^isCheck followed by @, and the trailing @ is cut before
        // saving. For example, items A (checked) and B (unchecked) give A^true@B^false.
        for (i in printItems) {
            sbSort.append(String.format("%s^%s", i.name, i.isCheck) + "@")
        }
        AppPrefs.saveLabelSort(
            context, CommonUtils.prefsKey(AppState.current), sbSort.toString().substring(0, sbSort.length - 1)
        )
        ToastUtils.showResultToast(context, 10, 1, "设置成功")
    }

    private fun onLineSure(v: View?) = with(activity) {
        directionPicker!!.dismiss()
    }

    private fun onPrintItemSure(v: View?) = with(activity) {
        // The adapter's item list is assigned to printItems before the popup closes, so the
        // choices made in the picker are kept.
        printItems = printItemAdapter!!.itemList
        printPicker!!.dismiss()
    }

    private fun onBtnSure(v: View?) = with(activity) {
        // The scale values change only here, after sure, and the follow-up UiTask is posted
        // through runOnUiThread once all three are stored.
        dialog!!.dismiss()
        scaleWidth = AdapterUtils.getIntText(widthEdit)
        scaleHeight = AdapterUtils.getIntText(heightEdit)
        scaleGap = AdapterUtils.getIntText(gapEdit)
        runOnUiThread(UiTask(13, this))
    }

}
