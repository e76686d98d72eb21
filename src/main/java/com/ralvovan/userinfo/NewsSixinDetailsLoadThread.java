/*
 * Reads the JSON cached under "my_sixin_cache" plus the activity's userId and hands it to the
 * given request's parseCache, on this background thread rather than the UI thread.
 */
package com.ralvovan.userinfo;

import com.ralvovan.session.UserSession;
import com.ralvovan.net.ApiRequest;

class NewsSixinDetailsLoadThread extends Thread {
    final NewsSixinDetailsActivity activity;
    private final ApiRequest requestTask;

    NewsSixinDetailsLoadThread( NewsSixinDetailsActivity activity,
            ApiRequest requestTask ) {
        this.activity = activity;
        this.requestTask = requestTask;
    }

    @Override
    public void run() {
        String responseJSON = UserSession
                .getString( "my_sixin_cache" + activity.userId );
        requestTask.parseCache( responseJSON );
    }
}
