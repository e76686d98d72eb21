package com.ralvovan.school.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvovan.adapter.ItemListAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.HighSchoolDetail;

/**
 * 海外学校--美国高中--查看更多详细介绍页面
 *
 */
public class AmericaHighSchoolMoreDetailActivity extends BaseActivity{
	private HighSchoolDetail school = null;
	
	private TextView titleView = null;
	/**
	 * 学校中文概要
	 */
	private TextView chineseDescriptionView = null;

	private ListView apListView = null;

	private ListView activityListView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_detail_america_high_school_more);
		
		bindViews();
		
		setupListeners();
		
		// Must run before populateViews, which reads every field of school.
		loadSchool();
		
		populateViews();
	}

	/**
	 * Builds the school only from the extras that start() writes, so the keys here must match the
	 * keys there. With no extras the school stays a fresh HighSchoolDetail with default fields.
	 */
	private void loadSchool() {
		if (school == null)
			school = new HighSchoolDetail();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			school.setId(bundle.getString("id"));
			school.setName(bundle.getString("chineseName"));
			school.setIntroduce(bundle.getString("introduce"));
			school.setActivities(bundle.getStringArrayList("activities"));
			school.setAps(bundle.getStringArrayList("aps"));
		}
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		titleView = (TextView)findViewById(R.id.text_view_title);
		
		chineseDescriptionView = (TextView)findViewById(R.id.text_view_chinese_description);
		
		apListView = (ListView)findViewById(R.id.list_view_ap);
		
		activityListView = (ListView)findViewById(R.id.list_view_ac);
	}
	
	/**
	 * 设置控件点击事件
	 */
	private void setupListeners() {
		findViewById(R.id.view_back).setOnClickListener(this);
	}
	
	/**
	 * 展示数据
	 */
	private void populateViews() {
		titleView.setText(school.getName() + "介绍");
		
		chineseDescriptionView.setText(school.getIntroduce());
		
		apListView.setAdapter(new ItemListAdapter(school.getAps()));
		
		// The activities list hides item numbering. The AP list above keeps the adapter's default.
		ItemListAdapter adapter = new ItemListAdapter(school.getActivities());
		adapter.setShowIndex(false);
		activityListView.setAdapter(adapter);
		
		// Scrolls back to the top once the lists are set, so the page opens at its start.
		final ScrollView scrollView = (ScrollView)findViewById(R.id.scroll_view);
		// 转回顶部
		scrollView.smoothScrollTo(0, 0);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 查看美国高中更多详情
	 */
	public static void start(Activity context, HighSchoolDetail school) {
		// Every key put here is read back by loadSchool. The aps and activities lists travel as
		// array lists and are read with getStringArrayList.
		Intent intent = new Intent(context, AmericaHighSchoolMoreDetailActivity.class);
		
		intent.putExtra("id", school.getId());
		
		intent.putExtra("chineseName", school.getName());
		
		intent.putExtra("introduce", school.getIntroduce());
		
		intent.putExtra("aps", school.getAps());
		
		intent.putExtra("activities", school.getActivities());
		
		context.startActivity(intent);
	}
}
