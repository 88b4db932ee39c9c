/*
 * Builds a club from one JSON object and exposes its fields through getters; id and name are
 * required, so a missing key makes the constructor throw JSONException, while the other keys fall
 * back to defaults.
 */
package com.renvato.liga1.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A club of one season, as the data server sends it.
 */
public class Team {

    public int id;
    private String name;
    private String shortName;
    private String logoUrl;
    private int groupId;
    private boolean excluded;

    public Team(JSONObject json) throws JSONException {

        id = json.getInt("id");
        name = json.getString("name");
        // Without a shortName key the full name is reused, so a team always has some short label
        // to show.
        shortName = json.optString("shortName", name);
        // A missing logoUrl stays null, a missing groupId becomes 0 and a missing excluded flag
        // becomes false.
        logoUrl = json.optString("logoUrl", null);
        groupId = json.optInt("groupId");
        excluded = json.optBoolean("excluded");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getGroupId() {
        return groupId;
    }

    public boolean isExcluded() {
        return excluded;
    }
}
