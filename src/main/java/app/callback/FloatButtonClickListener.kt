/*
 * Handles clicks on FragmentAtyBase2 screens according to kind: kind 0 toggles the floating menu
 * button, kinds 1 and 2 start the exit animation with false, and any other kind starts it with
 * true.
 */
package app.callback

import android.view.View
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.FragmentAtyBase2
import cn.nornefen.yunsung.views.DragFloatActionButton

internal class FloatButtonClickListener(private val fragment: FragmentAtyBase2, private val kind: Int) : View.OnClickListener {

    override fun onClick(v: View?) {

        when {
            kind == 0 -> {
                fragment.findViewById<DragFloatActionButton>(R.id.home_menu_dr).toggleExpanded()
                // If the toggle leaves the button collapsed, menuDialog is closed too, so it must
                // be non-null at that point.
                if (!fragment.findViewById<DragFloatActionButton>(R.id.home_menu_dr).expanded) {
                    fragment.menuDialog!!.dismiss()
                }
            }
            kind == 1 -> fragment.startExitAnimation(false)
            kind == 2 -> fragment.startExitAnimation(false)
            else -> fragment.startExitAnimation(true)
        }
    }

}
