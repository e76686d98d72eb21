/*
 * Writes the picked date into the birthday field as year-month-day without zero padding, so month
 * index 2 and day 5 end the text in -3-5.
 */
package com.ralvovan.userinfo;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 选中的日期按 年-月-日 填入生日
 */
class DatePickedListener implements DatePickerDialog.OnDateSetListener {

	final EditUserPageActivity activity;

	DatePickedListener(EditUserPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
		// month 从 0 开始
		activity.layoutUserBirth.setTextContent(year + "-" + (month + 1) + "-" + dayOfMonth);
	}
}
