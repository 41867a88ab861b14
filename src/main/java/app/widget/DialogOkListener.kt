/*
 * On a dialog button click, reads the date off the DatePickInput's own dialog picker, stores it in
 * the shared Calendar and shows it formatted in the input.
 */
package app.widget

import android.content.DialogInterface
import cn.nornefen.yunsung.views.DatePickInput
import java.text.SimpleDateFormat
import java.util.Calendar

/** 时间选择监听回调 */
class DialogOkListener(private val input: DatePickInput, private val dateFormat: SimpleDateFormat,
                       private val calendar: Calendar) : DialogInterface.OnClickListener {
	override fun onClick(dialogInterface: DialogInterface, which: Int) {
		// The input's dialog must exist when this runs, or the non-null assertion throws.
		val dp = input.dialog!!.datePicker
		val y = dp.year
		val m = dp.month
		val d = dp.dayOfMonth
		calendar.set(y, m, d)
		input.text = dateFormat.format(calendar.time)
	}
}
