package app.ui

import android.view.View

/** Takes the click of a view that should not pass it on or act on it (kind names the caller). */
class DefaultClickListener(val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {}
}
