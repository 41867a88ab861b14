/*
 * Lets the user set or change a gesture pattern: the screen text depends on the isChange intent
 * extra, input from the pattern view goes to ActivityCallbackRouter with code 13, and the back and
 * reset controls go to SafeSettingClickListener with codes 0 and 1. Three fields hold the progress
 * of an entry (tryCount, gesturePwd and repeatInput). They are written to the state bundle and
 * read back when the activity is recreated, so a half-finished entry survives a rotation.
 */
package cn.nornefen.yunsung.activity.my

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import app.listeners2.SafeSettingClickListener
import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3
import cn.nornefen.yunsung.activity.base.ActivityCallbackRouter
import cn.nornefen.yunsung.views.DinTextView
import cn.nornefen.yunsung.views.GesturesSView
import cn.nornefen.yunsung.views.MyView
import graphics.ColorUtil

class ActivitySafeSetting : ActivityBase3() {

    companion object {
        /**
         * Starting value of tryCount. The restore path in onCreate also sets the count back to 0
         * when no second entry is pending.
         */
        const val DEFAULT_VALUE = 0
    }

    var tryCount    = DEFAULT_VALUE
    var gesturePwd  = ""
    var repeatInput = false // second time input

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_safe_setting)
        setStatusBarColor(this, R.color.colorHead)
        setStatusBarDarkIcon(this, true)
        // Read from the intent on every creation, including recreation. False shows the
        // set-pattern text and true shows the change-pattern text, in both the tip and the title.
        dismissed = intent.getBooleanExtra("isChange", false)
        findViewById<AppCompatImageView>(R.id.safe_setting_back).setOnClickListener(SafeSettingClickListener(this, 0))
        findViewById<TextView>(R.id.safe_setting_tip).apply {
            text = this@ActivitySafeSetting.context.getString(if (!dismissed) R.string.setGes else R.string.changeGes)
            setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, this@ActivitySafeSetting.context))
        }
        findViewById<DinTextView>(R.id.safe_setting_title).text = context.getString(if (!dismissed) R.string.setGes else R.string.changeGes)
        findViewById<MyView>(R.id.safe_setting_mView).mListener = ActivityCallbackRouter(this, 13)
        findViewById<TextView>(R.id.safe_setting_reset).setOnClickListener(SafeSettingClickListener(this, 1))
        // Runs only on recreation. The keys must match those written in onSaveInstanceState (num,
        // pwd and isP), and the value from isP is the one left in repeatInput.
        savedInstanceState?.let { state ->
            repeatInput = state.getBoolean("isRepeat")
            gesturePwd  = state.getString("pwd", "")
            tryCount    = state.getInt("num")
            repeatInput = state.getBoolean("isP")
            // Example: if the user drew a first pattern before a rotation, isP was saved as true,
            // so the tip asks for re-entry in colorEnd and the gesture preview shows the stored
            // pattern. Otherwise all entry state is cleared and the set-pattern prompt returns.
            if (repeatInput) {
                findViewById<TextView>(R.id.safe_setting_tip).apply {
                    text = this@ActivitySafeSetting.context.getString(R.string.reInputGes)
                    setTextColor(ColorUtil.getColor(R.color.colorEnd, this@ActivitySafeSetting.context))
                }
                findViewById<GesturesSView>(R.id.safe_setting_gs).setChecked(gesturePwd)
            }
            else { repeatInput = false; tryCount = 0
                findViewById<GesturesSView>(R.id.safe_setting_gs).setChecked("")
                findViewById<MyView>(R.id.safe_setting_mView).reset()
                findViewById<TextView>(R.id.safe_setting_tip).apply {
                    text = this@ActivitySafeSetting.context.getString(R.string.setGes)
                    setTextColor(ColorUtil.getColor(R.color.colorPrimaryDark, this@ActivitySafeSetting.context))
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Each value put here pairs with a read in onCreate's restore block.
        super.onSaveInstanceState(outState)
        outState.run {
            putBoolean("isChange", dismissed)
            putInt("num", tryCount)
            putString("pwd", gesturePwd)
            putBoolean("isP", repeatInput)
        }
    }

}
