/*
 * Rebuilds a Question from a Parcel for Android's Parcelable mechanism and allocates typed arrays.
 * readQuestion reads seven strings and then the user in a fixed order. That order must match the
 * order the Parcel was written in exactly, since Parcel values carry no field names.
 */
package com.ralvovan.dal;

import android.os.Parcel;
import android.os.Parcelable;

class QuestionParcelCreator implements Parcelable.Creator {
	public QuestionParcelCreator() {
	}
	
	@Override
	public Object createFromParcel(Parcel source) {
		return readQuestion(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newQuestionArray(size);
	}

	public Question readQuestion(Parcel source) {
		Question question = new Question();
		question.setDetail(source.readString());
		question.setContent(source.readString());
		question.setQuestionId(source.readString());
		question.setFocusCount(source.readString());
		question.setFollowStatus(source.readString());
		question.setAnswerCount(source.readString());
		question.setSurplusTime(source.readString());
		// The user is read with UserInfo's class loader so that its own creator can be found.
		question.setUser(source.readParcelable(UserInfo.class.getClassLoader()));
		return question;
	}
	
	public Question[] newQuestionArray(int size) {
		return new Question[size];
	}
}
