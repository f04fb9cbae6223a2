/*
 * Shows a URL in a JavaScript-enabled WebView and exposes this fragment to the page as the object
 * xtsdk. The page's logout and close calls notify CoreDispatcher's core callbacks with true and
 * false respectively.
 */
package com.ixtalor.sdk.ui.webmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixtalor.sdk.core.task.TaskControllerImpl;
import com.ixtalor.sdk.open.api.core.CoreDispatcher;
import com.ixtalor.sdk.ui.common.BaseDialogFragment;

public class WebViewMenuFragment extends BaseDialogFragment {

    private final String url;

    public WebViewMenuFragment(String url) { this.url = url; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        // Only the methods marked @JavascriptInterface, logout and close, are callable from the
        // page under the name xtsdk.
        webView.addJavascriptInterface(this, "xtsdk");
        webView.loadUrl(url);
        return webView;
    }

    @JavascriptInterface
    public void logout() {
        // Calls from the page arrive on a WebView background thread rather than the main thread,
        // so the notification is handed to TaskControllerImpl's post instead of running here.
        TaskControllerImpl.with().post(() -> CoreDispatcher.with().notifyOnCoreCallbacks(true));
    }

    @JavascriptInterface
    public void close() {
        // Uses the same dispatch as logout, but passes false so listeners can tell a plain close
        // from a logout.
        TaskControllerImpl.with().post(() -> CoreDispatcher.with().notifyOnCoreCallbacks(false));
    }
}
