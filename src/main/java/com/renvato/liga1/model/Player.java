/*
 * A player read from JSON with a required id, name and team id. The Team object and the goals
 * scored in each match are filled in later through the setters.
 */
package com.renvato.liga1.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class Player {

    private int id;
    private String name;
    private int teamId;
    private Team team;
    /**
     * Keyed by the Match object itself; setting a match again replaces its count.
     */
    private HashMap<Match, Integer> goalsPerMatch = new HashMap<>();

    public Player(JSONObject json) throws JSONException {

        id = json.getInt("id");
        name = json.getString("name");
        teamId = json.getInt("teamId");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTeamId() {
        return teamId;
    }

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public void setGoalsInMatch(Match match, int goals) {
        goalsPerMatch.put(match, goals);
    }

    public HashMap<Match, Integer> getGoalsPerMatch() {
        return goalsPerMatch;
    }
}
