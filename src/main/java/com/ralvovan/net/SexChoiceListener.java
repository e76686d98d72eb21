/*
 * Forwards the index chosen in the sex choice dialog to UserActions.sendMessage, which posts it as
 * the message code to the result handler.
 */
package com.ralvovan.net;

import com.ralvovan.util.DialogUtils;

/**
 * 选择性别
 *
 */
class SexChoiceListener implements DialogUtils.ChoiceListener {
	final UserActions owner;

	SexChoiceListener(UserActions owner) {
		this.owner = owner;
	}

	@Override
	public void onChoiceSelected(int which) {
		owner.sendMessage(which);
	}
}
