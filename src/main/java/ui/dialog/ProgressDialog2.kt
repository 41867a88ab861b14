/*
 * Shows a non-cancelable, centred progress dialog whose bar animates toward each requested value
 * one percent at a time. updateProgress queues one delayed main-thread message per missing step,
 * and the handler adds one to the bar and refreshes the percent label for each message. dismiss
 * clears all pending messages, so no steps run after the dialog closes.
 */
package ui.dialog

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import cn.nornefen.eyunshang.R

class ProgressDialog2(context: Context) : AppCompatDialog(context, 0) {
    var progressBar: ProgressBar? = null
    var percentText: TextView? = null

    // Each queued message advances the bar by one step
    val handler = Handler(Looper.getMainLooper()) {
        // Messages that arrive before onCreate has set progressBar do nothing.
        progressBar?.let { bar ->
            bar.progress = bar.progress + 1
            percentText?.text = "${bar.progress}%"
        }
        true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        val dm = context.resources.displayMetrics
        val lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        // Four fifths of the screen width, with the division done first: 1080 px gives 1080 / 5 *
        // 4 = 864.
        lp.width = dm.widthPixels / 5 * 4

        val dialog = View.inflate(context.applicationContext, R.layout.dialog_updatepb, null)
        percentText = dialog.findViewById<View>(R.id.mTextView) as TextView
        progressBar = dialog.findViewById<View>(R.id.pb) as ProgressBar
        progressBar?.progress = INITIAL_PROGRESS
        setContentView(dialog)
    }

    fun updateProgress(progress: Int) {
        val current = progressBar?.progress ?: 0
        // Moving from 30 to 45 queues 15 messages about 10 ms out, each adding one. Pending steps
        // are dropped first so a new target does not stack on an older one. Targets at or below
        // the current value are ignored unless they reach 100.
        if (progress > current && progress != 100) {
            handler.removeMessages(1)
            for (i in 0 until progress - current) {
                handler.sendEmptyMessageDelayed(1, 10)
            }
        } else if (progress >= 100) {
            // A target of 100 skips the queue and fills the bar at once.
            percentText?.text = "100%"
            progressBar?.progress = 100
        }
    }

    override fun dismiss() {
        super.dismiss()
        handler.removeCallbacksAndMessages(null)
    }

    override fun show() {
        super.show()
        // Reset on each show, so a dialog shown again starts from zero.
        progressBar?.progress = INITIAL_PROGRESS
        percentText?.text = "${INITIAL_PROGRESS}%"
    }

    companion object {
        const val INITIAL_PROGRESS = 0
    }
}
