/*
 * Reads a secondary account's id and user_play_token once from a JSON reply into final fields; a
 * missing key becomes an empty string.
 */
package com.ixtalor.sdk.ui.data.model;

import org.json.JSONObject;

import lombok.Getter;

@Getter
public class SecondaryAccountLoginResult {

    private final String id, userPlayToken;

    public SecondaryAccountLoginResult(JSONObject data) {
        id = data.optString("id");
        userPlayToken = data.optString("user_play_token");
    }
}
