/*
 * Task notification recommending a resource: internal type 6, opens task details with a fixed
 * title, and discards all pushed data by overriding both extras methods.
 */
package com.ralvovan.push.notification;

import android.os.Bundle;

import com.ralvovan.userinfo.NewsTaskDetailsActivity;
import com.ralvovan.util.Logger;

/**
 * 任务之推荐资源
 */
public class TaskResourceNotification extends BaseNotification {
    @Override
    public int getType() {
        return 6;
    }

    @Override
    public Class getTargetActivity() {
        Logger.debug("", NewsTaskDetailsActivity.class.getName());
        return NewsTaskDetailsActivity.class;
    }

    @Override
    public String getTitle() {
        return "您有一条新资源，请及时处理";
    }

    // 这类消息不携带数据
    @Override
    public Bundle getExtras() {
        // Always null, even after putExtra, because the inherited extras field is never filled.
        return null;
    }

    /**
     * A no-op, so NotificationFactory's data copy has no effect for this type.
     */
    @Override
    public void putExtra(String key, String value) {

    }
}
