/*
 * Shows a school's major names in majorNamesView and, when a name is clicked, fills majorListView
 * with the matching sub-list. start() packs the school's events and programs into the Intent under
 * "majors" and "majorsLists", which loadExtras() reads back. MajorClickListener relies on both
 * lists sharing the same indices.
 */
package com.ralvovan.school.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovan.adapter.ItemListAdapter;
import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;
import com.ralvovan.dal.UkSchool;
import com.ralvovan.notify.IndexedClickListener;
import com.ralvovan.view.HVListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校专业列表
 *
 */
public class EnglishCollegeMoreMajorsActivity extends BaseActivity{

	private ArrayList majors = null;

	private ArrayList majorLists = null;
	
	private ListView majorListView = null;
	
	private HVListView majorNamesView = null;
	
	/**
	 * 主修专业点击事件，记录当前位置
	 */
	int selectedIndex = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_school_detail_english_college_more_majors);
		
		bindViews();
		
		setupListeners();
		
		// Must run before populateMajors(), which hands majors to the adapter; until then both
		// lists are null.
		loadExtras();
		
		populateMajors();
	}

	private void loadExtras() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			majors = bundle.getStringArrayList("majors");
			// The key must match the one written in start(); each element is later cast to List by
			// MajorClickListener.
			majorLists = (ArrayList) bundle.getSerializable("majorsLists");
		}
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {

		majorListView = (ListView)findViewById(R.id.list_view);
		
		majorNamesView = (HVListView) findViewById(R.id.list_view_hv);
	}

	/**
	 * 监听设置
	 */
	private void setupListeners() {
		findViewById(R.id.view_back).setOnClickListener(this);
	}
	
	/**
	 * 主修专业展示
	 */
	private void populateMajors() {

		majorNamesView.setAdapter(new EnglishCollegeMajorsAdapter(this, majors));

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
	 * 启动学校详细专业页面
	 */
	public static void start(Activity context,UkSchool school){
		Intent intent = new Intent(context, EnglishCollegeMoreMajorsActivity.class);
		intent.putExtra("majors", school.getEvents());
		intent.putExtra("majorsLists", school.getPrograms());
		context.startActivity(intent);
	}
	
	/**
	 * 专业名点击：高亮所选项并展示对应的专业列表
	 */
	class MajorClickListener extends IndexedClickListener{

		public MajorClickListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View v) {
			selectedIndex = position;
			// Only the row views currently attached are restyled: the clicked TextView gets the
			// highlight colour and background, and every other one is reset.
			for(int i = 0; i < majorNamesView.getChildCount(); i++){
				TextView textView = (TextView) majorNamesView.getChildAt(i).findViewById(R.id.text_view);
				if(textView.equals(v)){
					textView.setTextColor(0xffe63214);
					textView.setBackgroundResource(R.drawable.bg_major_text_view);
				} else {
					
					textView.setTextColor(0xff383d49);
					textView.setBackgroundColor(0x0);
				}
			}
			
			// Shows the sub-list at the same index as the clicked name, e.g. clicking the third
			// name shows majorLists.get(2).
			majorListView.setAdapter(new ItemListAdapter((List) majorLists.get(position)));
		}
	}
}
