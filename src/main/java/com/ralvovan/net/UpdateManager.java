/*
 * Checks the server for a newer app version and offers it in a dialog. It then downloads the
 * package in the background with a progress notification and installs it after a signature check.
 * One shared instance owns the static updateHandler and updateDialog, which the listener classes
 * and DownloadTask use directly. The flow: checkUpdate's reply 230 runs handleVersionResponse,
 * whose dialog confirm calls downloadApk, and DownloadTask's messages drive
 * updateDownloadProgress, installApk or notifyDownloadFailed. release clears this shared state, so
 * the next getInstance builds a fresh manager and handler.
 */
package com.ralvovan.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.android.liuxuebang.SplashActivity;
import com.ralvovan.base.App;
import com.ralvovan.json.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

public class UpdateManager {

	private static UpdateManager instance = null;
	Activity activity = null;
	
	/**
	 * Version-check response map; ApiRequest receives it, and both handleVersionResponse and
	 * UpdateConfirmListener read its version entry.
	 */
	HashMap params = null;
	
	/**
	 * Static so DownloadTask and the listeners can reach it; each new instance replaces it in
	 * initHandler.
	 */
	static Handler updateHandler = null;

	
	// 更新提示对话框
    static Dialog updateDialog = null;
    // 下载对话框
    protected Dialog progressDialog = null;

	/**
	 * Created by downloadApk and later updated or rebuilt by the progress, install and failure
	 * methods, so those rely on downloadApk having run first.
	 */
	private Notification notification;
	
	private NotificationManager notificationManager;
	
	
	/**
	 * Read once when the class loads; serves as the downloaded package's file name in the files
	 * directory and as notification text.
	 */
	static String appName = App.getInstance().getResources().getString(R.string.app_name);
	
	
	private UpdateManager(Activity activity) {
		this.activity = activity;
		this.notificationManager = (NotificationManager) this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		initHandler();
	}
	

	
	public void release() {
		
		if (updateHandler != null) {
			// A version reply still queued would open its dialog on a screen that is gone; the
			// download's messages (231-233) still reach its notification.
			updateHandler.removeMessages(230);
			updateHandler = null;
		}
		
		if (updateDialog != null) {
			updateDialog.dismiss();
			updateDialog = null;
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		if (instance != null) {
			instance = null;
		}
		
	}

	/**
	 * Keeps one instance; a later call with another activity rebinds it through setActivity
	 * instead of creating a new handler.
	 */
	public static UpdateManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new UpdateManager(activity);
		} else {
			instance.setActivity(activity);
		}
		return instance;
	}
	
	public void setActivity(Activity activity) {
		if (this.activity != activity) {
			// A dialog belongs to the activity it was made for; the new one gets its own.
			progressDialog = null;
		}
		this.activity = activity;
	}
	



	/**
	 * 检测更新
	 */
	public void checkUpdate() {
		// The loading dialog stays up until UpdateHandler dismisses it when the reply or an error
		// arrives.
		showProgress();
		if (params == null) {
			params = new HashMap();
		}
		ApiRequest apiRequest = new ApiRequest(updateHandler, params);
		apiRequest.setRequestCode(230);
		HashMap p = new HashMap();
		// Sends the installed versionName, which is null if the package lookup fails.
		p.put("version", getVersionName());
		p.put("app", "liuxuebang");
		RequestClient.postAsync(activity.getApplicationContext(),
				"https://api.appserver.example/about/api/version/", p, apiRequest);
	}

	/**
	 * 下载包的处理
	 */
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		updateHandler = new UpdateHandler(this);
	}

	protected void updateDownloadProgress(int progress) {
		
		
		// Progress uses a 0-100 scale; notify with id 0 replaces the single notification that
		// downloadApk posted.
		notification.contentView.setProgressBar(R.id.content_view_progress, 100, progress, false);
		notification.contentView.setTextViewText(R.id.name_view_id, "正在下载");
		notification.contentView.setTextViewText(R.id.content_view_text1, progress + "%");
		notificationManager.notify(0, notification);
	}



	/**
	 * 解除下载对话框
	 */
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	
	
	/**
	 * 显示下载对话框
	 */
	public void showProgress() {
		// Created lazily once per activity (setActivity drops the old one) and made
		// non-cancelable, so the back key cannot close it.
		if (progressDialog == null) {
			progressDialog = JsonUtils.createLoadingDialog(activity);
			progressDialog.setCancelable(false);
		}
		dismissProgress();
		progressDialog.show();
	}



	void showToast(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	public  void downloadApk(String url) {
		
		
		notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = "正在下载";


		// The custom layout's progress bar starts at 0 of 100; updateDownloadProgress moves it.
		RemoteViews contentView = new RemoteViews(activity.getPackageName(),
				R.layout.client_down);

		notification.contentView = contentView;
		notification.contentView.setProgressBar(R.id.content_view_progress, 100, 0,
				false);
		
		Intent intent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0,
				intent, 0);
		notification.contentIntent = pendingIntent;
		notificationManager.notify(0, notification);

		// The download runs on a plain thread, and its results come back only through handler
		// messages.
		new Thread(new DownloadTask(this, url)).start();
	}

	final void handleVersionResponse() {

		String data = JsonUtils.getString(params, "version");
		HashMap map = JsonUtils.toMap(data);
		String version = JsonUtils.getString(map,
				"version");
		// Equal version names mean no update, and the toast is skipped on the splash screen
		// (compared by class name). Any other value, including a missing one, opens the update
		// dialog.
		if (getVersionName() != null && getVersionName().equals(version)) {
			if (!activity.getClass().getName().equals(SplashActivity.class.getName())) {
				showToast("已是最新版本");
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			
			
	
			// Only the exact string "1" forces the update; this changes the title and makes cancel
			// exit the app.
			boolean isForce = "1".equals(JsonUtils.getString(map, "forbidUpdate"));
			
			String title = "版本更新:V";
			if (isForce) {
				title = "强制更新:V";
			}
			builder.setTitle(title + version);
			
			String readme = JsonUtils.getString(map, "readme");
			if (TextUtils.isEmpty(readme)) {
				readme = "留学帮有新的版本了!";
			}
			builder.setMessage(readme);

			builder.setPositiveButton("立即更新", new UpdateConfirmListener(this, isForce));
			builder.setNegativeButton("取消", new UpdateCancelListener(this, isForce));

			updateDialog = builder.create();
			updateDialog.show();
		}
	}

	
	final void installApk() {

		File file = getOrCreateFile(activity.getFilesDir(), appName);
		// The archive must parse, carry this app's package name and have signatures equal to the
		// installed app's. Otherwise a failure notification is shown and nothing is installed.
		if (!isSignedLikeInstalledApp(file)) {
			notifyDownloadFailed();
			return;
		}

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.icon;
		notification.contentView = null;
		final Intent intent = new Intent();
		final PendingIntent contentIntent = PendingIntent.getActivity(
				activity,
				0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// recoverBuilder rebuilds a builder from the existing notification, so the title, text and
		// intent change while id 0 stays the same.
		notification = Notification.Builder.recoverBuilder(activity, notification).setContentTitle("下载完成")
				.setContentText(appName).setContentIntent(contentIntent).build();
		
		notificationManager.notify(0, notification);

		// Mode 705 on the files directory and 604 on the package give other users search and read
		// access respectively.
		JsonUtils.execCommand(new String[] { "chmod", "705",
				file.getParent() });
		JsonUtils.execCommand(new String[] { "chmod", "604",
				file.getAbsolutePath() });

		JsonUtils.installApk(activity, file);
	}

	/**
	 * Arrays.equals compares the signature arrays element by element in order, so the same
	 * signatures in another order do not match.
	 */
	private boolean isSignedLikeInstalledApp(File file) {
		if (file == null || !file.exists()) {
			return false;
		}
		PackageManager pm = activity.getPackageManager();
		String packageName = activity.getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || !packageName.equals(archive.packageName)
				|| archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}



	final void notifyDownloadFailed() {
		// Turns the progress notification into a plain one that clears when tapped; it reads
		// notification, so downloadApk must have created it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.contentView = null;
		Intent intent = new Intent();
		PendingIntent pendingIntent = PendingIntent.getActivity(
				activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pendingIntent;
		notification = Notification.Builder.recoverBuilder(activity, notification).setContentTitle("下载失败")
				.setContentText(appName).setContentIntent(pendingIntent).build();
		notificationManager.notify(0, notification);
	}

	
	
	/**
	 * Returns null when the package info lookup throws.
	 */
	public static String getVersionName() {
		PackageManager pm = App.getInstance().getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(App.getInstance()
					.getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	/**
	 * Creates any missing parent directories first. Returns null only when basePath is null; an
	 * IOException while creating the file is logged and the File is still returned.
	 */
	public static File getOrCreateFile(File basePath, String fileName) {
		File f = null;
		if (basePath != null) {
			try {
				f = new File(basePath, fileName);
				if (!f.getParentFile().exists()) {
					f.getParentFile().mkdirs();
				}
				if (!f.exists()) {
					f.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return f;
	}
}
