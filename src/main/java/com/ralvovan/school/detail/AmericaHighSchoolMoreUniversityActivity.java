package com.ralvovan.school.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.HighSchoolDetail;

import java.util.ArrayList;

/**
 * 美国高中升学详细页查看更多
 *
 */
public class AmericaHighSchoolMoreUniversityActivity extends BaseActivity{
	/**
	 * 高校列表
	 */
	private ArrayList universities = null;

	/**
	 * 高校列表控件
	 */
	private ListView listView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_detail_america_high_school_more_university);
		
		bindViews();
		
		setupListeners();
		
		loadUniversities();
		
		populateList();
	}

	/**
	 * Reads the list that start() put under "list". If the activity is started without that extra,
	 * this is null.
	 */
	private void loadUniversities() {
		universities = (ArrayList) getIntent().getSerializableExtra("list");
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		listView = (ListView)findViewById(R.id.list_view);
	}

	/**
	 * 设置监听
	 */
	private void setupListeners() {
		findViewById(R.id.view_back).setOnClickListener(this);
	}
	
	/**
	 * 展示列表
	 */
	private void populateList() {
		listView.setAdapter(new AmericaHighSchoolUniversityAdapter(this, universities));
		
		// Scrolls back to the top once the adapter is set, so the list opens at its start.
		ScrollView scrollView = (ScrollView)findViewById(R.id.scroll_view);
		// 滑动到顶部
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
	 * 启动查看该高中录取大学列表页面
	 */
	public static void start(Activity context, HighSchoolDetail school) {
		// The key "list" must match the one read in loadUniversities.
		Intent intent = new Intent(context, AmericaHighSchoolMoreUniversityActivity.class);
		
		intent.putExtra("list", school.getUniversities());
		
		context.startActivity(intent);
	}
	
}
