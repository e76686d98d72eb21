/*
 * Maps banner entries from parsed JSON maps into objects holding a title, an image link and a
 * target link. fromMapList converts a list of such maps in order, one item per map.
 */
package com.ralvovan.dal;

import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class BannerItem extends BaseModel {
	private String title;
	private String banner;
	private String link;


	public BannerItem() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	/**
	 * @return 图片链接
	 */
	public String getBanner() {
		return this.banner;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * @return 链接内容
	 */
	public String getLink() {
		return this.link;
	}

	public static BannerItem fromMap(HashMap map) {
		BannerItem item = new BannerItem();
		item.setTitle(JsonUtils.getString(map, "title"));
		item.setBanner(JsonUtils.getString(map, "banner"));
		item.setLink(JsonUtils.getString(map, "link"));
		return item;
	}

	public static ArrayList fromMapList(ArrayList list) {
		ArrayList result = new ArrayList();

		// A null or empty input yields a new empty list rather than null, so callers can iterate
		// the result directly.
		if (list == null || list.size() <= 0) {
			return result;
		}
		// Each element is cast to HashMap, so the list must hold only maps.
		for (HashMap map : (ArrayList<HashMap>) list) {
			result.add(fromMap(map));
		}

		return result;
	}

}
