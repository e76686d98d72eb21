/*
 * Routes the world rank request's messages by what code: 195 and 196 hide the spinner, toast
 * errorMessage and go to login; 200 to 202 hide and toast only; 265 passes the results list under
 * get_world_orders to onDataLoaded. Other codes are ignored.
 */
package com.ralvovan.school.rank;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.json.JsonUtils;

class WorldRankHandler extends Handler {
    WorldRankHandler(WorldRankActivity activity) {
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
                Object result = JsonUtils.getValue(activity.responseData, "get_world_orders");
                result = JsonUtils.getList(result, "results");
                activity.onDataLoaded(result);
                // Reads the categories from the same responseData, so it runs before the next
                // loadPage empties that map.
                activity.refreshCountryTab();
                activity.hideLoading();
                break;
            }
        }

    }

    final WorldRankActivity activity;
}
