package app.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.widget.ProgressBar

/** The loading spinner shown over a screen while a request runs; callers dismiss it. */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    companion object {
        @JvmStatic
        fun show(context: Context): LoadingDialog = LoadingDialog(context).apply { show() }

        @JvmStatic
        fun create(context: Context): LoadingDialog = show(context)
    }
}
