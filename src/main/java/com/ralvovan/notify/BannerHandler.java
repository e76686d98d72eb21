/*
 * Handles banner results on the handler's thread: codes 200 to 202 show the bundle's errorMessage
 * as a toast, 263 (the code requestBanners sets) binds msg.obj as the banner list, and other codes
 * are ignored.
 */
package com.ralvovan.notify;

import android.os.Handler;
import android.os.Message;

class BannerHandler extends Handler {
    final BannerManager manager;
    
    BannerHandler(BannerManager manager){
        this.manager = manager;
    }
	
    @Override
    public void handleMessage(Message msg) {
    	switch(msg.what){
    	case 200:
    	case 201:
    	case 202:
			String message=msg.getData().getString("errorMessage");
			manager.activity.showToast(message);
    		break;
    	case 263:
    		this.manager.bindBanners(msg.obj);
    		break;
    	}
    }
}
