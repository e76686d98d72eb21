/*
 * Main-screen message: internal type 10, opens the main activity, takes its title from the pushed
 * data and is enabled even when nobody is logged in.
 */
package com.ralvovan.push.notification;

import com.ralvovan.android.liuxuebang.MainAcitity;
import com.ralvovan.json.JsonUtils;

/**
 * 主界面消息通知
 */
public class MainActivityNotification extends BaseNotification {
    @Override
    public int getType() {
        return 10;
    }

    @Override
    public Class getTargetActivity() {
        return MainAcitity.class;
    }

    @Override
    public String getTitle() {
        if (extras != null && extras.containsKey("title")) {
            // The raw title string is passed through JsonUtils.toText. Without a title extra, a
            // generic fallback title is returned.
            return JsonUtils.toText(extras.getString("title"));
        }
        return "一条消息";
    }

    @Override
    protected boolean needsCheck() {
        // Turns off the login check in BaseNotification.isEnabled, so this notification is always
        // enabled.
        return false;
    }
}
