/*
 * Keeps numSureView enabled only while the watched text is non-empty, checking on every change.
 * The before and after hooks do nothing.
 */
package app.inventory.listeners

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.inventory.AtyInventoryScaleThree

class ScaleTextWatcher(val activity: AtyInventoryScaleThree) : TextWatcher {

    override fun afterTextChanged(s: Editable?) = Unit

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int){
        activity.numSureView!!.isEnabled = s != null && s.isNotEmpty()
    }

}
