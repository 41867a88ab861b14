/*
 * Checks the ID card field on the guest edit screen, holding it to 18 characters and showing the
 * state through the flag icon, the text colour and two Boolean tags. The field's tag is true
 * whenever it holds text and false only when it is empty. The icon's tag is true only for an
 * 18-character value that IdCardValidator accepts. refreshSureButton runs after every change,
 * whichever branch was taken.
 */
package app.guest.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.AppCompatImageView
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.R as LayoutR
import cn.nornefen.yunsung.activity.whole.guest.ActivityWholeGuestEdit
import graphics.ColorUtil
import app.util.IdCardValidator

class GuestEditIdCardWatcher(
    private val activity: ActivityWholeGuestEdit
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        val length = s.toString().length
        // canWrite only means the field is not empty; the length-18 branch needs no such check,
        // because a value of length 18 is never empty.
        val canWrite = length > 0
        if (canWrite && s.toString().length > 18) {
            activity.findViewById<AppCompatImageView>(LayoutR.id.wge_idFlag).tag = false
            activity.findViewById<AppCompatImageView>(LayoutR.id.wge_idFlag).visibility = View.VISIBLE
            // setText re-enters onTextChanged with the 18-character text, which then takes the
            // validation branch and overwrites the icon and colour set here; setSelection keeps
            // the cursor at the end.
            activity.findViewById<EditText>(LayoutR.id.wge_idCard).setText(s.toString().substring(0, 18))
            activity.findViewById<EditText>(LayoutR.id.wge_idCard).setSelection(activity.findViewById<EditText>(LayoutR.id.wge_idCard).text.toString().length)
            activity.findViewById<EditText>(LayoutR.id.wge_idCard).setTextColor(ColorUtil.getColor(R.color.colorRed, activity.context))
            activity.findViewById<EditText>(LayoutR.id.wge_idCard).tag = true
        } else if (canWrite && length < 18) {
            activity.findViewById<AppCompatImageView>(LayoutR.id.wge_idFlag).tag = false
            activity.findViewById<AppCompatImageView>(LayoutR.id.wge_idFlag).setImageResource(R.mipmap.ic_error)
            activity.findViewById<AppCompatImageView>(LayoutR.id.wge_idFlag).visibility = View.VISIBLE
            activity.findViewById<EditText>(LayoutR.id.wge_idCard).setTextColor(ColorUtil.getColor(R.color.colorRed, activity.context))
            activity.findViewById<EditText>(LayoutR.id.wge_idCard).tag = true
        } else if (length == 18) {
            val isTrue = IdCardValidator.isValid(s.toString())
            activity.findViewById<AppCompatImageView>(LayoutR.id.wge_idFlag).tag = isTrue
            activity.findViewById<AppCompatImageView>(LayoutR.id.wge_idFlag).setImageResource(if(isTrue) R.mipmap.ic_true else R.mipmap.ic_error)
            activity.findViewById<AppCompatImageView>(LayoutR.id.wge_idFlag).visibility = View.VISIBLE
            // Valid numbers show blue text and the tick, while invalid ones show red text and the
            // error image.
            activity.findViewById<EditText>(LayoutR.id.wge_idCard).setTextColor(ColorUtil.getColor(if(isTrue) R.color.colorBlue else R.color.colorRed, activity.context))
            activity.findViewById<EditText>(LayoutR.id.wge_idCard).tag = true
        } else {
            // Empty field: the icon is hidden and both tags are cleared.
            activity.findViewById<AppCompatImageView>(LayoutR.id.wge_idFlag).tag = false
            activity.findViewById<AppCompatImageView>(LayoutR.id.wge_idFlag).visibility = View.GONE
            activity.findViewById<EditText>(LayoutR.id.wge_idCard).tag = false
        }
        activity.refreshSureButton()
    }

    override fun afterTextChanged(s: Editable) {}

}
