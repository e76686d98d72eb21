package com.ralvovan.notify;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 从字符串数组中选一项的列表对话框
 */
public class ChoiceDialog {

	/**
	 * 点击一项时关闭并通知该项，取消时通知 onCancel
	 */
	public static void showListDialog(Context context, String title, int arrayId, final ChoiceListener listener) {
		final String[] values = context.getResources().getStringArray(arrayId);
		new AlertDialog.Builder(context).setTitle(title)
				.setItems(values, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onItemSelected(which, values, values[which]);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						listener.onCancel();
					}
				}).show();
	}

	public interface ChoiceListener {
		void onItemSelected(int position, String[] values, String value);

		void onCancel();
	}
}
