/*
 * Builds a Question from a parsed JSON map, taking field names by position from a key array so
 * that question data stored under other names can be read. parseQuestion(map) supplies the
 * standard key names.
 */
package com.ralvovan.dal;

import com.ralvovan.json.JsonUtils;

import java.util.HashMap;

/**
 * 解析问题描述
 * 
 * 
 */
public class QuestionParser {
	/**
	 * 解析问题描述
	 * 
	 * @param questionMap 问题内容
	 * @param keys 依次为内容、关注数、问题ID、详情、关注状态、回答数、剩余时间的字段名
	 * @return 问题对象
	 */
	public static Question parseQuestion(HashMap questionMap, String[] keys) {
		Question question = new Question();
		// A null key array skips these seven fields, and a shorter array fills only the leading
		// ones. Example: two keys set only the content and the focus count.
		if (keys != null) {	
			if (keys.length > 0) question.setContent(JsonUtils.getString(questionMap, keys[0]));
			if (keys.length > 1) question.setFocusCount(JsonUtils.getString(questionMap, keys[1]));
			if (keys.length > 2) question.setQuestionId(JsonUtils.getString(questionMap, keys[2]));
			if (keys.length > 3) question.setDetail(JsonUtils.getString(questionMap, keys[3]));
			if (keys.length > 4) question.setFollowStatus(JsonUtils.getString(questionMap, keys[4]));
			if (keys.length > 5) question.setAnswerCount(JsonUtils.getString(questionMap, keys[5]));
			if (keys.length > 6) question.setSurplusTime(JsonUtils.getString(questionMap, keys[6]));
		}
		// These two fields are always read under fixed names, whatever keys were passed.
		question.setAddTime(JsonUtils.getString(questionMap, "add_time"));
		question.setSpacingTime(JsonUtils.getString(questionMap, "spacingtime"));
		return question;
	}

	/**
	 * 解析问题描述
	 * 
	 * @param map 问题内容
	 * @return 问题对象
	 */
	public static Question parseQuestion(HashMap map) {
		return parseQuestion(map, new String[]{"question_content" ,"focus_count" ,"question_id" ,"question_detail" ,"follow_status" ,"answer_count" ,"surplus_time"});
	}
}
