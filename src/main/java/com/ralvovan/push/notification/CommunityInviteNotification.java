/*
 * Notification that someone invited the user to answer a question: internal type 2, opens
 * community details, and builds its title from the user_name extra.
 */
package com.ralvovan.push.notification;

import android.text.TextUtils;

import com.ralvovan.userinfo.NewsComunityDetailsActivity;

/**
 * 有人邀请您回答问题
 */
public class CommunityInviteNotification extends BaseNotification {
    @Override
    public int getType() {
        return 2;
    }

    @Override
    public Class getTargetActivity() {
        return NewsComunityDetailsActivity.class;
    }

    @Override
    public String getTitle() {
        String userName = null;
        if (extras != null && extras.containsKey("user_name")) {
            userName = extras.getString("user_name");
        }
        // A missing or empty user_name falls back to the anonymous placeholder, so the title is
        // never null.
        return (TextUtils.isEmpty(userName) ? "匿名用户" : userName) + "邀请您回答问题";
    }
}
