/*
 * Exercises the LeagueStandings singleton. Each test feeds it teams, rounds, players and matches
 * built from JSON through load, which replays the setter and build calls in order. It then reads
 * back tables, groups, scorers, match lists and the current round. Small string helpers build
 * these fixtures: teams are numbered from 1, round stage ids are "1" plus the round number, and
 * matches come from space-separated fields. Other helpers squeeze results into strings such as id
 * sequences or stat lines, so assertions stay short. Because the engine is one shared instance,
 * every test reloads or resets it.
 */
package com.renvato.liga1.standings;

import static com.renvato.liga1.standings.LeagueStandings.*;
import static org.junit.Assert.*;

import android.os.SystemClock;

import com.renvato.liga1.AppTestCase;
import com.renvato.liga1.model.*;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LeagueStandingsTest extends AppTestCase {

    /**
     * One day in milliseconds, 24 * 60 * 60 * 1000.
     */
    private static final long DAY = 86400000L;

    /**
     * Captured once per test instance; base, sixty days earlier, anchors round and default match
     * dates so that all fixture data lies in the past.
     */
    private final long now = System.currentTimeMillis();
    private final long base = now - 60 * DAY;
    /**
     * The shared engine; one test replaces the static instance by reflection, so later calls to
     * getInstance in that test return a new object.
     */
    private final LeagueStandings ls = LeagueStandings.getInstance();

    /** DateUtils.isToday reads Robolectric's clock, which starts in 1970, not the real one. */
    @Before
    public void alignClock() {
        // Runs before each test so that isToday and current-round lookups compare against the same
        // now used to build the dates.
        SystemClock.setCurrentTimeMillis(now);
    }

    @Test
    public void tablesCountFinishedAndLiveResultsUpToTheRoundByMode() throws Exception {
        // Names run against ids, so ties left to the name show in the order
        load("", teams("D", "C", "B", "A"), rounds("", "", ""), null, matches(
                "1 1 2 2 2 2", "1 3 4 0 0 2",
                "2 1 3 3 0 2", "2 2 4 0 1 1",
                "3 1 4 0 5 0", "3 2 3 0 4 3"));

        // All level on points and goal difference: goals for, then name
        assertEquals("2143", ids(table(1)));
        // With a single group, flattenStandings returns the same order as the round's table.
        assertEquals("2143", ids(ls.flattenStandings(1)));
        // Points, then goal difference; the live match counts
        assertEquals("1423", ids(table(2)));
        // Worked for team 1 at round 2: a 2-2 draw and a 3-0 win give played 2, won 1, drawn 1,
        // lost 0, goals 5 for and 2 against, 4 points, 4 in total.
        assertEquals("2 1 1 0 5 2 4 4", stats(table(2), 1));
        // Team 2 has the 2-2 draw plus the live 0-1 home loss to team 4 (status 1): goals 2 for
        // and 3 against, 1 point. Status 1 therefore counts.
        assertEquals("2 0 1 1 2 3 1 1", stats(table(2), 2));
        // Not started and postponed matches are left out
        assertEquals("1423", ids(table(3)));

        // Home and away tables count one side of each match
        assertEquals("1342", ids(ls.getStandings(2, STANDINGS_HOME)));
        // Away side only: team 4 leads with a 0-0 draw and a live 0-1 win away, while team 3's
        // single away match is a 3-0 loss.
        assertEquals("4213", ids(ls.getStandings(2, STANDINGS_AWAY)));
    }

    @Test
    public void firstPhaseTablesAreSplitByGroup() throws Exception {
        // Teams C and D carry groupId 1, while A and B stay in the default group. Each group is
        // ranked on its own, and flattenStandings joins the groups in order.
        load("", teams("A", "B", "C,groupId:1", "D,groupId:1"), rounds(""), null,
                matches("1 1 2 0 1 2", "1 3 4 2 0 2"));

        // Two groups at round 1; the first reads "21" because team 2 won 0-1 away at team 1.
        assertEquals(2, ls.getStandingsByRound().get(1).size());
        assertEquals("21", ids(ls.getStandingsByRound().get(1).get(0)));
        assertEquals("2134", ids(ls.flattenStandings(1)));

        // Group titles come from the application's resources and are indexed from 0, so index 14
        // is the fifteenth letter.
        ls.loadGroupTitles(RuntimeEnvironment.getApplication());
        assertEquals("Group A", ls.getGroupTitles().get(0));
        assertEquals("Group O", ls.getGroupTitles().get(14));
    }

    @Test
    public void excludedTeamsAndRoundsAreLeftOut() throws Exception {
        // Team D is marked excluded and round 2 excludedFromStandings, so neither appears in any
        // table.
        load("", teams("A", "B", "C", "D,excluded:true"), rounds("", ",excludedFromStandings:true", ""), null,
                matches("1 1 2 1 0 2", "2 2 3 5 0 2", "3 3 1 1 0 2"));

        // The excluded round has no table, and its match does not count later
        assertNull(table(2));
        assertTrue(ls.flattenStandings(2).isEmpty());
        assertEquals("312", ids(table(3)));
        // Team 2 at round 3 keeps only its round 1 loss 1-0, as its 5-0 win in the excluded round
        // 2 is dropped: 1 0 0 1, goals 0 for and 1 against, no points.
        assertEquals("1 0 0 1 0 1 0 0", stats(table(3), 2));
    }

    @Test
    public void tieBreakerTwoRanksTeamsLevelOnPointsByWins() throws Exception {
        // Worked: team 4 has 4 points (3-0 away win, 0-0 draw), team 1 has 3 (1-0 win, 0-3 loss,
        // goal difference -2), team 2 has 3 from three draws (goal difference 0), and team 3 has
        // 2.
        load(",tieBreaker:2", teams("A", "B", "C", "D"), rounds(""), null,
                matches("1 1 3 1 0 2", "1 1 4 0 3 2", "1 2 3 0 0 2", "1 2 4 0 0 2", "1 2 3 1 1 2"));

        // 1 and 2 have 3 points: 1 won once with the worse goal difference, 2 drew three times
        assertEquals("4123", ids(table(1)));
    }

    @Test
    public void tieBreakerZeroRanksTeamsLevelOnPointsByHeadToHeadAtTheLastFirstPhaseRound() throws Exception {
        // Worked: after round 2, teams 1 and 2 both have 3 points, with goal difference 0 and +4.
        // After round 3 both have 4, so the head-to-head 1-0 puts team 1 first, and team 4 leads
        // on 5.
        load(",firstPhaseRounds:3", teams("A", "B", "C", "D"), rounds("", "", ""), null, matches(
                "1 1 2 1 0 2", "1 3 4 0 0 2",
                "2 2 3 5 0 2", "2 4 1 1 0 2",
                "3 1 3 0 0 2", "3 2 4 0 0 2"));

        // Before that round, 2 is ahead of 1 on goal difference
        assertEquals("4213", ids(table(2)));
        // At it, 1 is ahead, having beaten 2; their matches against 3 and 4 do not count
        assertEquals("4123", ids(table(3)));
    }

    @Test
    public void secondPhaseCarriesHalfThePointsResetsStatsAndSplitsTheTable() throws Exception {
        // Both loads below use the same matches; rounds 1 and 2 form the first phase, rounds 3 and
        // 4 the second.
        String[] data = {"1 1 2 1 0 2", "1 3 4 1 1 2", "2 1 3 2 2 2", "2 2 4 3 0 2",
                "3 2 1 1 0 2", "3 3 4 0 2 2", "4 1 2 1 1 2", "4 3 4 1 1 2"};
        // Shared settings: tie breaker 1, a first phase of two rounds, and a top group of two
        // teams.
        String phases = ",tieBreaker:1,firstPhaseRounds:2,topGroupSize:2";
        load(phases + ",halvePoints:true,resetStats:true", teams("A", "B", "C", "D"), rounds("", "", "", ""), null,
                matches(data));

        // First phase ends 1 (4 points), 2 (3), 3 (2), 4 (1): they carry 2, 2, 1, 1
        assertEquals("1234", ids(ls.flattenStandings(2)));
        // Team 1 after round 2: a 1-0 win and a 2-2 draw give played 2, won 1, drawn 1, goals 3
        // for and 2 against, 4 points.
        assertEquals("2 1 1 0 3 2 4 4", stats(ls.flattenStandings(2), 1));
        // The top two and the rest form groups, each ranked by total points; 4 stays below 1
        List<List<TeamInfoHolder>> third = ls.getStandingsByRound().get(3);
        assertEquals(2, third.size());
        assertEquals("21", ids(third.get(0)));
        assertEquals("43", ids(third.get(1)));
        // Team 2 in round 3, with stats reset: the 1-0 win alone gives 1 1 0 0 1 0 and 3 points,
        // and its total 5 = 3 + 2 carried (half of 3, rounded up).
        assertEquals("1 1 0 0 1 0 3 5", stats(third.get(0), 2));
        // Team 4 wins 0-2 away in round 3: 3 points plus 1 carried makes 4, enough to lead the
        // lower group.
        assertEquals("1 1 0 0 2 0 3 4", stats(third.get(1), 4));
        // Each round carries from the first phase, not from the round before
        assertEquals("2 1 1 0 2 1 4 6", stats(ls.flattenStandings(4), 2));

        // Without halving and resetting, the first phase stays in
        load(phases, teams("A", "B", "C", "D"), rounds("", "", "", ""), null, matches(data));
        // Unhalved and unreset, team 2 after round 3 has a 0-1 loss, a 3-0 win and a 1-0 win:
        // played 3, won 2, lost 1, goals 4 for and 1 against, 6 points.
        assertEquals("3 2 0 1 4 1 6 6", stats(ls.getStandingsByRound().get(3).get(0), 2));

        // Asked before the last first-phase round, the table stays one group
        ArrayList<TeamInfoHolder> rows = table(1);
        // Before the first phase ends, buildGroupStandings hands back the same list object as its
        // only group, not a copy.
        assertSame(rows, ls.buildGroupStandings(1, rows).get(0));
    }

    @Test
    public void scorersCountGoalsAndPenaltiesWithOwnGoalsApart() throws Exception {
        // Players 5 and 6 belong to team 1 and player 7 to team 2, and round 3 is excluded from
        // scorers. Goals in the status-0 match of round 2 must not count.
        load("", teams("A", "B"), rounds("", "", ",excludedFromScorers:true", ""), players("5 1", "6 1", "7 2"), matches(
                "1 1 2 2 0 2 | {playerId:5,teamId:1,minute:10,penalty:true},{playerId:7,teamId:1,minute:30,ownGoal:true}",
                "2 2 1 3 1 2 | {playerId:7,teamId:2,minute:70},{playerId:6,teamId:1,minute:50},"
                        + "{playerId:7,teamId:2,minute:60,penalty:true},{playerId:5,teamId:2,minute:80,ownGoal:true}",
                "2 1 2 0 0 0 | {playerId:6,teamId:1,minute:10}",
                "3 1 2 1 0 2 | {playerId:6,teamId:1,minute:10}", "4 1 2 0 0 2"));

        // Player, goals, penalties, own goals: a penalty counts in both lists, an own goal apart
        assertEquals("5 1 1 0, 7 0 0 1", scorers(ls.getScorers(1)));
        // Most goals first; the not started match adds nothing
        assertEquals("7 2 1 1, 5 1 1 1, 6 1 0 0", scorers(ls.getScorers(2)));
        // findPlayer returns the player linked to its team through teamId, here team 2, named B.
        assertEquals("B", ls.findPlayer(7).getTeam().getName());

        // A round excluded from scorers has no table
        assertNull(ls.getScorers(3));
        // Only rounds 1, 2 and 4 get scorer tables, so the map holds three entries.
        assertEquals(3, ls.getScorersByRound().size());
        // and the rounds after it still get their scorers linked
        TeamInfoHolder afterIt = ls.flattenStandings(4).get(0);
        assertEquals(1, afterIt.getTeam().getId());
        assertNotNull(afterIt.getScorer());

        // A team's row gets its players' entries, the last one listed as its scorer
        TeamInfoHolder a = ls.flattenStandings(2).get(0);
        assertEquals(1, a.getTeam().getId());
        // Team 1's entries are players 5 and 6; the row's single scorer is the last one listed,
        // player 6.
        assertEquals(6, a.getScorer().getPlayer().getId());
        assertEquals(2, a.getScorers().size());

        // A player's matches, once per goal of his in it
        assertEquals("12 21 21", fixtures(ls.getMatchesWithGoalsBy(ls.findPlayer(7))));
    }

    @Test
    public void matchesAreGroupedByRoundAndByTeam() throws Exception {
        // Explicit dates out of input order: the match between 2 and 3 is earliest (day 4), then 1
        // v 2 (day 5), then 3 v 1 (day 9).
        load("", teams("A", "B", "C"), rounds("", ""), null, matches("2 3 1 0 0 0 " + (base + 9 * DAY),
                "1 1 2 0 0 2 " + (base + 5 * DAY), "1 2 3 0 0 2 " + (base + 4 * DAY)));

        // Sorted by date, linked to their round and teams
        assertEquals("23 12 31", fixtures(ls.getMatches()));
        assertEquals("C", ls.getMatches().get(0).getAwayTeam().getName());
        assertEquals(2, ls.getRoundCount());
        assertEquals("23 12", fixtures(ls.getMatchesByRound().get(1)));
        assertEquals("31", fixtures(ls.getMatchesByRound().get(2)));

        // A team's list holds its home and away matches in date order; the home and away lists
        // split it by side.
        assertEquals("12 31", fixtures(ls.getTeamMatches().get(1)));
        assertEquals("12", fixtures(ls.getHomeMatchesByTeam().get(1)));
        assertEquals("31", fixtures(ls.getAwayMatchesByTeam().get(1)));
        assertEquals("23", fixtures(ls.getAwayMatchesByTeam().get(3)));
    }

    @Test
    public void currentRoundIsTodaysOrTomorrowsMatchElseTheNextRoundWithinTwoDays() throws Exception {
        // Rounds 20 and 10 days ago and 10 days ahead, with display numbers 10, 20 and 30.
        setRounds(-20, -10, 10);
        String played = "1 1 2 0 0 2 " + (now - 20 * DAY);
        String tomorrow = "3 1 2 0 0 0 " + (today(12) + DAY);
        // A match today in round 1 outranks the one tomorrow in round 3; once it is removed,
        // tomorrow's match makes round 3 current.
        ls.setMatches(matches(played, tomorrow, "1 2 1 0 0 0 " + today(12)));
        ls.linkMatches();
        assertRound(1);
        ls.setMatches(matches(played, tomorrow));
        ls.linkMatches();
        assertRound(3);

        // Else by round dates: the round under way while the next is more than two days off
        ls.setMatches(null);
        // With no matches, round 2 is under way and round 3 is 10 days off; getActiveRoundNumber
        // returns its display number, 20.
        assertRound(2);
        assertEquals(20, ls.getActiveRoundNumber());
        // Round 3 is now one day off, within the two-day window, so it becomes current.
        setRounds(-20, -10, 1);
        assertRound(3);
        // Before the first round, the first; after the last, the last
        setRounds(5, 12);
        assertRound(1);
        setRounds(-20, -10);
        assertRound(2);

        ls.reset();
        // reset clears the current round to 0 and the active round to null.
        assertEquals(0, ls.getCurrentRound());
        assertNull(ls.getActiveRound());
    }

    @Test
    public void daysAndLiveMatches() throws Exception {
        long midnight = today(0);
        // isToday takes today's noon but not the same time tomorrow.
        assertTrue(ls.isToday(today(12)));
        assertFalse(ls.isToday(today(12) + DAY));
        // isTomorrow accepts times from the next midnight through the one after, both ends
        // included, and rejects a millisecond outside either end.
        assertTrue(ls.isTomorrow(midnight + DAY));
        assertTrue(ls.isTomorrow(midnight + 2 * DAY));
        assertFalse(ls.isTomorrow(midnight + DAY - 1));
        assertFalse(ls.isTomorrow(midnight + 2 * DAY + 1));
        // isYesterday accepts times from the previous midnight through today's midnight, both ends
        // included.
        assertTrue(ls.isYesterday(midnight - DAY));
        assertTrue(ls.isYesterday(midnight));
        assertFalse(ls.isYesterday(midnight - DAY - 1));
        assertFalse(ls.isYesterday(midnight + 1));

        // Statuses 0, 2 and 3 are not live, and a null list counts as having no live match; adding
        // a status 1 match makes the list live.
        ArrayList<Match> list = matches("1 1 2 0 0 0", "1 1 2 0 0 2", "1 1 2 0 0 3");
        assertFalse(ls.hasLiveMatch(list));
        assertFalse(ls.hasLiveMatch(null));
        list.addAll(matches("1 1 2 0 0 1"));
        assertTrue(ls.hasLiveMatch(list));
    }

    @Test
    public void seasonsAreFoundLoadedAndUpdated() throws Exception {
        // With no season started yet, the first; the id is kept once found
        assertEquals(0, ls.getCurrentSeasonId());
        ls.setSeasons(seasons("{id:7,startDate:5e12}", "{id:8,startDate:6e12}"));
        // With no season started yet, the first one's id is chosen.
        assertEquals(7, ls.getCurrentSeasonId());
        ls.setSeasons(seasons("{id:9}"));
        // Once found, the id is kept even after the season list is replaced by one that lacks it.
        assertEquals(7, ls.getCurrentSeasonId());

        // Clearing the static mInstance by reflection makes getInstance build a new engine with no
        // season chosen yet.
        Field instance = LeagueStandings.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        LeagueStandings fresh = LeagueStandings.getInstance();
        ArrayList<Achievement> kept = seasons("{id:9}");
        fresh.setSeasons(kept);
        // When seasons are already set, loadCurrentLeague keeps that same list instead of reading
        // preferences.
        fresh.loadCurrentLeague();
        assertSame(kept, fresh.getSeasons());

        // Else the latest season started, with its data stored under its id
        AppPreferences.getInstance().put("current_league",
                new League(json("{seasons:[{id:3},{id:4,startDate:1},{id:5,startDate:5e12}]}")));
        // A season with four empty lists, stored under "current_season" plus the chosen id, 4.
        String data = "{matches:[],teams:[],rounds:[],players:[]}";
        Achievement stored = seasons(data).get(0);
        AppPreferences.getInstance().put("current_season4", stored);
        fresh.loadCurrentLeague();
        assertEquals(3, fresh.getSeasons().size());
        // Season 4 is chosen: season 3 has no start date and season 5 has not started.
        assertEquals(4, fresh.getCurrentSeasonId());
        assertSame(stored, fresh.getCurrentSeason());
        // The stored object gets the chosen season's id, as its own JSON had none.
        assertEquals(4, stored.getId());
        assertNull(fresh.findSeasonById(6));

        // Updating copies the four lists, null clears them, an unknown id changes nothing
        fresh.updateSeason(4, stored);
        // Id 6 is unknown, so this update changes nothing.
        fresh.updateSeason(6, seasons(data).get(0));
        // The update shares the stored season's list objects rather than copying their contents,
        // so the same list is found through season 4.
        assertSame(stored.getMatches(), fresh.findSeasonById(4).getMatches());
        assertNull(fresh.findSeasonById(3).getMatches());
        fresh.updateSeason(4, null);
        assertNull(fresh.findSeasonById(4).getMatches());
    }

    private void assertRound(int number) {
        assertEquals(number, ls.getCurrentRound());
        assertEquals(number, ls.getActiveRound().getNumber());
    }

    private static long today(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), hour, 0, 0);
        // Calendar.set leaves the current millisecond field untouched, so dividing and multiplying
        // by 1000 zeroes it and gives an exact time on the hour.
        return c.getTimeInMillis() / 1000 * 1000;
    }

    private static JSONObject json(String s) throws JSONException {
        return new JSONObject(s);
    }

    private static ArrayList<Achievement> seasons(String... specs) throws JSONException {
        ArrayList<Achievement> list = new ArrayList<>();
        for (String spec : specs) {
            list.add(new Achievement(json(spec)));
        }
        return list;
    }

    /** Teams 1..n from names, each optionally followed by more fields: "D,excluded:true". */
    private static ArrayList<Team> teams(String... specs) throws JSONException {
        ArrayList<Team> list = new ArrayList<>();
        for (String spec : specs) {
            // Worked: for "D,excluded:true", replaceFirst closes the quote before the first comma,
            // giving {id:4,name:'D',excluded:true}; for "A", the end of the string matches, giving
            // name:'A'.
            list.add(new Team(json("{id:" + (list.size() + 1) + ",name:'" + spec.replaceFirst(",|$", "'$0") + "}")));
        }
        return list;
    }

    private static ArrayList<Player> players(String... specs) throws JSONException {
        ArrayList<Player> list = new ArrayList<>();
        for (String spec : specs) {
            // Worked: "5 1" becomes {name:'P',id:5,teamId:1}, so each spec is a player id then a
            // team id.
            list.add(new Player(json("{name:'P',id:" + spec.replace(" ", ",teamId:") + "}")));
        }
        return list;
    }

    /** Rounds a day apart in the past, each with the given extra fields. */
    private ArrayList<Stage> rounds(String... extras) throws JSONException {
        ArrayList<Stage> list = new ArrayList<>();
        for (int i = 0; i < extras.length; i++) {
            // Worked: round 1 gets stage id 11, round 2 gets 12, each a day later than the one
            // before. Extras are appended as they are, so they must start with a comma.
            list.add(new Stage(json("{id:1" + (i + 1) + ",name:'R',date:" + (base + i * DAY) + extras[i] + "}")));
        }
        return list;
    }

    /** Rounds so many days from now; round i has stage id 10 + i and display number 10 * i. */
    private void setRounds(long... days) throws JSONException {
        ArrayList<Stage> list = new ArrayList<>();
        for (int i = 0; i < days.length; i++) {
            // The display number is the index followed by "0", so rounds show 10, 20, 30, and
            // stage ids run 11, 12, 13.
            list.add(new Stage(json("{id:1" + (i + 1) + ",name:'R',displayNumber:" + (i + 1) + "0,date:"
                    + (now + days[i] * DAY) + "}")));
        }
        ls.setRounds(list, true);
    }

    /** Each from "round home away homeScore awayScore status [date]", then optionally "| goals". */
    private ArrayList<Match> matches(String... specs) throws JSONException {
        ArrayList<Match> list = new ArrayList<>();
        for (int i = 0; i < specs.length; i++) {
            String[] g = specs[i].split("\\|");
            String[] v = g[0].trim().split(" ");
            // Without an explicit date, a match falls on base plus its round in days, plus one
            // minute per spec. Rounds therefore stay in order and matches keep input order within
            // a round.
            long date = v.length > 6 ? Long.parseLong(v[6]) : base + Integer.parseInt(v[0]) * DAY + i * 60000L;
            // The stage id "1" plus the round number matches the ids given by rounds and
            // setRounds, which links each match to its round.
            list.add(new Match(json("{stageId:1" + v[0] + ",homeTeamId:" + v[1] + ",awayTeamId:" + v[2]
                    + ",homeScore:" + v[3] + ",awayScore:" + v[4] + ",status:" + v[5] + ",date:" + date
                    + ",goals:[" + (g.length > 1 ? g[1] : "") + "]}")));
        }
        return list;
    }

    /** Feeds the engine as Liga1MainActivity.loadSeason does, under season 1 with these settings. */
    private void load(String settings, ArrayList<Team> teams, ArrayList<Stage> rounds, ArrayList<Player> players,
                      ArrayList<Match> matches) throws JSONException {
        // The settings are spliced straight into season 1's JSON, so each must start with a comma.
        ls.setSeasons(seasons("{id:1,startDate:0" + settings + "}"));
        // The order follows loadSeason: reset, then the setters, then linking, then the builds;
        // linkScorersToStandings runs last, after both per-round tables exist.
        ls.reset();
        ls.setTeams(teams);
        ls.setRounds(rounds, true);
        ls.setPlayers(players);
        ls.setMatches(matches);
        ls.linkMatches();
        ls.linkPlayerTeams();
        ls.linkGoalData();
        ls.countTeamsPerGroup();
        ls.buildTeamMatches();
        ls.buildStandingsByRound();
        ls.buildScorersByRound();
        ls.linkScorersToStandings();
    }

    private ArrayList<TeamInfoHolder> table(int round) {
        return ls.getStandings(round, STANDINGS_ALL);
    }

    private static String fixtures(List<Match> list) {
        StringBuilder s = new StringBuilder();
        for (Match m : list) {
            // Each match is written as its home id then its away id, e.g. "12" for 1 v 2;
            // single-digit ids keep this unambiguous.
            s.append(' ').append(m.getHomeTeamId()).append(m.getAwayTeamId());
        }
        return s.toString().trim();
    }

    private static String scorers(List<ScorerEntry> list) {
        StringBuilder s = new StringBuilder();
        for (ScorerEntry e : list) {
            s.append(", ").append(e.getPlayer().getId()).append(' ').append(e.getGoals().size()).append(' ')
                    .append(e.getPenaltyGoals().size()).append(' ').append(e.getOwnGoals().size());
        }
        // substring(2) drops the leading ", ", so the list must not be empty.
        return s.substring(2);
    }

    private static String ids(List<TeamInfoHolder> table) {
        StringBuilder s = new StringBuilder();
        for (TeamInfoHolder row : table) {
            s.append(row.getTeam().getId());
        }
        return s.toString();
    }

    /** "played wins draws losses goalsFor goalsAgainst points totalPoints" of team id. */
    private static String stats(List<TeamInfoHolder> table, int id) {
        for (TeamInfoHolder r : table) {
            if (r.getTeam().getId() == id) {
                return r.played + " " + r.wins + " " + r.draws + " " + r.losses + " " + r.goalsFor + " "
                        + r.goalsAgainst + " " + r.getPoints() + " " + r.getTotalPoints();
            }
        }
        // Null when the id has no row in the table.
        return null;
    }
}
