/*
 * Builds filter option lists for the school rank and counselor screens from pairs of string-array
 * resources. The first array of each pair holds the value sent to the server and the second holds
 * the text shown. Every public list getter passes its two resource ids to build.
 */
package com.ralvovan.data;

import android.content.res.Resources;

import com.ralvovan.android.liuxuebang.R;
import com.ralvovan.base.App;
import com.ralvovan.dal.TextEntity;
import com.ralvovan.view.SlideShowView;

import java.util.ArrayList;

/**
 * 本地的筛选项和内置的轮播图
 * <p>
 * 筛选项的值（发给服务器）和显示文字来自两个顺序一致的字符串数组。
 */
public class BannerData {
	/**
	 * Nothing in this class fills this list, and getStaticBanners hands out this same instance, so
	 * anything a caller adds is seen by every later caller.
	 */
	private static final ArrayList<SlideShowView.ImageInfo> STATIC_BANNERS = new ArrayList<SlideShowView.ImageInfo>();

	/**
	 * 内置的轮播图，显示在服务器的轮播图前面（没有内置的图）
	 */
	public static ArrayList<SlideShowView.ImageInfo> getStaticBanners() {
		return STATIC_BANNERS;
	}

	/** 美国大学排序 */
	public static ArrayList<TextEntity> getRankCategories() {
		return build(R.array.shool_rank_america_college_id, R.array.shool_rank_america_college);
	}

	/** 美国大学排名体系 */
	public static ArrayList<TextEntity> getRankSubCategories() {
		return build(R.array.shool_rank_america_college_title_id, R.array.shool_rank_america_college_title);
	}

	/** 美国高中排序 */
	public static ArrayList<TextEntity> getAmericaHighSchoolRankItems() {
		return build(R.array.shool_rank_america_high_id, R.array.shool_rank_america_high);
	}

	/** 美国高中地区 */
	public static ArrayList<TextEntity> getAmericaHighSchoolRegionItems() {
		return build(R.array.shool_rank_america_high_title_id, R.array.shool_rank_america_high_title);
	}

	/** 英国大学排序 */
	public static ArrayList<TextEntity> getEnglishCollegeFilters() {
		return build(R.array.shool_rank_english_college_id, R.array.shool_rank_english_college);
	}

	/** 英国大学排名体系 */
	public static ArrayList<TextEntity> getEnglishCollegeTitles() {
		return build(R.array.shool_rank_english_college_title_id, R.array.shool_rank_english_college_title);
	}

	/** 世界排名排序 */
	public static ArrayList<TextEntity> getWorldOrderItems() {
		return build(R.array.shool_world_id, R.array.shool_world);
	}

	/** 世界排名国家 */
	public static ArrayList<TextEntity> getWorldCountryItems() {
		return build(R.array.shool_world_country_id, R.array.shool_world_country);
	}

	/** 世界排名体系 */
	public static ArrayList<TextEntity> getWorldRankTypeItems() {
		return build(R.array.shool_world_title_id, R.array.shool_world_title);
	}

	/** 专业排名国家（值即名称） */
	public static ArrayList<TextEntity> getMajorCountries() {
		// The same array serves as both keys and texts, so each entry's value equals its label.
		return build(R.array.major_country, R.array.major_country);
	}

	/** 专业排名专业（值即名称） */
	public static ArrayList<TextEntity> getMajorSubjects() {
		return build(R.array.major_major, R.array.major_major);
	}

	/** 顾问排序 */
	public static ArrayList<TextEntity> getSortOptions() {
		return build(R.array.counselor_sort_type_id, R.array.counselor_sort_type_text);
	}

	/**
	 * Reads both arrays from the application's resources and pairs them by index. The keys array
	 * must be at least as long as the texts array, or keys[i] throws
	 * ArrayIndexOutOfBoundsException; extra keys are ignored. For keys {"1","2"} and texts
	 * {"A","B"} the result is ("1","A"), ("2","B").
	 */
	private static ArrayList<TextEntity> build(int keysId, int textsId) {
		Resources resources = App.getInstance().getResources();
		String[] keys = resources.getStringArray(keysId);
		String[] texts = resources.getStringArray(textsId);
		ArrayList<TextEntity> items = new ArrayList<TextEntity>();
		for (int i = 0; i < texts.length; i++) {
			items.add(new TextEntity(keys[i], texts[i]));
		}
		return items;
	}
}
