/*
 * Applies results to the answer-editing activity. Codes 195 and 196 send the user to login, and
 * 200 to 202 show the bundled error in a dialog. Codes 212 and 209 each show their own success
 * toast, return RESULT_OK and close the activity.
 */
package com.ralvovan.android.liuxuebang;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class ModifyAnswerHandler extends Handler {

    final ModifyAnswerActivity modifyAnswerActivity;

    ModifyAnswerHandler(ModifyAnswerActivity activity) {
        this.modifyAnswerActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 195:
            case 196:
                modifyAnswerActivity.hideLoading();
                String authErrorMessage = msg.getData().getString("errorMessage");
                modifyAnswerActivity.showToast(authErrorMessage);
                modifyAnswerActivity.gotoLogin();
                break;
            case 200:
            case 201:
            case 202:
                modifyAnswerActivity.hideLoading();
                String errorMessage = msg.getData().getString("errorMessage");
                modifyAnswerActivity.showMessageDialog(errorMessage);
                break;
            case 212:
                modifyAnswerActivity.showToast("修改成功");
                // Passing null data returns RESULT_OK with no intent, the same as the
                // single-argument setResult used for code 209.
                modifyAnswerActivity.setResult(Activity.RESULT_OK, null);
                modifyAnswerActivity.hideLoading();
                modifyAnswerActivity.finish();
                break;
            case 209:
                modifyAnswerActivity.showToast("提交成功");
                modifyAnswerActivity.hideLoading();
                // Here the loading indicator is hidden before the result is set, the reverse of
                // code 212; both finish afterwards.
                modifyAnswerActivity.setResult(Activity.RESULT_OK);
                modifyAnswerActivity.finish();
                break;
            default:
                break;
        }
    }
}
