/*
 * Turns server user maps, already converted by JsonUtils into HashMaps of strings, into UserInfo
 * objects. The one-argument parseUserInfo copies the user fields and works out the address. The
 * two-argument form builds on it and adds the first education entry. parseUserList applies the
 * one-argument form to each list item. Fields are read with JsonUtils.getString, so a missing key
 * leaves that field null.
 */
package com.ralvovan.dal;

import android.text.TextUtils;

import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 解析用户信息
 * 
 */
public class UserInfoParser {

	/**
	 * 解析用户信息
	 * 
	 * @param map 用户内容（user_info），顾问另有地址、服务年限、帮助学生数和资质证件
	 * @return 用户对象，map 为 null 时为 null
	 */
	public static UserInfo parseUserInfo(HashMap map) {
		if (map == null) {
			return null;
		}
		UserInfo user = new UserInfo();
		// Several server keys differ from the setter names, such as sex for gender, mobile for
		// phone, common_email for email and offer_count for count.
		user.setUid(JsonUtils.getString(map, "uid"));
		user.setUserName(JsonUtils.getString(map, "user_name"));
		user.setAvatarFile(JsonUtils.getString(map, "avatar_file"));
		user.setSignature(JsonUtils.getString(map, "signature"));
		user.setGender(JsonUtils.getString(map, "sex"));
		user.setUserType(JsonUtils.getString(map, "user_type"));
		user.setPhone(JsonUtils.getString(map, "mobile"));
		user.setQq(JsonUtils.getString(map, "qq"));
		user.setEmail(JsonUtils.getString(map, "common_email"));
		user.setBirthday(JsonUtils.getString(map, "birthday"));
		user.setIntroduce(JsonUtils.getString(map, "personal_description"));
		user.setAnswerCount(JsonUtils.getString(map, "answer_count"));
		user.setAgreeCount(JsonUtils.getString(map, "agree_count"));
		user.setFansCount(JsonUtils.getString(map, "fans_count"));
		user.setViewsCount(JsonUtils.getString(map, "views_count"));
		user.setFollowCheck(JsonUtils.getString(map, "follow_status"));
		user.setHonor(JsonUtils.getString(map, "honor"));
		user.setTaskEnabled(JsonUtils.getString(map, "task_enabled"));
		user.setServiceYears(JsonUtils.getString(map, "service_years"));
		user.setCount(JsonUtils.getString(map, "offer_count"));
		user.setMainQualiUrl(JsonUtils.getString(map, "main_quali_url"));
		// A non-empty region wins. Otherwise province and city are joined: province "A" and city
		// "B" give "A B", and if only one is set, that one is used alone.
		String address = JsonUtils.getString(map, "region");
		if (TextUtils.isEmpty(address)) {
			address = join(JsonUtils.getString(map, "address_province"), JsonUtils.getString(map, "address_city"));
		}
		user.setAddress(address);
		return user;
	}

	/**
	 * 解析用户信息和第一条教育经历
	 * 
	 * @param map 用户内容
	 * @param education 教育经历（education_experience_list 的第一项），可为 null
	 * @return 用户对象，map 为 null 时为 null
	 */
	public static UserInfo parseUserInfo(HashMap map, HashMap education) {
		UserInfo user = parseUserInfo(map);
		// When education is null the education fields stay unset. When map is null, user is null
		// and nothing is added.
		if (user != null && education != null) {
			user.setEducationId(JsonUtils.getString(education, "education_id"));
			user.setSchoolName(JsonUtils.getString(education, "school_name"));
			user.setDepartments(JsonUtils.getString(education, "departments"));
			user.setAcademic(JsonUtils.getString(education, "academic"));
			user.setEducationYears(JsonUtils.getString(education, "education_years"));
		}
		return user;
	}

	/**
	 * 解析用户列表
	 * 
	 * @param list 用户内容列表
	 * @return 用户对象列表，list 为 null 时为空列表
	 */
	public static ArrayList parseUserList(ArrayList list) {
		ArrayList result = new ArrayList();
		if (list == null) {
			return result;
		}
		for (Object item : list) {
			// toMap accepts both a HashMap and a JSON object string. Any other item gives null and
			// is skipped, so the result can be shorter than list.
			UserInfo user = parseUserInfo(JsonUtils.toMap(item));
			if (user != null) {
				result.add(user);
			}
		}
		return result;
	}

	/**
	 * Returns second when first is empty, even if second is itself null or empty.
	 */
	private static String join(String first, String second) {
		if (TextUtils.isEmpty(first)) {
			return second;
		}
		return TextUtils.isEmpty(second) ? first : first + " " + second;
	}
}
