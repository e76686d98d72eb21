/*
 * Runs on a background thread: parses the chat cache through the loader, using the value from
 * getChatPersonId as the key with no prefix.
 */
package com.ralvovan.userinfo;

import com.ralvovan.session.UserSession;
import com.ralvovan.net.ApiRequest;

//缓存
 class SixinChatCacheThread extends Thread {
		
		private final ApiRequest loader;
		
		final NewsSixinChatActivity activity;

		SixinChatCacheThread(final NewsSixinChatActivity newsSixinChatActivity, final ApiRequest loader) {
			super();
			this.activity = newsSixinChatActivity;
			this.loader = loader;
		}

		@Override
		public void run() {
			loader.parseCache(UserSession.getString(NewsSixinChatActivity.getChatPersonId()));
		}
}
