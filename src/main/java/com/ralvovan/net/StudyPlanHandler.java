/*
 * Handles messages on the looper of the thread that created it; on code 282 it makes
 * StudyPlanManager copy the fetched plan into the session, and ignores other codes.
 */
package com.ralvovan.net;

import android.os.Handler;
import android.os.Message;

class StudyPlanHandler extends Handler {
	final StudyPlanManager owner;

	StudyPlanHandler(StudyPlanManager owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 282:
			owner.saveStudyPlans();
			break;
		}
	}

}
