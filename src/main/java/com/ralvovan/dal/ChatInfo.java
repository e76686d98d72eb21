/*
 * Parses server message lists into ChatInfo items that hold a side type and the text. It also
 * grows a shown conversation: new messages go at the end and earlier pages go at the front.
 */
package com.ralvovan.dal;

import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 私信里的一条消息
 * 
 */
public class ChatInfo {
	private String type = null; // sender 对方发的, recipient 自己发的
	private String message = null;

	public ChatInfo() {
	}

	/**
	 * 解析消息列表
	 * 
	 * @param list 消息内容列表
	 * @param keys 类型和内容的字段名
	 * @return 消息列表，list 为 null 时为空列表
	 */
	public static ArrayList<ChatInfo> parseList(ArrayList list, String[] keys) {
		ArrayList<ChatInfo> result = new ArrayList<ChatInfo>();
		if (list == null) {
			return result;
		}
		for (Object item : list) {
			HashMap map = JsonUtils.toMap(item);
			ChatInfo chat = new ChatInfo();
			// keys must hold at least two names, type first and then text. A shorter array throws
			// ArrayIndexOutOfBoundsException once the list has an item.
			chat.setType(JsonUtils.getString(map, keys[0]));
			chat.setMessage(JsonUtils.getString(map, keys[1]));
			result.add(chat);
		}
		return result;
	}

	/**
	 * 追加到列表末尾（新发的消息）
	 */
	public static void appendAll(List messages, List add) {
		if (messages == null || add == null) {
			return;
		}
		messages.addAll(add);
	}

	/**
	 * 把更早的一页插到列表前面
	 */
	public static void mergePage(List messages, List older) {
		if (messages == null || older == null) {
			return;
		}
		// Inserting at index 0 keeps the older page's own order: messages [c, d] plus older [a, b]
		// gives [a, b, c, d].
		messages.addAll(0, older);
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
