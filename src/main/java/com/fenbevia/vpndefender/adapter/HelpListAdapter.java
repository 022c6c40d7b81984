/*
 * Feeds an ExpandableListView from two parallel lists. Question i is group i, and answer i is that
 * group's single child. Group rows and answer rows are plain text views, and each reuses the
 * recycled view it is given when one exists.
 */
package com.fenbevia.vpndefender.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Help questions as groups, each with its answer as the only child.
 */
public final class HelpListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	/**
	 * The answers list must hold at least as many entries as questions, aligned by index, because
	 * getChild looks answers up by group position. The group count comes from questions alone.
	 */
	private List questions;
	private List answers;

	public HelpListAdapter(final Context context, final List questions, final List answers) {
		this.inflater = LayoutInflater.from(context);
		this.questions = questions;
		this.answers = answers;
	}

	@Override
	public int getGroupCount() {
		return this.questions.size();
	}

	@Override
	public int getChildrenCount(final int groupPosition) {
		// Each question has exactly one child, so childPosition is always 0 in the methods below.
		return 1;
	}

	@Override
	public Object getGroup(final int groupPosition) {
		return this.questions.get(groupPosition);
	}

	@Override
	public Object getChild(final int groupPosition, final int childPosition) {
		// The answer is picked by the group index alone; childPosition is ignored because it can
		// only be 0.
		return this.answers.get(groupPosition);
	}

	@Override
	public long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		// This gives 0 for every child, so child ids are unique only within a group; hasStableIds
		// returning false tells the list not to rely on ids across data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			final View convertView, final ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			// Both layouts used here have a TextView as their root, so the casts of new and
			// recycled rows hold.
			view = (TextView) this.inflater.inflate(
					android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		// List entries are cast to String, so both lists must hold strings.
		view.setText((String) getGroup(groupPosition));
		return view;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			final boolean isLastChild, final View convertView, final ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) this.inflater.inflate(android.R.layout.simple_list_item_1,
					parent, false);
		}
		view.setText((String) getChild(groupPosition, childPosition));
		return view;
	}

	@Override
	public boolean isChildSelectable(final int groupPosition, final int childPosition) {
		// Answers are display only; tapping an answer does nothing.
		return false;
	}
}
