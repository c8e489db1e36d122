package com.google.android.gms.maps.model;

// Stand-in for Google Maps' MapStyleOptions (play-services-maps needs Google Play services, not available here).

import org.json.JSONArray;
import org.json.JSONException;

public final class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    /** A style is a JSON array of rules, each with a "stylers" array; anything else fails to parse. */
    public boolean isValid() {
        try {
            JSONArray rules = new JSONArray(json);
            for (int i = 0; i < rules.length(); i++) {
                rules.getJSONObject(i).getJSONArray("stylers");
            }
            return true;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }
}
