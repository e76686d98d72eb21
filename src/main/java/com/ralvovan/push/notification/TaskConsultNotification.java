/*
 * Task notification that someone wants to consult the user: internal type 7, opens task details,
 * and builds its title from the user_name extra.
 */
package com.ralvovan.push.notification;

import android.text.TextUtils;

import com.ralvovan.userinfo.NewsTaskDetailsActivity;

/**
 * 任务之有人咨询您
 */
public class TaskConsultNotification extends BaseNotification {
    @Override
    public int getType() {
        return 7;
    }

    @Override
    public Class getTargetActivity() {
        return NewsTaskDetailsActivity.class;
    }

    @Override
    public String getTitle() {
        String userName = null;
        if (extras != null && extras.containsKey("user_name")) {
            userName = extras.getString("user_name");
        }
        // A missing or empty user_name falls back to the anonymous placeholder, so the title is
        // never null.
        return (TextUtils.isEmpty(userName) ? "匿名用户 " : userName) + "想要咨询您问题";
    }
}
