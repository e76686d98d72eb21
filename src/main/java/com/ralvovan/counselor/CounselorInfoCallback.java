/*
 * After phone verification, stores the verified phone and code on the activity and only then sends
 * the reservation request, so the request and CounselorInfoHandler can read them.
 */
package com.ralvovan.counselor;

import com.ralvovan.notify.PhoneVerifyDialog;

class CounselorInfoCallback implements PhoneVerifyDialog.OnVerifiedListener {

	final CounselorInfoActivity activity;

	CounselorInfoCallback(CounselorInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onVerified(String phone, String code) {
		activity.reservePhone = phone;
		activity.reserveCode = code;
		activity.sendReserveRequest();
	}
}
