/*
 * Handles taps on the home screen's floating menu. Id 0 toggles the drag button and closes the
 * pop-up when the button collapses, and the other ids hand off to FragmentAtyBase's static close
 * helpers.
 */
package app.callback

import android.view.View

import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.FragmentAtyBase
import cn.nornefen.yunsung.views.DragFloatActionButton

class FragmentMenuClickListener(
    val fragment: FragmentAtyBase,
    val actionId: Int
) : View.OnClickListener
{
    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                fragment.findViewById<DragFloatActionButton>(R.id.home_menu_dr).toggleExpanded()
                // isExpanded is read after the toggle, so the dialog is dismissed only when the
                // tap collapsed the button, and popMenuDialog!! throws if it is null.
                if (!fragment.findViewById<DragFloatActionButton>(R.id.home_menu_dr).isExpanded) {
                    fragment.popMenuDialog!!.dismiss()
                }
            }

            1 -> FragmentAtyBase.closeMenu(fragment)

            2 -> FragmentAtyBase.closeMenuFromHome(fragment)

            else -> FragmentAtyBase.closeMenuAndLogin(fragment)
        }
    }
}
