/*
 * Shows one line of rich text built from the session values plan_year, plan_country and
 * plan_degree, plus a back button that closes the screen. The year is followed by 年. Country,
 * degree and 留学 sit inside a red font tag that Html.fromHtml renders as red text, and the line
 * ends with 方案.
 */
package com.ralvovan.ui.abroadplan;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.session.UserSession;

/**
 * 查看留学方案：显示工具页保存的意向（留学时间、国家、学历）
 */
public class ScanProcess extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_process);
		findViewById(R.id.view_back).setOnClickListener(this);
		((TextView) findViewById(R.id.text_view_result)).setText(Html.fromHtml(
				UserSession.getString("plan_year") + "年"
				+ "<font color='red'>"
				+ UserSession.getString("plan_country") + UserSession.getString("plan_degree") + "留学" + "</font>"
				+ "方案"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.view_back) {
			finish();
		}
	}
}
