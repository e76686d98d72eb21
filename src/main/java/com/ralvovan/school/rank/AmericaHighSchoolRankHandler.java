/*
 * Dispatches the high-school rank request's messages by what code: 195 and 196 hide the spinner,
 * toast the errorMessage from the bundle and go to login; 200 through 202 hide and toast only; 265
 * hands the results list under highschools in responseData to onDataLoaded. Unlisted codes do
 * nothing.
 */
package com.ralvovan.school.rank;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.json.JsonUtils;

class AmericaHighSchoolRankHandler extends Handler {
    AmericaHighSchoolRankHandler(AmericaHighSchoolRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 195:
            case 196: {
                activity.hideLoading();
                String errorMessage = msg.getData().getString("errorMessage");
                activity.showToast(errorMessage);

                activity.gotoLogin();
                break;
            }
            case 200:
            case 201:
            case 202: {
                activity.hideLoading();
                String errorMessage = msg.getData().getString("errorMessage");
                activity.showToast(errorMessage);
                break;
            }
            case 265: {
                Object result = JsonUtils.getValue(activity.responseData, "highschools");
                result = JsonUtils.getList(result, "results");
                // onDataLoaded runs before hideLoading, so the spinner stays up until the rows are
                // passed on.
                activity.onDataLoaded(result);
                activity.hideLoading();
                break;
            }
        }

    }

    final AmericaHighSchoolRankActivity activity;
}
