/*
 * Static helpers that build AlertDialogs with fixed Chinese button labels. The create methods
 * return the dialog for the caller to show, and the show methods build and show it at once.
 * showTipDialog resolves string resources and delegates to showMessageDialog, which uses the
 * titled createConfirmDialog.
 */
package com.ralvovan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Arrays;

/**
 * 对话框工具：create* 返回未显示的对话框，show* 直接显示
 */
public final class DialogUtils {

	private DialogUtils() {
	}

	/**
	 * 标题和内容，一个“确定”按钮关闭对话框
	 */
	public static Dialog createConfirmDialog(Context context, String title, String message) {
		// A null listener on the positive button lets a tap simply dismiss the dialog.
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).create();
	}

	/**
	 * 内容和“确定”“取消”两个按钮；listener 为 null 的按钮只关闭对话框
	 */
	public static Dialog createConfirmDialog(Context context, String message,
			DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
		return new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("确定", confirmListener)
				.setNegativeButton("取消", cancelListener).create();
	}

	/**
	 * 只有内容和一个“确定”按钮
	 */
	public static Dialog createMessageDialog(Context context, String message) {
		return new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("确定", null).create();
	}

	public static void showMessageDialog(Activity activity, String title, String message) {
		createConfirmDialog(activity, title, message).show();
	}

	public static void showTipDialog(Activity activity, int titleId, int messageId) {
		showMessageDialog(activity, activity.getString(titleId), activity.getString(messageId));
	}

	/**
	 * 单选列表，点击一项后关闭并通知它的序号；selectedItem 为已选中的一项，可为 null
	 */
	public static void showChoiceDialog(Activity activity, String title, String[] items, String selectedItem,
			final ChoiceListener listener) {
		// indexOf returns -1 when no entry equals selectedItem, which leaves no row checked; for
		// example, items {A, B} with B selected checks row 1.
		new AlertDialog.Builder(activity).setTitle(title)
				.setSingleChoiceItems(items, Arrays.asList(items).indexOf(selectedItem),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The dialog is dismissed before the listener is notified, so a
								// choice closes it even if the listener throws.
								dialog.dismiss();
								listener.onChoiceSelected(which);
							}
						}).show();
	}

	public interface ChoiceListener {
		/**
		 * @param which 选中项的序号
		 */
		void onChoiceSelected(int which);
	}
}
