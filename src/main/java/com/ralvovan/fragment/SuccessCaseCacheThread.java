/*
 * Background thread that loads the "success_case_item2_cache" string from UserSession and passes
 * it to the request's parseCache, keeping the read and the parse off the caller's thread.
 */
package com.ralvovan.fragment;

import com.ralvovan.net.ApiRequest;
import com.ralvovan.session.UserSession;

class SuccessCaseCacheThread extends Thread {
    final FirstPageFragment fragment;
    private final ApiRequest request;

    SuccessCaseCacheThread(FirstPageFragment fragment, ApiRequest request) {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public void run() {
        String cache = UserSession.getString("success_case_item2_cache");
        request.parseCache(cache);
    }
}
