package com.ralvovan.notify;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * 只选年份的日期对话框（月、日的选择框隐藏，固定为1月1日）
 */
public class YearPickerDialog extends DatePickerDialog {

	/**
	 * @param theme 3 为 AlertDialog.THEME_HOLO_LIGHT（滚轮式）
	 */
	public YearPickerDialog(Context context, int theme, OnDateSetListener listener, int year) {
		super(context, theme, listener, year, 0, 1);
		prepare();
	}

	/**
	 * 隐藏月、日的选择框
	 */
	public void prepare() {
		getDatePicker().setCalendarViewShown(false);
		hideField("month");
		hideField("day");
	}

	private void hideField(String name) {
		View field = getDatePicker().findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
		if (field != null) {
			field.setVisibility(View.GONE);
		}
	}
}
