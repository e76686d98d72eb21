/*
 * Holds a question as raw server text and turns some of it into display values. These are a
 * remaining-time countdown split into two-digit parts, a shown time that prefers the server's
 * ready-made text, and a follow state from a "1" flag. It is passed between screens as a
 * Parcelable, written by writeToParcel and read back by QuestionParcelCreator.
 */
package com.ralvovan.dal;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 问题
 * 
 */
public class Question implements Parcelable {
	private String content = null; // 问题标题
	private String detail = null;
	private String questionId = null;
	private String focusCount = null;
	private String followStatus = null; // 1 已关注
	private String answerCount = null;
	private String surplusTime = null; // 剩余秒数
	private String addTime = null; // 秒
	private String spacingTime = null; // 服务器给出的时间文字
	private UserInfo user = null;
	private ArrayList topics = null;

	public static final Parcelable.Creator CREATOR = new QuestionParcelCreator();

	public Question() {
	}

	/**
	 * 追加问题到列表
	 * 
	 * @param questions 目标列表
	 * @param add 追加的问题列表
	 */
	public static void merge(List questions, List add) {
		if (questions == null || add == null) {
			return;
		}
		questions.addAll(add);
	}

	/**
	 * The title is the content field, which is set through setContent.
	 */
	public String getTitle() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDetail() {
		return this.detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getQuestionId() {
		return this.questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public void setFocusCount(String focusCount) {
		this.focusCount = focusCount;
	}

	public boolean isFollowed() {
		// Only the exact text "1" counts; null or "0" means not followed.
		return "1".equals(this.followStatus);
	}

	public void setFollowStatus(String followStatus) {
		this.followStatus = followStatus;
	}

	public String getAnswerCount() {
		return this.answerCount;
	}

	public void setAnswerCount(String answerCount) {
		this.answerCount = answerCount;
	}

	public void setSurplusTime(String surplusTime) {
		this.surplusTime = surplusTime;
	}

	/**
	 * 剩余秒数，没有或不是数字时为 0
	 */
	public int getRemainingSeconds() {
		// Integer.parseInt also throws NumberFormatException for null, so an unset surplusTime
		// gives 0 too.
		try {
			return Integer.parseInt(this.surplusTime);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getLeftHour() {
		// Example: 3725 seconds gives hour 3725/3600 = 1, minute 125/60 = 2 and second 3725%60 =
		// 5, shown as 01, 02, 05.
		return twoDigits(getRemainingSeconds() / 3600);
	}

	public String getLeftMinute() {
		return twoDigits(getRemainingSeconds() % 3600 / 60);
	}

	public String getLeftSecond() {
		return twoDigits(getRemainingSeconds() % 60);
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setSpacingTime(String spacingTime) {
		this.spacingTime = spacingTime;
	}

	/**
	 * 显示的时间：服务器给出的时间文字，没有时为格式化的提问时间
	 */
	public String getTime() {
		// A null or empty spacingTime falls back to formatting addTime.
		return TextUtils.isEmpty(this.spacingTime) ? formatTime(this.addTime) : this.spacingTime;
	}

	public UserInfo getUser() {
		return this.user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public ArrayList getTags() {
		return this.topics;
	}

	public void setTopics(ArrayList topics) {
		this.topics = topics;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order must match what QuestionParcelCreator reads.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only these eight values are written; addTime, spacingTime and topics are not put into
		// the parcel.
		dest.writeString(this.detail);
		dest.writeString(this.content);
		dest.writeString(this.questionId);
		dest.writeString(this.focusCount);
		dest.writeString(this.followStatus);
		dest.writeString(this.answerCount);
		dest.writeString(this.surplusTime);
		dest.writeParcelable(this.user, flags);
	}

	private static String twoDigits(int value) {
		return value < 10 ? "0" + value : String.valueOf(value);
	}

	/**
	 * 把秒数格式化为日期时间，不是数字时原样返回
	 */
	static String formatTime(String seconds) {
		try {
			// The input is in seconds, so it is multiplied by 1000 for Date. The pattern uses the
			// device's default time zone. A null input also lands in the catch and comes back as
			// null.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
		} catch (NumberFormatException e) {
			return seconds;
		}
	}
}
