package com.ralvovan.android.liuxuebang;

import com.ralvovan.net.ApiRequest;
import com.ralvovan.storage.UserSession;

class SourceShareLoadThread extends Thread {
    final SourceShareActivity activity;
    private final ApiRequest request;

    SourceShareLoadThread(SourceShareActivity sourceShareActivity, ApiRequest apiRequest) {
        this.activity = sourceShareActivity;
        this.request = apiRequest;
    }

    @Override
    public void run() {
        request.handleResult(UserSession.readCache("activity_list_cache"));
    }
}
