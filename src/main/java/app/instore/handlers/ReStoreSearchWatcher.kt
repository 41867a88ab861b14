/*
 * Enables the activity's saveView while the watched text is non-empty and disables it when the
 * text is cleared or null; the other two callbacks do nothing.
 */
package app.instore.handlers

import android.text.Editable
import android.text.TextWatcher
import cn.nornefen.yunsung.activity.instore.ActivityReStoreAdd

class ReStoreSearchWatcher(private val activity: ActivityReStoreAdd) : TextWatcher {

  override fun afterTextChanged(s: Editable?)  = Unit

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    activity.saveView!!.isEnabled = !(s == null || s.isEmpty())
  }
}
