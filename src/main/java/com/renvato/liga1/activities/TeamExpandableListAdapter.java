/*
 * Supplies an expandable list whose groups hold mixed children, looked up in childrenByGroup by
 * group title: group 0 holds Achievement objects and group 1 holds Team objects. Group 1 can be
 * filtered by team name. The constructor snapshots its children, and filterChildren rebuilds the
 * live list in place from that snapshot and then notifies the list. All child rows share one
 * layout with a label and a network image, and the row type chosen from the group position decides
 * how the row is filled. Group headers take their icon from Liga1MainActivity.groupIcons, keyed by
 * title.
 */
package com.renvato.liga1.activities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.renvato.liga1.BaseActivity;
import com.renvato.liga1.model.Achievement;
import com.renvato.liga1.model.Team;

import free.football.country.league.mexico.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TeamExpandableListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private BaseActivity activity;
	private List<String> groups;
	/**
	 * Maps each group title to its child list. The team group's list is the same object held in
	 * currentChildren, so filtering edits the map's list directly.
	 */
	private HashMap<String, List<Object>> childrenByGroup;

	private static int TYPE_DEFAULT = -1;
	private static int TYPE_ACHIEVEMENT = 0;
	private static int TYPE_TEAM = 1;

	private List<Object> currentChildren;
	/**
	 * An unfiltered copy taken once in the constructor. Every filter starts from it, so later
	 * changes to the team list are not reflected in results.
	 */
	private List<Object> originalChildren;

	/**
	 * When both collections are non-null, groups must have at least two entries because index 1 is
	 * read for the team group. The activity must be a BaseActivity, otherwise the cast throws
	 * ClassCastException; its image loader is used for team logos.
	 */
	public TeamExpandableListAdapter(Activity activity, List<String> groups,
			HashMap<String, List<Object>> childrenByGroup) {
		this.activity = (BaseActivity) activity;

		this.groups = groups;
		this.childrenByGroup = childrenByGroup;

		if (this.childrenByGroup != null && this.groups != null) {
			currentChildren = this.childrenByGroup.get(this.groups.get(1));
			if (currentChildren != null) {
				originalChildren = new ArrayList<Object>();
				originalChildren.addAll(currentChildren);
			}
		}

		if (activity != null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	public void filterChildren(String query) {
		if (currentChildren == null) {
			return;
		}

		if (originalChildren == null) {
			return;
		}

		// Matching is a case-insensitive substring test. Example: the query "AM" becomes "am" and
		// keeps a team named "Club América".
		query = query.toLowerCase();

		// Clearing the live list also empties the map's list. An empty query then restores every
		// team from the snapshot.
		currentChildren.clear();
		if (query.isEmpty()) {
			currentChildren.addAll(originalChildren);
		} else {
			// Every element of the snapshot must be a Team, because the cast applies to the whole
			// list.
			for (Team team : (List<Team>) (List) originalChildren) {
				if (team.getName().toLowerCase().contains(query)) {
					currentChildren.add(team);
				}
			}
		}

		// The map already holds this same list object; the put keeps the team group's title
		// pointing at the filtered list.
		childrenByGroup.put(groups.get(1), currentChildren);
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.childrenByGroup.get(this.groups.get(groupPosition)).get(
				childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * The type comes from the group position, not from the child object: group 0 gives
	 * achievement, group 1 gives team, and any other group or an empty group gives TYPE_DEFAULT.
	 */
	@Override
	public int getChildType(final int groupPosition, final int childPosition) {
		if (groupPosition == 0) {

			if (getChildrenCount(0) > 0) {
				return TYPE_ACHIEVEMENT;
			}
		} else if (groupPosition == 1) {
			if (getChildrenCount(1) > 0) {
				return TYPE_TEAM;
			}
		}
		return TYPE_DEFAULT;
	}

	@Override
	public int getChildTypeCount() {
		return 3;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// Throws if the group has no list in the map or the position is out of range.
		final Object childObject = getChild(groupPosition, childPosition);

		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		ViewHolder holder;
		final int type = getChildType(groupPosition, childPosition);
		if (convertView == null) {
			// Inflate new layout
			convertView = inflater.inflate(R.layout.list_item, parent, false);

			holder = new ViewHolder();
			holder.label = (TextView) convertView.findViewById(R.id.lblListItem);
			holder.icon = (NetworkImageView) convertView.findViewById(R.id.listChildIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A child whose class does not match its row type leaves the recycled row showing its
		// previous label and icon.
		try {
			if (type == TYPE_ACHIEVEMENT) {
				if (childObject instanceof Achievement) {
					Achievement season = (Achievement) childObject;
					holder.label.setText(season.getName());
					holder.icon
							.setImageResource(R.drawable.ic_action_achievement);
				}

			} else if (type == TYPE_TEAM) {
				if (childObject instanceof Team) {
					Team team = (Team) childObject;
					holder.label.setText(team.getName());
					holder.icon.setImageUrl(team.getLogoUrl(), activity.getImageLoader());
				}

			} else {
				// this is custom child
				holder.icon.setImageDrawable(null);
			}
		} catch (Exception e) {
			// just to be sure it won't crash
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groups == null) {
			return 0;
		}

		// The title is looked up before the map's null check, so an out-of-range group position
		// throws even when the map is null.
		String group = this.groups.get(groupPosition);

		if (childrenByGroup == null) {
			return 0;
		}

		if (childrenByGroup.get(group) == null) {
			return 0;
		}

		return this.childrenByGroup.get(group).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (groups == null) {
			return null;
		}

		return this.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		if (groups == null) {
			return 0;
		}

		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_group, null);
		}

		final ImageView indicatorView = (ImageView) convertView
				.findViewById(R.id.listIndicator);

		ImageView iconView = (ImageView) convertView
				.findViewById(R.id.listIcon);
		// The value is unboxed to int, so every group title needs an entry in groupIcons; a
		// missing title throws NullPointerException.
		int drawableId =  Liga1MainActivity.groupIcons.get(headerTitle);

		iconView.setImageResource(drawableId);

		// INVISIBLE rather than GONE keeps the indicator's space, so headers stay aligned whether
		// or not they have children.
		if (getChildrenCount(groupPosition) == 0) {
			indicatorView.setVisibility(View.INVISIBLE);
		} else {
			indicatorView.setVisibility(View.VISIBLE);

			indicatorView
					.setImageResource(isExpanded ? R.drawable.ic_action_collapse
							: R.drawable.ic_action_expand);

		}
		
		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		lblListHeader.setText(headerTitle);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Child IDs are positions, which shift when filtering changes the list, so they are not
		// reported as stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class ViewHolder {
		TextView label;
		NetworkImageView icon;
	}
}
