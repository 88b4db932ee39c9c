/*
 * Main screen. It fetches league.json, stores the league, then fetches the current season's file,
 * rebuilds LeagueStandings from it and shows that season's table for its current round. A button
 * opens the round picker, whose result redraws the table. The drawer menu lists seasons and teams,
 * filtered by the search field, with other apps and premium as direct links. Tapping a team, in
 * the table or in the menu, opens its matches along with its position and points in the shown
 * round.
 */
package com.renvato.liga1.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renvato.liga1.BaseActivity;
import com.renvato.liga1.Liga1Application;
import com.renvato.liga1.model.Achievement;
import com.renvato.liga1.model.League;
import com.renvato.liga1.model.Team;
import com.renvato.liga1.model.TeamInfoHolder;
import com.renvato.liga1.standings.AppPreferences;
import com.renvato.liga1.standings.LeagueStandings;

import free.football.country.league.mexico.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The start: loads the league and its current season from the data server and shows the
 * standings of the current round. The drawer lists the seasons, the teams, other apps and
 * premium.
 */
public class Liga1MainActivity extends BaseActivity {

    /**
     * Static and shared, keyed by the drawer group titles and filled in onCreate, so each group
     * title maps to its icon.
     */
    public static HashMap<String, Integer> groupIcons = new HashMap<>();

    private static final int REQUEST_SELECT_STAGE = 1;

    private DrawerLayout drawerLayout;
    private Button roundButton;
    private ExpandableListView menuList;
    private TeamExpandableListAdapter menuAdapter;
    /**
     * Drawer group titles in fixed order: 0 seasons, 1 teams, 2 other apps, 3 premium. The click
     * handlers test these positions.
     */
    private List<String> groups;

    /**
     * Rows of the shown round in table order: index i is position i + 1, and the list view's rows
     * line up with it.
     */
    private ArrayList<TeamInfoHolder> standings = new ArrayList<>();
    private ArrayAdapter<String> standingsAdapter;
    /**
     * Round number shown now, 1-based as showRound uses it; it is passed to the picker as the
     * selected round.
     */
    private int shownRound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initBaseActivity();

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        roundButton = (Button) findViewById(R.id.roundButton);
        menuList = (ExpandableListView) findViewById(R.id.menuList);

        groups = Arrays.asList(getString(R.string.menu_seasons), getString(R.string.menu_teams),
                getString(R.string.menu_other_apps), getString(R.string.menu_premium));
        groupIcons.put(groups.get(0), R.drawable.ic_action_achievement);
        groupIcons.put(groups.get(1), R.drawable.ic_action_teams);
        groupIcons.put(groups.get(2), R.drawable.ic_action_apps);
        groupIcons.put(groups.get(3), R.drawable.ic_action_premium);

        standingsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView standingsList = (ListView) findViewById(R.id.standingsList);
        standingsList.setAdapter(standingsAdapter);
        standingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's position indexes standings directly, because the adapter rows
                // were added in the same order.
                openTeam(standings.get(position).getTeam());
            }
        });

        roundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Liga1MainActivity.this, SelectStageDialogActivity.class);
                // The picker gets both the season's current round and the round shown now.
                intent.putExtra("current_stage", LeagueStandings.getInstance().getCurrentRound());
                intent.putExtra("selected_stage", shownRound);
                startActivityForResult(intent, REQUEST_SELECT_STAGE);
            }
        });

        menuList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Groups 2 and 3 open screens instead of expanding. Returning false for seasons
                // and teams lets the list expand them.
                if (groupPosition == 2) {
                    startActivity(new Intent(Liga1MainActivity.this, OtherAppsActivity.class));
                } else if (groupPosition == 3) {
                    startActivity(new Intent(Liga1MainActivity.this, SubscribeActivity.class));
                } else {
                    return false;
                }
                return true;
            }
        });

        menuList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Season children are Achievement objects and team children are Team objects; any
                // child that is not a season is treated as a team.
                Object child = menuAdapter.getChild(groupPosition, childPosition);
                if (child instanceof Achievement) {
                    // The season is marked selected, then its file is fetched and the whole
                    // standings rebuilt from it.
                    LeagueStandings.getInstance().setSelectedSeason((Achievement) child);
                    loadSeason(((Achievement) child).getId());
                } else {
                    openTeam((Team) child);
                }
                drawerLayout.closeDrawers();
                return true;
            }
        });

        ((EditText) findViewById(R.id.searchField)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter exists only once a season has loaded, so typing before then does
                // nothing.
                if (menuAdapter != null) {
                    menuAdapter.filterChildren(s.toString());
                }
            }
        });

        // Ad settings, the replacement screen and the subscribe reminder are each checked on every
        // create, before the league request is sent.
        AdConfigManager.getInstance().refreshAdConfigIfStale(this);
        ReplacementActivity.showIfDue(this);
        SubscribeActivity.showReminderIfDue(this, 7);

        loadLeague();
    }

    /**
     * Fetches league.json from the data path. On success it stores the league, lets
     * LeagueStandings load it and then fetches the current season. Bad JSON or a network error
     * leaves the screen as it was.
     */
    private void loadLeague() {

        JsonObjectRequest request = new JsonObjectRequest(getString(R.string.data_path) + "league.json",
                null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            AppPreferences.getInstance().put("current_league", new League(response));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse failure the request ends here: LeagueStandings is not
                            // touched and no season is fetched.
                            return;
                        }

                        LeagueStandings.getInstance().loadCurrentLeague();
                        loadSeason(LeagueStandings.getInstance().getCurrentSeasonId());
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        Liga1Application.getInstance().getRequestQueue().add(request);
    }

    /**
     * Fetches season<id>.json, so season 12 reads "season12.json". On success it caches the season
     * in preferences under "current_season" plus the id, rebuilds LeagueStandings from it, then
     * redraws the menu and the current round. seasonId is final so the listener can use it.
     */
    private void loadSeason(final int seasonId) {

        JsonObjectRequest request = new JsonObjectRequest(getString(R.string.data_path) + "season" + seasonId + ".json",
                null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Achievement season;
                        try {
                            season = new Achievement(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        AppPreferences.getInstance().put("current_season" + seasonId, season);

                        LeagueStandings standings = LeagueStandings.getInstance();
                        // The calls run in a fixed order: reset, then the four raw lists, then the
                        // links between them, then the per-round tables and scorers.
                        standings.reset();
                        standings.setTeams(season.getTeams());
                        standings.setRounds(season.getRounds(), true);
                        standings.setPlayers(season.getPlayers());
                        standings.setMatches(season.getMatches());
                        standings.linkMatches();
                        standings.linkPlayerTeams();
                        standings.linkGoalData();
                        standings.countTeamsPerGroup();
                        standings.buildTeamMatches();
                        standings.buildStandingsByRound();
                        standings.buildScorersByRound();
                        standings.linkScorersToStandings();

                        // The menu is rebuilt with the new season's lists, and the table opens on
                        // the season's current round.
                        showMenu();
                        showRound(standings.getCurrentRound());
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        Liga1Application.getInstance().getRequestQueue().add(request);
    }

    /**
     * Only the seasons and teams groups get children; the other two groups have no entry in the
     * map.
     */
    private void showMenu() {

        HashMap<String, List<Object>> childrenByGroup = new HashMap<>();
        childrenByGroup.put(groups.get(0), new ArrayList<Object>(LeagueStandings.getInstance().getSeasons()));
        // The adapter filters the team list in place, so it gets a list of its own
        childrenByGroup.put(groups.get(1), new ArrayList<Object>(LeagueStandings.getInstance().getTeams()));

        // A new adapter replaces the old one each time, so the search filter starts again from the
        // full team list.
        menuAdapter = new TeamExpandableListAdapter(this, groups, childrenByGroup);
        menuList.setAdapter(menuAdapter);
    }

    /**
     * Shows round number round, which is 1-based: round 3 takes rounds.get(2) for the button label
     * and the standings stored under key 3. A round with no standings shows an empty table.
     */
    private void showRound(int round) {

        shownRound = round;
        roundButton.setText(LeagueStandings.getInstance().getRounds().get(round - 1).getName());

        // Both lists are cleared together so that the table rows and standings stay index-aligned.
        standings.clear();
        standingsAdapter.clear();

        if (LeagueStandings.getInstance().getStandingsByRound().get(round) != null) {
            standings.addAll(LeagueStandings.getInstance().flattenStandings(round));
        }

        for (int i = 0; i < standings.size(); i++) {
            // Row i shows position i + 1, the team name and its total points, formatted by the
            // standings_row string.
            standingsAdapter.add(getString(R.string.standings_row, i + 1,
                    standings.get(i).getTeam().getName(), standings.get(i).getTotalPoints()));
        }
    }

    /**
     * Opens the team's matches with its id, adding its position and points when the team is in the
     * shown round's table; otherwise those two extras are left out. For a team third in the table,
     * the position sent is 3.
     */
    private void openTeam(Team team) {

        Intent intent = new Intent(this, TeamMatchesActivity.class);
        intent.putExtra("extra_team_id", team.getId());

        for (int i = 0; i < standings.size(); i++) {
            if (standings.get(i).getTeam().getId() == team.getId()) {
                intent.putExtra("extra_team_position", i + 1);
                intent.putExtra("extra_team_points", standings.get(i).getTotalPoints());
            }
        }

        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_SELECT_STAGE && resultCode == RESULT_OK) {
            // The picker returns the chosen round in current_stage; if that extra is missing, the
            // shown round is redrawn.
            showRound(data.getIntExtra("current_stage", shownRound));
        }
    }
}
