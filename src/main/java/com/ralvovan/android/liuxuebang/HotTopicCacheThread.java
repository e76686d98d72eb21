package com.ralvovan.android.liuxuebang;

import com.ralvovan.app.UserSession;
import com.ralvovan.net.ApiRequest;

/**
 * Runs the hot topic request off the UI thread, seeded with the value cached under
 * "hot_topic_cache".
 */
class HotTopicCacheThread extends Thread {

    final ChooseTagActivity chooseTagActivity;
    private final ApiRequest topicLoader;

    HotTopicCacheThread(ChooseTagActivity activity, ApiRequest topicLoader) {
        this.chooseTagActivity = activity;
        this.topicLoader = topicLoader;
    }

    @Override
    public void run() {
        topicLoader.request(UserSession.getCache("hot_topic_cache"));
    }
}
