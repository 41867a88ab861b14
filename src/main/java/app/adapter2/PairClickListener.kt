package app.adapter2

import android.view.View

/**
 * action 0 clicks the child, 1 opens its menu, and any other value removes it.
 */
class PairClickListener(val owner: BrandManagerActionListener, val firstArg: Int, val secondArg: Int, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (action == 0)
            owner.listener.onChildClick(firstArg, secondArg)
        else if (action == 1)
            owner.listener.onChildMenuClick(firstArg, secondArg)
        else
            owner.listener.onChildRemoveClick(firstArg, secondArg)
    }
}
