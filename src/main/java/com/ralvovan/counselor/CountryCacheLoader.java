/*
 * Background thread that reads the cached country info string from UserSession and passes it to
 * the callback's parseCache, so parsing runs off the calling thread.
 */
package com.ralvovan.counselor;

import com.ralvovan.session.UserSession;
import com.ralvovan.net.ApiRequest;

class CountryCacheLoader extends Thread {
    final SearchCounselorActivity activity;
    private final ApiRequest cb;
    CountryCacheLoader(SearchCounselorActivity activity, ApiRequest cb) { this.activity = activity; this.cb = cb; }
    @Override
    public void run() { cb.parseCache(UserSession.getString("country_info_cache")); }
}
