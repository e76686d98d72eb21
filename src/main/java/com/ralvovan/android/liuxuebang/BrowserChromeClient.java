/*
 * Lets the base WebChromeClient handle each page title the web view reports, then copies that
 * title into the browser activity's title view.
 */
package com.ralvovan.android.liuxuebang;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserChromeClient extends WebChromeClient {

    final BrowserActivity browserActivity;

    BrowserChromeClient(BrowserActivity activity) {
        this.browserActivity = activity;
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        browserActivity.titleView.setText(title);
    }
}
