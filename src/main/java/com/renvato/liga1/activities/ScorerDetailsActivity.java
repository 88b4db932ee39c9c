/*
 * Shows one goal scorer's details. The toolbar carries the player's name and team. A list gives
 * each match in which the player scored, with goal count, game week, teams, score and a win or
 * loss highlight seen from the player's team. onCreate reads the scorer id from the intent, looks
 * the player up in the LeagueStandings singleton, stores the player's per-match goal counts on the
 * player object, and hands the sorted matches to ScorerMatchesAdapter. setupToolbar runs after
 * that lookup because it reads the scorer field, and tapping a row opens the match details dialog
 * for that match.
 */
package com.renvato.liga1.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.renvato.liga1.BaseActivity;
import com.renvato.liga1.tracking.Tracker;
import com.renvato.liga1.utils.ImageCache;
import com.renvato.liga1.model.Goal;
import com.renvato.liga1.model.Match;
import com.renvato.liga1.model.Player;
import com.renvato.liga1.model.Team;
import com.renvato.liga1.standings.LeagueStandings;

import free.football.country.league.mexico.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScorerDetailsActivity extends BaseActivity {

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private ListView goalsList;
    private ScorerMatchesAdapter matchesAdapter;
    private Toolbar toolbar;
    private int scorerId;
    private Player scorer;
    private ArrayList<Match> matches;

    /**
     * Fills the toolbar from the scorer field, so it must run after onCreate has looked the player
     * up. With no scorer the toolbar still becomes the action bar, but the name, team and logo
     * views stay unset. The team is resolved by id through LeagueStandings, and an unknown team
     * leaves the name and logo empty.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            // Set color of title
            toolbar.setTitleTextColor(Color.WHITE);

            // Replace actionbar with this toolbar
            setSupportActionBar(toolbar);
            NetworkImageView iconView = (NetworkImageView) toolbar.findViewById(R.id.teamIcon);
            TextView teamTextView = (TextView) toolbar.findViewById(R.id.teamName);
            if (scorer != null) {
                // The player name goes to a view found on the activity layout, not inside the
                // toolbar.
                TextView playerNameTextView = (TextView)findViewById(R.id.titleButton);
                playerNameTextView.setText(scorer.getName());
                Team scorerTeam = LeagueStandings.getInstance().findTeam(scorer.getTeamId());
                if (scorerTeam != null) {
                    teamTextView.setText(scorerTeam.getName());
                    iconView.setImageUrl(scorerTeam.getLogoUrl(), imageLoader);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scorer_details_activity);

        initBaseActivity();

        // Without extras, scorerId keeps its field default of 0, so the -1 check below does not
        // skip the lookup. The -1 fallback applies only when extras exist but lack the key.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            scorerId = extras.getInt("extra_scorer_id", -1);
        }

        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);

        ImageCache cache = new ImageCache();
        // The image loader shares the single request queue that onDestroy stops.
        imageLoader = new ImageLoader(requestQueue, cache);

        goalsList = (ListView) findViewById(R.id.scorerGoalsInMatchesList);

        if (scorerId != -1) {
            scorer = LeagueStandings.getInstance().findPlayer(scorerId);
            if (scorer != null) {
                // Goals are counted per match, leaving out own goals and goals by other players.
                // For example, a match with one goal by this player, one by a teammate and an own
                // goal carrying this player's id counts 1. The count is stored on the player, and
                // the adapter later reads it through getGoalsPerMatch.
                ArrayList<Match> matchesWithGoals = LeagueStandings.getInstance().getMatchesWithGoalsBy(scorer);
                for (Match match : matchesWithGoals) {
                    int goalsNumber = 0;
                    for (Goal goal : match.getGoals()) {
                        if (!goal.isOwnGoal() && scorer.getId() == goal.getPlayerId())
                            goalsNumber++;
                    }
                    scorer.setGoalsInMatch(match, goalsNumber);
                }

                // The list is built only when team matches have been loaded. Its rows are the keys
                // of the player's goals-per-match map, sorted by Match's own ordering.
                if (LeagueStandings.getInstance().getTeamMatches() != null) {
                    matches = new ArrayList<>(scorer.getGoalsPerMatch().keySet());
                    Collections.sort(matches);
                    matchesAdapter = new ScorerMatchesAdapter(this, matches);

                    if (goalsList != null) {
                        goalsList.setAdapter(matchesAdapter);
                        goalsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The click listener and the adapter read the same sorted list, so
                                // the position maps straight to the tapped match, which is passed
                                // whole under selected_match.
                                Match match = matches.get(position);
                                Intent matchDetailsIntent = new Intent(ScorerDetailsActivity.this, MatchDetailsDialogActivity.class);
                                matchDetailsIntent.putExtra("selected_match", match);
                                startActivity(matchDetailsIntent);
                            }
                        });
                    }
                }
            }
        }
        setupToolbar();

        Tracker.getInstance().trackActivityView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers, so no further image requests for this screen are
        // processed.
        requestQueue.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Holds one row's views and is stored as the row's tag, so a recycled row skips the lookups.
     */
    static class ScorerGoalsViewHolder {
        TextView goalsCount;
        TextView gameWeek;
        TextView homeTeamName;
        TextView awayTeamName;
        LinearLayout resultLayout;
        TextView homeScore;
        TextView awayScore;
    }

    /**
     * Keeps a reference to the list passed in, which is the same list the click listener in
     * onCreate reads.
     */
    class ScorerMatchesAdapter extends BaseAdapter {

        private List<Match> matches;
        private Context context;
        private LayoutInflater inflater;

        public ScorerMatchesAdapter(Context context, List<Match> matches) {
            this.matches = matches;
            this.context = context;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            if (matches == null)
                return -1;

            return matches.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (matches == null || position >= matches.size())
                return null;

            return matches.get(position);
        }

        @Override
        public View getView(int position, View resultView, ViewGroup parent) {
            ScorerGoalsViewHolder scorerGoalsViewHolder;
            if (resultView == null) {
                scorerGoalsViewHolder = new ScorerGoalsViewHolder();
                resultView = inflater.inflate(R.layout.scorer_goals_list_item, null);
                scorerGoalsViewHolder.goalsCount = (TextView)resultView.findViewById(R.id.scorerNumberOfGoals);
                scorerGoalsViewHolder.gameWeek = (TextView)resultView.findViewById(R.id.gameWeekNumber);
                scorerGoalsViewHolder.homeTeamName = (TextView)resultView.findViewById(R.id.homeTeamName);
                scorerGoalsViewHolder.awayTeamName = (TextView)resultView.findViewById(R.id.awayTeamName);
                scorerGoalsViewHolder.resultLayout = (LinearLayout)resultView.findViewById(R.id.matchResultLayout);
                scorerGoalsViewHolder.homeScore = (TextView)resultView.findViewById(R.id.homeTeamScore);
                scorerGoalsViewHolder.awayScore = (TextView)resultView.findViewById(R.id.awayTeamScore);
                resultView.setTag(scorerGoalsViewHolder);
            } else {
                scorerGoalsViewHolder = (ScorerGoalsViewHolder) resultView.getTag();
            }

            if (matches == null)
                return null;

            if (position >= matches.size())
                return null;

            Match match = matches.get(position);
            if (match != null) {
                int homeTeamResult = match.getHomeScore();
                int awayTeamResult = match.getAwayScore();

                // The goal count comes from the per-match counts stored in onCreate and is written
                // only when the map holds this match.
                if (scorer != null && scorer.getGoalsPerMatch() != null && scorer.getGoalsPerMatch().containsKey(match)) {
                    scorerGoalsViewHolder.goalsCount.setText(String.valueOf(scorer.getGoalsPerMatch().get(match)));
                }
                if (match.getStage() != null)
                    scorerGoalsViewHolder.gameWeek.setText(String.valueOf(match.getStage().getNumber()));

                if (match.getHomeTeam() != null) {
                    scorerGoalsViewHolder.homeTeamName.setText(match.getHomeTeam().getShortName());
                    scorerGoalsViewHolder.homeScore.setText(String.valueOf(match.getHomeScore()));
                    // Highlighting follows the scorer's team. If it played at home, a home win
                    // shows the home name bold in the winning color on the won background. A home
                    // loss uses the losing color and the lost background. A draw goes back to
                    // normal dark grey on the neutral background. For example, a 2-1 home match
                    // for the scorer's team reads as a win.
                    if (scorer.getTeam().getId() == match.getHomeTeamId()) {
                        if (homeTeamResult > awayTeamResult) {
                            scorerGoalsViewHolder.homeTeamName.setTypeface(null, Typeface.BOLD);
                            scorerGoalsViewHolder.homeTeamName.setTextColor(getResources().getColor(R.color.team_matches_winning_team_color));
                            scorerGoalsViewHolder.resultLayout.setBackground(getResources().getDrawable(R.drawable.rounded_edges_won_score));
                        } else if (homeTeamResult < awayTeamResult) {
                            scorerGoalsViewHolder.homeTeamName.setTypeface(null, Typeface.BOLD);
                            scorerGoalsViewHolder.homeTeamName.setTextColor(getResources().getColor(R.color.team_matches_losing_team_color));
                            scorerGoalsViewHolder.resultLayout.setBackground(getResources().getDrawable(R.drawable.rounded_edges_lost_score));
                        } else {
                            scorerGoalsViewHolder.homeTeamName.setTypeface(null, Typeface.NORMAL);
                            scorerGoalsViewHolder.homeTeamName.setTextColor(getResources().getColor(R.color.custom_dark_grey));
                            scorerGoalsViewHolder.resultLayout.setBackground(getResources().getDrawable(R.drawable.rounded_edges_score));
                        }
                    } else {
                        // Rows are recycled, so when the scorer's team is not at home the home
                        // name is reset to normal dark grey, clearing any highlight from an
                        // earlier binding.
                        scorerGoalsViewHolder.homeTeamName.setTypeface(null, Typeface.NORMAL);
                        scorerGoalsViewHolder.homeTeamName.setTextColor(getResources().getColor(R.color.custom_dark_grey));
                    }
                }
                if (match.getAwayTeam() != null) {
                    scorerGoalsViewHolder.awayTeamName.setText(match.getAwayTeam().getShortName());
                    scorerGoalsViewHolder.awayScore.setText(String.valueOf(match.getAwayScore()));
                    // Mirrors the home case with the comparison reversed: the away side wins when
                    // awayTeamResult is greater, so a 1-3 score marks the away name as winning and
                    // uses the won background.
                    if (scorer.getTeam().getId() == match.getAwayTeamId()) {
                        if (homeTeamResult < awayTeamResult) {
                            scorerGoalsViewHolder.awayTeamName.setTypeface(null, Typeface.BOLD);
                            scorerGoalsViewHolder.awayTeamName.setTextColor(getResources().getColor(R.color.team_matches_winning_team_color));
                            scorerGoalsViewHolder.resultLayout.setBackground(getResources().getDrawable(R.drawable.rounded_edges_won_score));
                        } else if (homeTeamResult > awayTeamResult) {
                            scorerGoalsViewHolder.awayTeamName.setTypeface(null, Typeface.BOLD);
                            scorerGoalsViewHolder.awayTeamName.setTextColor(getResources().getColor(R.color.team_matches_losing_team_color));
                            scorerGoalsViewHolder.resultLayout.setBackground(getResources().getDrawable(R.drawable.rounded_edges_lost_score));
                        } else {
                            scorerGoalsViewHolder.awayTeamName.setTypeface(null, Typeface.NORMAL);
                            scorerGoalsViewHolder.awayTeamName.setTextColor(getResources().getColor(R.color.custom_dark_grey));
                            scorerGoalsViewHolder.resultLayout.setBackground(getResources().getDrawable(R.drawable.rounded_edges_score));
                        }
                    } else {
                        scorerGoalsViewHolder.awayTeamName.setTypeface(null, Typeface.NORMAL);
                        scorerGoalsViewHolder.awayTeamName.setTextColor(getResources().getColor(R.color.custom_dark_grey));
                    }
                }
            }

            // Rows alternate backgrounds by position: odd positions such as 1 and 3 get the
            // dashboard color, and even ones get white.
            if ((position % 2) == 1) {
                resultView.setBackgroundColor(getResources().getColor(R.color.dashboard_bg_color));
            } else {
                resultView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            return resultView;
        }
    }
}
