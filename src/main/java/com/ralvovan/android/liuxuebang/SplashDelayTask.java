/*
 * Waits on a background thread so the splash stays up, then calls enterMain on the UI thread
 * through onPostExecute and onDelayDone.
 */
package com.ralvovan.android.liuxuebang;

import android.os.AsyncTask;

class SplashDelayTask extends AsyncTask<Void, Integer, Integer> {
    final SplashActivity activity;

    SplashDelayTask(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        long startTime = System.currentTimeMillis();
        // Elapsed is measured right after startTime, so it is about 0 and the sleep lasts close to
        // the full 1000 ms.
        long elapsed = System.currentTimeMillis() - startTime;

        if (elapsed < 1000) {
            try {
                Thread.sleep(1000L - elapsed);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        onDelayDone(result);
    }

    protected void onDelayDone(Integer result) {
        activity.enterMain();
    }
}
