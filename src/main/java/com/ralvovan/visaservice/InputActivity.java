/*
 * Collects four answers for a visa enquiry on ButtonLayout rows. Three come from list dialogs
 * built on string arrays and the year comes from a YearPickerDialog; each writes back through a
 * VisaInputCallback tied to its row. The finish button checks the rows in order and, once all are
 * filled, replaces the content with a result layout showing them joined together.
 */
package com.ralvovan.visaservice;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.notify.ChoiceDialog;
import com.ralvovan.notify.YearPickerDialog;
import com.ralvovan.view.ButtonLayout;

import java.util.Calendar;
import java.util.Locale;

/**
 * 签证服务：选择意向国家、目前状态、出国目的和出国时间，完成后显示结果
 */
public class InputActivity extends BaseActivity {

	private ButtonLayout countryLayout = null;
	private ButtonLayout stateLayout = null;
	private ButtonLayout purposeLayout = null;
	private ButtonLayout timeLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visa_service_input);

		View inputLayout = findViewById(R.id.layout_input);
		countryLayout = (ButtonLayout) inputLayout.findViewById(R.id.layout_enter_country);
		stateLayout = (ButtonLayout) inputLayout.findViewById(R.id.layout_enter_state);
		purposeLayout = (ButtonLayout) inputLayout.findViewById(R.id.layout_enter_purpose);
		timeLayout = (ButtonLayout) inputLayout.findViewById(R.id.layout_enter_time);

		countryLayout.setTextTitle(R.string.visa_country);
		stateLayout.setTextTitle(R.string.current_state);
		purposeLayout.setTextTitle(R.string.visa_purpose);
		timeLayout.setTextTitle(R.string.visa_time);

		findViewById(R.id.view_back).setOnClickListener(this);
		countryLayout.setOnClickListener(this);
		stateLayout.setOnClickListener(this);
		purposeLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		findViewById(R.id.btn_finish).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.view_back:
			finish();
			break;
		case R.id.layout_enter_country:
			ChoiceDialog.showListDialog(this, "选择国家", R.array.intent_country,
					new VisaInputCallback(countryLayout));
			break;
		case R.id.layout_enter_state:
			ChoiceDialog.showListDialog(this, "选择目前状态", R.array.current_state,
					new VisaInputCallback(stateLayout));
			break;
		case R.id.layout_enter_purpose:
			ChoiceDialog.showListDialog(this, "选择出国目的", R.array.abroad_purpose,
					new VisaInputCallback(purposeLayout));
			break;
		case R.id.layout_enter_time:
			// The picker opens on the current year.
			int year = Calendar.getInstance(Locale.CHINA).get(Calendar.YEAR);
			new YearPickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new VisaInputCallback(timeLayout), year).show();
			break;
		case R.id.btn_finish:
			finishInput();
			break;
		default:
			break;
		}
	}

	/**
	 * 四项都选过后换成结果页面，显示所选的内容
	 */
	private void finishInput() {
		// Only the first empty row is reported, in the order country, state, purpose, time.
		if (TextUtils.isEmpty(countryLayout.getTextContent())) {
			showMessageDialog("您还未选择意向国家");
		} else if (TextUtils.isEmpty(stateLayout.getTextContent())) {
			showMessageDialog("您还未选择目前状态");
		} else if (TextUtils.isEmpty(purposeLayout.getTextContent())) {
			showMessageDialog("您还未选择出国目的");
		} else if (TextUtils.isEmpty(timeLayout.getTextContent())) {
			showMessageDialog("您还未选择出国时间");
		} else {
			// The answers are joined by two spaces and the year gets the 年 suffix, so four picks
			// give "A  B  C <year>年".
			String summary = countryLayout.getTextContent() + "  " + stateLayout.getTextContent() + "  "
					+ purposeLayout.getTextContent() + "  " + timeLayout.getTextContent() + "年";
			// The result layout replaces the form, so its own view_back needs the listener again;
			// pressing it then finishes the activity.
			setContentView(R.layout.activity_visa_service_result);
			findViewById(R.id.view_back).setOnClickListener(this);
			((TextView) findViewById(R.id.text_view_result)).setText(summary);
		}
	}
}
