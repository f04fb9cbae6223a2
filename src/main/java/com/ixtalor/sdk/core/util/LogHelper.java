/*
 * Writes debug messages under the XTSDK tag, but only while XTSDKApi.isDebug returns true.
 */
package com.ixtalor.sdk.core.util;

import android.util.Log;

import com.ixtalor.sdk.open.XTSDKApi;

public class LogHelper {

    public static void d(String msg) {
        if (XTSDKApi.isDebug()) {
            Log.d("XTSDK", msg);
        }
    }
}
