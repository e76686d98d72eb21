/*
 * Runs on a background thread: reads the community-news cache string saved for the session user's
 * uid and hands it to the loader's parseCache.
 */
package com.ralvovan.userinfo;

import com.ralvovan.session.UserSession;
import com.ralvovan.net.ApiRequest;

//信息
class CommunityNewsCacheThread extends Thread {
	
	private final ApiRequest loader;

	final NewsComunityDetailsActivity activity;

	CommunityNewsCacheThread(final NewsComunityDetailsActivity newsComunityDetailsActivity, final ApiRequest loader) {
		super();
		this.activity = newsComunityDetailsActivity;
		this.loader = loader;
	}

	@Override
	public void run() {
		// The key is the fixed prefix followed by the uid, so each account reads its own cache.
		loader.parseCache(UserSession.getString("my_comunity_news_cache" + UserSession.getUserInfo().getUid()));
	}

}
