/*
 * Handles replies to submitReservation. Code 235 keeps the verified phone, shows success and hides
 * loading; 195 and 196 show the error and go to login; 200 to 202 show the error. Each handled
 * code hides the loading indicator that submitReservation showed.
 */
package com.ralvovan.notify;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.session.UserSession;

class ReserveHandler extends Handler {
	final ReserveAdvisor advisor;
	
	ReserveHandler(ReserveAdvisor advisor){
        this.advisor = advisor;
    }
    
    @Override
    public void handleMessage(Message msg) {
    	switch(msg.what){
    	case 235:
    		// The verified phone is kept in the session, as the counselor page does.
    		if (UserSession.isLoggedIn() && this.advisor.phone != null)
    			UserSession.getUserInfo().setPhone(this.advisor.phone);
    		this.advisor.showSuccess();
    		this.advisor.activity.hideLoading();
    		break;
    	case 195:
    	case 196:
    		this.advisor.activity.hideLoading();
			String authErrorMessage=msg.getData().getString("errorMessage");
			this.advisor.activity.showToast(authErrorMessage);
			this.advisor.activity.gotoLogin();
    		break;
    	case 200:
    	case 201:
    	case 202:
        this.advisor.activity.hideLoading();
		String errorMessage=msg.getData().getString("errorMessage");
		this.advisor.activity.showToast(errorMessage);
		break;    	
    	}
    }
}
