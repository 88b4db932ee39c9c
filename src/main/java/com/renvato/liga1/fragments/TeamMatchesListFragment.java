/*
 * Lists one team's fixtures from LeagueStandings and opens a details dialog for the tapped one.
 * onCreateView takes the team id from the host activity's intent extras and picks that team's list
 * from the map returned by getHomeMatchesByTeam. The same list feeds the inner adapter and the
 * item-click handler, which passes the match to MatchDetailsDialogActivity. The adapter reads the
 * fragment's teamId to colour names and the score badge by the result for that team. refresh and
 * the backend callbacks are empty, so the list is filled once per view creation.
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

public class TeamMatchesListFragment extends BaseFragment
{
	/**
	 * Set in onCreateView and used by the click listener as the Context for starting the details
	 * dialog.
	 */
	private TeamMatchesActivity activity;

	private View rootView;

	private ListView listView;

	/**
	 * Selected team; it defaults to -1 when the extra is missing, and that case returns before any
	 * adapter exists.
	 */
	private int teamId;

	private TeamMatchesListAdapter adapter;

	/**
	 * Shared by the adapter and the click listener. It stays null when data is not ready or the
	 * map holds no entry for teamId.
	 */
	private ArrayList<Match> matches;

	/**
	 * The position goes into the arguments bundle, which the framework keeps across re-creation;
	 * onCreate reads it back into BaseFragment's position field.
	 */
	public static TeamMatchesListFragment newInstance( int pos )
	{
		TeamMatchesListFragment fragment = new TeamMatchesListFragment();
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

		// The host must be TeamMatchesActivity, or this cast throws ClassCastException.
		activity = (TeamMatchesActivity) getActivity();

		Bundle extras = activity.getIntent().getExtras();
		// No extras means no team, so the layout is returned with an empty list.
		if ( extras == null )
		{
			return rootView;
		}

		// remember selected team
		teamId = extras.getInt( "extra_team_id", -1 );
		// Covers the -1 default from a missing extra.
		if ( teamId < 0 )
		{
			return rootView;
		}

		if ( LeagueStandings.getInstance().getTeamMatches() == null )
		{
			return rootView;
		}

		matches = LeagueStandings.getInstance().getHomeMatchesByTeam().get( teamId );

		// The map lookup may give null; the adapter then reports no rows, so the click listener
		// never indexes a null list.
		adapter = new TeamMatchesListAdapter( getActivity(), matches );

		if ( listView != null )
		{
			listView.setAdapter( adapter );
			// The clicked position indexes the very list backing the adapter, so row and match
			// always line up.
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
	 * Does nothing; the list is only filled in onCreateView.
	 */
	public void refresh()
	{
	}

	/**
	 * Backend responses and results are ignored by this fragment.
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
	 * Holds the looked-up child views of one row, attached as its tag so recycled rows skip
	 * findViewById.
	 */
	static class TeamMatchesListViewHolder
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
	 * Inner class so getView can use the fragment's teamId, isAdded and getResources.
	 */
	class TeamMatchesListAdapter extends BaseAdapter
	{
		private Context context;
		private List<Match> items;
		private LayoutInflater inflater;

		public TeamMatchesListAdapter( Context context, List<Match> items )
		{
			this.items = items;
			this.context = context;
			this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		}

		@Override
		public int getCount()
		{
			// A null list counts as zero rows.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem( int position )
		{
			// Returns null instead of throwing when the list is null or the position is out of
			// range.
			return (items != null && position < items.size() ? items.get( position ) : null);
		}

		@Override
		public long getItemId( int position )
		{
			// Ids are always 0; the click handler looks matches up by position.
			return 0;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent )
		{
			// Reuses the recycled row when the ListView offers one; otherwise it inflates a row
			// and builds its holder.
			View rowView = convertView;
			TeamMatchesListViewHolder holder;
			if ( rowView == null )
			{
				holder = new TeamMatchesListViewHolder();

				// A null parent means the root's layout_* attributes in the item layout are
				// dropped.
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
				holder = (TeamMatchesListViewHolder) rowView.getTag();
			}

			if ( items != null )
			{
				if ( position >= items.size() )
				{
					return null;
				}

				// Displayed numbers start at 1: position 0 shows "1".
				holder.positionText.setText( String.valueOf( position + 1 ) );


				Match match = items.get( position );
				if ( match != null )
				{
					int homeTeamScore   = match.getHomeScore();
					int awayTeamScore   = match.getAwayScore();

					// getResources needs an attached fragment; when detached, name text, colours
					// and the badge are left as the recycled row had them.
					if ( TeamMatchesListFragment.this.isAdded() )
					{

						if ( match.getHomeTeam() != null )
						{
							holder.homeTeamText.setText( match.getHomeTeam().getName() );

							// Each branch resets both typeface and colour, since recycled rows
							// carry old styling. For teamId 4 at home: 3-0 gives bold winning
							// colour, 0-3 bold losing colour, 2-2 normal dark grey.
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
								// This is the home logic reversed for the away side: teamId 4
								// away, winning 1-2, gets bold in the winning colour.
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

						// API 16 (JELLY_BEAN) added setBackground; earlier versions use
						// setBackgroundDrawable with the same drawable.
						int sdk = android.os.Build.VERSION.SDK_INT;
						// The badge follows the selected team's result. With teamId 4 at home, 2-0
						// is won and 0-2 is lost. A draw, or a match not involving team 4, takes
						// the neutral drawable.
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
						// other status the score. Visibility is set on both layouts every time
						// because rows are recycled.
						holder.resultLayout.setVisibility( View.GONE );
						holder.dateLayout.setVisibility( View.VISIBLE );
						// The match date is passed to formatDateTime as epoch milliseconds and
						// shown with both date and time.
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

				if ( TeamMatchesListFragment.this.isAdded() )
				{
					// Odd positions (displayed 2, 4, …) get the dashboard colour and even
					// positions white, giving striped rows.
					rowView.setBackgroundColor( (position % 2 == 1 ? getResources().getColor( R.color.dashboard_bg_color ) : getResources()
					        .getColor( R.color.white )) );
				}

				return rowView;
			}

			return null;
		}
	}

}
