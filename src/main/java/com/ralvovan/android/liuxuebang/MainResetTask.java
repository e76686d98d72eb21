/*
 * Clears the main activity's exitPending flag when its timer fires; this runs on the Timer's
 * thread, not the UI thread.
 */
package com.ralvovan.android.liuxuebang;

import java.util.TimerTask;

class MainResetTask extends TimerTask {

    final MainAcitity mainActivity;

    MainResetTask(MainAcitity activity) {
        this.mainActivity = activity;
    }

    @Override
    public void run() {
        mainActivity.exitPending = false;
    }
}
