/*
 * Private-message notification: internal type 9, opens the private message details screen, and
 * builds its title from the user_name extra, falling back to an anonymous placeholder.
 */
package com.ralvovan.push.notification;

import android.text.TextUtils;

import com.ralvovan.userinfo.NewsSixinDetailsActivity;

/**
 * 私信消息
 */
public class SixinNotification extends BaseNotification {
    @Override
    public int getType() {
        return 9;
    }

    @Override
    public Class getTargetActivity() {
        return NewsSixinDetailsActivity.class;
    }

    @Override
    public String getTitle() {
        String userName = null;
        if (extras != null && extras.containsKey("user_name")) {
            userName = extras.getString("user_name");
        }
        // The placeholder is used both when user_name is absent and when it is an empty string.
        return (TextUtils.isEmpty(userName) ? "匿名用户 " : userName) + "私信了您";
    }
}
