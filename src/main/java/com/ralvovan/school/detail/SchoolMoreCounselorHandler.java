/*
 * Routes message codes to SchoolMoreCounselorActivity. Code 207 shows the counselors from the
 * activity's responseData. Codes 200 to 202 toast the bundle's errorMessage and end the pull state
 * with finishRefresh(1). Codes 195 and 196 toast and go to login.
 */
package com.ralvovan.school.detail;

import android.os.Handler;
import android.os.Message;

class SchoolMoreCounselorHandler extends Handler {
	final SchoolMoreCounselorActivity activity;
	SchoolMoreCounselorHandler(SchoolMoreCounselorActivity activity){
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
			// showCounselors reads the activity's responseData map, not msg.obj.
			activity.showCounselors();
			activity.hideLoading();
			break;
		}
		}
	}
}
