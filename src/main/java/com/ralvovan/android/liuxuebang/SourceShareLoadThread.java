/*
 * Runs off the UI thread to feed the cached activity list, stored in UserSession under
 * activity_list_cache, to the given request's parseCache.
 */
package com.ralvovan.android.liuxuebang;

import com.ralvovan.net.ApiRequest;
import com.ralvovan.session.UserSession;

class SourceShareLoadThread extends Thread {
    final SourceShareActivity activity;
    private final ApiRequest request;

    SourceShareLoadThread(SourceShareActivity sourceShareActivity, ApiRequest apiRequest) {
        this.activity = sourceShareActivity;
        this.request = apiRequest;
    }

    @Override
    public void run() {
        request.parseCache(UserSession.getString("activity_list_cache"));
    }
}
