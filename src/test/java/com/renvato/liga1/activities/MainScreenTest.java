/*
 * Drives the main screen against the stub server's data: the current round's standings, picking
 * another round through the stage dialog, opening a team from a standings row or from the menu,
 * loading another season, filtering teams by search, opening the other-apps and premium screens,
 * and a start with the server down. All tests but the last begin with startMain, so the standings
 * are already filled and intents fired during launch are gone.
 */
package com.renvato.liga1.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.renvato.liga1.AppTestCase;
import com.renvato.liga1.Liga1Application;

import free.football.country.league.mexico.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import server.FileServer;

public class MainScreenTest extends AppTestCase {

    private Liga1MainActivity main;
    private ListView standings;
    private ExpandableListView menu;

    private void start() throws Exception {
        main = startMain();
        standings = main.findViewById(R.id.standingsList);
        menu = main.findViewById(R.id.menuList);
    }

    private String roundShown() {
        return ((Button) main.findViewById(R.id.roundButton)).getText().toString();
    }

    /**
     * Each adapter item is the row's text: rank, team name and points.
     */
    private String row(int position) {
        return (String) standings.getAdapter().getItem(position);
    }

    private void clickMenu(long packedPosition) {
        // performItemClick needs a flat list position, so the packed group or child position is
        // converted; tests expand a group before clicking one of its children.
        menu.performItemClick(null, menu.getFlatListPosition(packedPosition), 0);
    }

    @Test
    public void startShowsTheCurrentRoundStandingsFromTheServer() throws Exception {
        start();

        // The start opens on round 3 of the stub data, with all six teams listed.
        assertEquals("R3", roundShown());
        assertEquals(6, standings.getCount());
        assertEquals("1. Atletico Norte 9 pts", row(0));
        // Level on points and wins: goal difference decides
        assertEquals("2. Real Sierra 4 pts", row(1));
        assertEquals("3. Deportivo Sur 4 pts", row(2));
        // Ranks start at 1, so position 5 holds the sixth team.
        assertEquals("6. Union Valle 0 pts", row(5));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void pickingARoundShowsThatRoundAndMarksItNextTime() throws Exception {
        start();

        main.findViewById(R.id.roundButton).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // Stage numbers start at 1 and grid positions at 0, so round 3 is the third button,
        // position 2.
        assertEquals(3, pick.getIntExtra("current_stage", 0));
        SelectStageDialogActivity dialog = Robolectric.buildActivity(SelectStageDialogActivity.class, pick).setup().get();
        GridView grid = dialog.findViewById(R.id.selectStageGridLayout);
        assertEquals(5, grid.getAdapter().getCount());
        float textSize = ((Button) grid.getAdapter().getView(1, null, grid)).getTextSize();
        Button longName = (Button) grid.getAdapter().getView(4, null, grid);
        assertEquals("Final", longName.getText().toString());
        // The long name at position 4 uses the long-text dimension instead of the normal size.
        assertEquals(dialog.getResources().getDimension(R.dimen.select_stage_grid_long_text_size), longName.getTextSize(), 0.1);
        // Passing that long-name button back as the convertView for position 1 must restore the
        // normal size, so a recycled view does not keep the long-text size.
        assertEquals(textSize, ((Button) grid.getAdapter().getView(1, longName, grid)).getTextSize(), 0.1);
        // Clicking the first stage sets a result and finishes the dialog; the result is then
        // handed to the main screen as the system would deliver it.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.gridButton).performClick();
        ShadowActivity result = shadowOf(dialog);
        assertTrue(dialog.isFinishing());
        shadowOf(main).receiveResult(pick, result.getResultCode(), result.getResultIntent());

        // Position 0 is round 1, whose table has a different leader while the last row stays the
        // same.
        assertEquals("R1", roundShown());
        assertEquals("1. Racing Lago 3 pts", row(0));
        assertEquals("6. Union Valle 0 pts", row(5));

        main.findViewById(R.id.roundButton).performClick();
        pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The dialog is now told which stage is shown, stage 1.
        assertEquals(1, pick.getIntExtra("selected_stage", 0));
        dialog = Robolectric.buildActivity(SelectStageDialogActivity.class, pick).setup().get();
        grid = dialog.findViewById(R.id.selectStageGridLayout);
        // The picked stage, position 0, draws as pressed while the current round, position 2,
        // keeps its own selector, so both marks show at once.
        assertEquals(R.drawable.select_stage_button_state_pressed, backgroundOf(grid, 0));
        assertEquals(R.drawable.select_stage_current_button_selector, backgroundOf(grid, 2));
    }

    private static int backgroundOf(GridView grid, int position) {
        Drawable background = grid.getAdapter().getView(position, null, grid).findViewById(R.id.gridButton).getBackground();
        return shadowOf(background).getCreatedFromResId();
    }

    @Test
    public void aStandingsRowOrATeamRowOpensTheTeamScreen() throws Exception {
        start();

        // Position 2 is the third row, Deportivo Sur; the extras carry its team id 2, rank 3
        // (position plus one) and its 4 points.
        standings.performItemClick(null, 2, 0);
        Intent team = shadowOf(main).getNextStartedActivity();
        assertEquals(TeamMatchesActivity.class.getName(), team.getComponent().getClassName());
        assertEquals(2, team.getIntExtra("extra_team_id", 0));
        assertEquals(3, team.getIntExtra("extra_team_position", 0));
        assertEquals(4, team.getIntExtra("extra_team_points", 0));

        menu.expandGroup(1);
        // Child 3 of the team group is team 4, second in the table with 4 points, so the rank
        // comes from the standings and not from the child's place in the menu.
        clickMenu(ExpandableListView.getPackedPositionForChild(1, 3));
        team = shadowOf(main).getNextStartedActivity();
        assertEquals(4, team.getIntExtra("extra_team_id", 0));
        assertEquals(2, team.getIntExtra("extra_team_position", 0));
        assertEquals(4, team.getIntExtra("extra_team_points", 0));
    }

    @Test
    public void aSeasonRowLoadsThatSeason() throws Exception {
        start();

        menu.expandGroup(0);
        // The first row of the season group loads another season; the wait ends once its table
        // holds four teams.
        clickMenu(ExpandableListView.getPackedPositionForChild(0, 0));
        waitFor(() -> standings.getCount() == 4);

        // That season opens on round 2, and the team group follows it with four children.
        assertEquals("R2", roundShown());
        assertEquals("1. Club Costa 4 pts", row(0));
        assertEquals("4. Deportivo Sur 0 pts", row(3));
        assertEquals(4, menu.getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void theSearchFiltersTheTeams() throws Exception {
        start();
        EditText search = main.findViewById(R.id.searchField);

        // Upper-case "SUR" still matches, so the filter ignores case and leaves one team.
        search.setText("SUR");
        assertEquals(1, menu.getExpandableListAdapter().getChildrenCount(1));
        assertEquals("Deportivo Sur", ((com.renvato.liga1.model.Team) menu.getExpandableListAdapter().getChild(1, 0)).getName());

        search.setText("");
        // Clearing the text brings back all six teams.
        assertEquals(6, menu.getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void theOtherAppsAndPremiumGroupsOpenTheirScreens() throws Exception {
        start();

        // Groups 2 and 3 have no children; a click on the group row itself opens the screen.
        clickMenu(ExpandableListView.getPackedPositionForGroup(2));
        assertEquals(OtherAppsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        clickMenu(ExpandableListView.getPackedPositionForGroup(3));
        assertEquals(SubscribeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLeagueRequestLeavesTheScreenEmpty() throws Exception {
        // With the server stopped the league request fails; the listener records finished
        // requests, and Volley reports failed ones as finished too, so the wait ends once
        // league.json is done.
        FileServer.stop();
        final ArrayList<String> finished = new ArrayList<>();
        Liga1Application.getInstance().getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(com.android.volley.Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    finished.add(request.getUrl());
                }
            }
        });

        main = Robolectric.buildActivity(Liga1MainActivity.class).setup().get();
        waitFor(() -> finished.contains(main.getString(R.string.data_path) + "league.json"));

        // The activity still has its window, and both lists stay empty instead of showing partial
        // data.
        assertNotNull(main.getWindow());
        assertEquals(0, ((ListView) main.findViewById(R.id.standingsList)).getCount());
        assertEquals(0, ((ExpandableListView) main.findViewById(R.id.menuList)).getCount());
    }
}
