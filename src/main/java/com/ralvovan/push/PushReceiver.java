/*
 * Receives push broadcasts and, only while a user is logged in, processes them on worker threads.
 * For pass-through messages it sends a receipt back to the push library and parses the payload
 * into a PushNotification. It then either tells an open chat screen to refresh or posts a system
 * notification. That notification's tap intent carries the push type and extras.
 * notificationManager is set in onReceive and read in postNotification, so posting depends on
 * onReceive having run on the same instance.
 */
package com.ralvovan.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.ralvovan.session.UserSession;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.util.Logger;
import com.ralvovan.push.notification.NotificationFactory;
import com.ralvovan.push.notification.PushNotification;
import com.ralvovan.userinfo.NewsSixinChatActivity;

public class PushReceiver extends BroadcastReceiver {
	/**
	 * 日志
	 */
	public static StringBuilder messageLog = new StringBuilder();

	/*
	 * 只用在处理通知的时候
	 */
	private NotificationManager notificationManager = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		/*
		 * 如果没有登录是不会去处理消息推送的
		 */
		boolean isLogin = UserSession.isLoggedIn();
		if (isLogin) {
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Thread thread = new PushBundleThread(this, context, bundle);
			thread.start();
		}
	}

	/**
	 * 处理透传及通知消息
	 * 
	 * @param context
	 * @param bundle
	 */
	void dispatchPushBundle(Context context, Bundle bundle) {
		if (bundle == null) {
			Logger.debug(getClass().getSimpleName(), " bundle null ");
			return;
		}
		// Any action other than 10001 falls through the switch and is ignored.
		switch (bundle.getInt("action")) {
		// 透传消息
		case 10001:
			byte[] payload = bundle.getByteArray("payload");
			// 回执通知
			String taskid = bundle.getString("taskid");
			// The receipt is sent for every pass-through message, before the payload is checked,
			// and its outcome is only logged.
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			Logger.info("第三方回执接口调用"
					+ (result ? "成功" : "失败"));

			// A non-null payload is decoded with the platform default charset and appended, ending
			// in a newline, to the static messageLog that all instances share.
			if (payload != null) {
				// 有用户自定消息
				String data = new String(payload);
				// logging
				messageLog.append(data);
				messageLog.append("\n");
				Logger.debug("onReceive", "data : ", data);
				String chatPersonId = NewsSixinChatActivity.getChatPersonId();
				Logger.debug("onReceive",
						"NewsSixinChatActivity.get_sender_id() : ", chatPersonId);
				// A payload of exactly "message", in any letter case, is skipped, and no
				// notification is built.
				if (!"message".equalsIgnoreCase(data)) {
					try {
						PushNotification pushNotification = NotificationFactory
								.createFromJson(data);
						// 类型 9 为私信消息
						if (pushNotification != null
								&& pushNotification.getType() == 9
								&& pushNotification.getExtras() != null) {
							String uid = pushNotification.getExtras()
									.getString("uid");
							// Only a type-9 message whose uid extra matches the person currently
							// being chatted with takes this path: the chat screen is told to
							// refresh, and break leaves the switch, so no notification is posted.
							if (!TextUtils.isEmpty(uid)
									&& uid.equals(NewsSixinChatActivity.getChatPersonId())) {
								// 正在与该用户聊天，通知聊天界面刷新
								Intent refreshIntent = new Intent("com.ralvovan.ACTION_RECEIVE_DATA");
								refreshIntent.setPackage(context.getPackageName());
								context.sendBroadcast(refreshIntent); 
								break;
							}
						}
						// Every other parse result, including null, goes to a new thread;
						// postNotification does nothing for null or disabled notifications.
						Runnable runnable = new PushMessageRunnable(this,
								context, pushNotification);
						Thread thread = new Thread(runnable);
						thread.start();
					} catch (Exception ex) {
					}

				}
			}
			break;
		}
	}

	/**
	 * 弹出通知栏
	 * 
	 * @param context
	 * @param pushNotification
	 */
	void postNotification(Context context, PushNotification pushNotification) {
		if (pushNotification != null && pushNotification.isEnabled()) {
			Notification notification = new Notification();
			Intent intent = new Intent("com.ralvovan.ACTION_BRING_APP_FRONT"); 
			intent.setPackage(context.getPackageName());
			intent.putExtra("activity_type", pushNotification.getType());
			if (pushNotification.getExtras() != null) {
				// debug 消息不显示通知
				if ("1".equals(pushNotification.getExtras().get("debug"))) {
					return;
				}
				// Every extra is copied as a string onto the tap intent, so the extras travel with
				// the broadcast when the notification is tapped.
				for (String key : pushNotification.getExtras().keySet()) {
					intent.putExtra(key, pushNotification.getExtras()
							.getString(key));
				}

			}
			// With request code 0 and FLAG_UPDATE_CURRENT, each new notification updates the
			// extras of the PendingIntent already issued for this action.
			PendingIntent appIntent = PendingIntent.getBroadcast(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification.icon = R.drawable.demo;
			notification.when = 0;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle("示例应用")
					.setContentText(pushNotification.getTitle()).setContentIntent(appIntent).build();

			// Because the id is fixed, each new notification replaces the previous one instead of
			// adding another.
			notificationManager
					.notify(9876, notification);
		}
	}
}
