/*
 * Builds the season list from the required seasons array, one Achievement per entry in file order.
 * A missing array or a bad entry throws JSONException.
 */
package com.renvato.liga1.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The league as the data server sends it: its seasons, oldest first.
 */
public class League {

    private ArrayList<Achievement> seasons = new ArrayList<>();

    public League(JSONObject json) throws JSONException {

        JSONArray seasonsJSON = json.getJSONArray("seasons");

        for (int i = 0; i < seasonsJSON.length(); i++) {
            seasons.add(new Achievement(seasonsJSON.getJSONObject(i)));
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Achievement> getSeasons() {
        return seasons;
    }
}
