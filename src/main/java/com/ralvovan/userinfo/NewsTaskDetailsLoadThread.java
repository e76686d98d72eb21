/*
 * Loads the task cache for the logged-in user, keyed by "my_news_task_cache" plus the session
 * user's uid rather than any id on the activity, and passes that JSON to the request's parseCache
 * on this background thread.
 */
package com.ralvovan.userinfo;

import com.ralvovan.session.UserSession;
import com.ralvovan.net.ApiRequest;

class NewsTaskDetailsLoadThread extends Thread {
    final NewsTaskDetailsActivity activity;
    private final ApiRequest requestTask;

    NewsTaskDetailsLoadThread( NewsTaskDetailsActivity activity,
            ApiRequest requestTask ) {
        this.activity = activity;
        this.requestTask = requestTask;
    }

    @Override
    public void run() {
        String responseJSON = UserSession
                .getString( "my_news_task_cache"
                        + UserSession.getUserInfo()
                                .getUid() );
        requestTask.parseCache( responseJSON );
    }
}
