/*
 * Runs on the thread that created it and turns request results for an ApplicationSummaryActivity
 * into UI actions. A successful article reply is read from the activity's responseData and passed
 * to handleResponse, while error codes hide the loading dialog and toast the errorMessage carried
 * in the message data.
 */
package com.ralvovan.applicationsummary;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.json.JsonUtils;

class ArticleHandler extends Handler {
	
	private final ApplicationSummaryActivity activity;
	
	ArticleHandler(ApplicationSummaryActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		String message = null;
		switch (msg.what) {
		// article page response, request code set in loadPage
		case 265:
			// The reply is nested: the article list sits under "article" inside the
			// "get_article_pages" entry.
			activity.handleResponse(JsonUtils.getList(JsonUtils.getValue(activity.responseData, "get_article_pages"), "article"));
			activity.hideLoading();
			break;
		// errors that send the user to the login screen
		case 195:
		case 196:
			activity.hideLoading();
			message = msg.getData().getString("errorMessage");
			activity.showToast(message);
			activity.gotoLogin();
			break;
		case 200:
		case 201:
		case 202:
			activity.hideLoading();
			message = msg.getData().getString("errorMessage");
			activity.showToast(message);
			break;
		
		}
	}
}
