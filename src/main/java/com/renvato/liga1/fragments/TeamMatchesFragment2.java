/*
 * Shows one team's fixtures and results as a list. When the view is built, the team id from the
 * host activity's intent picks that team's match list out of the LeagueStandings singleton, and
 * MatchAdapter renders each match as a row. Rows highlight the chosen team's name and the score
 * box with win or loss colors, and for matches with status 0 or 3 they show a date or a postponed
 * label in place of the score. Tapping a row opens MatchDetailsDialogActivity with that match as
 * an extra. The teamId field that the adapter reads is set before the adapter is created.
 */
package com.renvato.liga1.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvato.liga1.activities.MatchDetailsDialogActivity;
import com.renvato.liga1.activities.TeamMatchesActivity;
import com.renvato.liga1.connectivity.BEResponseCode;
import com.renvato.liga1.standings.LeagueStandings;
import com.renvato.liga1.model.Match;

import free.football.country.league.mexico.R;

import java.util.ArrayList;
import java.util.List;

public class TeamMatchesFragment2 extends BaseFragment {

	/**
	 * Puts the list position into the arguments bundle, which onCreate reads back; a fragment
	 * created without these arguments makes getArguments() return null there, and onCreate throws.
	 */
	public static TeamMatchesFragment2 newInstance(int pos) {

		TeamMatchesFragment2 fragment = new TeamMatchesFragment2();

		Bundle args = new Bundle();
		args.putInt("position", pos);

		fragment.setArguments(args);

		return fragment;
	}

	private View rootView;

	private TeamMatchesActivity activity;
	private ListView listView;

	private MatchAdapter adapter;

	private ArrayList<Match> matches;

	private int teamId;

	/**
	 * Index of the first match whose status is neither 2 nor 3; it keeps its earlier value, 0 on a
	 * fresh fragment, when every match has one of those states or the list is empty.
	 */
	private int upcomingMatchIndex;

	@Override
	public void onResponse(BEResponseCode code) {
	}

	@Override
	public void onResult(Object result) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		position = getArguments().getInt("position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.team_matches_fragment, container,
				false);

		listView = (ListView) rootView.findViewById(R.id.teamMatchesList);

		activity = (TeamMatchesActivity) this.getActivity();

		// The team id comes from the host activity's intent, not from the fragment arguments; with
		// no extras, or with the default id -1, no adapter is set and the list stays empty.
		Bundle extras = activity.getIntent().getExtras();
		if (extras != null) {

			teamId = extras.getInt("extra_team_id", -1);

			if (teamId >= 0
					&& LeagueStandings.getInstance().getTeamMatches() != null) {
				// A null result for this team leaves matches null, which the adapter reports as
				// zero rows.
				matches = LeagueStandings.getInstance().getTeamMatches()
						.get(teamId);

				// first match whose state is neither 2 nor 3 (postponed)
				if (matches != null)
					for (int i = 0; i < matches.size(); i++)
						if (matches.get(i).getStatus() != 2
								&& matches.get(i).getStatus() != 3) {
							upcomingMatchIndex = i;
							break;
						}

				adapter = new MatchAdapter(this.getActivity(), matches);

				if (listView != null) {
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// Reads the fragment's matches field, the same list the adapter shows,
							// so the tapped position maps to that row's match.
							Match selectedMatch = matches.get(position);

							Intent matchDetailsIntent = new Intent(activity,
									MatchDetailsDialogActivity.class);
							matchDetailsIntent.putExtra("selected_match",
									selectedMatch);

							activity.startActivity(matchDetailsIntent);
						}
					});
				}

			}
		}

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	static class MatchViewHolder {
		TextView positionText;
		TextView homeTeamName;
		TextView awayTeamName;
		TextView dateText;
		TextView awayScore;
		TextView homeScore;
		LinearLayout dateLayout;
		LinearLayout resultLayout;
	}

	/**
	 * Reads the enclosing fragment's teamId and resources while binding, and skips all styling
	 * while the fragment is not attached.
	 */
	class MatchAdapter extends BaseAdapter {

		private List<Match> matches;

		private Context context;

		private LayoutInflater inflater;

		public MatchAdapter(Context context, List<Match> matches) {
			this.matches = matches;

			this.context = context;

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			if (matches == null) {
				return 0;
			} else {
				return matches.size();
			}
		}

		@Override
		public Object getItem(int position) {
			if (matches != null && position < matches.size()) {
				return matches.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler goes by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MatchViewHolder holder = null;
			// A null convertView means a fresh row: inflate it and fill the holder. Otherwise the
			// row is recycled and its holder is already in the tag.
			if (convertView == null) {
				holder = new MatchViewHolder();
				convertView = inflater.inflate(
						R.layout.team_matches_list_item, null);

				holder.positionText = (TextView) convertView
						.findViewById(R.id.teamMatchPositon);
				holder.homeTeamName = (TextView) convertView
						.findViewById(R.id.homeTeamName);
				holder.awayTeamName = (TextView) convertView
						.findViewById(R.id.awayTeamName);
				holder.resultLayout = (LinearLayout) convertView
						.findViewById(R.id.matchResultLayout);
				holder.dateLayout = (LinearLayout) convertView
						.findViewById(R.id.matchDateLayout);
				holder.dateText = (TextView) convertView
						.findViewById(R.id.matchDateTextView);
				holder.homeScore = (TextView) convertView
						.findViewById(R.id.homeTeamScore);
				holder.awayScore = (TextView) convertView
						.findViewById(R.id.awayTeamScore);

				convertView.setTag(holder);
			} else {
				holder = (MatchViewHolder) convertView.getTag();
			}

			// Holder setup happens before this range check, so a null list or a position past the
			// end still returns null, not a row.
			if (matches == null) {
				return null;
			} else if (position >= matches.size()) {
				return null;
			}

			// Row numbers are 1-based: position 0 shows "1".
			holder.positionText.setText(String.valueOf(position + 1));

			Match m = matches.get(position);

			// getResources() needs an attached fragment. When the fragment is detached, only the
			// number text is updated and a recycled row keeps its old styling.
			if (isAdded()) {
				if (m != null) {

					int homeGoals = m.getHomeScore();
					int awayGoals = m.getAwayScore();

					holder.homeScore
							.setTextColor(getResources().getColor(R.color.custom_dark_grey));
					holder.awayScore
							.setTextColor(getResources().getColor(R.color.custom_dark_grey));

					if (m.getHomeTeam() != null) {
						holder.homeTeamName.setText(m.getHomeTeam().getName());

						// Only the chosen team's name is styled: bold with the winning color on a
						// win, bold with the losing color on a loss, normal grey on a draw. Each
						// branch sets typeface and color again because a recycled row may still be
						// bold from another match.
						if (teamId == m.getHomeTeamId()) {

							if (homeGoals > awayGoals) {
								holder.homeTeamName.setTypeface(null,
										Typeface.BOLD);
								holder.homeTeamName
										.setTextColor(getResources().getColor(R.color.team_matches_winning_team_color));
							} else if (homeGoals < awayGoals) {
								holder.homeTeamName.setTypeface(null,
										Typeface.BOLD);
								holder.homeTeamName
										.setTextColor(getResources().getColor(R.color.team_matches_losing_team_color));
							} else {
								holder.homeTeamName.setTypeface(null,
										Typeface.NORMAL);
								holder.homeTeamName
										.setTextColor(getResources().getColor(R.color.custom_dark_grey));
							}

						} else {
							holder.homeTeamName.setTypeface(null,
									Typeface.NORMAL);
							holder.homeTeamName
									.setTextColor(getResources().getColor(R.color.custom_dark_grey));
						}

					}

					if (m.getAwayTeam() != null) {
						holder.awayTeamName.setText(m.getAwayTeam().getName());

						// Mirrors the home case with the comparison flipped. For the chosen team
						// playing away, a 1-2 score means homeGoals < awayGoals, which is a win.
						if (teamId == m.getAwayTeamId()) {

							if (homeGoals < awayGoals) {
								holder.awayTeamName.setTypeface(null,
										Typeface.BOLD);
								holder.awayTeamName
										.setTextColor(getResources().getColor(R.color.team_matches_winning_team_color));
							} else if (homeGoals > awayGoals) {
								holder.awayTeamName.setTypeface(null,
										Typeface.BOLD);
								holder.awayTeamName
										.setTextColor(getResources().getColor(R.color.team_matches_losing_team_color));
							} else {
								holder.awayTeamName.setTypeface(null,
										Typeface.NORMAL);
								holder.awayTeamName
										.setTextColor(getResources().getColor(R.color.custom_dark_grey));
							}

						} else {
							holder.awayTeamName.setTypeface(null,
									Typeface.NORMAL);
							holder.awayTeamName
									.setTextColor(getResources().getColor(R.color.custom_dark_grey));
						}

					}

					// setBackground exists from API 16 (Jelly Bean); older devices get the same
					// three-way choice through setBackgroundDrawable. Example: with teamId 7
					// playing away at 0-2 the won drawable is used, while a 1-1 draw, or a match
					// where team 7 is neither side, gets the neutral one.
					if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

						if ((teamId == m.getHomeTeamId() && homeGoals > awayGoals)
								|| (teamId == m.getAwayTeamId() && homeGoals < awayGoals))
							holder.resultLayout
									.setBackground(getResources().getDrawable(R.drawable.rounded_edges_won_score));
						else if ((teamId == m.getHomeTeamId() && homeGoals < awayGoals)
								|| (teamId == m.getAwayTeamId() && homeGoals > awayGoals))
							holder.resultLayout
									.setBackground(getResources().getDrawable(R.drawable.rounded_edges_lost_score));
						else
							holder.resultLayout.setBackground(getResources()
									.getDrawable(R.drawable.rounded_edges_score));
					} else {
						if ((teamId == m.getHomeTeamId() && homeGoals > awayGoals)
								|| (teamId == m.getAwayTeamId() && homeGoals < awayGoals))
							holder.resultLayout
									.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_edges_won_score));
						else if ((teamId == m.getHomeTeamId() && homeGoals < awayGoals)
								|| (teamId == m.getAwayTeamId() && homeGoals > awayGoals))
							holder.resultLayout
									.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_edges_lost_score));
						else
							holder.resultLayout.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.rounded_edges_score));
					}

					// Status 0 shows the kickoff date and time, formatted for the device locale
					// from the match's millisecond timestamp. Status 3 shows the postponed label.
					// Any other status hides the date and shows the score box.
					if (m.getStatus() == 0) {

						holder.resultLayout.setVisibility(View.GONE);
						holder.dateLayout.setVisibility(View.VISIBLE);
						holder.dateText.setText(DateUtils.formatDateTime(getActivity(), m.getDate(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));

					} else if (m.getStatus() == 3) {

						holder.resultLayout.setVisibility(View.GONE);
						holder.dateLayout.setVisibility(View.VISIBLE);
						holder.dateText.setText(getResources()
								.getString(R.string.match_postponed));

					} else {
						holder.resultLayout.setVisibility(View.VISIBLE);
						holder.dateLayout.setVisibility(View.GONE);

						if (holder.homeScore != null)
							holder.homeScore.setText(String.valueOf(homeGoals));

						if (holder.awayScore != null)
							holder.awayScore.setText(String.valueOf(awayGoals));
					}

				}

				// Alternating stripes: odd positions (the second, fourth, and so on) get the
				// dashboard color and even ones white. The color is set on every bind so a
				// recycled row gets the right stripe.
				if (position % 2 == 1) {
					convertView.setBackgroundColor(getResources()
							.getColor(R.color.dashboard_bg_color));
				} else {
					convertView.setBackgroundColor(getResources().getColor(R.color.white));
				}

			}

			return convertView;
		}

	}

	public void refresh() {
		
	}

}
