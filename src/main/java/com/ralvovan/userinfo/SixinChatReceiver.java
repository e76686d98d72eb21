package com.ralvovan.userinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//广播
class SixinChatReceiver extends BroadcastReceiver{
	final NewsSixinChatActivity activity;

	SixinChatReceiver(final NewsSixinChatActivity newsSixinChatActivity) {
		super();
		this.activity = newsSixinChatActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any broadcast reloads the newest page; the intent content is not read.
		activity.page = 1;
		activity.loadMessages(false);
	}
}
