/*
 * Handles the confirm button of the two-step phone dialog. In step 1 it validates the trimmed
 * number, stores it and requests a code, leaving the dialog open until the handler switches steps.
 * In step 2 it closes the dialog and passes the stored phone and the trimmed typed code to the
 * listener.
 */
package com.ralvovan.notify;

import android.view.View;

import com.ralvovan.dal.InputValidator;

class PhoneConfirmListener implements View.OnClickListener{ 
	final PhoneVerifyDialog dialog;
	
	PhoneConfirmListener(PhoneVerifyDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
    	if(this.dialog.step == 1){
    		if(!InputValidator.isPhoneNumber(this.dialog.inputField.getText().toString().trim())){
    			this.dialog.activity.showToast("手机号码格式不正确");
    		}else{
    			this.dialog.phone=this.dialog.inputField.getText().toString().trim();
    			this.dialog.sendCode();
    		}
    	}else{
    		if(this.dialog.dialog != null){
    			this.dialog.dialog.dismiss();
    		}
    		this.dialog.code = this.dialog.inputField.getText().toString().trim();
    		if(this.dialog.listener != null){
    			this.dialog.listener.onVerified(this.dialog.phone, this.dialog.code);
        	}
    	}
    }
}
