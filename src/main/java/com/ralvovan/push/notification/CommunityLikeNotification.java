/*
 * Notification that someone liked the user's answer: internal type 4, opens community details, and
 * builds its title from the user_name extra.
 */
package com.ralvovan.push.notification;

import android.text.TextUtils;

import com.ralvovan.userinfo.NewsComunityDetailsActivity;

/**
 * 有人赞了您的回答
 */
public class CommunityLikeNotification extends BaseNotification {
    @Override
    public int getType() {
        return 4;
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
        return (TextUtils.isEmpty(userName) ? "匿名用户 " : userName) + "赞了您的回答";
    }
}
