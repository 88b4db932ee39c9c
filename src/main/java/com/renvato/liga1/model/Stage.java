/*
 * Holds one round as read from JSON, with id, name and date required and the other fields
 * optional. Its number can be overwritten after parsing, while displayNumber keeps the value it
 * was parsed with.
 */
package com.renvato.liga1.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A round of a season. number is its place in the season, set by LeagueStandings.setRounds.
 */
public class Stage {

    private int id;
    private String name;
    private int number;
    private int displayNumber;
    private long date;
    private boolean excludedFromStandings;
    private boolean excludedFromScorers;

    public Stage(JSONObject json) throws JSONException {

        id = json.getInt("id");
        name = json.getString("name");
        number = json.optInt("number");
        // Falls back to the number just read: with number 4 and no displayNumber, both are 4; with
        // neither key, both are 0.
        displayNumber = json.optInt("displayNumber", number);
        date = json.getLong("date");
        // Both exclusion flags fall back to false when absent.
        excludedFromStandings = json.optBoolean("excludedFromStandings");
        excludedFromScorers = json.optBoolean("excludedFromScorers");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Overwrites the parsed number; displayNumber keeps the value taken at parse time.
     */
    public void setNumber(int number) {
        this.number = number;
    }

    public int getDisplayNumber() {
        return displayNumber;
    }

    public long getDate() {
        return date;
    }

    public boolean isExcludedFromStandings() {
        return excludedFromStandings;
    }

    public boolean isExcludedFromScorers() {
        return excludedFromScorers;
    }
}
