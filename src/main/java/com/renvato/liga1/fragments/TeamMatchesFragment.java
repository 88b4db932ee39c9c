/*
 * Shows one team's fixtures from LeagueStandings as a tappable list. onCreateView reads the team
 * id from the host activity's intent extras and takes that team's list from the map returned by
 * getAwayMatchesByTeam. It hands the list to the inner adapter and to the click handler, which
 * opens MatchDetailsDialogActivity with the tapped match. The adapter reads the fragment's teamId
 * field to colour the team names and the score badge as win, loss or neutral. The network
 * callbacks and refresh are empty, so the list is built only when the view is created.
 */
package com.renvato.liga1.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.renvato.liga1.model.Match;
import com.renvato.liga1.standings.LeagueStandings;

import free.football.country.league.mexico.R;

import java.util.ArrayList;
import java.util.List;

public class TeamMatchesFragment extends BaseFragment
{
	/**
	 * Host activity, cast in onCreateView and reused by the click listener to start the details
	 * screen.
	 */
	private TeamMatchesActivity activity;

	private View rootView;

	private ListView listView;

	/**
	 * Team whose results get highlighted; it is -1 when the intent has no such extra, and then no
	 * adapter is built.
	 */
	private int teamId;

	private TeamMatchesAdapter adapter;

	/**
	 * Backs both the adapter and the click listener. It is null until standings data is found, and
	 * also null when the map has no entry for the team.
	 */
	private ArrayList<Match> matches;

	/**
	 * Puts the page position in the arguments bundle so it survives re-creation by the framework;
	 * onCreate copies it into the position field inherited from BaseFragment.
	 */
	public static TeamMatchesFragment newInstance( int pos )
	{
		TeamMatchesFragment fragment = new TeamMatchesFragment();
		Bundle args = new Bundle();
		args.putInt( "position", pos );

		fragment.setArguments( args );

		return fragment;
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		position = getArguments().getInt( "position" );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		rootView = inflater.inflate( R.layout.team_matches_fragment, container, false );

		listView = (ListView) rootView.findViewById( R.id.teamMatchesList );

		// This cast requires the host to be TeamMatchesActivity; any other host raises
		// ClassCastException.
		activity = (TeamMatchesActivity) getActivity();

		Bundle extras = activity.getIntent().getExtras();
		// With no extras there is no team to show, so the inflated but empty layout is returned.
		if ( extras == null )
		{
			return rootView;
		}

		// remember selected team
		teamId = extras.getInt( "extra_team_id", -1 );
		// Each early return leaves the ListView without an adapter, so the screen shows an empty
		// list rather than failing.
		if( teamId < 0 || LeagueStandings.getInstance().getTeamMatches() == null ){
			return rootView;
		}

		matches = LeagueStandings.getInstance().getAwayMatchesByTeam().get( teamId );

			// A null list is accepted: getCount then reports 0 rows, so no click can reach
			// matches.get.
			adapter = new TeamMatchesAdapter( getActivity(), matches );

			if ( listView != null )
			{
				listView.setAdapter( adapter );
				// The click position indexes the same list the adapter shows, so the two always
				// agree on order.
				listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick( AdapterView<?> parent, View view, int position, long id )
					{
						Match match = matches.get( position );
						Intent intent = new Intent( activity, MatchDetailsDialogActivity.class );
						intent.putExtra( "selected_match", match );
						activity.startActivity( intent );
					}
				} );
			}

		return rootView;
	}

	/**
	 * Empty, so nothing reloads the list after onCreateView.
	 */
	public void refresh()
	{
	}

	/**
	 * The backend callbacks are empty, so responses never change this screen.
	 */
	@Override
	public void onResponse( BEResponseCode responseCode )
	{
	}

	@Override
	public void onResult( Object resultObject )
	{
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	/**
	 * Caches a row's child views, stored as the row's tag, so findViewById runs once per inflated
	 * row and not on every scroll.
	 */
	static class TeamMatchesViewHolder
	{
		TextView positionText;
		TextView homeTeamText;
		TextView awayTeamText;
		LinearLayout resultLayout;
		LinearLayout dateLayout;
		TextView dateText;
		TextView homeScoreText;
		TextView awayScoreText;
	}

	/**
	 * Non-static so getView can read the fragment's teamId and call isAdded and getResources on
	 * it.
	 */
	class TeamMatchesAdapter extends BaseAdapter
	{
		private Context context;
		private List<Match> items;
		private LayoutInflater inflater;

		public TeamMatchesAdapter( Context context, List<Match> items )
		{
			this.items = items;
			this.context = context;
			this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		}

		@Override
		public int getCount()
		{
			// A null list gives zero rows, which is how a missing team entry becomes an empty
			// list.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem( int position )
		{
			// Returns null for a null list or an index past the end instead of throwing.
			return (items != null && position < items.size() ? items.get( position ) : null);
		}

		@Override
		public long getItemId( int position )
		{
			// Every row reports id 0; clicks are resolved by position instead.
			return 0;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			// convertView is a row recycled by the ListView; a new row and holder are built only
			// when it is null.
			View rowView = convertView;
			TeamMatchesViewHolder holder;
			if ( rowView == null )
			{
				holder = new TeamMatchesViewHolder();

				// With a null parent, the layout_* attributes on the item layout's root are not
				// applied.
				rowView = inflater.inflate( R.layout.team_matches_list_item, null );
				holder.positionText = (TextView) rowView.findViewById( R.id.teamMatchPositon );
				holder.homeTeamText = (TextView) rowView.findViewById( R.id.homeTeamName );
				holder.awayTeamText = (TextView) rowView.findViewById( R.id.awayTeamName );

				holder.resultLayout = (LinearLayout) rowView.findViewById( R.id.matchResultLayout );
				holder.dateLayout = (LinearLayout) rowView.findViewById( R.id.matchDateLayout );
				holder.dateText = (TextView) rowView.findViewById( R.id.matchDateTextView );

				holder.homeScoreText = (TextView) rowView.findViewById( R.id.homeTeamScore );
				holder.awayScoreText = (TextView) rowView.findViewById( R.id.awayTeamScore );

				rowView.setTag( holder );
			}
			else
			{
				holder = (TeamMatchesViewHolder) rowView.getTag();
			}

			if ( items != null )
			{
				if ( position >= items.size() )
				{
					return null;
				}

				// Numbering is one-based: position 0 shows "1".
				holder.positionText.setText( String.valueOf( position + 1 ) );


				Match match = items.get( position );
				if ( match != null )
				{
					int homeTeamScore   = match.getHomeScore();
					int awayTeamScore   = match.getAwayScore();

					// getResources needs the fragment attached to an activity; while detached,
					// this block is skipped and a recycled row keeps its old names and styling.
					if ( TeamMatchesFragment.this.isAdded() )
					{

						if ( match.getHomeTeam() != null )
						{
							holder.homeTeamText.setText( match.getHomeTeam().getName() );

							// Every branch sets both typeface and colour, because a recycled row
							// may still be bold or coloured from an earlier match. For teamId 7 at
							// home: 2-1 gives bold in the winning colour, 1-2 gives bold in the
							// losing colour, and 1-1 gives normal dark grey.
							if ( teamId == match.getHomeTeamId() )
							{
								// selected team is home team, so make font bold

								if ( homeTeamScore > awayTeamScore )
								{
									// home team wins the match
									holder.homeTeamText.setTypeface( null, Typeface.BOLD );
									holder.homeTeamText.setTextColor( getResources().getColor( R.color.team_matches_winning_team_color ) );
								}
								else if ( homeTeamScore < awayTeamScore )
								{
									// away team wins the match
									holder.homeTeamText.setTypeface( null, Typeface.BOLD );
									holder.homeTeamText.setTextColor( getResources().getColor( R.color.team_matches_losing_team_color ) );
								}
								else
								{
									holder.homeTeamText.setTypeface( null, Typeface.NORMAL );
									holder.homeTeamText.setTextColor( getResources().getColor( R.color.custom_dark_grey ) );
								}
							}
							else
							{
								holder.homeTeamText.setTypeface( null, Typeface.NORMAL );
								holder.homeTeamText.setTextColor( getResources().getColor( R.color.custom_dark_grey ) );
							}

						}

						if ( match.getAwayTeam() != null )
						{
							holder.awayTeamText.setText( match.getAwayTeam().getName() );

							// selected team is away team, so make font bold
							if ( teamId == match.getAwayTeamId() )
							{
								// This mirrors the home case with the comparison reversed: teamId
								// 7 away, losing 3-0, gets bold in the losing colour.
								if ( homeTeamScore < awayTeamScore )
								{
									// away team wins the match
									holder.awayTeamText.setTypeface( null, Typeface.BOLD );
									holder.awayTeamText.setTextColor( getResources().getColor( R.color.team_matches_winning_team_color ) );
								}
								else if ( homeTeamScore > awayTeamScore )
								{
									// home team wins the match
									holder.awayTeamText.setTypeface( null, Typeface.BOLD );
									holder.awayTeamText.setTextColor( getResources().getColor( R.color.team_matches_losing_team_color ) );
								}
								else
								{
									holder.awayTeamText.setTypeface( null, Typeface.NORMAL );
									holder.awayTeamText.setTextColor( getResources().getColor( R.color.custom_dark_grey ) );
								}
							}
							else
							{
								holder.awayTeamText.setTypeface( null, Typeface.NORMAL );
								holder.awayTeamText.setTextColor( getResources().getColor( R.color.custom_dark_grey ) );
							}

						}

						// setBackground exists only from API 16 (JELLY_BEAN); older devices get
						// the same drawable through setBackgroundDrawable.
						int sdk = android.os.Build.VERSION.SDK_INT;
						// Judges the badge from the selected team's side. With teamId 7 away, 1-2
						// takes the won drawable and 2-1 the lost one. A draw, or a match without
						// team 7, takes the neutral drawable.
						if (((teamId == match.getHomeTeamId() && homeTeamScore > awayTeamScore )) || (teamId == match.getAwayTeamId() && homeTeamScore < awayTeamScore ) )
						{
							// selected team wins this match
							if ( sdk >= android.os.Build.VERSION_CODES.JELLY_BEAN )
							{
								holder.resultLayout.setBackground( getResources().getDrawable( R.drawable.rounded_edges_won_score ) );
							}
							else
							{
								holder.resultLayout.setBackgroundDrawable( getResources().getDrawable( R.drawable.rounded_edges_won_score ) );
							}
						}
						else if (((teamId == match.getHomeTeamId() && homeTeamScore < awayTeamScore)) || (teamId == match.getAwayTeamId() && homeTeamScore > awayTeamScore ) )
						{
							// selected team loses this match
							if ( sdk >= android.os.Build.VERSION_CODES.JELLY_BEAN )
							{
								holder.resultLayout.setBackground( getResources().getDrawable( R.drawable.rounded_edges_lost_score ) );
							}
							else
							{
								holder.resultLayout.setBackgroundDrawable( getResources().getDrawable( R.drawable.rounded_edges_lost_score ) );
							}
						}
						else {
							if ( sdk >= android.os.Build.VERSION_CODES.JELLY_BEAN )
							{
								holder.resultLayout.setBackground( getResources().getDrawable( R.drawable.rounded_edges_score ) );
							}
							else
							{
								holder.resultLayout.setBackgroundDrawable( getResources().getDrawable( R.drawable.rounded_edges_score ) );
							}
						}

					}

					//set date or result
					if ( match.getStatus() == 0 )
					{
						// Status 0 shows the kick-off time, status 3 a postponed label, and any
						// other status the score. Both layouts' visibility is set every time
						// because the row may be recycled.
						holder.resultLayout.setVisibility( View.GONE );
						holder.dateLayout.setVisibility( View.VISIBLE );
						// formatDateTime reads the value as epoch milliseconds and formats the
						// date and time for the device locale.
						holder.dateText.setText( DateUtils.formatDateTime( getActivity(), match.getDate(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME ) );
					}
					else if ( match.getStatus() == 3 )
					{
						holder.resultLayout.setVisibility( View.GONE );
						holder.dateLayout.setVisibility( View.VISIBLE );
						holder.dateText.setText( getResources().getString(R.string.match_postponed) );
					}
					else
					{
						holder.resultLayout.setVisibility( View.VISIBLE );
						holder.dateLayout.setVisibility( View.GONE );

						if ( holder.homeScoreText != null )
						{
							holder.homeScoreText.setText( String.valueOf( homeTeamScore ) );
						}
						if ( holder.awayScoreText != null )
						{
							holder.awayScoreText.setText( String.valueOf( awayTeamScore ) );
						}

					}

				}

				if ( TeamMatchesFragment.this.isAdded() )
				{
					// Alternating stripes: odd positions (displayed 2, 4, …) take the dashboard
					// colour and even ones white.
					rowView.setBackgroundColor( (position % 2 == 1 ? getResources().getColor( R.color.dashboard_bg_color ) : getResources()
					        .getColor( R.color.white )) );
				}

				return rowView;
			}

			return null;
		}
	}

}
