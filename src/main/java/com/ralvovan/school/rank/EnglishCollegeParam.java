/*
 * Holds the request fields for an English college ranking query, where the sort key and ranking
 * system are kept in private fields and combined into the ordering string as "small,big". Setting
 * the big rank or a low or high bound calls dealRank, which clears all ranking bounds and copies
 * the low and high values into the pair that matches the chosen ranking system. Setting only the
 * small rank changes the ordering but not the bounds.
 */
package com.ralvovan.school.rank;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.App;

public class EnglishCollegeParam
{
	public String page = "1";
	public String limit = null;
	public String high_etls_minimum = null;
	public String low_etls_minimum = null;
	public String low_the_times_ranking_2014 = null;
	public String high_the_times_ranking_2014 = null;
	public String low_the_times_ranking = null;
	public String high_the_times_ranking = null;
	public String search = null;
	/**
	 * Starts equal to the defaults of mSmallRank and mBigRank joined by a comma, so it matches
	 * them before any setter runs.
	 */
	protected String ordering = App.getInstance().getResources().getStringArray(R.array.shool_rank_english_college_id)[0] + "," + App.getInstance().getResources().getStringArray(R.array.shool_rank_english_college_title_id)[0];

	public String getBigRank()
	{
		return mBigRank;
	}

	public void setBigRank(String mBigRank)
	{
		this.mBigRank = mBigRank;
		ordering = mSmallRank + "," + this.mBigRank;
		dealRank();
	}

	public void setSmallRank(String mSmallRank)
	{
		this.mSmallRank = mSmallRank;
		ordering = this.mSmallRank + "," + mBigRank;
	}

	public void setLowRank(String mLowRank)
	{
		this.mLowRank = mLowRank;
		dealRank();
	}

	public void setHighRank(String mHighRank)
	{
		this.mHighRank = mHighRank;
		dealRank();
	}

	/**
	 * Only the first two ranking ids select a bound pair; any other big rank leaves all four
	 * bounds null.
	 */
	private void dealRank()
	{
		clearAllRank();
		String[] rankArray = App.getInstance().getResources().getStringArray(R.array.shool_rank_english_college_title_id);
		if (rankArray[0].equals(mBigRank))
		{
			low_the_times_ranking = mLowRank;
			high_the_times_ranking = mHighRank;
		}
		else if (rankArray[1].equals(mBigRank))
		{
			low_the_times_ranking_2014 = mLowRank;
			high_the_times_ranking_2014 = mHighRank;
		}
	}

	/**
	 * Defaults to index 0 of each resource array, so constructing this class needs the App
	 * instance and its resources to be available.
	 */
	private String mBigRank = App.getInstance().getResources().getStringArray(R.array.shool_rank_english_college_title_id)[0];
	private String mSmallRank = App.getInstance().getResources().getStringArray(R.array.shool_rank_english_college_id)[0];
	private String mLowRank = null;
	private String mHighRank = null;

	private void clearAllRank()
	{
		low_the_times_ranking = null;
		high_the_times_ranking = null;
		low_the_times_ranking_2014 = null;
		high_the_times_ranking_2014 = null;
	}
}
