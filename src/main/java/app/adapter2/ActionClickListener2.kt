package app.adapter2

import android.view.View

/**
 * action 0 selects, 1 edits, 2 shows details, and any other value opens more. Both args pass
 * through unchanged.
 */
class ActionClickListener2(val owner: BrandManagerActionListener, val firstArg: Int, val secondArg: Int, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (action == 0)
            owner.listener.onChildSelectClick(firstArg, secondArg)
        else if (action == 1)
            owner.listener.onChildEditClick(firstArg, secondArg)
        else if (action == 2)
            owner.listener.onChildDetailClick(firstArg, secondArg)
        else
            owner.listener.onChildMoreClick(firstArg, secondArg)
    }
}
