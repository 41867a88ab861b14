/*
 * Edit text field whose pre-IME key hook skips the superclass and returns false, leaving every key
 * event unconsumed at that stage.
 */
package cn.nornefen.yunsung.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class MyScanEditTextView(context: Context?, attrs: AttributeSet?) : AppCompatEditText(context!!, attrs) {

    override fun dispatchKeyEventPreIme(event: KeyEvent): Boolean {
        return false
    }
}
