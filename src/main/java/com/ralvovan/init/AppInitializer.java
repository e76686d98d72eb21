/*
 * Starts the share SDK with the application instance when init is called.
 */
package com.ralvovan.init;

import com.ralvovan.base.App;

import cn.sharesdk.framework.ShareSDK;

/**
 * 主页启动时的初始化：App.onCreate 之外还要启动的分享 SDK
 */
public class AppInitializer {

	public void init() {
		ShareSDK.initSDK(App.getInstance());
	}
}
