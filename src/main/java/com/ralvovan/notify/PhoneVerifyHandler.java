/*
 * Handles replies to sendCode on the handler's thread. Code 204 hides loading and moves the dialog
 * to the code step. Codes 195 and 196 show the error and send the user to login. Codes 200 to 202
 * show the error and leave the dialog on the phone step for another try.
 */
package com.ralvovan.notify;

import android.os.Handler;
import android.os.Message;

class PhoneVerifyHandler  extends Handler {
	final PhoneVerifyDialog dialog;
	
    PhoneVerifyHandler(PhoneVerifyDialog dialog){
        this.dialog = dialog;
    }
    
    @Override
    public void handleMessage(Message msg) {
    	super.handleMessage(msg);
    	switch(msg.what){
    	case 204:
    		this.dialog.activity.hideLoading();
    		this.dialog.switchToCodeStep();
    		break;
    	case 195:
    	case 196:
    		this.dialog.activity.hideLoading();
			String authErrorMessage=msg.getData().getString("errorMessage");
			this.dialog.activity.showToast(authErrorMessage);
			this.dialog.activity.gotoLogin();
    		break;
    	case 200:
    	case 201:
    	case 202:
        this.dialog.activity.hideLoading();
		String errorMessage=msg.getData().getString("errorMessage");
		this.dialog.activity.showToast(errorMessage);
		break; 
    	}
    }

}
