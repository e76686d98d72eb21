/*
 * Builds an Answer from one server map. The caller's key array says where each of six text fields
 * is read from. The anonymous flag and the author always come from fixed keys, and the author map
 * is handed to UserInfoParser. The one-argument form supplies the usual key names.
 */
package com.ralvovan.dal;

import com.ralvovan.json.JsonUtils;

import java.util.HashMap;

/**
 * 解析回答
 * 
 */
public class AnswerParser {
	/**
	 * 解析回答
	 * 
	 * @param answerMap 回答内容
	 * @param keys 依次为内容、回答ID、赞同数、问题ID、赞同状态、回答时间的字段名
	 * @return 回答对象
	 */
	public static Answer parseAnswer(HashMap answerMap, String[] keys) {
		Answer answer = new Answer();
		// A null array skips all six fields. A shorter array fills only the leading ones; for
		// example, two keys set only the content and the answer id.
		if (keys != null) {
			if (keys.length > 0) answer.setContent(JsonUtils.getString(answerMap, keys[0]));
			if (keys.length > 1) answer.setAnswerId(JsonUtils.getString(answerMap, keys[1]));
			if (keys.length > 2) answer.setAgreeCount(JsonUtils.getString(answerMap, keys[2]));
			if (keys.length > 3) answer.setQuestionId(JsonUtils.getString(answerMap, keys[3]));
			if (keys.length > 4) answer.setAgreeStatus(JsonUtils.getString(answerMap, keys[4]));
			if (keys.length > 5) answer.setAddTime(JsonUtils.getString(answerMap, keys[5]));
		}
		answer.setAnonymous(JsonUtils.getString(answerMap, "anonymous"));
		answer.setUser(UserInfoParser.parseUserInfo(JsonUtils.getMap(answerMap, "user_info")));
		return answer;
	}

	/**
	 * 解析回答
	 * 
	 * @param map 回答内容
	 * @return 回答对象
	 */
	public static Answer parseAnswer(HashMap map) {
		return parseAnswer(map, new String[] { "answer_content", "answer_id", "agree_count", "question_id", "agree_status", "add_time" });
	}
}
