/*
 * Holds one league's data in a single shared instance: its seasons, the current season's matches,
 * teams, rounds and players, and tables derived from them per round and per team.
 * loadCurrentLeague reads the league and current season from AppPreferences, and the setters take
 * the raw lists. The link methods then turn stored ids into Team, Player and Stage objects, so
 * teams and rounds must be set before linkMatches, and teams and players before linkGoalData.
 * After linking, buildTeamMatches, buildScorersByRound, buildStandingsByRound and
 * linkScorersToStandings fill the lookup maps, and the two round loops only run once linkMatches
 * has set roundCount. Tables are made by replaying matches up to a round (3, 1 or 0 points) and
 * sorting them by the season's tie-break rules, and date checks pick the round to show.
 */
package com.renvato.liga1.standings;

import android.content.Context;
import android.text.format.DateUtils;

import com.renvato.liga1.model.Achievement;
import com.renvato.liga1.model.Goal;
import com.renvato.liga1.model.League;
import com.renvato.liga1.model.Match;
import com.renvato.liga1.model.Player;
import com.renvato.liga1.model.ScorerEntry;
import com.renvato.liga1.model.Stage;
import com.renvato.liga1.model.Team;
import com.renvato.liga1.model.TeamInfoHolder;

import free.football.country.league.mexico.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class LeagueStandings {

    /**
     * Created on first getInstance call; every caller then reads and changes the same fields, so a
     * reset or setter call affects all screens using it.
     */
    private static LeagueStandings mInstance;

    /**
     * Number of distinct stage numbers found by linkMatches; buildScorersByRound and
     * buildStandingsByRound loop over rounds 1 to roundCount, so nothing is built while it is 0.
     */
    private int roundCount;
    /**
     * Group id to team count, filled by countTeamsPerGroup; when non-null, buildStandingsByRound
     * splits early-round tables by its keys, and an empty map yields no group tables at all.
     */
    private HashMap<Integer,Integer> teamCounts;
    private HashMap<Integer,String> groupTitles;
    private League league;
    private String seasonName;
    private String leagueName;
    private Achievement selectedSeason;
    /**
     * -1 means no season chosen yet; getCurrentSeasonId fills it once and keeps returning that
     * value afterwards.
     */
    private int currentSeasonId;
    /**
     * Season object read from AppPreferences by loadCurrentLeague, under a key built from the
     * season id.
     */
    private Achievement currentSeason;

    /**
     * Finds the stored season with the given id and copies the given season's matches, teams,
     * rounds and players into it, or clears all four when season is null. It stops at the first
     * season with that id, and nothing happens if seasons is unset or no id matches.
     */
    public void updateSeason(int id, Achievement season) {


        if (seasons == null) {
            return;
        }

        for (int i = 0; i < seasons.size(); i++) {



            if (seasons.get(i).getId() == id) {

                if (season == null) {

                    seasons.get(i).setMatches(null);
                    seasons.get(i).setTeams(null);
                    seasons.get(i).setRounds(null);
                    seasons.get(i).setPlayers(null);


                } else {

                    seasons.get(i).setMatches(season.getMatches());
                    seasons.get(i).setTeams(season.getTeams());
                    seasons.get(i).setRounds(season.getRounds());
                    seasons.get(i).setPlayers(season.getPlayers());
                }

                return;
            }
        }
    }

    /**
     * Seasons of the loaded league, set by loadCurrentLeague or setSeasons; findSeasonById and
     * getCurrentSeasonId search it in list order.
     */
    private ArrayList<Achievement> seasons;

    public void setLeague(League l) {

        league = l;
    }


    /**
     * Linear search returning the first season with this id, or null when the list is unset or no
     * season matches.
     */
    public Achievement findSeasonById (int seasonId) {

        if (seasons == null) {

            return null;
        }

        for (Achievement a : seasons) {

            if (a.getId() == seasonId) {

                return a;
            }
        }

        return null;
    }

    public HashMap<Integer,Integer> getTeamCounts() {

        return teamCounts;
    }

    /**
     * The map is replaced before the null and empty checks, so with no teams it ends up empty
     * rather than keeping old counts. Example: teams in groups 0, 0 and 1 give {0=2, 1=1}.
     */
    public void countTeamsPerGroup() {

        teamCounts = new HashMap<>();

        if (teams == null) {

            return;
        }

        if (teams.size() == 0) {

            return;
        }

        for (Team t : teams) {

            if (teamCounts.containsKey(t.getGroupId())) {

                int count = teamCounts.get(t.getGroupId());

                teamCounts.put(t.getGroupId(), count+1);
            }
            else {

                teamCounts.put(t.getGroupId(), 1);
            }
        }

    }

    /**
     * Needs a Context to read string resources; fills keys 0 to 14 with fixed resource titles,
     * replacing any earlier map.
     */
    public void loadGroupTitles(Context context) {

        groupTitles = new HashMap<>();
        groupTitles.put(0, context.getResources().getString(R.string.group_a_title));
        groupTitles.put(1, context.getResources().getString(R.string.group_b_title));
        groupTitles.put(2, context.getResources().getString(R.string.group_c_title));
        groupTitles.put(3, context.getResources().getString(R.string.group_d_title));
        groupTitles.put(4, context.getResources().getString(R.string.group_e_title));
        groupTitles.put(5, context.getResources().getString(R.string.group_f_title));
        groupTitles.put(6, context.getResources().getString(R.string.group_g_title));
        groupTitles.put(7, context.getResources().getString(R.string.group_h_title));
        groupTitles.put(8, context.getResources().getString(R.string.group_i_title));
        groupTitles.put(9, context.getResources().getString(R.string.group_j_title));
        groupTitles.put(10, context.getResources().getString(R.string.group_k_title));
        groupTitles.put(11, context.getResources().getString(R.string.group_l_title));
        groupTitles.put(12, context.getResources().getString(R.string.group_m_title));
        groupTitles.put(13, context.getResources().getString(R.string.group_n_title));
        groupTitles.put(14, context.getResources().getString(R.string.group_o_title));
    }

    public void setSeasonName(String seasonName) {

        this.seasonName = seasonName;
    }

    public String getSeasonName() {

        return seasonName;
    }

    public Achievement getSelectedSeason() {

        return selectedSeason;
    }

    public void setSelectedSeason(Achievement selectedSeason) {
        this.selectedSeason = selectedSeason;
    }

    public HashMap<Integer, String> getGroupTitles() {
        return groupTitles;
    }

    public Achievement getCurrentSeason() {

        return currentSeason;
    }

    public void setLeagueName(String leagueName) {

        this.leagueName = leagueName;
    }

    public String getLeagueName() {

        return leagueName;
    }

    /**
     * The order matters: seasons come from the league, getCurrentSeasonId then uses them, and the
     * season id is part of the preference key (id 7 reads "current_season7"). When no league is
     * stored, the method returns early and keeps the previous seasons and season. The loaded
     * season's id is set to the id used in its key.
     */
    public void loadCurrentLeague() {

        league = (League)AppPreferences.getInstance().get("current_league");

        if (league != null) {
            seasons = league.getSeasons();
        }
        else {

            return;
        }

        currentSeasonId = getCurrentSeasonId();

        currentSeason = (Achievement)AppPreferences.getInstance().get("current_season" + currentSeasonId);

        if (currentSeason != null) {

            currentSeason.setId(currentSeasonId);
        }

    }

    /**
     * Round number to that round's matches, filled by linkMatches and replaced with an empty map
     * by reset.
     */
    private HashMap<Integer,ArrayList<Match>> matchesByRound;
    /**
     * Round number to that round's tables: one list per group, or one single list when no grouping
     * applies.
     */
    private HashMap<Integer,ArrayList<List<TeamInfoHolder>>> standingsByRound;
    /**
     * Round number to the scorer list counted over rounds 1 up to that round, filled by
     * buildScorersByRound.
     */
    private HashMap<Integer,ArrayList<ScorerEntry>> scorersByRound;
    /**
     * Team id to every match that team plays, in match-list order, filled by buildTeamMatches and
     * read by getMatchesWithGoalsBy.
     */
    private HashMap<Integer,ArrayList<Match>> matchesByTeam;
    private HashMap<Integer,ArrayList<Match>> homeMatchesByTeam;
    private HashMap<Integer,ArrayList<Match>> awayMatchesByTeam;
    /**
     * Only created in the constructor; reset does not replace it.
     */
    private HashMap<Integer,ArrayList<Player>> playersByTeam;

    /**
     * The raw lists below stay null until their setters are called and become null again after
     * reset; most lookups return null or do nothing while they are null.
     */
    private ArrayList<Match> matches;
    private ArrayList<Team> teams;
    private ArrayList<Stage> rounds;
    private ArrayList<Player> players;

    /**
     * Private so that all access goes through getInstance; currentSeasonId starts at -1 so the
     * first getCurrentSeasonId call works it out.
     */
    private LeagueStandings() {

        currentSeasonId = -1;
        roundCount = 0;
        matchesByRound = new HashMap<>();
        standingsByRound = new HashMap<>();
        scorersByRound = new HashMap<>();
        matchesByTeam = new HashMap<>();
        homeMatchesByTeam = new HashMap<>();
        awayMatchesByTeam = new HashMap<>();
        playersByTeam = new HashMap<>();
    }

    /**
     * Synchronized only here, so two threads making the first call still get the same instance.
     */
    public static synchronized LeagueStandings getInstance() {

        if (mInstance == null) {
            mInstance = new LeagueStandings();
        }

        return mInstance;
    }

    public League getLeague() {

        return league;
    }

    public void setSeasons(ArrayList<Achievement> seasons) {

        this.seasons = seasons;
    }

    public void setMatches(ArrayList<Match> matches) {

        this.matches = matches;
    }

    public void setTeams(ArrayList<Team> teams) {

        this.teams = teams;
    }

    /**
     * A null list is ignored and the previous rounds stay. With plusOne, each stage is numbered by
     * its position (the third stage gets 3). getStandings and getScorers look a stage up by number
     * minus one, and matches are filtered by comparing stage numbers with a round.
     */
    public void setRounds(ArrayList<Stage> rounds, boolean plusOne) {

        if (rounds == null) {

            return;
        }

        if (plusOne) {

            for (int i = 0; i < rounds.size(); i++) {

                rounds.get(i).setNumber(i+1);
            }
        }

        this.rounds = rounds;
    }

    public void setPlayers(ArrayList<Player> players) {

        this.players = players;
    }

    /**
     * Clears the season's lists and the derived maps but keeps league, seasons, the current season
     * id and playersByTeam. The maps are given fresh empty values, not null, so later builders can
     * put into them straight away.
     */
    public void reset() {

        players = null;
        matches = null;
        teams = null;
        rounds = null;

        matchesByRound = new HashMap<>();
        standingsByRound = new HashMap<>();
        scorersByRound = new HashMap<>();
        matchesByTeam = new HashMap<>();
        homeMatchesByTeam = new HashMap<>();
        awayMatchesByTeam = new HashMap<>();

        roundCount = 0;
    }

    /**
     * Looks in matchesByTeam under the player's team id, so buildTeamMatches must have run first;
     * otherwise the result is empty. Each goal whose player id equals the player's id adds that
     * match to the result.
     */
    public ArrayList<Match> getMatchesWithGoalsBy(Player p) {

        ArrayList<Match> matchesWithGoals = new ArrayList<>();

        if (matchesByTeam == null) {
            return matchesWithGoals;
        }

        if (!matchesByTeam.containsKey(p.getTeamId())) {
            return matchesWithGoals;
        }

        ArrayList<Match> teamMatches = matchesByTeam.get(p.getTeamId());

        if (teamMatches == null) {
            return matchesWithGoals;
        }

        if (teamMatches.size() <= 0) {
            return matchesWithGoals;
        }

        for (Match m : teamMatches) {

            if (m.getGoals() == null) {
                continue;
            }

            if (m.getGoals().size() <= 0) {
                continue;
            }

            for (Goal g : m.getGoals()) {

                if (g.getPlayerId() == p.getId()) {

                    matchesWithGoals.add(m);
                }
            }

        }

        return matchesWithGoals;
    }

    /**
     * Finds the team's row by id, skipping rows without a team. If no row exists, it creates one
     * and appends it, which lets the head-to-head table start empty. A team that is not the home
     * team is counted as away. Example: home win 2-1 gives the home row +3 points, +1 win, 2 for
     * and 1 against, and the away row +0 points, +1 loss, 1 for and 2 against. Each call adds one
     * match played.
     */
    private void updateStanding (ArrayList<TeamInfoHolder> list, Team t, Match m) {

        if (list == null) {

            return;
        }

        if (t == null) {

            return;
        }

        TeamInfoHolder row = null;

        for (TeamInfoHolder tih : list) {

            if (tih.getTeam() == null) {

                continue;
            }

            if (tih.getTeam().getId() == t.getId()) {

                row = tih;
                break;
            }
        }

        if (row == null) {

            row = new TeamInfoHolder();
            row.setTeam(t);
            list.add(row);
        }

        row.addPlayed(1);

        if (t.getId() == m.getHomeTeamId()) {

            row.addPoints(m.getHomeScore() > m.getAwayScore() ? 3 : (m.getHomeScore() == m.getAwayScore() ? 1 : 0));
            row.addWins(m.getHomeScore() > m.getAwayScore() ? 1 : 0);
            row.addDraws(m.getHomeScore() == m.getAwayScore() ? 1 : 0);
            row.addLosses(m.getHomeScore() < m.getAwayScore() ? 1 : 0);
            row.addGoalsFor(m.getHomeScore());
            row.addGoalsAgainst(m.getAwayScore());
        }
        else {

            row.addPoints(m.getHomeScore() > m.getAwayScore() ? 0 : (m.getHomeScore() == m.getAwayScore() ? 1 : 3));
            row.addWins(m.getHomeScore() < m.getAwayScore() ? 1 : 0);
            row.addDraws(m.getHomeScore() == m.getAwayScore() ? 1 : 0);
            row.addLosses(m.getHomeScore() > m.getAwayScore() ? 1 : 0);
            row.addGoalsFor(m.getAwayScore());
            row.addGoalsAgainst(m.getHomeScore());
        }

    }

    /**
     * Mode values for accumulateStandings; HOME and AWAY credit only that side of each match, and
     * any other value, such as ALL, credits both teams.
     */
    public static final int STANDINGS_ALL = 0;
    public static final int STANDINGS_HOME = 2;
    public static final int STANDINGS_AWAY = 3;

    /**
     * Only matches with status 1 or 2, a stage not excluded from standings and a stage number no
     * higher than roundId count, so the result adds up all rounds up to roundId. Each match must
     * already have its stage linked by linkMatches. Rows are updated in the passed list, so
     * calling it twice on the same list counts matches twice.
     */
    public void accumulateStandings(ArrayList<TeamInfoHolder> standings,
                                    ArrayList<Match> matches, int roundId, int what) {

        for (Match m : matches) {

            if (m.getStage().isExcludedFromStandings()) {
                continue;
            }

            if (m.getStatus() != 2 && m.getStatus() != 1) {

                continue;
            }

            if (m.getStage().getNumber() > roundId) {
                continue;
            }

            Team t1 = m.getHomeTeam();
            Team t2 = m.getAwayTeam();

            if (what == STANDINGS_HOME) {

                updateStanding(standings, t1, m);
            }
            else if (what == STANDINGS_AWAY) {

                updateStanding(standings, t2, m);
            }
            else {

                updateStanding(standings, t1, m);
                updateStanding(standings, t2, m);
            }
        }
    }

    /**
     * Returns null when matches or teams are unset or when the stage at position round-1 is
     * excluded. Otherwise it seeds one zero row per team not marked excluded, so teams without
     * matches still appear, adds the matches up to round in the given mode, and sorts. The
     * comparator reads the season found by getCurrentSeasonId, so a season with that id must exist
     * whenever there are rows to compare.
     */
    public ArrayList<TeamInfoHolder> getStandings (final int round, int mode) {

        if (matches == null) {

            return null;
        }

        if (teams == null) {

            return null;
        }

        if (rounds != null) {

            int index = round - 1;

            if (index >= 0 && index < rounds.size()) {

                Stage s = rounds.get(index);

                if (s.isExcludedFromStandings()) {
                    return null;
                }
            }
        }

        ArrayList<TeamInfoHolder> standings = new ArrayList<>();

        final int seasonId = getInstance().getCurrentSeasonId();
        final Achievement seasonDetails = getInstance().findSeasonById(seasonId);

        for (Team t : teams) {

            TeamInfoHolder row = new TeamInfoHolder();

            if (t.isExcluded()) {
                continue;
            }

            row.setTeam(t);
            standings.add(row);
        }

        accumulateStandings(standings, matches, round, mode);

        // Order: more points first. On equal points, the head-to-head mini-table decides at the
        // last first-phase round when tieBreaker is 0, and more wins decides when tieBreaker is 2.
        // Then greater goal difference, more goals for, and finally team name. Example: both on 20
        // points with tieBreaker 2, the team with 6 wins goes ahead of the one with 5.
        Collections.sort(standings, new Comparator<TeamInfoHolder>() {

            public int compare(TeamInfoHolder tih0, TeamInfoHolder tih1) {

                final int tieBreaker = seasonDetails.tieBreaker;

                // A firstPhaseRounds of 0 disables this check; with 17 first-phase rounds it is
                // true only when round is 17.
                final boolean lastFirstPhaseRound = seasonDetails.getFirstPhaseRounds() == 0 ? false : (round == seasonDetails.getFirstPhaseRounds());

                if (tih0.points < tih1.points)
                    return 1;
                if (tih0.points > tih1.points)
                    return -1;
                else {

                    if (lastFirstPhaseRound && tieBreaker == 0) {

                        // Teams level on points: rank them by the matches played among themselves
                        ArrayList<TeamInfoHolder> levelTeams = new ArrayList<>();


                        // Every row on the same points, including the two being compared, forms
                        // the group whose matches among themselves are counted.
                        for (TeamInfoHolder ti : standings) {

                            if (tih0.points == ti.points) {

                                levelTeams.add(ti);
                            }
                        }

                        ArrayList<Match> headToHeadMatches = new ArrayList<>();

                        // Keeps matches up to round whose home and away teams are both in the
                        // level group; accumulateStandings then drops those with other statuses or
                        // excluded stages.
                        for (Match match : matches) {

                            if (match.getStage().getNumber() > round) {

                                continue;
                            }

                            for (TeamInfoHolder ti0 : levelTeams) {

                                if (match.homeTeamId == ti0.team.id) {

                                    for (TeamInfoHolder ti1 : levelTeams){

                                        if (match.awayTeamId == ti1.team.id) {
                                            headToHeadMatches.add(match);
                                        }
                                    }
                                }
                            }
                        }

                        // The mini-table is sorted with StandingComparator, and the two teams'
                        // positions in it decide the result. index0 and index1 start at 0 and 1
                        // and are replaced when the teams are found, so this path never returns 0.
                        // Example: mini-table [B, A] and compare(A, B) gives index0 1 and index1
                        // 0, so A is placed after B.
                        ArrayList<TeamInfoHolder> headToHead = new ArrayList<>();

                        accumulateStandings(headToHead, headToHeadMatches, round, STANDINGS_ALL);
                        Collections.sort(headToHead, new StandingComparator());

                        int index0 = 0;
                        int index1 = 1;

                        for (int i = 0; i < headToHead.size(); i++) {

                            TeamInfoHolder ti = headToHead.get(i);

                            if (tih0.team.getId() == ti.team.getId()) {

                                index0 = i;
                            }

                            if (tih1.team.getId() == ti.team.getId()) {

                                index1 = i;
                            }
                        }

                        if (index0 < index1) {

                            return -1;
                        }
                        else {

                            return 1;
                        }

                    }
                    else if (tieBreaker == 2) {

                        if (tih0.wins < tih1.wins) {

                            return 1;
                        }
                        else if (tih0.wins > tih1.wins) {

                            return -1;
                        }
                    }
                }

                // Example: 30 for and 20 against (+10) ranks ahead of 28 for and 19 against (+9).
                if (tih0.goalsFor - tih0.goalsAgainst < tih1.goalsFor - tih1.goalsAgainst)
                    return 1;
                if (tih0.goalsFor - tih0.goalsAgainst > tih1.goalsFor - tih1.goalsAgainst)
                    return -1;
                else {

                    if (tih0.goalsFor < tih1.goalsFor)
                        return 1;
                    if (tih0.goalsFor > tih1.goalsFor)
                        return -1;
                    else {

                        // String.compareTo orders names by UTF-16 code units, so case matters and
                        // there is no locale collation.
                        return tih0.team.getName().compareTo(tih1.team.getName());
                    }
                }
            }
        });


        return standings;
    }

    /**
     * Local-time-zone midnight of the day containing time.
     */
    private long truncateToDay(long time) {

        Calendar c = Calendar.getInstance();

        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTimeInMillis();
    }

    /**
     * DateUtils.isToday checks whether the time falls on the current calendar day in the device's
     * default time zone.
     */
    public boolean isToday(long time) {

        return DateUtils.isToday(time);
    }

    /**
     * Example: at 10:00 today, a match at 20:00 tomorrow is inside the window, and so is one
     * exactly at the midnight after tomorrow.
     */
    public boolean isTomorrow(long time) {

        // The window is a fixed 24 hours from local midnight, both ends included.
        long currentDay = truncateToDay(System.currentTimeMillis()) + DateUtils.DAY_IN_MILLIS;

        return time >= currentDay && time <= currentDay + DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Covers from the previous local midnight to today's midnight, both ends included; a time
     * exactly at today's midnight counts as yesterday.
     */
    public boolean isYesterday(long time) {

        long currentDay = truncateToDay(System.currentTimeMillis()) - DateUtils.DAY_IN_MILLIS;

        return time >= currentDay && time <= currentDay + DateUtils.DAY_IN_MILLIS;
    }

    /**
     * Stops at the first match with status 1; a null or empty list gives false.
     */
    public boolean hasLiveMatch (ArrayList<Match> list) {

        if (list == null) {
            return false;
        }

        for (Match m : list) {

            if (m.getStatus() == 1) {

                return true;
            }
        }

        return false;
    }

    /**
     * Builds new rows that keep each team, its points and its scorer, with every count set to
     * zero. Rows at positions 0 to 5 carry ceil(total points / 2), the row at position 14 carries
     * 3, and all others carry 0. After that, positions 7 and 11, then 9 and 13, are swapped, so
     * the list needs at least 14 rows or Collections.swap throws.
     */
    public ArrayList<TeamInfoHolder> resetStandings(ArrayList<TeamInfoHolder> list) {

        ArrayList<TeamInfoHolder> resetList = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {

            TeamInfoHolder old = list.get(i);
            TeamInfoHolder ni = new TeamInfoHolder();
            ni.setTeam(old.getTeam());

            ni.setPoints(old.getPoints());
            ni.setScorer(old.getScorer());

            ni.setPlayed(0);
            ni.setWins(0);
            ni.setDraws(0);
            ni.setLosses(0);
            ni.setGoalsFor(0);
            ni.setGoalsAgainst(0);

            if (i < 6) {

                ni.setCarriedPoints((int)Math.ceil(ni.getTotalPoints()/2.0f));
            }
            else if (i == 14){

                ni.setCarriedPoints(3);
            }
            else {

                ni.setCarriedPoints(0);
            }

            resetList.add(ni);
        }

        Collections.swap(resetList, 7,  11);
        Collections.swap(resetList, 9, 13);

        return resetList;
    }

    /**
     * Before the first-phase length, the given table is wrapped as the only group. Otherwise the
     * first loop skips matches in the first phase, and the second adds later-round matches up to
     * round into the given rows, stopping at the first match that fails its test. Both loops
     * therefore depend on the order linkMatches leaves matches in.
     */
    public ArrayList<List<TeamInfoHolder>> buildGroupStandings(int round, ArrayList<TeamInfoHolder> standings) {

        int seasonId = getInstance().getCurrentSeasonId();
        Achievement seasonDetails = getInstance().findSeasonById(seasonId);

        ArrayList<List<TeamInfoHolder>> groupStandings = new ArrayList<>();

        if (round < seasonDetails.getFirstPhaseRounds()) {

            groupStandings.add(standings);
            return groupStandings;
        }

        int i = 0;

        while (i < matches.size() &&
                matches.get(i).getStage() != null &&
                matches.get(i).getStage().getNumber() <= seasonDetails.getFirstPhaseRounds()) {
            i++;
        }

        while (i < matches.size() &&
                matches.get(i).getStage() != null &&
                matches.get(i).getStage().getNumber() <= round &&
                matches.get(i).getStage().getNumber() > seasonDetails.getFirstPhaseRounds() &&
                !matches.get(i).getStage().isExcludedFromStandings()) {

            Match m = matches.get(i);

            if (m.getStatus() == 2 || m.getStatus() == 1) {

                Team t1 = m.getHomeTeam();
                Team t2 = m.getAwayTeam();

                updateStanding(standings, t1, m);
                updateStanding(standings, t2, m);
            }

            i++;
        }

        List<TeamInfoHolder> lastGroup;

        if (hasKnockoutMode()) {

            List<TeamInfoHolder> group0 = standings.subList(0, 5);
            Collections.sort(group0);
            List<TeamInfoHolder> group1 = standings.subList(6, 9);
            Collections.sort(group1);
            List<TeamInfoHolder> group2 = standings.subList(10, 13);
            Collections.sort(group2);
            lastGroup = standings.subList(14, 15);
            Collections.sort(lastGroup);

            groupStandings.add(group0);
            groupStandings.add(group1);
            groupStandings.add(group2);
        }
        else {

            // subList returns views, so sorting each part reorders the shared standings list.
            // Example: topGroupSize 6 on 18 rows gives rows 0 to 5 and rows 6 to 17.
            List<TeamInfoHolder> group0 = standings.subList(0, seasonDetails.getTopGroupSize());
            Collections.sort(group0);
            lastGroup = standings.subList(seasonDetails.getTopGroupSize(), standings.size());
            Collections.sort(lastGroup);

            groupStandings.add(group0);
        }

        groupStandings.add(lastGroup);

        return groupStandings;
    }


    /**
     * Always returns false; buildStandingsByRound and buildGroupStandings check it to choose
     * between their table layouts.
     */
    public boolean hasKnockoutMode() {

        return false;
    }

    public boolean hasExtraTime() {

        return false;
    }

    /**
     * Linear search by id; null when teams are unset or no team matches. linkMatches,
     * linkPlayerTeams and linkGoalData use it to resolve ids.
     */
    public Team findTeam(int id) {

        if (teams == null) {

            return null;
        }

        for (Team t : teams) {

            if (t.getId() == id) {
                return t;
            }
        }

        return null;
    }

    public Player findPlayer(int playerId) {

        if (players == null) {

            return null;
        }

        for (Player p : players) {

            if (p.getId() == playerId) {
                return p;
            }
        }

        return null;
    }

    /**
     * Compares the argument with the stage id, not its number; linkMatches passes each match's
     * stage id.
     */
    public Stage findRound(int roundNumber) {

        if (rounds == null) {

            return null;
        }

        for (Stage s : rounds) {

            if (s.getId() == roundNumber) {
                return s;
            }
        }

        return null;
    }

    /**
     * Needs teams and rounds set, because it resolves each match's teams and stage, and every
     * match's stage id must resolve or reading the stage number fails. After sorting, consecutive
     * matches with the same stage number become one matchesByRound entry, and the number of
     * entries becomes roundCount. Example: stage numbers 1,1,2,2,2 give {1=2 matches, 2=3 matches}
     * and a roundCount of 2. A number appearing in two separate runs would keep only the later
     * run.
     */
    public void linkMatches() {

        if (matches == null) {
            return;
        }

        if (matches.size() == 0) {
            return;
        }

        for (Match m : matches) {

            Team t1 = findTeam(m.getHomeTeamId());
            Team t2 = findTeam(m.getAwayTeamId());

            m.setAwayTeam(t2);
            m.setHomeTeam(t1);
            m.setStage(LeagueStandings.getInstance().findRound(m.getStageId()));
        }

        Collections.sort(matches);

        int i = 0;

        while(true) {

            int roundNumber = matches.get(i).getStage().getNumber();

            while (i < matches.size()) {

                ArrayList<Match> roundMatches = new ArrayList<>();

                while (i < matches.size() && roundNumber == matches.get(i).getStage().getNumber()) {

                    roundMatches.add(matches.get(i));
                    i++;
                }

                Collections.sort(roundMatches);
                matchesByRound.put(roundNumber, roundMatches);

                if (i < matches.size()) {

                    break;
                }
            }

            if (i >= matches.size()) {

                break;
            }
        }

        if (matchesByRound != null) {
            roundCount = matchesByRound.size();
        }

    }

    /**
     * Sets each player's team from its team id, or null when no team matches, so teams must be set
     * first.
     */
    public void linkPlayerTeams() {

        if (players == null) {
            return;
        }

        if (players.size() == 0) {
            return;
        }

        for (Player p : players) {

            Team t = findTeam(p.getTeamId());
            p.setTeam(t);
        }

    }

    /**
     * Sorts each match's goals in place, then attaches the goal's team and player, skipping null
     * goals. It needs teams and players set, because getScorers groups goals by the attached
     * player.
     */
    public void linkGoalData() {

        if (matches == null) {
            return;
        }

        if (matches.size() == 0) {
            return;
        }

        for (Match m : matches) {

            if (m.getGoals() == null) {
                continue;
            }

            Collections.sort(m.getGoals());

            for (Goal g : m.getGoals()) {

                if (g == null) {

                    continue;
                }

                Team t = findTeam(g.getTeamId());
                g.setTeam(t);

                Player p = findPlayer(g.getPlayerId());
                g.setPlayer(p);
            }
        }

    }

    /**
     * For each round that has both tables and scorers, gives every row the scorer entry whose
     * player belongs to that team. When several entries match, the last one in scorer-list order
     * stays. Rounds without scorers are skipped, but a round whose tables entry is null ends the
     * whole method. The rows are updated in place.
     */
    public void linkScorersToStandings() {

        for (int i : standingsByRound.keySet()) {

            ArrayList<ScorerEntry> scorers = scorersByRound.get(i);
            ArrayList<List<TeamInfoHolder>> standings = standingsByRound.get(i);

            if (scorers == null) {
                continue;
            }

            if (standings == null) {
                return;
            }

            for (int j = 0; j < standings.size(); j++) {

                for (TeamInfoHolder tih : standings.get(j)) {

                    for (ScorerEntry se : scorers) {

                        if (se.getPlayer() != null && se.getPlayer().getTeamId() == tih.getTeam().getId()) {

                            tih.setScorer(se);
                        }
                    }
                }
            }

            standingsByRound.put(i, standings);
        }
    }

    /**
     * Returns 0 without caching when there are no seasons. Otherwise the first computed id is kept
     * in currentSeasonId and returned on later calls. Example: three seasons where only the last
     * starts in the future give the middle season's id.
     */
    public int getCurrentSeasonId() {

        if (seasons == null) {

            return 0;
        }

        if (seasons.size() == 0) {

            return 0;
        }

        if (currentSeasonId != -1) {

            return currentSeasonId;
        }
        else {

            // Latest season that has already started, or the first one if none has
            int pos = seasons.size() - 1;
            Achievement a = seasons.get(pos);
            long currentTime = System.currentTimeMillis();

            while (a.getStartDate() - currentTime > 0) {

                pos--;

                if (pos < 0) {
                    a = seasons.get(0);
                    break;
                }

                a = seasons.get(pos);
            }

            currentSeasonId = a.getId();
        }

        return currentSeasonId;
    }

    /**
     * Choice order: null when there are no rounds, the only round when there is one, the stage of
     * the first match today, then the stage of the first match in the tomorrow window. After that
     * comes the round dates: before the first round's date it returns the first round.
     */
    public Stage getActiveRound() {

        if (rounds == null) {
            return null;
        }

        if (rounds.size() == 0) {
            return null;
        }
        else if (rounds.size() == 1) {

            return rounds.get(0);
        }

        if (matches != null) {

            for (Match m : matches) {

                if (isToday(m.getDate())) {

                    return m.getStage();
                }
            }

            for (Match m : matches) {

                if (isTomorrow(m.getDate())) {

                    return m.getStage();
                }
            }
        }

        long currentTime = System.currentTimeMillis();

        if (currentTime > rounds.get(0).getDate()) {

            Stage left = null;
            Stage right = null;

            // Stops at the first pair of adjacent rounds whose dates bracket now. If none does,
            // left and right stay on the last two rounds, and a past right date gives a negative
            // diff, so the last round is returned.
            for (int i = 1; i < rounds.size(); i++) {

                left = rounds.get(i - 1);
                right = rounds.get(i);

                if (left.getDate() <= currentTime && currentTime <= right.getDate()) {

                    break;
                }
            }

            if (right == null && left == null) {

                return null;
            }

            // Example: if the next round starts in 30 hours, diff is below two days, so the next
            // round is returned.
            long diff = right.getDate() - currentTime;

            // Switch to the next round when it starts within two days
            if (diff < 2 * DateUtils.DAY_IN_MILLIS) {

                return right;
            }
            else {

                return left;
            }
        }

        return rounds.get(0);
    }

    /**
     * Uses the same selection as getActiveRound but returns the stage number. Subtracting one and
     * then adding it back leaves that number unchanged, and a single round always gives 1 whatever
     * its number.
     */
    public int getCurrentRound() {

        if (rounds == null) {
            return 0;
        }

        if (rounds.size() == 0) {
            return 0;
        }
        else if (rounds.size() == 1) {

            return 1;
        }

        if (matches != null) {

            for (Match m : matches) {

                if (m != null && isToday(m.getDate())) {

                    return m.getStage().getNumber();
                }
            }

            for (Match m : matches) {

                if (m != null && isTomorrow(m.getDate())) {

                    return m.getStage().getNumber();
                }
            }
        }

        long currentTime = System.currentTimeMillis();
        int activeRound;

        if (currentTime > rounds.get(0).getDate()) {

            Stage left = null;
            Stage right = null;

            for (int i = 1; i < rounds.size(); i++) {

                left = rounds.get(i - 1);
                right = rounds.get(i);

                if (left.getDate() <= currentTime && currentTime <= right.getDate()) {

                    break;
                }
            }

            if (right == null && left == null) {

                return 0;
            }

            long diff = right.getDate() - currentTime;

            // Switch to the next round when it starts within two days
            if (diff < 2 * DateUtils.DAY_IN_MILLIS) {

                activeRound = right.getNumber() - 1;
            }
            else {

                activeRound = left.getNumber() - 1;
            }

            return activeRound + 1;
        }

        return rounds.get(0).getNumber();
    }

    /**
     * Uses the stage's display number, which can differ from the number used for standings, and 0
     * when no round is active.
     */
    public int getActiveRoundNumber() {

        Stage s = getActiveRound();

        if (s == null) {
            return 0;
        }

        return s.getDisplayNumber();
    }

    /**
     * Requires matches to be set whenever teams are set. Each team's lists follow match-list
     * order. A match where the id is the home team goes only into the home list. Entries for team
     * ids not in the current list are not removed.
     */
    public void buildTeamMatches() {
        if (teams == null) {
            return;
        }

        for (Team t : teams) {

            int id = t.getId();

            ArrayList<Match> teamMatches = new ArrayList<>();
            ArrayList<Match> homeMatches = new ArrayList<>();
            ArrayList<Match> awayMatches = new ArrayList<>();

            for (Match m : matches) {

                if (id == m.getHomeTeamId()) {

                    teamMatches.add(m);
                    homeMatches.add(m);
                }
                else if (id == m.getAwayTeamId()) {

                    teamMatches.add(m);
                    awayMatches.add(m);
                }
                else {

                    continue;
                }
            }

            matchesByTeam.put(id, teamMatches);
            homeMatchesByTeam.put(id, homeMatches);
            awayMatchesByTeam.put(id, awayMatches);
        }
    }

    /**
     * Returns null for no matches or a stage excluded from scorers. It walks matches in order and
     * stops at the first one with no stage or a stage beyond round, so the result counts all
     * rounds up to round. Matches with status 0 or no goals are skipped. Goals are grouped by the
     * id of their attached player. Own goals go to the own-goal list, and penalties are added to
     * both the goal and penalty lists. Example: two open-play goals and one penalty give 3 goals
     * and 1 penalty goal.
     */
    public ArrayList<ScorerEntry> getScorers(int round) {

        if (matches == null) {

            return null;
        }

        if (matches.size() == 0) {

            return null;
        }

        if (rounds != null) {

            int index = round - 1;

            if (index >= 0 && index < rounds.size()) {

                Stage s = rounds.get(index);

                if (s.isExcludedFromScorers()) {
                    return null;
                }
            }
        }

        ArrayList<ScorerEntry> scorers = new ArrayList<>();

        for (int i = 0; i < matches.size(); i++) {

            if (matches.get(i).getStage() == null) {

                break;
            }

            if (matches.get(i).getStage().getNumber() <= round) {

                Match m = matches.get(i);

                if (m.getStatus() == 0) {

                    continue;
                }

                if (m.getGoals() == null) {

                    continue;
                }

                if (m.getGoals().size() ==  0) {

                    continue;
                }

                ArrayList<Goal> goals = m.getGoals();

                for (Goal g : goals) {

                    ScorerEntry entry = null;

                    if (scorers.size() > 0) {

                        for (ScorerEntry se : scorers) {

                            // A goal without an attached player never matches, so each such goal
                            // gets its own new entry.
                            if (se.getPlayer() != null && g.getPlayer() != null && se.getPlayer().getId() == g.getPlayer().getId()) {

                                entry = se;
                            }
                        }
                    }

                    if (entry == null) {

                        entry = new ScorerEntry();
                        entry.setPlayer(g.getPlayer());
                        entry.setPenaltyGoals(new ArrayList<Goal>());
                        entry.setGoals(new ArrayList<Goal>());

                        if (g.isOwnGoal()) {

                            entry.addOwnGoal(g);
                        }
                        else {

                            entry.addGoal(g);

                            if (g.isPenalty()) {

                                entry.addPenaltyGoal(g);
                            }
                        }

                        scorers.add(entry);
                    }
                    else {

                        if (g.isOwnGoal()) {

                            entry.addOwnGoal(g);
                        }
                        else {

                            entry.addGoal(g);

                            if (g.isPenalty()) {

                                entry.addPenaltyGoal(g);
                            }
                        }
                    }

                }

            }
            else {

                break;
            }
        }

        Collections.sort(scorers);

        return scorers;
    }

    /**
     * Stores one list per round from 1 to roundCount; rounds where getScorers returns null get no
     * key.
     */
    public void buildScorersByRound() {

        for (int i = 1; i <= roundCount; i++) {

            ArrayList<ScorerEntry> scorers = getScorers(i);

            if (scorers == null) {
                continue;
            }

            if (scorersByRound == null) {
                continue;
            }

            scorersByRound.put(i, scorers);
        }
    }


    /**
     * Table counting both home and away results over all rounds up to round.
     */
    public ArrayList<TeamInfoHolder> getRoundStandings(int round) {

        return getStandings(round, STANDINGS_ALL);
    }

    /**
     * Joins the round's group tables in their stored order; round i must have an entry.
     */
    public ArrayList<TeamInfoHolder> flattenStandings(int i) {

        ArrayList<List<TeamInfoHolder>> standings = standingsByRound.get(i);
        ArrayList<TeamInfoHolder> flat = new ArrayList<>();

        for (int j = 0; j < standings.size(); j++) {

            flat.addAll(standings.get(j));
        }

        return flat;
    }

    /**
     * Needs a season matching the current season id. For rounds after a non-zero first phase, it
     * starts from a freshly computed end-of-first-phase table each round, so halving and stat
     * resets never build up across iterations. It then applies the optional halving, stat reset
     * and knockout reset before buildGroupStandings. Earlier rounds are split by teamCounts keys
     * in HashMap iteration order, and each group keeps getStandings' sorted order.
     */
    public void buildStandingsByRound() {

        int seasonId = getInstance().getCurrentSeasonId();
        Achievement seasonDetails = getInstance().findSeasonById(seasonId);

        for (int i = 1; i <= roundCount; i++) {

            if (i > seasonDetails.getFirstPhaseRounds() && seasonDetails.getFirstPhaseRounds() != 0) {

                // Second phase starts from the standings at the end of the first phase
                ArrayList<TeamInfoHolder> standings =
                        getRoundStandings(seasonDetails.getFirstPhaseRounds());

                if (seasonDetails.isHalvePoints()) {

                    for (TeamInfoHolder tih : standings) {

                        // Points carried into the second phase are rounded up, e.g. ceil(25 / 2.0)
                        // = 13, and replace the first-phase points.
                        int carriedPoints = (int)Math.ceil(tih.getTotalPoints()/2.0);
                        tih.setCarriedPoints(carriedPoints);
                        tih.setPoints(0);
                    }

                }

                if (seasonDetails.resetStats) {

                    for (TeamInfoHolder tih : standings) {

                        tih.goalsFor = 0;
                        tih.goalsAgainst = 0;
                        tih.played = 0;
                        tih.wins = 0;
                        tih.draws = 0;
                        tih.losses = 0;
                    }

                }


                if (hasKnockoutMode()) {

                    standings = resetStandings(standings);
                }

                ArrayList<List<TeamInfoHolder>> groupStandings = buildGroupStandings(i, standings);
                standingsByRound.put(i, groupStandings);

            } else {

                ArrayList<TeamInfoHolder> roundStandings = getRoundStandings(i);

                ArrayList<List<TeamInfoHolder>> groups = new ArrayList<>();

                // A null table, as for an excluded round, is stored as an empty group list.
                if (roundStandings != null) {

                    if (teamCounts != null) {

                        for (int j : teamCounts.keySet()) {

                            ArrayList<TeamInfoHolder> group = new ArrayList<>();

                            for (int k = 0; k < roundStandings.size(); k++) {

                                TeamInfoHolder row = roundStandings.get(k);

                                if (row.getTeam().getGroupId() == j) {

                                    group.add(row);
                                }
                            }

                            groups.add(group);
                        }
                    }
                    else {

                        groups.add(roundStandings);
                    }
                }

                if (standingsByRound != null) {

                    standingsByRound.put(i, groups);
                }
            }

        }

    }

    public ArrayList<Match> getMatches() {

        return matches;
    }

    public ArrayList<Team> getTeams() {

        return teams;
    }

    /**
     * The getters return the live lists and maps, so changes made by callers change the shared
     * state directly.
     */
    public HashMap<Integer, ArrayList<Match>> getMatchesByRound() {

        return matchesByRound;
    }

    public int getRoundCount() {

        return roundCount;
    }

    public HashMap<Integer, ArrayList<ScorerEntry>> getScorersByRound() {

        return scorersByRound;
    }

    public HashMap<Integer, ArrayList<List<TeamInfoHolder>>> getStandingsByRound() {

        return standingsByRound;
    }

    public ArrayList<Stage> getRounds() {

        return rounds;
    }

    /**
     * Returns the all-matches-per-team map filled by buildTeamMatches.
     */
    public HashMap<Integer, ArrayList<Match>> getTeamMatches() {

        return matchesByTeam;
    }

    public HashMap<Integer, ArrayList<Match>> getHomeMatchesByTeam() {

        return homeMatchesByTeam;
    }

    public HashMap<Integer, ArrayList<Match>> getAwayMatchesByTeam() {

        return awayMatchesByTeam;
    }

    public ArrayList<Achievement> getSeasons() {

        return seasons;
    }

    public HashMap<Integer, ArrayList<Player>> getPlayersByTeam() {

        return playersByTeam;
    }

}
