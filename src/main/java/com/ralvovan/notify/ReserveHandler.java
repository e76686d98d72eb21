package com.ralvovan.notify;

import android.os.Handler;
import android.os.Message;

class ReserveHandler extends Handler {
	final ReserveAdvisor advisor;
	
	ReserveHandler(ReserveAdvisor advisor){
        this.advisor = advisor;
    }
    
    @Override
    public void handleMessage(Message msg) {
    	switch(msg.what){
    	case 235:
    		this.advisor.showSuccess();
    		this.advisor.activity.hideLoading();
    		break;
    	case 195:
    	case 196:
    		this.advisor.activity.hideLoading();
			String message=msg.getData().getString("errorMessage");
			this.advisor.activity.showToast(message);
			this.advisor.activity.gotoLogin();
    		break;
    	case 200:
    	case 201:
    	case 202:
        this.advisor.activity.hideLoading();
		String message2=msg.getData().getString("errorMessage");
		this.advisor.activity.showToast(message2);
		break;    	
    	}
    }
}
