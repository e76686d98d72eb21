/*
 * Turns parsed JSON notice maps into Notice objects by reading associate_action and mapping its
 * code to one of the NOTICE_ACTION_* constants. Two variants split the codes: the one taking a
 * current user accepts 204, 105 and 601 and lets Notice compute its self flag, while the one
 * without a user accepts 202, 208, 205 and 106. Both attach the user, question and answer before
 * calling setType, because the message text depends on them. The list methods run every map
 * through the matching variant and drop null results.
 */
package com.ralvovan.dal;

import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 解析消息
 * <p>
 * 消息动作包括：<br>
 * 204 赞同回答, 105 关注了问题, 601 关注别人,
 * 202 邀请我回答问题, 208 我的问题被回答, 205 赞了我的回答, 106 他人向我提出问题
 * 
 */
public class NoticeParser {

	/**
	 * Internal type codes stored in Notice.type; they are separate from the server action codes
	 * matched in parseNotice.
	 */
	public static final int NOTICE_ACTION_USER_FOLLOW = 6;
	public static final int NOTICE_ACTION_QUESTION_FOLLOW = 7;
	public static final int NOTICE_ACTION_PRAISE = 8;
	public static final int NOTICE_ACTION_FOLLOWED_QUESTION_ANSWERED = 1;
	public static final int NOTICE_ACTION_QUESTION_INVITATION = 2;
	public static final int NOTICE_ACTION_QUESTION_ANSWERED = 3;
	public static final int NOTICE_ACTION_ANSWER_PRAISED  = 4;
	public static final int NOTICE_ACTION_USER_ASK = 5;
	/**
	 * Default type of a Notice that never received a recognised action.
	 */
	public static final int NOTICE_ACTION_ILLEGAL = -1;

	public static Notice parseNotice(HashMap map, UserInfo currentUser) {
		Notice notice = new Notice(currentUser);
		// A null or empty map returns a Notice with the illegal type rather than null, so the list
		// methods keep it.
		if (map == null || map.size() <= 0) {
			return notice;
		}
		String action = JsonUtils.getString(map, "associate_action");
		UserInfo user = UserInfoParser.parseUserInfo(JsonUtils.getMap(map, "user_info"));
		Question question = QuestionParser.parseQuestion(JsonUtils.getMap(map, "question_info"));
		Answer answer = AnswerParser.parseAnswer(JsonUtils.getMap(map, "answer_info"));
		notice.setUser(user);
		notice.setQuestion(question);
		notice.setAnswer(answer);
		if ("204".equalsIgnoreCase(action)) {
			notice.setType(NOTICE_ACTION_PRAISE);
		} else if ("105".equalsIgnoreCase(action)) {
			notice.setType(NOTICE_ACTION_QUESTION_FOLLOW);
		} else if ("601".equalsIgnoreCase(action)) {
			notice.setType(NOTICE_ACTION_USER_FOLLOW);
		} else {
			// Any other action code, including a missing one, makes the whole entry null, so
			// parseNoticeList skips it.
			return null;
		}
		return notice;
	}
	
	public static Notice parseNotice(HashMap map) {
		Notice notice = new Notice();
		if (map == null || map.size() <= 0) {
			return notice;
		}
		String action = JsonUtils.getString(map, "associate_action");
		UserInfo user = UserInfoParser.parseUserInfo(JsonUtils.getMap(map, "user_info"));
		Question question = QuestionParser.parseQuestion(JsonUtils.getMap(map, "question_info"));
		Answer answer = AnswerParser.parseAnswer(JsonUtils.getMap(map, "answer_info"));
		notice.setUser(user);
		notice.setQuestion(question);
		notice.setAnswer(answer);
		if ("202".equalsIgnoreCase(action)) {
			notice.setType(NOTICE_ACTION_QUESTION_INVITATION);
		} else if ("208".equalsIgnoreCase(action)) {
			notice.setType(NOTICE_ACTION_QUESTION_ANSWERED);
		} else if ("205".equalsIgnoreCase(action)) {
			notice.setType(NOTICE_ACTION_ANSWER_PRAISED);
		} else if ("106".equalsIgnoreCase(action)) {
			notice.setType(NOTICE_ACTION_USER_ASK);
		} else {
			return null;
		}
		return notice;
	}

	/**
	 * 解析消息列表
	 * 
	 * @param list 解析列表
	 * @param currentUser 当前用户信息
	 * @return 消息对象列表
	 */
	public static ArrayList parseNoticeList(ArrayList list, UserInfo currentUser) {
		ArrayList result = new ArrayList();

		// The list must be non-null and hold only maps.
		for (HashMap map : (ArrayList<HashMap>) list) {
			Notice notice = parseNotice(map, currentUser);
			if (notice != null) {
				result.add(notice);
			}
		}
		return result;
	}
	
	/**
	 * 解析消息列表
	 * 
	 * @param list 解析列表
	 * @return 消息对象列表
	 */
	public static ArrayList parseNoticeList(ArrayList list) {
		ArrayList result = new ArrayList();

		// Same filtering as the other list method, but no self flag is computed for these notices.
		for (HashMap map : (ArrayList<HashMap>) list) {
			Notice notice = parseNotice(map);
			if (notice != null) {
				result.add(notice);
			}
		}
		return result;
	}
}
