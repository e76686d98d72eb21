/*
 * Turns the results of the education edit request into UI actions on EditUserEducationActivity.
 * Code 250 hides loading, shows the edit-success string and calls returnResult. Codes 200 to 202
 * show the errorMessage string from the message's data Bundle. Codes 195 and 196 do the same and
 * then call gotoLogin. Any other code is ignored.
 */
package com.ralvovan.userinfo;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.android.liuxuebang.R;

class EditUserEducationHandler extends Handler {
    final EditUserEducationActivity activity;

    EditUserEducationHandler( EditUserEducationActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void handleMessage( Message msg ) {
        super.handleMessage( msg );
        String errorMessage = null;
        switch ( msg.what ) {
        case 250:
            activity.hideLoading();
            activity.showToast( activity.getResources()
                    .getString( R.string.edit_success ) );
            activity.returnResult();
            break;
        case 200:
        case 201:
        case 202:
            activity.hideLoading();
            errorMessage = msg.getData().getString( "errorMessage" );
            activity.showToast( errorMessage );
            break;
        case 195:
        case 196:
            activity.hideLoading();
            errorMessage = msg.getData().getString( "errorMessage" );
            activity.showToast( errorMessage );
            activity.gotoLogin();
            break;
        default:
            break;
        }
    }

}
