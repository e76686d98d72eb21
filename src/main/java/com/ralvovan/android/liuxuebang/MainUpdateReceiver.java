/*
 * Relays a broadcast to the main activity so that it refreshes its message count.
 */
package com.ralvovan.android.liuxuebang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the message count only for the "com.ralvovan.UPDATE_MSG_COUNT" action.
 */
class MainUpdateReceiver extends BroadcastReceiver {

    final MainAcitity mainActivity;

    MainUpdateReceiver(MainAcitity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored. The constant is compared first, so a null
        // action cannot throw.
        if (null != intent && "com.ralvovan.UPDATE_MSG_COUNT".equals(intent.getAction())) {
            mainActivity.refreshMessageCount();
        }
    }
}
