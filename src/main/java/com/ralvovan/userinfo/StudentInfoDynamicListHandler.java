/*
 * Routes messages for StudentInfoDynamicListActivity. Code 245 hands the response to the
 * activity's static deliverResponse, and 200–202 show the error and end the refresh with 1. Codes
 * 195 or 196 show the error and open login.
 */
package com.ralvovan.userinfo;

import android.os.Handler;
import android.os.Message;

/**
 *   消息处理
 */
class StudentInfoDynamicListHandler extends Handler{
	private final StudentInfoDynamicListActivity activity;
	
	StudentInfoDynamicListHandler(StudentInfoDynamicListActivity studentInfoDynamicListActivity) {
		super();
		this.activity = studentInfoDynamicListActivity;
	}

	@Override
    public void handleMessage(Message msg) {
		switch (msg.what) {
		case 245:                 //加载数据
			// deliverResponse is static, so the activity is passed to it explicitly; this case
			// does not hide loading itself.
			StudentInfoDynamicListActivity.deliverResponse(activity, msg.obj);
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
