/*
 * A singleton HTTP client for the SDK's server calls. request runs post on a new thread and hands
 * the parsed data back on the main thread. post sends a form with game id and access key from
 * OptionManager, then the key-value params, then every declared field of an optional body.
 * getUpdateResult uses request to offer a newer version.
 */
package com.ixtalor.sdk.ui.data.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixtalor.sdk.core.task.TaskControllerImpl;
import com.ixtalor.sdk.core.util.LogHelper;
import com.ixtalor.sdk.open.XTSDKApi;
import com.ixtalor.sdk.ui.common.MsgAlertDialog;
import com.ixtalor.sdk.ui.data.db.OptionManager;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class ClientRequest {

    private static final ClientRequest request = new ClientRequest();

    public static ClientRequest with() { return request; }

    public void getUpdateResult(final Activity activity) {
        final String current = XTSDKApi.with().getVersion();
        request("update", null, data -> {
            if (isNewer(data.optString("version"), current)) {
                new MsgAlertDialog.Builder().setTitle("发现新版本")
                        .setMessage("新版本" + data.optString("version") + "已发布，是否更新？")
                        .setOnConfirmListener(v -> activity.startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(data.optString("url")))))
                        .show(activity.getFragmentManager());
            }
        }, "version", current);
    }

    /**
     * Compares segment by segment: the longer segment wins, otherwise string order decides, which
     * matches numeric order for digit strings without leading zeros. For example, 1.10.0 is newer
     * than 1.9.3 because 10 is longer than 9, and 1.2.1 beats 1.2 on segment count.
     */
    private static boolean isNewer(String version, String current) {
        String[] a = version.split("\\."), b = current.split("\\.");
        for (int i = 0; i < a.length && i < b.length; i++) {
            if (!a[i].equals(b[i])) {
                return a[i].length() != b[i].length() ? a[i].length() > b[i].length() : a[i].compareTo(b[i]) > 0;
            }
        }
        return a.length > b.length;
    }

    public void request(final String path, final Object body, final Callback callback, final String... params) {
        TaskControllerImpl.with().execute(() -> {
            JSONObject json;
            try {
                json = new JSONObject(post(path, body, params));
            } catch (Exception e) {
                LogHelper.d(path + ": " + e);
                json = new JSONObject();
            }
            final JSONObject answer = json, data = json.optJSONObject("data");
            TaskControllerImpl.with().post(() -> {
                // A null callback makes the call fire-and-forget.
                if (callback == null) {
                    return;
                }
                if (answer.optInt("code") == 1) {
                    callback.onSuccess(data == null ? new JSONObject() : data);
                } else {
                    callback.onFailure(answer.optString("msg", "网络连接失败"));
                }
            });
        });
    }

    private String post(String path, Object body, String... params) throws Exception {
        String form = "game_id=" + encode(OptionManager.with().getGameId()) + "&access_key=" + encode(OptionManager.with().getAccessKey());
        // Params are read as key-value pairs, and a trailing key without a value is skipped. Keys
        // go out unencoded; values are encoded, with null sent as empty.
        for (int i = 0; i + 1 < params.length; i += 2) {
            form += "&" + params[i] + "=" + encode(params[i + 1]);
        }
        // Reflection also reads private fields, so the body class's field names are the parameter
        // names sent.
        for (Field field : body == null ? new Field[0] : body.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            form += "&" + field.getName() + "=" + encode(field.get(body));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(HostConstants.getBaseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    private static String encode(Object value) throws Exception {
        return URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8");
    }

    public interface Callback {
        void onSuccess(JSONObject data);

        default void onFailure(String msg) {
            LogHelper.d(msg);
        }
    }
}
