/*
 * Holds a login reply's token, uid, real-name fields and adult flag, and merges later replies into
 * the same object.
 */
package com.ixtalor.sdk.ui.data.model;

import org.json.JSONObject;

import lombok.Getter;

@Getter
public class AccountLoginResult {

    private String token, uid, realName, idCard;
    private boolean adult;

    public AccountLoginResult update(JSONObject data) {
        // Each optString falls back to the current value, so a key missing from a later reply
        // leaves that field unchanged.
        token = data.optString("token", token);
        uid = data.optString("uid", uid);
        realName = data.optString("real_name", realName);
        idCard = data.optString("id_card", idCard);
        // The JSON flag is 1 for adult. A missing key falls back to the current value encoded as 1
        // or 0, so the flag stays as it was.
        adult = data.optInt("adult", adult ? 1 : 0) == 1;
        return this;
    }
}
