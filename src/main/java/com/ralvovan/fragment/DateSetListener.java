/*
 * Receives the date picked in a DatePickerDialog and writes only the year, as text, into
 * ToolsFragment's timeLayout; month and day are dropped.
 */
package com.ralvovan.fragment;

import android.widget.DatePicker;

class DateSetListener implements android.app.DatePickerDialog.OnDateSetListener {
    final ToolsFragment fragment;

    DateSetListener(ToolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfmonth) {
        fragment.timeLayout.setTextContent(String.valueOf(year));
    }
}
