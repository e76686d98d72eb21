/*
 * Click listener that opens the dialer prefilled with the phone number given to it at
 * construction.
 */
package com.ralvovan.userinfo;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 点击电话号码时打开拨号界面
 */
class PhoneClickListener implements View.OnClickListener {

	final NewsTaskDetailsActivity.NewsTaskAdapter adapter;
	private final String phone;

	PhoneClickListener(NewsTaskDetailsActivity.NewsTaskAdapter adapter, String phone) {
		this.adapter = adapter;
		this.phone = phone;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// 行视图由 Application 的 context 生成
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called on a non-Activity
		// context, which is why the flag is added above.
		v.getContext().startActivity(intent);
	}
}
