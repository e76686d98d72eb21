package com.ralvovan.notify;

/**
 * 绑定手机后用这个手机号和验证码提交预约
 */
class ReserveVerifiedListener implements PhoneVerifyDialog.OnVerifiedListener {
	final ReserveAdvisor advisor;

	ReserveVerifiedListener(ReserveAdvisor advisor) {
		this.advisor = advisor;
	}

	@Override
	public void onVerified(String phone, String code) {
		this.advisor.phone = phone;
		this.advisor.verifyCode = code;
		this.advisor.submitReservation();
	}
}
