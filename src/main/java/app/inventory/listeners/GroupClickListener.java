/*
 * Click listener for ExpandableListView groups, built with a kind value; onGroupClick switches on
 * kind, yet each branch, default included, returns true, so kind does not change the outcome.
 */
package app.inventory.listeners;

import android.view.View;
import android.widget.ExpandableListView;

public final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    public final int kind;
    public GroupClickListener(int kind) {
        this.kind = kind;
    }

    /** Consumes every group click so groups never collapse. */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        switch (kind) {
            case 0:
                return true;
            case 1:
                return true;
            default:
                return true;
        }
    }
}
