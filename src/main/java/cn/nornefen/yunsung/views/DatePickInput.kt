/*
 * A text view that takes its own clicks through ActionClickListener2. That listener is built with
 * a yyyy-MM-dd formatter in the China locale, this view, a Calendar at the current time, and -1.
 */
package cn.nornefen.yunsung.views

import android.app.DatePickerDialog
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import cn.nornefen.yunsung.activity.adapter.ActionClickListener2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** 点击弹出日期选择的输入框，文字为 yyyy-MM-dd；取消键清空（见 ActionClickListener2 的日期分支） */
class DatePickInput @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Starts null, and nothing in this class creates or shows a dialog.
     */
    var dialog: DatePickerDialog? = null

    init {
        setOnClickListener(ActionClickListener2(SimpleDateFormat("yyyy-MM-dd", Locale.CHINA), this, Calendar.getInstance(), -1))
    }
}
