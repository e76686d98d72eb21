package com.ralvovan.notify;

import android.os.Handler;
import android.os.Message;

import com.ralvovan.base.BaseActivity;

/**
 * 请求结果：要登录（195/196）和出错（200-202）时先收起加载框并提示，然后每条消息都交给 MessageListener
 */
public class ResultHandler extends Handler {

	final BaseActivity activity;
	final MessageListener listener;

	public ResultHandler(BaseActivity activity, MessageListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 195:
		case 196:
			activity.hideLoading();
			activity.showToast(msg.getData().getString("errorMessage"));
			activity.gotoLogin();
			break;
		case 200:
		case 201:
		case 202:
			activity.hideLoading();
			activity.showToast(msg.getData().getString("errorMessage"));
			break;
		}
		listener.onMessage(msg);
	}

	public interface MessageListener {
		void onMessage(Message msg);
	}
}
