/*
 * Holds one other-apps entry read from JSON. All four fields are required, and a missing one makes
 * the constructor throw JSONException.
 */
package com.renvato.liga1.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the other apps list.
 */
public class AppInfo {

    private String title;
    private String description;
    private String url;
    private String iconPath;

    public AppInfo(JSONObject json) throws JSONException {

        // Reading stops at the first missing key, so no partial entry is ever returned.
        title = json.getString("title");
        description = json.getString("description");
        url = json.getString("url");
        iconPath = json.getString("iconPath");
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getIconPath() {
        return iconPath;
    }
}
