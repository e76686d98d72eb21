/*
 * Reads the cached hot-question list string from UserSession and passes it to the request's
 * parseCache on this thread's own worker. start() must be used rather than run(), or the parsing
 * happens on the caller's thread.
 */
package com.ralvovan.chooseschool;

import com.ralvovan.net.ApiRequest;
import com.ralvovan.session.UserSession;

/**
 * 在后台线程重放缓存的热门问题列表
 */
class CachedQuestionLoader extends Thread {
    final ChooseSchoolRecommendActivity activity;
    private final ApiRequest request;

    CachedQuestionLoader(ChooseSchoolRecommendActivity activity, ApiRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void run() {
        request.parseCache(UserSession.getString("hot_question_cachechooseSchoolRecommend"));
    }
}
