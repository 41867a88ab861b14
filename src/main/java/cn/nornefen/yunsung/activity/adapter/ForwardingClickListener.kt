package cn.nornefen.yunsung.activity.adapter

import android.view.View

class ForwardingClickListener(val owner: ClickHandlerHost, val first: Int,
                              val second: Int, val kind: Int) :
        View.OnClickListener {

    override fun onClick(v: View) {
        // Only kind 0 is primary; any other value, negatives included, goes to onSecondaryClick.
        when (kind) {
            0 -> owner.listener.onPrimaryClick(first, second)
            else -> owner.listener.onSecondaryClick(first, second)
        }
    }

}
