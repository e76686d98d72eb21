/*
 * Resource-share notification: internal type 11, opens the source share screen, takes its title
 * from the pushed data and is enabled without login.
 */
package com.ralvovan.push.notification;

import com.ralvovan.android.liuxuebang.SourceShareActivity;
import com.ralvovan.json.JsonUtils;

/**
 * 资源分享
 */
public class SourceShareNotification extends BaseNotification {
    @Override
    public int getType() {
        return 11;
    }

    @Override
    public Class getTargetActivity() {
        return SourceShareActivity.class;
    }

    @Override
    public String getTitle() {
        if (extras != null && extras.containsKey("title")) {
            // The title extra is converted with JsonUtils.toText. A generic fallback title is used
            // when extras are absent or have no title.
            return JsonUtils.toText(extras.getString("title"));
        }
        return "一条消息";
    }

    @Override
    protected boolean needsCheck() {
        // Skips the login check, so isEnabled always returns true for this type.
        return false;
    }
}
