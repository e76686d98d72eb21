/*
 * Entry menu for the ranking screens: each of five views opens its own ranking activity with a
 * plain intent, and nothing is returned to this screen.
 */
package com.ralvovan.school.rank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.BaseActivity;

public class RankAccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_rank_access);

		initViews();

		bindListeners();
	}

	private void initViews() {

	}

	/**
	 * All five rows send their clicks to this activity's onClick, which picks the screen by view
	 * id.
	 */
	private void bindListeners() {
		findViewById(R.id.view_rank_america).setOnClickListener(this);
		findViewById(R.id.view_rank_major).setOnClickListener(this);
		findViewById(R.id.view_rank_america_high).setOnClickListener(this);
		findViewById(R.id.view_rank_english).setOnClickListener(this);
		findViewById(R.id.view_rank_world).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each listed view id maps to exactly one ranking screen; any other id does nothing.
		switch (v.getId()) {
		case R.id.view_rank_america:
			openAmericaCollegeRank();
			break;
		case R.id.view_rank_america_high:
			openAmericaHighSchoolRank();
			break;
		case R.id.view_rank_english:
			openEnglishCollegeRank();
			break;
		case R.id.view_rank_world:
			openWorldRank();
			break;
		case R.id.view_rank_major:
			openMajorRank();
			break;
		}
	}

	private void openAmericaCollegeRank() {
		Intent intent = new Intent(this, AmericaCollegeRankActivity.class);
		startActivity(intent);
	}

	private void openAmericaHighSchoolRank() {
		Intent intent = new Intent(this, AmericaHighSchoolRankActivity.class);
		startActivity(intent);
	}

	private void openEnglishCollegeRank() {
		Intent intent = new Intent(this, EnglishCollegeRankActivity.class);
		startActivity(intent);
	}
	
	private void openWorldRank() {
		Intent intent = new Intent(this, WorldRankActivity.class);
		startActivity(intent);
	}
	
	private void openMajorRank() {
		Intent intent = new Intent(this, MajorRankActivity.class);
		startActivity(intent);
	}

}
