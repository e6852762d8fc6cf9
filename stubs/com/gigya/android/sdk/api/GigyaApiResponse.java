/*
 * Stand-in for the Gigya sign-in SDK (not served): the JSON answer of an API request.
 */
package com.gigya.android.sdk.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Keeps an answer's raw JSON and reparses it on each read; a missing errorCode reads as 0, a
 * missing field as null.
 */
public class GigyaApiResponse {

    private static final Gson GSON = new Gson();

    private String json;

    public GigyaApiResponse(String json) {
        this.json = json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String asJson() {
        return json;
    }

    public int getErrorCode() {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        return object.has("errorCode") ? object.get("errorCode").getAsInt() : 0;
    }

    public String getErrorDetails() {
        return getField("errorMessage", String.class);
    }

    public <T> T parseTo(Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public <T> T getField(String key, Class<T> type) {
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        return object.has(key) ? GSON.fromJson(object.get(key), type) : null;
    }
}
