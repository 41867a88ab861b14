/*
 * Writes the date chosen in a DatePickerDialog into a DatePickInput, storing it first in the
 * shared Calendar and then formatting it with the given pattern.
 */
package app.widget

import android.app.DatePickerDialog
import android.widget.DatePicker
import cn.nornefen.yunsung.views.DatePickInput
import java.text.SimpleDateFormat
import java.util.Calendar

/** 时间选择监听回调 */
class DateSetListener(private val input: DatePickInput, private val dateFormat: SimpleDateFormat,
                      private val calendar: Calendar) : DatePickerDialog.OnDateSetListener {
	override fun onDateSet(picker: DatePicker?, year: Int, month: Int, day: Int) {
		// DatePicker months are zero-based, as Calendar expects, so no shift is needed.
		calendar.set(year, month, day)
		input.text = dateFormat.format(calendar.time)
	}
}
