package com.folioreader.model.locators;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ePub reader's reading position: a JSON object (bookId, href, created,
 * locations) read by fromJson and written back by toJson.
 */
public class ReadLocator {
    private final JSONObject json;

    private ReadLocator(JSONObject json) {
        this.json = json;
    }

    /**
     * Returns null when the text is not a JSON object.
     */
    public static ReadLocator fromJson(String jsonString) {
        try {
            return new ReadLocator(new JSONObject(jsonString));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public String toJson() {
        return json.toString();
    }
}
