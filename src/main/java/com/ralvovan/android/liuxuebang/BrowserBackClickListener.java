/*
 * Makes the back control step back through the web view's history, and closes the browser activity
 * only once there is no earlier page.
 */
package com.ralvovan.android.liuxuebang;

import android.view.View;

class BrowserBackClickListener implements View.OnClickListener {

    final BrowserActivity browserActivity;

    BrowserBackClickListener(BrowserActivity activity) {
        this.browserActivity = activity;
    }

    @Override
    public void onClick(View view) {
        if (browserActivity.webView.canGoBack()) {
            browserActivity.webView.goBack();
        } else {
            browserActivity.finish();
        }
    }
}
