/*
 * Hides the activity's loading indicator for every reply to submitTags; code 262, which submitTags
 * sets, triggers nothing further.
 */
package com.ralvovan.notify;

import android.os.Handler;
import android.os.Message;

class TagDialogHandler extends Handler{
	final InterestTagDialog dialog;
	
    TagDialogHandler(InterestTagDialog dialog){
        this.dialog = dialog;
    }
    
    @Override
    public void handleMessage(Message msg) {
    	this.dialog.activity.hideLoading();
    	switch(msg.what){
    	case 262:
    		break;
    	}
    }
}
