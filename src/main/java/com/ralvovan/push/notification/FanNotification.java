/*
 * Notification that the user gained a new follower: internal type 8, opens the follower details
 * screen, and builds its title from the user_name extra.
 */
package com.ralvovan.push.notification;

import android.text.TextUtils;

import com.ralvovan.userinfo.NewsFensiDetailsActivity;
import com.ralvovan.util.Logger;

/**
 * 用户有了新粉丝
 */
public class FanNotification extends BaseNotification {
    @Override
    public int getType() {
        return 8;
    }

    @Override
    public Class getTargetActivity() {
        Logger.debug("NewFanNotification", "getTargetActivityClass");
        return NewsFensiDetailsActivity.class;
    }

    @Override
    public String getTitle() {
        String userName = null;
        if (extras != null && extras.containsKey("user_name")) {
            userName = extras.getString("user_name");
        }
        // For example, user_name "Li" gives "Li关注了您"; a missing or empty name uses the anonymous
        // placeholder instead.
        return (TextUtils.isEmpty(userName) ? "匿名用户 " : userName) + "关注了您";
    }
}
