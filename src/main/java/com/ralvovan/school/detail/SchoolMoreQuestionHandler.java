/*
 * Routes message codes to SchoolMoreQuestionActivity. Code 207 passes msg.obj to showQuestions.
 * Codes 200 to 202 toast the bundle's errorMessage and end the pull state with finishRefresh(1).
 * Codes 195 and 196 toast and go to login.
 */
package com.ralvovan.school.detail;

import android.os.Handler;
import android.os.Message;

class SchoolMoreQuestionHandler extends Handler {
	final SchoolMoreQuestionActivity activity;
	SchoolMoreQuestionHandler(SchoolMoreQuestionActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 195: 
		case 196: {
			activity.hideLoading();
			String errorMessage = msg.getData().getString("errorMessage");;
			activity.showToast(errorMessage);
			activity.gotoLogin();
			break;
		}
		case 200: 
		case 201:
		case 202: {
			activity.hideLoading();
			String errorMessage = msg.getData().getString("errorMessage");;
			activity.showToast(errorMessage);
			activity.refreshLayout.finishRefresh(1);
			break;
		}
		case 207: {
			// The response travels in msg.obj and is parsed and shown before loading hides.
			activity.showQuestions(msg.obj);
			activity.hideLoading();
			break;
		}
		}
	}
}
