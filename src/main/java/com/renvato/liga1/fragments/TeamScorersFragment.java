/*
 * Lists a team's goal scorers, followed by an own-goals row and a totals row. In onCreateView the
 * team id from the host activity's intent is matched against the current round's standings in the
 * LeagueStandings singleton to get that team's scorer list. The own-goal, penalty and overall
 * totals are summed there once into fields that ScorerAdapter later shows in its two summary rows.
 * Tapping a row opens ScorerDetailsActivity, adding the player's id as an extra when the row is a
 * scorer with a player.
 */
package com.renvato.liga1.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvato.liga1.activities.ScorerDetailsActivity;
import com.renvato.liga1.activities.TeamMatchesActivity;
import com.renvato.liga1.standings.LeagueStandings;
import com.renvato.liga1.model.ScorerEntry;
import com.renvato.liga1.model.TeamInfoHolder;

import free.football.country.league.mexico.R;

import java.util.ArrayList;
import java.util.List;

public class TeamScorersFragment extends BaseFragment {

	/**
	 * Puts the list position into the arguments bundle, which onCreate reads back with
	 * getArguments().
	 */
	public static TeamScorersFragment newInstance(int pos) {

		TeamScorersFragment fragment = new TeamScorersFragment();
		Bundle args = new Bundle();
		args.putInt("position", pos);
		fragment.setArguments(args);

		return fragment;
	}

	private View rootView;

	private TeamMatchesActivity activity;
	private ListView listView;

	private ScorerAdapter adapter;

	private ScorerClickListener clickListener;

	private ArrayList<ScorerEntry> scorers;

	private int position;

	/**
	 * Summed once per onCreateView: totalGoals includes own goals, while totalPenaltyGoals counts
	 * only the penalty lists.
	 */
	private int totalGoals;
	private int totalPenaltyGoals;
	private int ownGoals;

	private int teamId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		position = getArguments().getInt("position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.team_scorers_fragment, container,
				false);

		clickListener = new ScorerClickListener();

		listView = (ListView) rootView.findViewById(R.id.scorersList);
		// The listener is attached before any adapter exists; without team data the list stays
		// empty, so no click can arrive.
		listView.setOnItemClickListener(clickListener);

		activity = (TeamMatchesActivity) this.getActivity();

		Bundle extras = activity.getIntent().getExtras();
		if (extras != null) {

			teamId = extras.getInt("extra_team_id", -1);

			// The null check is on getPlayersByTeam, even though the scorers themselves come from
			// the flattened standings.
			if (teamId >= 0
					&& LeagueStandings.getInstance().getPlayersByTeam() != null) {

				// Scans the current round's standings for the entry with this team id; if none
				// matches, scorers stays null and no adapter is set.
				List<TeamInfoHolder> teamStandings = LeagueStandings
						.getInstance().flattenStandings(LeagueStandings.getInstance().getCurrentRound());

				TeamInfoHolder targetTeam;
				for (int i = 0; i < teamStandings.size(); i++) {
					targetTeam = teamStandings.get(i);

					if (targetTeam.getTeam().getId() == teamId) {
						scorers = targetTeam.getScorers();
						break;
					}
				}

				if (scorers != null) {

					adapter = new ScorerAdapter(this.getActivity(), scorers);

					totalGoals = 0;
					totalPenaltyGoals = 0;
					ownGoals = 0;

					// Example: entry A with 3 goals and 1 penalty goal, entry B with 2 goals, and
					// entry C with 1 own goal and a null goals list give totalGoals 6,
					// totalPenaltyGoals 1 and ownGoals 1.
					for (ScorerEntry s : scorers) {
						if (s.getGoals() != null) {
							totalGoals += s.getGoals().size();
						}

						if (s.getPenaltyGoals() != null) {
							totalPenaltyGoals += s.getPenaltyGoals().size();
						}

						if (s.getOwnGoals() != null) {
							ownGoals += s.getOwnGoals().size();
							totalGoals += s.getOwnGoals().size();
						}
					}

					if (listView != null) {
						listView.setAdapter(adapter);
					}

				}

			}
		}

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	static class ScorerViewHolder {
		TextView playerName;
		TextView goalsCount;
		TextView penaltyGoalsCount;
	}

	class ScorerAdapter extends BaseAdapter {

		private List<ScorerEntry> scorers;

		private Context context;

		private LayoutInflater inflater;

		/**
		 * The context may be null here, leaving no inflater; getView retries the lookup later.
		 */
		public ScorerAdapter(Context context, List<ScorerEntry> scorers) {
			this.scorers = scorers;

			this.context = context;
			if (context != null) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
		}

		/**
		 * With 4 scorers the list has 6 rows: positions 0-3 are players, 4 is own goals and 5 is
		 * totals. A null list reports -1.
		 */
		@Override
		public int getCount() {
			if (scorers == null) {
				return -1;
			} else {
				// Note: + 2 is for Own Goals and Total Goals rows
				return scorers.size() + 2;
			}
		}

		@Override
		public Object getItem(int position) {
			if (scorers != null && position < scorers.size()) {
				return scorers.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Type 0 is a scorer, 1 the own-goals row at scorers.size(), 2 the totals row at
		 * scorers.size()+1, and -1 anything outside that range. All three types share one row
		 * layout, so getView restyles each row it binds.
		 */
		@Override
		public int getItemViewType(int position) {

			if (scorers != null && position < scorers.size() + 2) {

				if (position == scorers.size()) {
					return 1;
				} else if (position == scorers.size() + 1) {
					return 2;
				}

				return 0;
			}

			return -1;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final int viewType = getItemViewType(position);

			if (inflater == null) {
				inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

			ScorerViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.team_scorer_list_item, parent, false);

				holder = new ScorerViewHolder();
				holder.playerName = (TextView) convertView
						.findViewById(R.id.playersName);
				holder.goalsCount = (TextView) convertView
						.findViewById(R.id.playersNumberOfGoals);
				holder.penaltyGoalsCount = (TextView) convertView
						.findViewById(R.id.playersNumberOfPenaltyGoals);

				convertView.setTag(holder);
			} else {
				holder = (ScorerViewHolder) convertView.getTag();
			}

			if (scorers != null && position < scorers.size() + 2) {

				if (viewType == 1) {
					if (isAdded()) {
						holder.playerName
								.setTextColor(getResources().getColor(R.color.custom_light_grey));
						holder.playerName.setText(getResources().getText(
								R.string.scorers_table_own_goals));
					}

					// INVISIBLE keeps the penalty column's space in the layout. The other row
					// types set it back to VISIBLE because their view may be recycled from this
					// row.
					holder.penaltyGoalsCount.setVisibility(View.INVISIBLE);

					holder.goalsCount.setText(String.valueOf(ownGoals));

				} else if (viewType == 2) {
					holder.penaltyGoalsCount.setVisibility(View.VISIBLE);

					if (isAdded()) {
						holder.playerName
								.setTextColor(getResources().getColor(R.color.custom_dark_grey));
						holder.playerName.setText(getResources().getText(
								R.string.scorers_table_total_goals));
					}

					holder.penaltyGoalsCount.setText(String
							.valueOf(totalPenaltyGoals));

					holder.goalsCount.setText(String.valueOf(totalGoals));
				} else {

					holder.penaltyGoalsCount.setVisibility(View.VISIBLE);

					// Types 1 and 2 are handled above, so here position is below scorers.size()
					// and indexes the list directly.
					ScorerEntry s = scorers.get(position);

					if (s != null) {

						if (isAdded()) {
							holder.playerName
									.setTextColor(getResources().getColor(R.color.custom_dark_grey));
						}

						if (s.getGoals() != null) {
							holder.goalsCount
									.setText(String.valueOf(s.getGoals().size()));
						}

						if (s.getPenaltyGoals() != null) {
							holder.penaltyGoalsCount.setText(String.valueOf(s
									.getPenaltyGoals().size()));
						}

						// An empty name keeps a recycled row from showing the previous player's
						// name.
						if (s.getPlayer() != null) {
							holder.playerName.setText(s.getPlayer().getName());
						} else {
							holder.playerName.setText("");
						}
					}
				}

				// The totals row gets its own blue background; the other rows alternate white and
				// the dashboard color by position parity.
				if (isAdded()) {
					if (viewType == 2) {
						convertView.setBackgroundColor(getResources().getColor(R.color.gradient_blue));
					} else if (position % 2 == 1) {
						convertView.setBackgroundColor(getResources().getColor(R.color.dashboard_bg_color));
					} else {
						convertView.setBackgroundColor(getResources().getColor(R.color.white));
					}
				}

			} else {
				return null;
			}

			return convertView;
		}
	}

	/**
	 * Reads the fragment's scorers field, the same list the adapter shows, so positions line up
	 * with rows.
	 */
	class ScorerClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent playerInfoIntent = new Intent(activity,
					ScorerDetailsActivity.class);

			// the own goals and total goals rows have no scorer entry
			if (scorers != null && position < scorers.size()
					&& scorers.get(position).getPlayer() != null) {

				playerInfoIntent.putExtra("extra_scorer_id", scorers.get(
						position).getPlayer().getId());
			}

			// The activity is started for every tap; for the summary rows, or a scorer with no
			// player, it goes without extra_scorer_id.
			activity.startActivity(playerInfoIntent);
		}
	}

}
