/*
 * Handles the broadcast sent when a push notification is tapped. If the app has a top activity, it
 * restarts the top activity of the first running task in this package as single-top. It then
 * rebroadcasts the push data on a separate thread. Otherwise it launches MainAcitity directly with
 * the same extras and type.
 */
package com.ralvovan.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvovan.android.liuxuebang.MainAcitity;
import com.ralvovan.base.App;

import java.util.List;

public class BringToFrontReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		int type = intent.getExtras().getInt("activity_type");
		if (App.getInstance().getTopActivity() != null) {

			List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE))
					.getRunningTasks(100);

			// A task whose top activity class cannot be loaded is skipped, and the next matching
			// task is tried; after one successful start the loop stops.
			for (ActivityManager.RunningTaskInfo task : tasks) {
				if (task.topActivity.getPackageName().equals(
						context.getPackageName())) {

					try {
						Intent openIntent = new Intent(context, Class
								.forName(task.topActivity.getClassName()));
						openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(openIntent);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						continue;
					}
					break;
				}
			}

			Thread thread = new BringToFrontThread(this, type, intent, context);
			thread.start();
		} else {
			Intent i = new Intent(context, MainAcitity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setAction("com.ralvovan.START_ACTIVITY");

			if (intent.getExtras() != null) {
				for (String key : intent.getExtras().keySet()) {
					if (!"activity_type".equals(key)) {
						// Extras are copied with getString, so a non-string value arrives as null;
						// activity_type is skipped here and added back afterwards as an int.
						i.putExtra(key, intent.getExtras().getString(key));
					}
				}
			}

			i.putExtra("activity_type", type);
			context.startActivity(i);
		}

	}
}
