package app.adapter2

import android.view.View

/**
 * action 0 clicks the group, and any other value opens the group menu.
 */
class SingleClickListener(val owner: BrandManagerActionListener, val arg: Int, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (action == 0) owner.listener.onGroupClick(arg) else owner.listener.onGroupMenuClick(arg)
    }
}
