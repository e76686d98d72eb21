/*
 * Application object that sets up process-wide services at start and keeps the live BaseActivity
 * instances in a list in creation order. onCreate writes the app icon as a PNG into the cache
 * directory, publishes the singleton, restores the saved token into RequestClient, and starts
 * push, analytics and the image loader. instance must be set before initPush and initImageLoader,
 * since both read it. BaseActivity adds itself to the list in onCreate and removes itself in
 * onDestroy, so the last entry is the top screen and the first is the main one.
 */
package com.ralvovan.base;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.igexin.sdk.PushManager;
import com.ralvovan.session.UserSession;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.net.RequestClient;
import com.ralvovan.json.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class App extends Application {

	private static App instance = null;
	private static ArrayList activities = null;
	private NotificationManager notificationManager = null;
	
	public void onCreate() {
		super.onCreate();
		saveLogoToCache();
		
		instance = this;
		activities = new ArrayList();
		
		RequestClient.setToken(UserSession.getString("token"));

		initPush();
		
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		com.umeng.analytics.MobclickAgent.enableEncrypt(true);
		com.umeng.analytics.MobclickAgent.startWithConfigure(JsonUtils.getAnalyticsConfig());

		initImageLoader();
	}
	
	private void initPush() {
		PushManager.getInstance().initialize(instance);
	}
	
	public static App getInstance() {
		return instance;
	}

	public ArrayList getActivities() {
		return activities;
	}
	
	public BaseActivity getTopActivity() {
		BaseActivity topActivity = null;
		if (activities.size() > 0) {
			topActivity = (BaseActivity) activities.get(activities.size() - 1);
		}
		return topActivity;
	}
	
	public void popToMain() {
		// The loop starts at 1 so the first, main activity stays open while each later one is
		// finished; after that, the main screen's first radio tab is clicked.
		for (int i = 1; i < activities.size(); i++) {
			BaseActivity activity = (BaseActivity) activities.get(i);
			activity.finish();
		}
		BaseActivity mainActivity = (BaseActivity) activities.get(0);
		mainActivity.findViewById(R.id.radio_btn_1).performClick();
	}

	public void addActivity(BaseActivity activity) {
		activities.add(activity);
	}

	public void removeActivity(BaseActivity activity) {
		activities.remove(activity);
	}
	
	private void saveLogoToCache() {
		try {
			// The same cache file is overwritten on each start, and getCachePath builds the path
			// back to it.
			File file = new File(getCacheDir().getAbsolutePath(), "ahfbaifenq");
			FileOutputStream fos = new FileOutputStream(file);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BitmapFactory.decodeResource(getResources(), R.drawable.icon)
					.compress(Bitmap.CompressFormat.PNG, 100, baos);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();

		} catch(FileNotFoundException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	public String getCachePath() {
		String res = null;
		try {
			// The doubled slash between directory and name still resolves to the same file the
			// logo was written to.
			res = getCacheDir().getAbsolutePath() + "//" + "ahfbaifenq";
		} catch(Exception e) {
			e.printStackTrace();
		}

		return res;
	}
	
	public void cancelNotifications() {
		notificationManager.cancel(9876);
		notificationManager.cancelAll();
	}
	
	public static void initImageLoader() {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(App.getInstance());
		config.threadPriority(3);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 52428800 bytes is 50 × 1024 × 1024.
		config.diskCacheSize(52428800); // 50MB
		// LIFO loads the most recently requested images first, so views that have just scrolled
		// into sight fill before older ones.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		ImageLoader.getInstance().init(config.build());
	}
}
