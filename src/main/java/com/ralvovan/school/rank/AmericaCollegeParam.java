/*
 * Holds the query for the college ranking list as string fields and turns it into a request map.
 * The rank setters keep the chosen ranking (mBigRank) and a low/high bound pair. Each change
 * routes the bounds through dealRank into at most one of five low_/high_ field pairs and clears
 * the rest. ordering is rebuilt from mSmallRank and mBigRank, and toHashMap reads the fields
 * reflectively.
 */
package com.ralvovan.school.rank;

import android.text.TextUtils;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.App;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Field initializers look up resources through App.getInstance(), so the application instance must
 * exist before one is created.
 */
public class AmericaCollegeParam {

	public String page = "1";
	/**
	 * Filters start null, and toHashMap skips null and empty values, so a filter is sent only once
	 * it holds text.
	 */
	public String limit = null;
	public String is_private = null;// 是否是私立
	public String need_toefl = null;
	public String need_SAT = null;// 是否要求SAT成绩
	public String is_ietls_accepted = null;// 是否接受雅思
	public String low_SAT_accept_average = null;// 最低SAT分数
	public String high_SAT_accept_average = null;// 最高SAT分数
	public String low_toefl_accept_average = null;
	public String high_toefl_accept_average = null;
	public String low_usnews_ranking = null;
	public String high_usnews_ranking = null;
	public String low_usnews_national_ranking = null;// 美国新闻排名
	public String high_usnews_national_ranking = null;
	public String low_qs_rank = null;
	public String high_qs_rank = null;
	public String low_the_times_ranking = null;
	public String high_the_times_ranking = null;
	public String low_sjtu_global = null;
	public String high_sjtu_global = null;
	public String is_spring_application_accepted = null;// 是否接受春季入学
	public String is_EA = null;
	public String is_ED = null;
	public String search = null;// 搜索关键词
	/**
	 * Element 0 of the id array, a comma, then element 0 of the title id array: the same small,big
	 * order the setters rebuild.
	 */
	protected String ordering = App.getInstance().getResources().getStringArray(R.array.shool_rank_america_college_id)[0] + 
			"," + App.getInstance().getResources().getStringArray(R.array.shool_rank_america_college_title_id)[0];
	private String mBigRank = App.getInstance().getResources().getStringArray(R.array.shool_rank_america_college_title_id)[0];
	private String mSmallRank = App.getInstance().getResources().getStringArray(R.array.shool_rank_america_college_id)[0];
	/**
	 * Kept apart from the public rank fields so dealRank can move the same bounds to another pair
	 * when the big rank changes.
	 */
	private String mLowRank = null;
	private String mHighRank = null;
	
	public String getBigRank() {
		return mBigRank;
	}
	
	public void setBigRank(String big) {
		mBigRank = big;
		this.ordering = mSmallRank + "," + mBigRank;
		dealRank();
	}
	
	/**
	 * Only the sort string changes, since where the bounds go depends on the big rank alone.
	 */
	public void setSmallRank(String small) {
		mSmallRank = small;
		this.ordering = mSmallRank + "," + mBigRank;
	}
	
	public void setLowRank(String rank) {
		mLowRank = rank;
		dealRank();
	}
	
	public void setHighRank(String rank) {
		mHighRank = rank;
		dealRank();
	}
	
	/**
	 * Compares mBigRank with indexes 0 to 4 of the title id array. A match at index 2 copies the
	 * bounds into low_/high_the_times_ranking; no match leaves all ten fields null.
	 */
	private void dealRank() {
		clearAllRank();
		String[] bigRanks = App.getInstance().getResources().getStringArray(R.array.shool_rank_america_college_title_id);
		if (bigRanks[0].equals(mBigRank)) {
			low_usnews_national_ranking = mLowRank;
			high_usnews_national_ranking = mHighRank;
		} else if (bigRanks[1].equals(mBigRank)) {
			low_usnews_ranking = mLowRank;
			high_usnews_ranking = mHighRank;
		} else if (bigRanks[2].equals(mBigRank)) {
			low_the_times_ranking = mLowRank;
			high_the_times_ranking = mHighRank;
		} else if (bigRanks[3].equals(mBigRank)) {
			low_sjtu_global = mLowRank;
			high_sjtu_global = mHighRank;
		} else if (bigRanks[4].equals(mBigRank)) {
			low_qs_rank = mLowRank;
			high_qs_rank = mHighRank;
		}
	}
	
	private void clearAllRank() {
		low_usnews_ranking = null;
		high_usnews_ranking = null;
		low_usnews_national_ranking = null;
		high_usnews_national_ranking = null;
		low_qs_rank = null;
		high_qs_rank = null;
		low_the_times_ranking = null;
		high_the_times_ranking = null;
		low_sjtu_global = null;
		high_sjtu_global = null;
	}
	
	/**
	 * Reads only fields declared on the runtime class. A failed read is logged and skipped, null
	 * or empty values are dropped, and a null param gives an empty map.
	 */
	public static HashMap toHashMap(Object param) {
		HashMap data = new HashMap();
		if (param != null) {
			// get the any object‘s fields;
			for (Field field : param.getClass().getDeclaredFields()) {
				String name = field.getName();
				String value = null;
				try {
					value = (String) field.get(param);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				if (!TextUtils.isEmpty(value)) {
					data.put(name, value);
				}
			}
			return data;
		} else {
			return data;
		}
	}
	
}
