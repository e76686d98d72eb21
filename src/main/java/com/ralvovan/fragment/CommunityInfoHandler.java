/*
 * Runs request results for CommunityInformationFragment on the handler's thread. Codes 200 to 202
 * hide the loading indicator and toast the "errorMessage" string from the message's data bundle.
 * Code 264 hides loading and passes msg.obj to showResult. Any other code is ignored.
 */
package com.ralvovan.fragment;

import android.os.Handler;
import android.os.Message;

class CommunityInfoHandler extends Handler {
    final CommunityInformationFragment fragment;

    CommunityInfoHandler(CommunityInformationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 200:
            case 201:
            case 202:
                fragment.hideLoading();
                String errorMessage = msg.getData().getString("errorMessage");
                fragment.showToast(errorMessage);
                break;
            case 264:
                fragment.hideLoading();
                fragment.showResult(msg.obj);
                break;
        }
    }
}
