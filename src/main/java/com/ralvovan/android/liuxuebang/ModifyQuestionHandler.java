package com.ralvovan.android.liuxuebang;

import android.os.Handler;
import android.os.Message;

class ModifyQuestionHandler extends Handler {
    final ModifyQuestionActivity activity;

    ModifyQuestionHandler(ModifyQuestionActivity modifyQuestionActivity) {
        this.activity = modifyQuestionActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 195:
            case 196:
                activity.hideLoading();
                String error = msg.getData().getString("errorMessage");
                activity.showToast(error);
                activity.gotoLogin();
                break;
            case 200:
            case 201:
            case 202:
                activity.hideLoading();
                String msg_error = msg.getData().getString("errorMessage");
                activity.showMessageDialog(msg_error);
                break;
            case 249:
                activity.showToast("修改成功");
                activity.hideLoading();
                activity.finish();
                break;
        }
    }
}
