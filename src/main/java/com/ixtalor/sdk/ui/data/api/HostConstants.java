/*
 * Keeps the API base URL in a static field that holds a fixed default until initUrl replaces it
 * with an http URL built from a host.
 */
package com.ixtalor.sdk.ui.data.api;

import com.ixtalor.sdk.core.util.TextHelper;

public class HostConstants {

    private static final String DEFAULT_URL = "http://api.xtsdk.example/";
    private static String baseUrl = DEFAULT_URL;

    public static void initUrl(String ipAddress) {
        baseUrl = TextHelper.isEmpty(ipAddress) ? DEFAULT_URL : "http://" + ipAddress + "/";
    }

    public static String getBaseUrl() {
        return baseUrl;
    }
}
