/*
 * Replays the profile cached under "counselor_info_cache" plus the activity's userId, the same key
 * loadData sets on the request. It passes that JSON to the request's parseCache on a background
 * thread.
 */
package com.ralvovan.userinfo;

import com.ralvovan.session.UserSession;
import com.ralvovan.net.ApiRequest;

class StudentInfoLoadThread extends Thread {
    final StudentInfoActivity activity;
    private final ApiRequest requestTask;

    StudentInfoLoadThread( StudentInfoActivity activity,
            ApiRequest requestTask ) {
        this.activity = activity;
        this.requestTask = requestTask;
    }

    @Override
    public void run() {
        String responseJSON = UserSession
                .getString( "counselor_info_cache"
                        + activity.userId );
        requestTask.parseCache( responseJSON );
    }
}
