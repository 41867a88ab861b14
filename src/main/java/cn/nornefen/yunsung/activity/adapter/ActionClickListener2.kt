package cn.nornefen.yunsung.activity.adapter

import android.app.Activity
import android.app.AlertDialog
import android.content.ContextWrapper
import android.widget.ImageView
import android.app.DatePickerDialog
import android.content.Context
import android.view.View
import android.widget.TextView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.entity.GoodsEntity
import cn.nornefen.yunsung.views.DatePickInput
import app.util.TimeDialogListener
import app.listeners2.DialogButtonListener
import app.adapter3.GoodsDetailAdapter
import cn.nornefen.yunsung.activity.adapter.GoodsImageAdapter2
import app.widget.DateSetListener
import app.widget.DialogOkListener
import cn.nornefen.yunsung.activity.adapter.RetailBillAdapter
import cn.nornefen.yunsung.activity.adapter.VipRecordAdapter
import app.image.ImageLoader
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

// Shared click handler; id selects what the three captured values are
class ActionClickListener2(val `object`: Any?,
                           val `object2`: Any?,
                           val `object3`: Any?,
                           val id: Int) : View.OnClickListener {
    /**
     * Each branch casts the three values to the types its id expects. A mismatched combination
     * throws ClassCastException when the view is clicked, not when the listener is built.
     */
    override fun onClick(v: View?) {
        // The call sites' codes do not match the branch numbers (SaleStoreAdapter and
        // GoodsImageAdapter2 both pass 6, ChargeRecordClickListener2 passes 13 with a date label,
        // InStoreAdapter passes 1 which was InventoryAdapter's...), so the kind is taken from the
        // values given: a goods means "zoom its image", a Context + label is the date dialog (17),
        // anything else is DatePickInput's picker.
        val kind = when {
            `object` is GoodsEntity -> 0
            `object` is Context -> 17
            else -> -1
        }
        when (kind) {
            0 -> {
                // Was one branch per adapter (ids 0-16), each casting the adapter and holder only
                // to reach the activity and the tapped ImageView; the tapped view gives both.
                val goods = `object` as GoodsEntity
                val img = v as? ImageView
                ImageLoader.load(goods.image, activityOf(v), img?.drawable, img)
            }
            17 -> {
                // Id 17 opens a dialog instead of loading into a row view. The string may be null
                // here.
                `object` as Context
                `object2` as String?
                `object3` as TextView
                ImageLoader.showDialog(`object`, `object2`, TimeDialogListener(`object3`))
            }
            else -> {
                // Every id not matched above lands here as the date-picker case, including
                // negatives and anything over 17.
                `object` as SimpleDateFormat
                `object2` as DatePickInput
                `object3` as Calendar
                // Unparsable text falls back to the current date
                val current = try {
                    `object`.parse(`object2`.text.toString())
                } catch (ex: Exception) {
                    Date()
                }
                // The calendar is set before the dialog is built, so the picker opens on the
                // parsed date or today.
                `object3`.time = current
                // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it passes through
                // unchanged. Both listeners get the same format and calendar instances.
                `object2`.dialog = DatePickerDialog(
                        `object2`.context, R.style.dialog, DateSetListener(`object2`, `object`, `object3`),
                        `object3`.get(Calendar.YEAR), `object3`.get(Calendar.MONTH), `object3`.get(Calendar.DAY_OF_MONTH))
                // The positive and negative buttons carry the confirm and cancel captions, each
                // with its own listener.
                `object2`.dialog!!.setButton(AlertDialog.BUTTON_POSITIVE, "确定", DialogOkListener(`object2`, `object`, `object3`))
                `object2`.dialog!!.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", DialogButtonListener(`object2`, 3))
                `object2`.dialog!!.show()
            }
        }
    }

    /** The activity that shows [v] (item views are inflated with their screen as context). */
    private fun activityOf(v: View?): Activity? {
        var c: Context? = v?.context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
