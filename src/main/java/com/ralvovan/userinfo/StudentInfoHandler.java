/*
 * Routes StudentInfoActivity's request results on the main thread, where the handler is created.
 * Codes 200 to 202 hide loading and toast the error from the data Bundle. Codes 195 and 196 also
 * call gotoLogin. Codes 244 and 236 answer the profile load and the follow toggle.
 */
package com.ralvovan.userinfo;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.json.JsonUtils;

import java.util.HashMap;

class StudentInfoHandler extends Handler {
    final StudentInfoActivity activity;

    StudentInfoHandler( StudentInfoActivity activity ) {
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
            break;
        case 195:
        case 196:
            activity.hideLoading();
            errorMessage = msg.getData().getString( "errorMessage" );
            activity.showToast( errorMessage );
            activity.gotoLogin();
            break;
        case 244:
            // parseResponse must run before the refresh methods, since they only read the fields
            // it sets. Loading is hidden last, after every section is redrawn.
            activity.parseResponse();
            activity.refreshProfile();
            activity.refreshDynamic();
            activity.refreshAnswer();
            activity.refreshQuestion();
            activity.hideLoading();
            break;
        case 236:
           // The reply's follow_people type sets the new state: "remove" stores follow check "0"
           // and "add" stores "1". Any other value leaves userInfo unchanged but still redraws the
           // header.
           HashMap followAction = JsonUtils.getMap(activity.followResponse, "follow_people");
           String followStatus = JsonUtils.getString(followAction, "type");
           if("remove".equals(followStatus)) {
               activity.showToast("取消关注成功");
               activity.userInfo.setFollowCheck("0");
           } else if("add".equals(followStatus)) {
               activity.showToast("关注成功");
               activity.userInfo.setFollowCheck("1");
           }
           activity.refreshProfile();
           activity.hideLoading();
            break;
        default:
            break;
        }
    }
}
