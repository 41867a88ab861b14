/*
 * Editor listener that sends the keyboard's Done action into the dialog's confirm dispatch.
 */
package sharing

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.sale.listeners.DispatchClickListener

/** 输入框弹窗（kind 0：AtyDialogEt）键盘的完成键：与“确定”一样带回输入的文字 */
class DialogEtEditorListener(val kind: Int, val target: Any) : TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Other actions return false, which leaves them to the view's default handling.
        if (actionId != EditorInfo.IME_ACTION_DONE) return false
        DispatchClickListener(26, target).onClick(v)
        return true
    }
}
