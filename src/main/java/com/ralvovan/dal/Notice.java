/*
 * Models one notification: the acting user, the question and answer it refers to, a type code from
 * NoticeParser and a display message. The message is derived rather than parsed. setType picks the
 * text from the type, from the isSelf flag fixed at construction and from the user already set, so
 * setUser must run before setType for the messages that carry a name.
 */
package com.ralvovan.dal;

import com.ralvovan.session.UserSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息数据结构
 * 
 */
public class Notice {
	private String message = null;
	private Question question = null;
	private Answer answer = null;
	private UserInfo user = null;
	/**
	 * True only when a user is logged in and the constructor's user has the same uid as the
	 * session user; the no-argument constructor leaves it false.
	 */
	boolean isSelf = false;
	/**
	 * Stays at the illegal marker until setType is called.
	 */
	private int type = NoticeParser.NOTICE_ACTION_ILLEGAL;

	public Notice() {
	}

	public Notice(UserInfo userInfo) {
		updateSelfFlag(userInfo);
	}

	private void updateSelfFlag(UserInfo userInfo) {
		// A null user becomes a null uid, which String.equals never matches, so isSelf ends false.
		updateSelfFlag(userInfo == null ? null : userInfo.getUid());
	}

	private void updateSelfFlag(String userId) {
		this.isSelf = UserSession.isLoggedIn()
				&& UserSession.getUserInfo().getUid().equals(userId);
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Question getQuestion() {
		return question;
	}

	public void setQuestion(Question question) {
		this.question = question;
	}

	public Answer getAnswer() {
		return answer;
	}

	public void setAnswer(Answer answer) {
		this.answer = answer;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public int getType() {
		return type;
	}

	/**
	 * @param type 消息类型
	 */
	public void setType(int type) {
		this.type = type;
		// A type value not listed below is stored, but the previous message is left unchanged.
		if (type == NoticeParser.NOTICE_ACTION_USER_FOLLOW) {
			if (isSelf) {
				setMessage("我关注了");
			} else {
				setMessage("TA关注");
			}
		} else if (type == NoticeParser.NOTICE_ACTION_QUESTION_FOLLOW) {
			if (isSelf) {
				setMessage("我关注了问题");
			} else {
				setMessage("TA关注了问题");
			}
		} else if (type == NoticeParser.NOTICE_ACTION_PRAISE) {
			if (isSelf) {
				setMessage("我赞同了该回答");
			} else {
				setMessage("TA赞同了该回答");
			}
		} else if (type == NoticeParser.NOTICE_ACTION_FOLLOWED_QUESTION_ANSWERED) {
			setMessage("您关注的问题有了新回答");
		} else if (type == NoticeParser.NOTICE_ACTION_QUESTION_INVITATION) {
			// Falls back to 匿名用户 when no user is set, so calling setType before setUser always
			// gives the anonymous text.
			setMessage((user == null ? "匿名用户" : user.getName()) + "邀请您回答问题");
		} else if (type == NoticeParser.NOTICE_ACTION_QUESTION_ANSWERED) {
			setMessage("您提出的问题有了新回答");
		} else if (type == NoticeParser.NOTICE_ACTION_ANSWER_PRAISED) {
			setMessage((user == null ? "匿名用户" : user.getName()) + "赞了您的回答");
		} else if (type == NoticeParser.NOTICE_ACTION_USER_ASK) {
			setMessage((user == null ? "匿名用户" : user.getName()) + "向您提出问题");
		}
	}
	
	/**
	 * @param array1 对象列表1
	 * @param array2 追加列表2
	 */
	public static void addAll(List array1, ArrayList array2) {
		// Appends every Notice in array2 to array1 in order; a null array2 does nothing.
		if (array2 == null) {
			return;
		}
		if (array1 == null) {
			array1 = new ArrayList();
		}
		for (Notice entity : (ArrayList<Notice>) array2) {
			array1.add(entity);
		}
	}
}
