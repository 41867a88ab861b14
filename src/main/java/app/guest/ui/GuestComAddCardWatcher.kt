/*
 * Watches the ID card field on the company-add screen and keeps the gca_error icon in step with
 * what is typed. Input longer than 18 characters is cut back to 18 through setText, which fires
 * this watcher again with the trimmed text, so the 18-character branch then runs the
 * IdCardValidator check. An empty field hides the icon, and any other length below 18 shows the
 * error image. The icon's tag holds the last validity result as a Boolean.
 */
package app.guest.ui

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as LayoutR
import cn.nornefen.yunsung.activity.adapter.AdapterUtils
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestComAdd
import app.util.IdCardValidator

class GuestComAddCardWatcher(
    private val activity: ActivityGuestComAdd
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val length = s.toString().length
        val isTrue: Boolean
        // Only the field's own tag is cleared here; the icon's tag and image are set by the
        // re-entrant call that setText causes with the 18-character text.
        if (length > 18) {
            activity.findViewById<EditText>(LayoutR.id.gca_et_card).tag = false
            activity.findViewById<AppCompatImageView>(LayoutR.id.gca_error).visibility = View.VISIBLE
            activity.findViewById<EditText>(LayoutR.id.gca_et_card).setText(s.toString().substring(0, 18))
            AdapterUtils.copyCursorPosition(activity.findViewById(LayoutR.id.gca_et_card), activity.findViewById(LayoutR.id.gca_et_card))
        }
        else {
            // Exactly 18 characters is the only length that is validated; for example, pasting 20
            // characters ends up here after the trim.
            if (s.toString().length == 18) {
                isTrue = IdCardValidator.isValid(s.toString())
                activity.findViewById<AppCompatImageView>(LayoutR.id.gca_error).tag = isTrue
                activity.findViewById<AppCompatImageView>(LayoutR.id.gca_error).setImageResource(if(isTrue) R.mipmap.ic_true else R.mipmap.ic_error)
                activity.findViewById<AppCompatImageView>(LayoutR.id.gca_error).visibility = View.VISIBLE
            } else {
                // An empty field only hides the icon and leaves its tag as it was.
                if(TextUtils.isEmpty(s.toString())) {
                    activity.findViewById<AppCompatImageView>(LayoutR.id.gca_error).visibility = View.GONE
                }
                else {
                    isTrue = false
                    activity.findViewById<AppCompatImageView>(LayoutR.id.gca_error).tag = isTrue
                    activity.findViewById<AppCompatImageView>(LayoutR.id.gca_error).visibility = View.VISIBLE
                    activity.findViewById<AppCompatImageView>(LayoutR.id.gca_error).tag = isTrue
                    activity.findViewById<AppCompatImageView>(LayoutR.id.gca_error).setImageResource(R.mipmap.ic_error)
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable) {}

}
