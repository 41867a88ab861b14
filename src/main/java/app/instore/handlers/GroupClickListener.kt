/*
 * Handles group clicks on animated expandable lists for three screens, chosen by type: 0 casts
 * target to ActivityInStoreAdd, 1 casts it to ActivityReStoreAdd, and any other value casts it to
 * FragmentYcWhole. The two activity branches keep at most one group open by recording the open
 * group in a field of the activity and collapsing that group before expanding another. The
 * fragment branch simply toggles the clicked group. The value of the last animation call in a
 * branch becomes the click result, which OnGroupClickListener treats as whether the click was
 * handled.
 */
package app.instore.handlers

import android.view.View
import android.widget.ExpandableListView
import cn.nornefen.yunsung.R
import cn.nornefen.yunsung.activity.instore.ActivityInStoreAdd
import cn.nornefen.yunsung.activity.instore.ActivityReStoreAdd
import cn.nornefen.yunsung.activity.yuncang.FragmentYcWhole
import cn.nornefen.yunsung.views.AnimatedExpandableListView

/**
 * target must match type, or the first click fails with ClassCastException.
 */
class GroupClickListener(val type: Int, val target: Any) :
    ExpandableListView.OnGroupClickListener {

    override fun onGroupClick(
        parent: ExpandableListView,
        v: View,
        groupPosition: Int,
        id: Long
    ): Boolean {
        return when (type) {
            0 -> {
                (target as ActivityInStoreAdd).run {
                    val rv = findViewById<AnimatedExpandableListView>(R.id.inStoreAdd_rv)
                    // Clicking an open group only collapses it and leaves expandedGroup unchanged,
                    // so a later click on another group checks that old index again.
                    if (rv.isGroupExpanded(groupPosition)) {
                        rv.collapseGroupWithAnimation(groupPosition)
                    } else {
                        if (expandedGroup != groupPosition) {
                            // Any expanded previous group, group 0 included, is collapsed.
                            if (rv.isGroupExpanded(expandedGroup)) {
                                rv.collapseGroupWithAnimation(expandedGroup)
                            }
                            expandedGroup = groupPosition
                        }
                        rv.expandGroupWithAnimation(groupPosition)
                    }
                }
            }
            1 -> {
                (target as ActivityReStoreAdd).run {
                    val rv = findViewById<AnimatedExpandableListView>(R.id.inStoreAdd_rv)
                    if (rv.isGroupExpanded(groupPosition)) {
                        rv.collapseGroupWithAnimation(groupPosition)
                    } else {
                        // Same one-open rule, tracked in selectedPosition; group 0 is likewise
                        // collapsed here.
                        if (selectedPosition != groupPosition) {
                            if (rv.isGroupExpanded(selectedPosition)) {
                                rv.collapseGroupWithAnimation(selectedPosition)
                            }
                            selectedPosition = groupPosition
                        }
                        rv.expandGroupWithAnimation(groupPosition)
                    }
                }
            }
            else -> {
                (target as FragmentYcWhole).run {
                    // The open state is read before any change, so the block below toggles it: an
                    // open group 2 is collapsed and a closed one is expanded. requireView throws
                    // IllegalStateException if the fragment has no view at click time.
                    val state = requireView().run {
                        findViewById<AnimatedExpandableListView>(R.id.fragmentWhole_exp).isGroupExpanded(
                            groupPosition
                        )
                    }
                    requireView().run {
                        if (state)
                            findViewById<AnimatedExpandableListView>(R.id.fragmentWhole_exp).collapseGroupWithAnimation(
                                groupPosition
                            )
                        else findViewById<AnimatedExpandableListView>(R.id.fragmentWhole_exp).expandGroupWithAnimation(
                            groupPosition
                        )
                    }
                }
            }
        }
    }
}
