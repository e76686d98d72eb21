/*
 * Notification for a new answer to a question the user asked: internal type 3, fixed title, opens
 * community details, shown only when logged in.
 */
package com.ralvovan.push.notification;

import com.ralvovan.userinfo.NewsComunityDetailsActivity;

/**
 * 您提出的问题有了新回答
 */
public class CommunityAnswerNotification extends BaseNotification {
    @Override
    public int getType() {
        return 3;
    }

    @Override
    public Class getTargetActivity() {
        return NewsComunityDetailsActivity.class;
    }

    @Override
    public String getTitle() {
        return "您提出的问题有了新回答";
    }
}
