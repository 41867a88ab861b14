/*
 * Makes every group-header tap count as consumed by returning true, so the ExpandableListView
 * never expands or collapses a group on click.
 */
package cn.nornefen.yunsung.activity.adapter;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 禁用可折叠的group列表的折叠功能
 */
public final class DisabledGroupClickListener implements ExpandableListView.OnGroupClickListener {
    /**
     * 始终消费点击事件，使不展开
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
