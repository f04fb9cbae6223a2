/*
 * Posts an event type to the server's "report" endpoint together with the current token and does
 * not wait for or read the reply.
 */
package com.ixtalor.sdk.ui.report;

import android.app.Activity;

import com.ixtalor.sdk.ui.data.api.ClientRequest;
import com.ixtalor.sdk.ui.data.db.AccountManager;

public class ReportTaskProvider implements IReportTaskProvider {

    public ReportTaskProvider(Activity activity) {
    }

    @Override
    public void send(int type) {
        // Null body and callback leave the reply unobserved; when logged out, getToken supplies an
        // empty token.
        ClientRequest.with().request("report", null, null, "type", String.valueOf(type), "token", AccountManager.with().getToken());
    }
}
