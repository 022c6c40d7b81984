/*
 * Makes the help list behave as an accordion: the group opened by the previous click is collapsed
 * before the clicked group is expanded.
 */
package com.fenbevia.vpndefender.ui;

import android.view.View;
import android.widget.ExpandableListView;

final class HelpGroupClickListener
implements ExpandableListView.OnGroupClickListener {
    private int previousGroup;
    private LoadHelpTask task;

    HelpGroupClickListener(LoadHelpTask loadHelpTask) {
        this.task = loadHelpTask;
        this.previousGroup = -1;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        // Clicking the open group closes it. For example, with group 3 open, a click on 3 gives
        // shouldExpand false, collapses 3 and opens nothing.
        Boolean shouldExpand = !this.task.helpFragment.listView.isGroupExpanded(groupPosition);
        this.task.helpFragment.listView.collapseGroup(this.previousGroup);
        if (shouldExpand.booleanValue()) {
            this.task.helpFragment.listView.expandGroup(groupPosition);
            this.task.helpFragment.listView.setSelectedGroup(groupPosition);
        }
        this.previousGroup = groupPosition;
        // Returning true consumes the click, so the list's own toggle does not undo this change.
        return true;
    }
}
