/*
 * Holds one answer as strings plus the author's UserInfo. The agree and anonymous flags are kept
 * as strings and read as booleans by comparing them with "1". The answer is Parcelable:
 * writeToParcel and CREATOR must use the same field order, with the user written last.
 */
package com.ralvovan.dal;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * 回答
 * 
 */
public class Answer implements Parcelable {
	private String content = null;
	private String answerId = null;
	private String agreeCount = null;
	private String questionId = null;
	private String agreeStatus = null; // 1 已赞同
	private String addTime = null; // 秒
	private String anonymous = null; // 1 匿名
	private UserInfo user = null;

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Adding a field means
	 * changing both places at the same position, or every later field is read shifted.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			Answer answer = new Answer();
			answer.content = source.readString();
			answer.answerId = source.readString();
			answer.agreeCount = source.readString();
			answer.questionId = source.readString();
			answer.agreeStatus = source.readString();
			answer.addTime = source.readString();
			answer.anonymous = source.readString();
			// UserInfo's class loader is given so the nested Parcelable can be found when it is
			// unparcelled.
			answer.user = source.readParcelable(UserInfo.class.getClassLoader());
			return answer;
		}

		@Override
		public Object[] newArray(int size) {
			return new Answer[size];
		}
	};

	public Answer() {
	}

	/**
	 * 追加回答到列表（没有回答的位置为 null，也照样追加）
	 * 
	 * @param answers 目标列表
	 * @param add 追加的回答列表
	 */
	public static void merge(List answers, List add) {
		// If either list is null, nothing happens. Otherwise every element is appended, including
		// duplicates and null entries.
		if (answers == null || add == null) {
			return;
		}
		answers.addAll(add);
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnswerId() {
		return this.answerId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public String getAgreeCount() {
		return this.agreeCount;
	}

	public void setAgreeCount(String agreeCount) {
		this.agreeCount = agreeCount;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public boolean isAgreed() {
		// Only exactly "1" counts as agreed; null, "0" and any other text give false.
		return "1".equals(this.agreeStatus);
	}

	public void setAgreeStatus(String agreeStatus) {
		this.agreeStatus = agreeStatus;
	}

	public String getAddTime() {
		return this.addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	/**
	 * 显示的回答时间
	 */
	public String getTime() {
		// addTime holds seconds; its formatting is delegated to Question.formatTime.
		return Question.formatTime(this.addTime);
	}

	public boolean isAnonymous() {
		return "1".equals(this.anonymous);
	}

	public void setAnonymous(String anonymous) {
		this.anonymous = anonymous;
	}

	/**
	 * 没有回答 id 时只是占位，行里只显示问题
	 */
	public boolean isEmpty() {
		// A null or empty answerId both count as empty.
		return TextUtils.isEmpty(this.answerId);
	}

	public UserInfo getUser() {
		return this.user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel contains no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.content);
		dest.writeString(this.answerId);
		dest.writeString(this.agreeCount);
		dest.writeString(this.questionId);
		dest.writeString(this.agreeStatus);
		dest.writeString(this.addTime);
		dest.writeString(this.anonymous);
		dest.writeParcelable(this.user, flags);
	}
}
