/*
 * Holds the SDK start-up settings, built from JSON text by getOption or through Builder.
 * checkOptionParams records the first missing required field in error. toString writes the
 * settings back out as JSON with a fixed key order.
 */
package com.ixtalor.sdk.open.data;

import com.ixtalor.sdk.core.util.TextHelper;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;

public class Option {

    private String promoteId, promoteAccount, gameName;
    @Getter
    private String gameId, accessKey, ipAddress, error;
    @Getter
    private boolean debug;

    /**
     * optString gives an empty string for a missing key and optBoolean gives false, so a sparse
     * document still yields an Option. Any failure, such as malformed text, returns null instead
     * of throwing.
     */
    public static Option getOption(String json) {
        try {
            JSONObject o = new JSONObject(json);
            Option option = new Builder().setPromoteId(o.optString("promoteId")).setPromoteAccount(o.optString("promoteAccount"))
                    .setGameId(o.optString("gameId")).setGameName(o.optString("gameName"))
                    .setAccessKey(o.optString("accessKey")).setDebug(o.optBoolean("debug")).build();
            // ipAddress has no Builder setter, so it is assigned directly here.
            option.ipAddress = o.optString("ipAddress");
            return option;
        } catch (Exception e) {
            return null;
        }
    }

    public static Option checkOptionParams(Option option) {
        // gameId is checked before accessKey, and only one message is stored. When both fields are
        // filled, an error already present is left as it was, and the same object is returned.
        if (TextHelper.isEmpty(option.gameId)) option.error = "请检查SDK初始化参数gameId为空";
        else if (TextHelper.isEmpty(option.accessKey)) option.error = "请检查SDK初始化参数accessKey为空";
        return option;
    }

    @Override
    public String toString() {
        // LinkedHashMap keeps the keys in insertion order; the error field is left out.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("promoteId", promoteId);
        map.put("promoteAccount", promoteAccount);
        map.put("gameId", gameId);
        map.put("gameName", gameName);
        map.put("accessKey", accessKey);
        map.put("ipAddress", ipAddress);
        map.put("debug", debug);
        return new JSONObject(map).toString();
    }

    public interface OnOptionSaveCallback {
        void onSuccess(Option option);

        void onFailure(String msg);
    }

    public static class Builder {
        private final Option option = new Option();

        public Builder setPromoteId(String promoteId) { option.promoteId = promoteId; return this; }

        public Builder setPromoteAccount(String promoteAccount) { option.promoteAccount = promoteAccount; return this; }

        public Builder setGameId(String gameId) { option.gameId = gameId; return this; }

        public Builder setGameName(String gameName) { option.gameName = gameName; return this; }

        public Builder setAccessKey(String accessKey) { option.accessKey = accessKey; return this; }

        public Builder setDebug(boolean debug) { option.debug = debug; return this; }

        public Option build() { return option; }
    }
}
