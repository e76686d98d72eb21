/*
 * Holds a student or counselor profile as raw server strings and answers a few derived questions.
 * These are the role from user_type, the follow and task flags from "1", whether this is the
 * logged-in user, whether a phone must be bound, and a one-line education summary. Some getters
 * use names other than their fields; for example, getLikeCount returns agreeCount and
 * getHelpStudentNum returns count. The profile travels between screens as one 28-string array in a
 * parcel.
 */
package com.ralvovan.dal;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralvovan.session.UserSession;

import java.util.List;

/**
 * 用户信息（学生或顾问）
 * 
 */
public class UserInfo implements Parcelable {
	private String uid = null;
	private String userName = null;
	private String avatarFile = null; // 头像链接
	private String signature = null;
	private String sex = null; // 1 男, 2 女, 3 保密
	private String userType = null; // 1 学生, 2 顾问
	private String phone = null;
	private String qq = null;
	private String email = null;
	private String birthday = null;
	private String address = null;
	private String introduce = null; // 顾问介绍
	private String answerCount = null;
	private String agreeCount = null; // 被赞同数
	private String fansCount = null;
	private String viewsCount = null;
	/**
	 * Compared against "1" by isFollowed and set through setFollowCheck.
	 */
	private String followed = null; // 1 已关注
	private String honor = null;
	private String serviceYears = null;
	private String count = null; // 帮助的学生数
	private String rating = null;
	private String mainQualiUrl = null; // 资质证件
	private String taskEnabled = null;
	private String educationId = null;
	private String schoolName = null;
	private String departments = null;
	private String academic = null;
	private String educationYears = null;

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			UserInfo user = new UserInfo();
			// The whole profile is one string array. Index i here must be the i-th entry written
			// by writeToParcel, so a new field must be added at the same position in both places.
			String[] values = source.createStringArray();
			user.uid = values[0];
			user.userName = values[1];
			user.avatarFile = values[2];
			user.signature = values[3];
			user.sex = values[4];
			user.userType = values[5];
			user.phone = values[6];
			user.qq = values[7];
			user.email = values[8];
			user.birthday = values[9];
			user.address = values[10];
			user.introduce = values[11];
			user.answerCount = values[12];
			user.agreeCount = values[13];
			user.fansCount = values[14];
			user.viewsCount = values[15];
			user.followed = values[16];
			user.honor = values[17];
			user.serviceYears = values[18];
			user.count = values[19];
			user.rating = values[20];
			user.mainQualiUrl = values[21];
			user.taskEnabled = values[22];
			user.educationId = values[23];
			user.schoolName = values[24];
			user.departments = values[25];
			user.academic = values[26];
			user.educationYears = values[27];
			return user;
		}

		@Override
		public Object[] newArray(int size) {
			return new UserInfo[size];
		}
	};

	/**
	 * The no-argument constructor is used by CREATOR, which then assigns the fields directly.
	 */
	public UserInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order must match the indexes CREATOR reads.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Holds 28 entries, from uid at 0 to educationYears at 27.
		dest.writeStringArray(new String[] { uid, userName, avatarFile, signature, sex, userType, phone, qq, email,
				birthday, address, introduce, answerCount, agreeCount, fansCount, viewsCount, followed, honor,
				serviceYears, count, rating, mainQualiUrl, taskEnabled, educationId, schoolName, departments,
				academic, educationYears });
	}

	/**
	 * 追加用户到列表
	 * 
	 * @param users 目标列表
	 * @param add 追加的用户列表
	 */
	public static void addAll(List users, List add) {
		// Either list being null makes this a no-op. Otherwise the users in add are appended in
		// order, duplicates included.
		if (users == null || add == null) {
			return;
		}
		users.addAll(add);
	}

	public String getUid() {
		return this.uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getName() {
		return this.userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadUrl() {
		return this.avatarFile;
	}

	public void setAvatarFile(String avatarFile) {
		this.avatarFile = avatarFile;
	}

	public String getSignature() {
		return this.signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSex() {
		return this.sex;
	}

	/**
	 * Writes the sex field that getSex reads.
	 */
	public void setGender(String sex) {
		this.sex = sex;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	/**
	 * 是否顾问（user_type 为 2）
	 */
	public boolean isCounselor() {
		// Only the exact text "2" marks a counselor.
		return "2".equals(this.userType);
	}

	public boolean isStudent() {
		// The negation of isCounselor, so "1", "3", null or any other value all count as a
		// student.
		return !isCounselor();
	}

	/**
	 * 是否当前登录的用户
	 */
	public boolean isSelf() {
		// Reads the session user on every call, so the result follows login and logout. It is
		// false when no one is logged in or this uid is null.
		UserInfo current = UserSession.getUserInfo();
		return current != null && this.uid != null && this.uid.equals(current.getUid());
	}

	public String getPhone() {
		return this.phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * 没有绑定手机时，预约前需要验证手机
	 */
	public boolean needsPhoneBinding() {
		// True for both null and empty phone text.
		return TextUtils.isEmpty(this.phone);
	}

	public String getQq() {
		return this.qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirthday() {
		return this.birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return this.address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCounselorIntroduce() {
		return this.introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public String getAnswerCount() {
		return this.answerCount;
	}

	public void setAnswerCount(String answerCount) {
		this.answerCount = answerCount;
	}

	public String getLikeCount() {
		// Returns agreeCount under a different name.
		return this.agreeCount;
	}

	public void setAgreeCount(String agreeCount) {
		this.agreeCount = agreeCount;
	}

	public String getFollowCount() {
		return this.fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public String getVisitCount() {
		return this.viewsCount;
	}

	public void setViewsCount(String viewsCount) {
		this.viewsCount = viewsCount;
	}

	public boolean isFollowed() {
		// Only the exact text "1" counts as followed.
		return "1".equals(this.followed);
	}

	public void setFollowCheck(String followed) {
		this.followed = followed;
	}

	public String getHonor() {
		return this.honor;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public String getWorkYear() {
		return this.serviceYears;
	}

	public void setServiceYears(String serviceYears) {
		this.serviceYears = serviceYears;
	}

	public String getHelpStudentNum() {
		return this.count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getCertification() {
		// Returns mainQualiUrl under a different name.
		return this.mainQualiUrl;
	}

	public void setMainQualiUrl(String mainQualiUrl) {
		this.mainQualiUrl = mainQualiUrl;
	}

	/**
	 * 是否显示任务入口（task_enabled 为 1）
	 */
	public boolean isTaskEnabled() {
		// Only the exact text "1" enables it.
		return "1".equals(this.taskEnabled);
	}

	public void setTaskEnabled(String taskEnabled) {
		this.taskEnabled = taskEnabled;
	}

	public String getEducationId() {
		return this.educationId;
	}

	public void setEducationId(String educationId) {
		this.educationId = educationId;
	}

	public String getSchoolName() {
		return this.schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getDepartments() {
		return this.departments;
	}

	public void setDepartments(String departments) {
		this.departments = departments;
	}

	public String getAcademic() {
		return this.academic;
	}

	public void setAcademic(String academic) {
		this.academic = academic;
	}

	public String getEducationYears() {
		return this.educationYears;
	}

	public void setEducationYears(String educationYears) {
		this.educationYears = educationYears;
	}

	/**
	 * 教育经历摘要：学校和专业，没有学校时为空
	 */
	public String getEducation() {
		if (TextUtils.isEmpty(this.schoolName)) {
			return null;
		}
		// For example, school "X" with department "Y" gives "X Y", and with an empty department it
		// gives just "X".
		return TextUtils.isEmpty(this.departments) ? this.schoolName : this.schoolName + " " + this.departments;
	}
}
