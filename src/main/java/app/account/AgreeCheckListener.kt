/*
 * Saves the agreement checkbox state to the "yunsung" shared preferences under "isAgree" each time
 * it changes.
 */
package app.account

import android.content.Context
import android.widget.CompoundButton

import cn.nornefen.yunsung.activity.login.ActivityLogin

class AgreeCheckListener(private val activity: ActivityLogin) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isCheck: Boolean) {
        val preferences = activity.context.getSharedPreferences("yunsung", Context.MODE_PRIVATE)
        // apply() writes to disk in the background, so the call returns without waiting.
        preferences.edit().putBoolean("isAgree", isCheck).apply()
    }
}
