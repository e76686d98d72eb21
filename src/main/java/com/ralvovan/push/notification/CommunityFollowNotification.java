/*
 * Notification for a new answer on a followed question: internal type 1, fixed title, opens
 * community details, shown only when logged in.
 */
package com.ralvovan.push.notification;

import com.ralvovan.userinfo.NewsComunityDetailsActivity;

/**
 * 您关注的问题有了新的回答
 */
public class CommunityFollowNotification extends BaseNotification {
    @Override
    public int getType() {
        return 1;
    }

    @Override
    public Class getTargetActivity() {
        return NewsComunityDetailsActivity.class;
    }

    @Override
    public String getTitle() {
        return "您关注的问题有了新回答";
    }
}
