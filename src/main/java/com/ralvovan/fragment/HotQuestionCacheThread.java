/*
 * Background thread that reads the stored "hot_question_cache" string from UserSession and hands
 * it to the request's parseCache. This keeps the read and the parse off the caller's thread.
 */
package com.ralvovan.fragment;

import com.ralvovan.net.ApiRequest;
import com.ralvovan.session.UserSession;

class HotQuestionCacheThread extends Thread {
    final CommunityQuestionListFragment fragment;
    private final ApiRequest request;

    HotQuestionCacheThread(CommunityQuestionListFragment fragment, ApiRequest request) {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public void run() {
        String cache = UserSession.getString("hot_question_cache");
        request.parseCache(cache);
    }
}
