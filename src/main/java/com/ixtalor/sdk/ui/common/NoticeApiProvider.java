/*
 * Asks the server for a notice and shows it with its title in a MsgAlertDialog when the returned
 * content is not empty. Failures only reach Callback's default logging.
 */
package com.ixtalor.sdk.ui.common;

import android.app.Activity;

import com.ixtalor.sdk.core.util.TextHelper;
import com.ixtalor.sdk.ui.data.api.ClientRequest;

public class NoticeApiProvider implements INoticeApiProvider {

    @Override
    public void getNoticeContent(final Activity activity) {
        ClientRequest.with().request("notice", null, data -> {
            if (!TextHelper.isEmpty(data.optString("content"))) {
                new MsgAlertDialog.Builder().setTitle(data.optString("title"))
                        .setMessage(data.optString("content")).show(activity.getFragmentManager());
            }
        });
    }
}
