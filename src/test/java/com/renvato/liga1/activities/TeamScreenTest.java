/*
 * Exercises the team screen and the screens it opens. Each test either starts from the main
 * activity via startMain, taps a standings row, and builds TeamMatchesActivity from the intent
 * that tap started, or builds it directly from an intent carrying only extra_team_id. The tab
 * helper taps a tab, checks that the pager and the tab strip agree, and returns the list of the
 * page fragment of the expected class. Positions 0 to 3 reach the all, home, away and scorers
 * pages. Rows are inflated straight from list adapters. Item clicks are followed by reading the
 * next started intent, which is used to build the details activities. main and teamScreen are
 * per-test fields that must be set before tab or assertMarked is used.
 */
package com.renvato.liga1.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvato.liga1.AppTestCase;
import com.renvato.liga1.fragments.TeamMatchesFragment;
import com.renvato.liga1.fragments.TeamMatchesFragment2;
import com.renvato.liga1.fragments.TeamMatchesListFragment;
import com.renvato.liga1.fragments.TeamScorersFragment;

import free.football.country.league.mexico.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The team screen of Deportivo Sur (3rd, 4 points at round 3), opened from the main screen.
 */
public class TeamScreenTest extends AppTestCase {

    /**
     * Set by openTeam, or directly by a test; tab, assertMarked and open all read teamScreen, so
     * it must be assigned first.
     */
    private Liga1MainActivity main;
    private TeamMatchesActivity teamScreen;

    private void openTeam(int standingsRow) throws Exception {
        main = startMain();
        ((ListView) main.findViewById(R.id.standingsList)).performItemClick(null, standingsRow, 0);
        // The team screen is built from the intent the main screen actually sent, so whatever that
        // row supplies, such as rank and points, reaches the header.
        teamScreen = Robolectric.buildActivity(TeamMatchesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The list of a tab, once a tap on the tab has shown its page. */
    private ListView tab(int position, Class<?> fragment) throws Exception {
        // The tabs view's first child holds one child per tab, so position indexes a tab directly.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) teamScreen.findViewById(R.id.tabs)).getChildAt(0);
        tabs.getChildAt(position).performClick();
        waitFor(() -> true);
        // Both the pager page and the tab's selected state are checked, so a tap that moves only
        // one of them fails here.
        assertEquals(position, ((ViewPager) teamScreen.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(tabs.getChildAt(position).isSelected());
        // Pages are matched by class rather than by list index; the first attached fragment of
        // that class wins, and its root view must be the ListView.
        for (Fragment page : teamScreen.getFragmentManager().getFragments()) {
            if (fragment.isInstance(page)) {
                return (ListView) page.getView();
            }
        }
        // Reached when no attached fragment is of the requested class, failing the test with that
        // class named.
        throw new AssertionError("no page " + fragment);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Asks the adapter for a new view with nothing to recycle, so rows not laid out on screen
        // can still be checked.
        return list.getAdapter().getView(position, null, list);
    }

    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started intent must target the expected class before it is built; a mismatch fails
        // here rather than on a later cast or lookup.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void assertMarked(View row, int nameId, int colour, int background) {
        TextView name = row.findViewById(nameId);
        assertEquals(teamScreen.getResources().getColor(colour), name.getCurrentTextColor());
        // The expected style follows the colour: dark grey, used for a draw, means normal; the win
        // and loss colours mean bold. A null typeface counts as normal.
        assertEquals(colour == R.color.custom_dark_grey ? Typeface.NORMAL : Typeface.BOLD,
                name.getTypeface() == null ? Typeface.NORMAL : name.getTypeface().getStyle());
        // The background is identified by the resource id its drawable was created from, read
        // through the Robolectric shadow.
        assertEquals(background, shadowOf(row.findViewById(R.id.matchResultLayout).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theHeaderShowsRankAndPointsOrHidesWithoutThem() throws Exception {
        // The third row at round 3 gives rank 3 and 4 points in the header.
        openTeam(2);
        assertEquals("Deportivo Sur", ((TextView) teamScreen.findViewById(R.id.teamName)).getText().toString());
        assertEquals("3", ((TextView) teamScreen.findViewById(R.id.teamPositon)).getText().toString());
        assertEquals("4", ((TextView) teamScreen.findViewById(R.id.teamNrPoints)).getText().toString());
        assertEquals(View.VISIBLE, teamScreen.findViewById(R.id.rankText).getVisibility());

        // An intent with only a team id carries no rank or points, so the score header is GONE and
        // rankText is INVISIBLE, keeping its space in the layout.
        TeamMatchesActivity withoutRank = Robolectric.buildActivity(TeamMatchesActivity.class,
                new Intent(main, TeamMatchesActivity.class).putExtra("extra_team_id", 2)).setup().get();
        assertEquals(View.GONE, withoutRank.findViewById(R.id.teamScoreHeaderLayout).getVisibility());
        assertEquals(View.INVISIBLE, withoutRank.findViewById(R.id.rankText).getVisibility());
    }

    @Test
    public void eachTabListsTheTeamsMatchesWithTheirResultsMarked() throws Exception {
        openTeam(2);

        // Five matches on the all tab: row 0 a loss with the team away, row 1 a draw, row 2 a win,
        // row 3 not yet started and so with no result layout.
        ListView all = tab(0, TeamMatchesFragment2.class);
        assertEquals(5, all.getCount());
        View lost = row(all, 0);
        assertEquals("Deportivo Sur", text(lost, R.id.awayTeamName));
        assertEquals("2", text(lost, R.id.homeTeamScore));
        assertMarked(lost, R.id.awayTeamName, R.color.team_matches_losing_team_color, R.drawable.rounded_edges_lost_score);
        assertMarked(row(all, 1), R.id.homeTeamName, R.color.custom_dark_grey, R.drawable.rounded_edges_score);
        assertMarked(row(all, 2), R.id.homeTeamName, R.color.team_matches_winning_team_color, R.drawable.rounded_edges_won_score);
        View notStarted = row(all, 3);
        assertEquals(View.GONE, notStarted.findViewById(R.id.matchResultLayout).getVisibility());
        // A match that has not started shows its date where other rows show a result.
        assertTrue(text(notStarted, R.id.matchDateTextView).contains("2030"));

        ListView home = tab(1, TeamMatchesListFragment.class);
        // Home tab 3 matches plus away tab 2 matches equal the 5 listed on the all tab.
        assertEquals(3, home.getCount());
        assertEquals("Club Costa", text(row(home, 0), R.id.awayTeamName));
        assertMarked(row(home, 1), R.id.homeTeamName, R.color.team_matches_winning_team_color, R.drawable.rounded_edges_won_score);

        ListView away = tab(2, TeamMatchesFragment.class);
        assertEquals(2, away.getCount());
        assertMarked(row(away, 0), R.id.awayTeamName, R.color.team_matches_losing_team_color, R.drawable.rounded_edges_lost_score);
        assertEquals("Racing Lago", text(row(away, 1), R.id.homeTeamName));
    }

    @Test
    public void aTeamWithoutMatchesListsNone() throws Exception {
        main = startMain();
        // Team id 7 has no matches, yet every tab's page must still be attached and list zero
        // rows.
        teamScreen = Robolectric.buildActivity(TeamMatchesActivity.class,
                new Intent(main, TeamMatchesActivity.class).putExtra("extra_team_id", 7)).setup().get();
        assertEquals(0, tab(0, TeamMatchesFragment2.class).getCount());
        assertEquals(0, tab(1, TeamMatchesListFragment.class).getCount());
        assertEquals(0, tab(2, TeamMatchesFragment.class).getCount());
    }

    @Test
    public void aMatchRowOpensItsDetails() throws Exception {
        openTeam(2);
        ListView all = tab(0, TeamMatchesFragment2.class);

        // Row 2 is the win; its details show both teams, the score, and one view per goal, with
        // penalties and own goals labelled in the text.
        all.performItemClick(null, 2, 0);
        MatchDetailsDialogActivity details = open(teamScreen, MatchDetailsDialogActivity.class);
        assertEquals("Deportivo Sur", ((TextView) details.findViewById(R.id.homeTeamName)).getText().toString());
        assertEquals("Union Valle", ((TextView) details.findViewById(R.id.awayTeamName)).getText().toString());
        assertEquals("3 - 1", ((TextView) details.findViewById(R.id.matchScore)).getText().toString());
        ViewGroup goals = details.findViewById(R.id.goalsLayout);
        assertEquals(4, goals.getChildCount());
        assertEquals("5' Javier Soto", ((TextView) goals.getChildAt(0)).getText().toString());
        assertEquals("61' Mario Vega (penalty)", ((TextView) goals.getChildAt(2)).getText().toString());
        assertEquals("70' Mario Vega (own goal)", ((TextView) goals.getChildAt(3)).getText().toString());

        // Row 3 has not started, so the score field shows its date instead of a result.
        all.performItemClick(null, 3, 0);
        details = open(teamScreen, MatchDetailsDialogActivity.class);
        assertTrue(((TextView) details.findViewById(R.id.matchScore)).getText().toString().contains("2030"));
    }

    @Test
    public void theScorersTabListsScorersOwnGoalsAndTotal() throws Exception {
        openTeam(2);
        ListView scorers = tab(3, TeamScorersFragment.class);

        // Four rows: two scorers, an own-goals row, then a total. Worked: the second scorer has 6
        // - 3 - 1 = 2 goals. The one penalty is his, so the total's penalties are 1.
        assertEquals(4, scorers.getCount());
        View first = row(scorers, 0);
        assertEquals("Javier Soto", text(first, R.id.playersName));
        assertEquals("3", text(first, R.id.playersNumberOfGoals));
        assertEquals("0", text(first, R.id.playersNumberOfPenaltyGoals));
        assertEquals("1", text(row(scorers, 1), R.id.playersNumberOfPenaltyGoals));
        View ownGoals = row(scorers, 2);
        assertEquals("Own goals", text(ownGoals, R.id.playersName));
        assertEquals("1", text(ownGoals, R.id.playersNumberOfGoals));
        View total = row(scorers, 3);
        assertEquals("Total", text(total, R.id.playersName));
        assertEquals("6", text(total, R.id.playersNumberOfGoals));
        assertEquals("1", text(total, R.id.playersNumberOfPenaltyGoals));
    }

    @Test
    public void aScorerRowOpensHisMatchesAndTheirDetails() throws Exception {
        openTeam(2);
        ListView scorers = tab(3, TeamScorersFragment.class);

        // Row 1 is the second scorer; his screen lists one row per match he scored in, with the
        // round number and his goals there.
        scorers.performItemClick(null, 1, 0);
        ScorerDetailsActivity scorer = open(teamScreen, ScorerDetailsActivity.class);
        assertEquals("Mario Vega", ((TextView) scorer.findViewById(R.id.titleButton)).getText().toString());
        ListView matches = scorer.findViewById(R.id.scorerGoalsInMatchesList);
        assertEquals(2, matches.getCount());
        assertEquals("2", text(row(matches, 0), R.id.gameWeekNumber));
        assertEquals("1", text(row(matches, 0), R.id.scorerNumberOfGoals));
        // His own goal in round 3 is not counted
        assertEquals("3", text(row(matches, 1), R.id.gameWeekNumber));
        assertEquals("1", text(row(matches, 1), R.id.scorerNumberOfGoals));

        // Tapping his first match opens its details from the scorer screen, not the team screen.
        matches.performItemClick(null, 0, 0);
        MatchDetailsDialogActivity details = open(scorer, MatchDetailsDialogActivity.class);
        assertEquals("Club Costa", ((TextView) details.findViewById(R.id.awayTeamName)).getText().toString());
        assertEquals("1 - 1", ((TextView) details.findViewById(R.id.matchScore)).getText().toString());
    }
}
