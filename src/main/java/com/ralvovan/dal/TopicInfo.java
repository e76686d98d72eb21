/*
 * Holds a topic parsed from server maps, with its follow state taken from a "1" flag, and moves it
 * between screens as a Parcelable. fromMapList applies fromMap with the standard topic keys to
 * each item. The CREATOR reads the fields back in the same order writeToParcel writes them.
 */
package com.ralvovan.dal;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 话题
 * 
 */
public class TopicInfo implements Parcelable {
	private String id = null;
	private String name = null;
	private String pic = null;
	private String discussCount = null;
	private String focusCount = null;
	private String focusStatus = null; // 1 已关注

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the first string read is the id and the
			// second is the name, matching writeToParcel.
			TopicInfo topic = new TopicInfo(source.readString(), source.readString());
			topic.setPic(source.readString());
			topic.setDiscussCount(source.readString());
			topic.setFocusCount(source.readString());
			topic.setFocusStatus(source.readString());
			return topic;
		}

		@Override
		public Object[] newArray(int size) {
			return new TopicInfo[size];
		}
	};

	public TopicInfo() {
	}

	public TopicInfo(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * 解析话题
	 * 
	 * @param map 话题内容
	 * @param keys 依次为 id、标题、讨论数、图片、关注数的字段名
	 * @return 话题对象
	 */
	public static TopicInfo fromMap(HashMap map, String[] keys) {
		TopicInfo topic = new TopicInfo();
		// keys must not be null. A shorter array leaves the later fields null; for example, three
		// keys set only id, name and discuss count.
		if (keys.length > 0) topic.setId(JsonUtils.getString(map, keys[0]));
		if (keys.length > 1) topic.setName(JsonUtils.getString(map, keys[1]));
		if (keys.length > 2) topic.setDiscussCount(JsonUtils.getString(map, keys[2]));
		// The picture key sits fourth here, although the parcel writes pic before discussCount.
		if (keys.length > 3) topic.setPic(JsonUtils.getString(map, keys[3]));
		if (keys.length > 4) topic.setFocusCount(JsonUtils.getString(map, keys[4]));
		// focus_status is always read from this fixed key, whatever keys holds.
		topic.setFocusStatus(JsonUtils.getString(map, "focus_status"));
		return topic;
	}

	/**
	 * 解析话题列表
	 * 
	 * @param list 话题内容列表
	 * @return 话题对象列表，list 为 null 时为空列表
	 */
	public static ArrayList fromMapList(ArrayList list) {
		ArrayList result = new ArrayList();
		if (list == null) {
			return result;
		}
		for (Object item : list) {
			result.add(fromMap(JsonUtils.toMap(item),
					new String[] { "topic_id", "topic_title", "discuss_count", "topic_pic", "focus_count" }));
		}
		return result;
	}

	/**
	 * 追加话题到列表
	 * 
	 * @param topics 目标列表
	 * @param add 追加的话题列表
	 */
	public static void addAll(List topics, List add) {
		if (topics == null || add == null) {
			return;
		}
		topics.addAll(add);
	}

	public String getTopicId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setDiscussCount(String discussCount) {
		this.discussCount = discussCount;
	}

	public void setFocusCount(String focusCount) {
		this.focusCount = focusCount;
	}

	public boolean isFollowed() {
		// Only the exact text "1" counts as followed.
		return "1".equals(this.focusStatus);
	}

	public void setFocusStatus(String focusStatus) {
		this.focusStatus = focusStatus;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is id, name, pic, discussCount, focusCount, focusStatus; changing it means
		// changing createFromParcel too.
		dest.writeString(this.id);
		dest.writeString(this.name);
		dest.writeString(this.pic);
		dest.writeString(this.discussCount);
		dest.writeString(this.focusCount);
		dest.writeString(this.focusStatus);
	}
}
