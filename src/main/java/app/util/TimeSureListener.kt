package app.util

import android.app.Dialog
import android.view.View
import android.widget.TextView
import app.callback.CancelCallback

/** The "确定" button of the date-range dialog: closes it and hands on the chosen start and end dates. */
class TimeSureListener(
    private val dialog: Dialog,
    private val listener: CancelCallback,
    private val startView: TextView,
    private val endView: TextView
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
        listener.onTimeSelected(startView.text.toString(), endView.text.toString())
    }
}
