/*
 * Enables port.loadingView only while the watched text is non-empty, checked on every change, so
 * clearing the field disables it.
 */
package app.listeners

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.yuncang.ActivityWholeGoodImPort

class PriceSureWatcher(val port: ActivityWholeGoodImPort) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        port.loadingView!!.isEnabled = !(s == null || s.isEmpty())
    }

}
