/*
 * Background thread that reads the cached counselor list string from UserSession and hands it to
 * the callback's parseCache, so the parsing happens off the calling thread.
 */
package com.ralvovan.counselor;

import com.ralvovan.session.UserSession;
import com.ralvovan.net.ApiRequest;

class CounselorCacheLoader extends Thread {
    final SearchCounselorActivity activity;
    private final ApiRequest cb;
    CounselorCacheLoader(SearchCounselorActivity activity, ApiRequest cb) { this.activity = activity; this.cb = cb; }
    @Override
    public void run() { cb.parseCache(UserSession.getString("counselor_list_cache")); }
}
