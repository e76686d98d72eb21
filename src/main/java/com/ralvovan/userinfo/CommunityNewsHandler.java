/*
 * Reacts to messages for NewsComunityDetailsActivity on the looper of the thread that created it.
 * Code 225 passes the response object on, codes 200–202 show the error and end the refresh with 1,
 * and 195 or 196 show the error and open login.
 */
package com.ralvovan.userinfo;

import android.os.Handler;
import android.os.Message;

//消息
class CommunityNewsHandler extends Handler {

	final NewsComunityDetailsActivity activity;

	CommunityNewsHandler(final NewsComunityDetailsActivity newsComunityDetailsActivity) {
		super();
		this.activity = newsComunityDetailsActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Each handled case hides loading first; codes not listed are ignored.
		switch (msg.what) {
		case 225:
			activity.hideLoading();
			activity.handleResponse(msg.obj);
			break;
		case 200:
		case 201:
		case 202:
			activity.hideLoading();
			activity.showToast(msg.getData().getString("errorMessage"));
			activity.refreshLayout.finishRefresh(1);
			break;
		case 195:
		case 196:
			activity.hideLoading();
			activity.showToast(msg.getData().getString("errorMessage"));
			activity.gotoLogin();
			break;
		default:
			break;
		}
	}
}
