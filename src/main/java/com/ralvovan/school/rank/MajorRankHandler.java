/*
 * Routes the major rank screen's messages by what code: 195 and 196 hide the spinner, toast
 * errorMessage and open login; 200 to 202 hide and toast only; 265 passes the school list under
 * get_generic_major_rank_list to handleResponse; 276 applies filter data. Each handled code ends
 * with the spinner hidden; other codes are ignored.
 */
package com.ralvovan.school.rank;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.json.JsonUtils;

class MajorRankHandler extends Handler {
    MajorRankHandler(MajorRankActivity activity) {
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
                Object result = JsonUtils.getValue(activity.responseData, "get_generic_major_rank_list");
                result = JsonUtils.getList(result, "school");
                activity.handleResponse(result);
                activity.hideLoading();
                break;
            }
            // This reply fills the filter lists rather than the ranking, so it calls
            // applyFilterData and touches no rows.
            case 276: {
                activity.applyFilterData();
                activity.hideLoading();
                break;
            }
        }

    }

    final MajorRankActivity activity;
}
