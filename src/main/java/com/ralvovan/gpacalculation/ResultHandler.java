/*
 * Dispatches replies for the GPA screen. Code 272 hides the loading indicator, reads the ranking
 * from the activity's response map and opens the result screen. Codes 200 to 202 hide the
 * indicator and toast the error message from the message bundle, and 195 or 196 also send the user
 * to login. Any other code is ignored.
 */
package com.ralvovan.gpacalculation;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.json.JsonUtils;

// Inner handler for API results
class ResultHandler extends Handler {
    final GradeInputActivity activity;

    ResultHandler(GradeInputActivity gradeInputActivity) {
        this.activity = gradeInputActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 272:
                activity.hideLoading();
                // The ranking is the "businessData" string under "get_gpa_counter" in the map that
                // submitGpa handed to ApiRequest.
                String placement = JsonUtils.getString(JsonUtils.getValue(activity.responseData, "get_gpa_counter"), 
                    "businessData");
                activity.showResult(placement);
                break;
            case 200:
            case 201:
            case 202:
                activity.hideLoading();
                String errorMessage = message.getData().getString("errorMessage");
                activity.showToast(errorMessage);
                break;
            case 195:
            case 196:
                activity.hideLoading();
                errorMessage = message.getData().getString("errorMessage");
                activity.showToast(errorMessage);
                activity.gotoLogin();
        }
    }
}
