/*
 * Security settings screen with a back button, a toggle whose changes go to DispatchingListener
 * with code 13, and a hidden view that shares SafeClickListener with flag 1. onResume brings the
 * toggle and the settings row into line with the stored gesture for the current account.
 */
package cn.nornefen.yunsung.activity.my

import android.os.Bundle
import android.view.View

import app.callback.DispatchingListener
import app.listeners2.SafeClickListener
import app.util.AppPrefs
import app.util.AppState

import cn.nornefen.eyunshang.R
import cn.nornefen.yunsung.activity.ActivityBase3

import kotlinx.android.synthetic.main.activity_safe.*

class ActivitySafe : ActivityBase3() {

  companion object {
    private const val NO_FLAG = 0
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_safe)
    setStatusBarColor(this, R.color.colorHead)
    setStatusBarDarkIcon(this, true)
    safe_back.setOnClickListener(SafeClickListener(this, NO_FLAG))
    safe_toggle.setOnToggleChanged(DispatchingListener(13, this))
    safe_hiddenView.setOnClickListener(SafeClickListener(this, 1))
  }

  // Runs on every return to the screen. With no saved gesture the toggle is forced off; with one,
  // the enabled flag decides. Only the enabled case shows safe_setting, and it returns early to
  // skip the hide below.
  override fun onResume() {
    super.onResume()
    if (AppPrefs.getGesture(getContext(), AppState.currentUser!!.account!!).isEmpty()) {
      safe_toggle.setToggleOff(true)
    } else {
      if (AppPrefs.isGestureEnabled(getContext(), AppState.currentUser!!.account!!)) {
        safe_toggle.toggleOn()
        safe_setting.visibility = View.VISIBLE
        return
      } else {
        safe_toggle.toggleOff()
      }
    }
    safe_setting.visibility = View.GONE
  }

}
