/*
 * Date-picker callback that keeps only the picked year, writing it as plain digits into the
 * enrolment year field; month and day are ignored.
 */
package com.ralvovan.userinfo;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 选中的年份填入入学年份
 */
class EnterYearCallback implements DatePickerDialog.OnDateSetListener {

	final EditUserEducationActivity activity;

	EnterYearCallback(EditUserEducationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
		activity.enterSchoolLayout.setTextContent(String.valueOf(year));
	}
}
