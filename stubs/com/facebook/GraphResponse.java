package com.facebook;

// Stand-in for the Facebook SDK's GraphResponse (the Facebook service cannot be reached here).

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject json;
    private final String error;

    GraphResponse(JSONObject json, String error) {
        this.json = json;
        this.error = error;
    }

    /** The answer, null when the request failed. */
    public JSONObject getJSONObject() {
        return json;
    }

    @Override
    public String toString() {
        return "{Response: " + (error == null ? json : "error: " + error) + "}";
    }
}
