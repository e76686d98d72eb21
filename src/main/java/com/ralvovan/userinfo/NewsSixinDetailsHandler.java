/*
 * Applies request results to NewsSixinDetailsActivity. Codes 200 to 202 hide loading, toast the
 * errorMessage from the data Bundle and end the pull-to-refresh through finishRefresh. Codes 195
 * and 196 hide loading, toast and call gotoLogin. Code 221 hides loading and hands msg.obj to
 * showMessages. Other codes are dropped.
 */
package com.ralvovan.userinfo;

import android.os.Handler;
import android.os.Message;

class NewsSixinDetailsHandler extends Handler {
    final NewsSixinDetailsActivity activity;

    NewsSixinDetailsHandler( NewsSixinDetailsActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void handleMessage( Message msg ) {
        String errorMessage = null;
        switch ( msg.what ) {
        case 200:
        case 201:
        case 202:
            activity.hideLoading();
            errorMessage = msg.getData().getString( "errorMessage" );
            activity.showToast( errorMessage );
            activity.refreshLayout.finishRefresh( 1 );
            break;
        case 195:
        case 196:
            activity.hideLoading();
            errorMessage = msg.getData().getString( "errorMessage" );
            activity.showToast( errorMessage );
            activity.gotoLogin();
            break;
        case 221:
            activity.hideLoading();
            activity.showMessages( msg.obj );
            break;
        default:
            break;
        }
    }
}
