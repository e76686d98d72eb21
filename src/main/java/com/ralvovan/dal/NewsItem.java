/*
 * Represents a news article built from a parsed JSON map. fromMap reads the title, image, views
 * and link, fromMapList converts a whole list, and addAll appends items that are already built to
 * another list. getViews is the only accessor that changes what was stored.
 */
package com.ralvovan.dal;

import android.text.TextUtils;

import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsItem extends BaseModel {
	private String title;
	private String image;
	private String views;
	private String link;


	public NewsItem() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return this.image;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getViews() {
		// An empty or null view count is reported as "0", so the view label never shows blank; the
		// stored field itself stays as it was set.
		if (TextUtils.isEmpty(this.views)) {
			return "0";
		}
		return this.views;
	}



	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return this.link;
	}

	public static NewsItem fromMap(HashMap map) {
		NewsItem item = new NewsItem();
		item.setTitle(JsonUtils.getString(map, "title"));
		item.setImage(JsonUtils.getString(map, "image"));
		item.setViews(JsonUtils.getString(map, "views"));
		item.setLink(JsonUtils.getString(map, "link"));
		return item;
	}

	public static ArrayList fromMapList(ArrayList list) {
		ArrayList result = new ArrayList();

		// Unlike BannerItem.fromMapList there is no null check, so the list must be non-null, and
		// each element must be a map.
		for (HashMap map : (ArrayList<HashMap>) list) {
			result.add(fromMap(map));
		}

		return result;
	}

	/**
	 * 追加文章信息到列表
	 * 
	 * @param articles 文章列表
	 * @param add 追加的文章列表
	 */
	public static void addAll(ArrayList articles, ArrayList add) {
		// A null addition list leaves the target untouched; otherwise items are appended in their
		// original order, and each element must be a NewsItem.
		if (add == null) {
			return;
		}
		if (articles == null) {
			articles = new ArrayList();
		}
		for (NewsItem item : (ArrayList<NewsItem>) add) {
			articles.add(item);
		}
	}
}
