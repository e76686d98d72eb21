/*
 * Applies request results to NewsTaskDetailsActivity. Codes 200 to 202 hide loading, toast the
 * errorMessage from the data Bundle and end the pull-to-refresh. Codes 195 and 196 hide loading,
 * toast and then call gotoLogin. Code 251 passes msg.obj to showTasks. Any other code is ignored.
 */
package com.ralvovan.userinfo;

import android.os.Handler;
import android.os.Message;

class NewsTaskDetailsHandler extends Handler {
    final NewsTaskDetailsActivity activity;

    NewsTaskDetailsHandler( NewsTaskDetailsActivity activity ) {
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
        case 251:
            activity.showTasks( msg.obj );
            break;
        default:
            break;
        }
    }
}
