/*
 * Toggles a tapped group open or shut in one of five expandable lists, and mode picks the list: 0
 * is the plain list in ActivityInventory, 1 the animated list in ActivityTransferAdd, 2 the
 * animated list in ActivityWholeSaleReBuild, 3 the animated list in the FragmentRetails view, and
 * any other value the animated list in the WholesaleFragment view. target must match the mode,
 * because each branch casts it and a mismatch throws ClassCastException. Each branch looks the
 * list up by id on every click and returns the result of the toggle call as the click result.
 */
package app.inventory.listeners

import android.view.View
import android.widget.ExpandableListView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.inventory.ActivityInventory
import cn.nornefen.yunsung.activity.transfer.ActivityTransferAdd
import cn.nornefen.yunsung.activity.whole.newcount.ActivityWholeSaleReBuild
import cn.nornefen.yunsung.activity.whole.wholesale.FragmentRetails
import cn.nornefen.yunsung.views.AnimatedExpandableListView
import app.wholesale.WholesaleFragment

class ExpandGroupClickListener(val mode: Int, val target: Any) : ExpandableListView.OnGroupClickListener {
    /**
     * A true result tells ExpandableListView the click is handled, so its own expand or collapse
     * is skipped. In mode 0, collapseGroup on an expanded group and expandGroup on a collapsed one
     * both return true, so the list never toggles the group a second time.
     */
    override fun onGroupClick(parent: ExpandableListView?, v: View?, groupPosition: Int, id: Long): Boolean {
        when (mode) {
            0 -> {
                val activity = target as ActivityInventory
                val flag = ActivityInventory.DEFAULT_FLAG
                return if (activity.findViewById<ExpandableListView>(R.id.inv_exp).isGroupExpanded(groupPosition)) {
                    activity.findViewById<ExpandableListView>(R.id.inv_exp).collapseGroup(groupPosition)
                } else {
                    activity.findViewById<ExpandableListView>(R.id.inv_exp).expandGroup(groupPosition, true)
                }
            }
            1 -> {
                val activity = target as ActivityTransferAdd
                val defaultMode = ActivityTransferAdd.DEFAULT_MODE
                return if (activity.findViewById<AnimatedExpandableListView>(R.id.inStoreAdd_rv).isGroupExpanded(groupPosition)) {
                    // Collapsing here leaves selectedPosition unchanged. If the same group is
                    // tapped again, the collapse step is skipped and the group simply expands.
                    activity.findViewById<AnimatedExpandableListView>(R.id.inStoreAdd_rv).collapseGroupWithAnimation(groupPosition)
                } else {
                    // The previous group is collapsed only when its position is zero or above.
                    // selectedPosition changes only when a different group is opened.
                    if (activity.selectedPosition != groupPosition) {
                        if (activity.selectedPosition >= 0) {
                            activity.findViewById<AnimatedExpandableListView>(R.id.inStoreAdd_rv)
                                    .collapseGroupWithAnimation(activity.selectedPosition)
                        }
                        activity.selectedPosition = groupPosition
                    }
                    activity.findViewById<AnimatedExpandableListView>(R.id.inStoreAdd_rv).expandGroupWithAnimation(groupPosition)
                }
            }
            2 -> {
                val activity = target as ActivityWholeSaleReBuild
                return if (activity.findViewById<AnimatedExpandableListView>(R.id.fragmentWhole_exp).isGroupExpanded(groupPosition)) {
                    activity.findViewById<AnimatedExpandableListView>(R.id.fragmentWhole_exp).collapseGroupWithAnimation(groupPosition)
                } else {
                    activity.findViewById<AnimatedExpandableListView>(R.id.fragmentWhole_exp).expandGroupWithAnimation(groupPosition)
                }
            }
            3 -> {
                val fragment = target as FragmentRetails
                // view!! throws if the fragment has no view yet or no longer has one, so this
                // branch only works while the list is on screen.
                return if (fragment.view!!.findViewById<AnimatedExpandableListView>(R.id.saleG_rv).isGroupExpanded(groupPosition)) {
                    fragment.view!!.findViewById<AnimatedExpandableListView>(R.id.saleG_rv).collapseGroupWithAnimation(groupPosition)
                } else {
                    fragment.view!!.findViewById<AnimatedExpandableListView>(R.id.saleG_rv).expandGroupWithAnimation(groupPosition)
                }
            }
            else -> {
                // This branch handles every mode outside 0 to 3, not only mode 4.
                val fragment = target as WholesaleFragment
                val index = WholesaleFragment.DEFAULT_INDEX
                return if (fragment.view!!.findViewById<AnimatedExpandableListView>(R.id.fragmentWhole_exp).isGroupExpanded(groupPosition)) {
                    fragment.view!!.findViewById<AnimatedExpandableListView>(R.id.fragmentWhole_exp).collapseGroupWithAnimation(groupPosition)
                } else {
                    fragment.view!!.findViewById<AnimatedExpandableListView>(R.id.fragmentWhole_exp).expandGroupWithAnimation(groupPosition)
                }
            }
        }
    }
}
