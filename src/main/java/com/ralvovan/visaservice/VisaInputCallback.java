/*
 * Writes the user's pick into the ButtonLayout it was built with: the chosen value from a list
 * dialog, or only the year from a date dialog. Cancelling leaves the row unchanged.
 */
package com.ralvovan.visaservice;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.ralvovan.notify.ChoiceDialog;
import com.ralvovan.view.ButtonLayout;

/**
 * 把选中的一项（或选中的年份）填入签证表单的一行
 */
class VisaInputCallback implements ChoiceDialog.ChoiceListener, DatePickerDialog.OnDateSetListener {
	private final ButtonLayout layout;

	VisaInputCallback(ButtonLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onItemSelected(int position, String[] values, String value) {
		layout.setTextContent(value);
	}

	@Override
	public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
		// Month and day are dropped.
		layout.setTextContent(String.valueOf(year));
	}
}
