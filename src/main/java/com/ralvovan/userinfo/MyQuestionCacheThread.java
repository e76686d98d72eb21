/*
 * Runs on a background thread: feeds the loader's parseCache with the question cache string saved
 * for one user.
 */
package com.ralvovan.userinfo;

import com.ralvovan.session.UserSession;
import com.ralvovan.net.ApiRequest;

//我的提问缓存
class MyQuestionCacheThread extends Thread {

	private final ApiRequest loader;
	
	final MyRequestActivity activity;

	MyQuestionCacheThread(final MyRequestActivity activity, final ApiRequest loader) {
		super();
		this.activity = activity;
		this.loader = loader;
	}

	@Override
	public void run() {
		// The uid comes from the activity's userInfo, not from UserSession, so the key follows
		// activity.userInfo.
		loader.parseCache(UserSession.getString("my_question_cache" + activity.userInfo.getUid()));
	}
}
