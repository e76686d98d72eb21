/*
 * Runs on its own thread and passes the string stored under hot_topic_cache in UserSession to the
 * given ApiRequest's parseCache, which keeps that work off the caller's thread.
 */
package com.ralvovan.android.liuxuebang;

import com.ralvovan.session.UserSession;
import com.ralvovan.net.ApiRequest;

class HotTopicCacheThread extends Thread {

    final ChooseTagActivity chooseTagActivity;
    private final ApiRequest topicLoader;

    HotTopicCacheThread(ChooseTagActivity activity, ApiRequest topicLoader) {
        this.chooseTagActivity = activity;
        this.topicLoader = topicLoader;
    }

    @Override
    public void run() {
        topicLoader.parseCache(UserSession.getString("hot_topic_cache"));
    }
}
