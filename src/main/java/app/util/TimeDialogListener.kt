/*
 * Each date the picker reports replaces the TextView's text as given, without reformatting.
 */
package app.util

import android.widget.TextView
import app.image.ImageLoader

/** 日期选择框的结果写进 view */
class TimeDialogListener(private val view: TextView) : ImageLoader.DateListener {
    override fun onDate(date: String) {
        view.text = date
    }
}
