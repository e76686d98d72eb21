package com.ralvovan.dal;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文字项：值（发给服务器的值或 id）和显示的文字
 * 
 */
public class TextEntity implements Parcelable {
	private String key = null; // 值
	private String text = null; // 显示的文字

	public static final Parcelable.Creator CREATOR = new TextEntityParcelCreator();

	public TextEntity() {
	}

	public TextEntity(String key, String text) {
		this.key = key;
		this.text = text;
	}

	/**
	 * 解析文字项列表
	 * 
	 * @param list 内容列表
	 * @param keys 值和文字的字段名
	 * @return 文字项列表，list 为 null 时为空列表
	 */
	public static ArrayList fromList(List list, String[] keys) {
		// The list is always new, so callers may add to it.
		ArrayList result = new ArrayList();
		if (list == null) {
			return result;
		}
		for (Object item : list) {
			HashMap map = JsonUtils.toMap(item);
			// keys must hold at least two names: index 0 is the value and index 1 is the display
			// text.
			result.add(new TextEntity(JsonUtils.getString(map, keys[0]), JsonUtils.getString(map, keys[1])));
		}
		return result;
	}

	public String getKey() {
		return this.key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The key is written before the text, the order TextEntityParcelCreator reads them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adding a field means writing it here and reading it in the same position on the other
		// side.
		dest.writeString(this.key);
		dest.writeString(this.text);
	}
}
