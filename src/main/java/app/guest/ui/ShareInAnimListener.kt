package app.guest.ui

import android.view.animation.Animation
import cn.nornefen.yunsung.activity.whole.guest.ActivityGuestDetails

/**
 * Listener of the share sheet's slide-in animations on ActivityGuestDetails: when an animation
 * starts, the header (head = true) or the bottom bar is made visible on the UI thread, the
 * counterpart of the hide step that runs when the slide-out animations end.
 */
class ShareInAnimListener(private val details: ActivityGuestDetails, private val head: Boolean) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        details.runOnUiThread(if (head) ShareHeadToggler(details, 1) else ShareBottomToggler(details, 1))
    }

    override fun onAnimationEnd(animation: Animation) {}
    override fun onAnimationRepeat(animation: Animation) {}
}
