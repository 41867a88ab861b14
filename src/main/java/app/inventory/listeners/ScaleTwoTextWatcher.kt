/*
 * Keeps the sure button usable only while the watched text is non-empty; sureView must already be
 * set, because the !! throws on null.
 */
package app.inventory.listeners

import android.text.Editable
import android.text.TextWatcher

import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleTwo

class ScaleTwoTextWatcher(private val activity: AtyInventoryScaleTwo) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        activity.sureView!!.isEnabled = !(s == null || s.isEmpty())
    }
}
