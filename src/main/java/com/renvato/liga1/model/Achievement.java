/*
 * One constructor serves both shapes of season JSON. It always reads the settings, falling back to
 * defaults, and reads the four lists only when a matches array is present. A short league entry
 * therefore has null lists, while a full season file has all four.
 */
package com.renvato.liga1.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A season. The league lists each season's settings; the season's own file adds its matches,
 * teams, rounds and players. tieBreaker 2 ranks teams level on points by wins, 0 by their
 * head-to-head matches at the last first-phase round.
 */
public class Achievement {

    private int id;
    private String name;
    private long startDate;
    private int firstPhaseRounds;
    private int topGroupSize;
    public int tieBreaker;
    private boolean halvePoints;
    public boolean resetStats;

    private ArrayList<Match> matches;
    private ArrayList<Team> teams;
    private ArrayList<Stage> rounds;
    private ArrayList<Player> players;

    public Achievement(JSONObject json) throws JSONException {

        // The opt reads fall back to 0 or false, so a season entry may leave out any of these
        // settings.
        id = json.optInt("id");
        name = json.optString("name");
        startDate = json.optLong("startDate");
        firstPhaseRounds = json.optInt("firstPhaseRounds");
        topGroupSize = json.optInt("topGroupSize");
        tieBreaker = json.optInt("tieBreaker");
        halvePoints = json.optBoolean("halvePoints");
        resetStats = json.optBoolean("resetStats");

        // When matches is present, teams, rounds and players are required too: getJSONArray throws
        // JSONException if any of them is missing, and the caller gets no season.
        if (json.has("matches")) {

            matches = new ArrayList<>();
            teams = new ArrayList<>();
            rounds = new ArrayList<>();
            players = new ArrayList<>();

            JSONArray array = json.getJSONArray("matches");
            // Items are added in the file's order; nothing here sorts them.
            for (int i = 0; i < array.length(); i++) {
                matches.add(new Match(array.getJSONObject(i)));
            }

            array = json.getJSONArray("teams");
            for (int i = 0; i < array.length(); i++) {
                teams.add(new Team(array.getJSONObject(i)));
            }

            array = json.getJSONArray("rounds");
            for (int i = 0; i < array.length(); i++) {
                rounds.add(new Stage(array.getJSONObject(i)));
            }

            array = json.getJSONArray("players");
            for (int i = 0; i < array.length(); i++) {
                players.add(new Player(array.getJSONObject(i)));
            }
        }
    }

    public int getId() {
        return id;
    }

    /**
     * The id can be set after parsing; the constructor reads 0 when the JSON has none.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public long getStartDate() {
        return startDate;
    }

    public int getFirstPhaseRounds() {
        return firstPhaseRounds;
    }

    public int getTopGroupSize() {
        return topGroupSize;
    }

    public boolean isHalvePoints() {
        return halvePoints;
    }

    /**
     * Null for a season read from the league file, which carries no matches.
     */
    public ArrayList<Match> getMatches() {
        return matches;
    }

    public void setMatches(ArrayList<Match> matches) {
        this.matches = matches;
    }

    public ArrayList<Team> getTeams() {
        return teams;
    }

    public void setTeams(ArrayList<Team> teams) {
        this.teams = teams;
    }

    public ArrayList<Stage> getRounds() {
        return rounds;
    }

    public void setRounds(ArrayList<Stage> rounds) {
        this.rounds = rounds;
    }

    public ArrayList<Player> getPlayers() {
        return players;
    }

    public void setPlayers(ArrayList<Player> players) {
        this.players = players;
    }
}
