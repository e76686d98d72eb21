/*
 * Routes result messages to the owning ChooseTeacherActivity by message code, updating its list,
 * refresh layout and loading state; codes not listed in the switch do nothing.
 */
package com.ralvovan.counselor;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

@SuppressLint("HandlerLeak")
class ChooseTeacherHandler extends Handler {

	final ChooseTeacherActivity activity;

	ChooseTeacherHandler(ChooseTeacherActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String error;
		switch (msg.what) {
			case 214:
				activity.loadTeachers();
				activity.refreshLayout.finishRefresh(0);
				activity.hideLoading();
				break;
			// Both codes show the text stored under "errorMessage" in the message's data bundle
			// and then call gotoLogin. Message.getData() creates an empty bundle when none was
			// set, so the text may be null.
			case 195:
			case 196:
				activity.hideLoading();
				error = msg.getData().getString("errorMessage");
				activity.showToast(error);
				activity.gotoLogin();
				break;
			// These codes swap the teacher list for the no-data view and finish the refresh with
			// status 1 rather than the 0 used on success.
			case 200:
			case 201:
			case 202:
				activity.hideLoading();
				error = msg.getData().getString("errorMessage");
				activity.showToast(error);
				activity.teacherListView.setVisibility(View.GONE);
				activity.noDataView.setVisibility(View.VISIBLE);
				activity.refreshLayout.finishRefresh(1);
				break;
		}

	}
}
