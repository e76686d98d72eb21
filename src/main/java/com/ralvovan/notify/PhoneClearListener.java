/*
 * Clears the dialog's shared input field when the clear icon is tapped, in either the phone step
 * or the code step.
 */
package com.ralvovan.notify;

import android.view.View;

class PhoneClearListener  implements View.OnClickListener { 
	final PhoneVerifyDialog dialog;
	
	PhoneClearListener(PhoneVerifyDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
        this.dialog.inputField.setText("");
    }
}
