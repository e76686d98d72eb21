package com.ralvovan.android.liuxuebang;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the links of the page in the same web view instead of the system browser, and takes down the loading
 * dialog that the screen shows until the page has loaded.
 */
class KeHuWebViewClient extends WebViewClient {

    final KeHuBaoActivity activity;

    KeHuWebViewClient(KeHuBaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    /**
     * This runs for every finished page, including followed links, so hideLoading may be called
     * more than once.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        activity.hideLoading();
    }
}
