/*
 * Lowers the question's remaining seconds by one each second on a background thread and posts
 * message 20 to the detail screen's handler after each step; it ends at zero or on interrupt.
 */
package com.ralvovan.android.liuxuebang;

class QuestionCountdownThread extends Thread {
    final QuestionDetailActivity activity;

    QuestionCountdownThread(QuestionDetailActivity questionDetailActivity) {
        this.activity = questionDetailActivity;
    }

    @Override
    public void run() {
        if (activity.question != null) {
            // Counts the remaining time down once per second
            while (activity.question.getRemainingSeconds() > 0) {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    // the screen is gone
                    return;
                }
                // With 3 seconds left it stores "2", then "1", then "0", and the loop exits.
                activity.question.setSurplusTime(String.valueOf(activity.question.getRemainingSeconds() - 1));
                activity.handler.sendEmptyMessage(20);
            }
        }
    }
}
