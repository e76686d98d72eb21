/*
 * Hands title, text and link to OnekeyShare and shows its share menu over the activity; the same
 * url serves as both the title link and the content link.
 */
package com.ralvovan.util;

import android.app.Activity;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 分享：标题、文字和链接交给一键分享（分享 SDK 在启动时由 AppInitializer 初始化）
 */
public final class ShareUtils {

	private ShareUtils() {
	}

	public static void share(Activity activity, String title, String text, String url) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(text);
		oks.setUrl(url);
		oks.show(activity);
	}
}
