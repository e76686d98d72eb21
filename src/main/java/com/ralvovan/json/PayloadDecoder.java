package com.ralvovan.json;

import org.json.JSONException;

/**
 * 推送内容和本地保存的标签的解码：JSON 文本转为 HashMap、ArrayList 或 String。
 */
public final class PayloadDecoder {

	private PayloadDecoder() {
	}

	public static Object decode(String text) throws JSONException {
		return JsonUtils.parse(text);
	}
}
