/*
 * Maps server school data onto SchoolInfo and its subclasses. createColleges builds light list
 * items for ranking screens, and createMajorRanks reuses it with the DEFAULT type. parseCollege
 * and createHighSchool share fillDetail, and createCollege builds the UK detail from JSON text.
 * Every path calls fillNames, so id, Chinese name, English name and logo are read from the same
 * four keys everywhere.
 */
package com.ralvovan.dal;

import com.ralvovan.json.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 从服务器数据创建学校对象
 * 
 */
public class CollegeFactory {

	/**
	 * 创建排名列表里的学校
	 * <p>
	 * 名称、英文名、图标分别放在 name、englishName、logoUrl（列表的 Adapter 从这里读取）；
	 * 英国大学的 id 另放在 graduationRate（EnglishCollegeDetailActivity.start 从这里读取）。
	 * 
	 * @param list 学校内容列表
	 * @param type 学校类型
	 * @return 学校对象列表，list 为 null 时为空列表
	 */
	public static ArrayList createColleges(ArrayList list, SchoolInfo.SchoolType type) {
		ArrayList result = new ArrayList();
		if (list == null) {
			return result;
		}
		for (Object item : list) {
			HashMap map = JsonUtils.toMap(item);
			// A plain SchoolInfo is created for every type, so list items never carry College or
			// HighSchoolDetail fields.
			SchoolInfo school = new SchoolInfo(type);
			fillNames(school, map);
			school.setAdmissionRate(JsonUtils.getString(map, "admission_rate"));
			school.setAlumniDonation(JsonUtils.getString(map, "alumni_donation"));
			school.setTuition(JsonUtils.getString(map, "tuition"));
			school.setInternationalRate(JsonUtils.getString(map, "international_student_ratio"));
			school.setIeltsAverage(JsonUtils.getString(map, "etls_minimum"));
			// High schools read the graduating SAT average and every other type reads the
			// admitted-student average, from different keys into the same field.
			school.setSatAverage(JsonUtils.getString(map, type == SchoolInfo.SchoolType.AMERICA_HIGH_SCHOOL
					? "graduation_sat_average" : "SAT_accept_average"));
			// Both the America and the English rank slots are filled for every type.
			// "the_times_ranking" feeds both AmericaRank3 and EnglishRank1.
			school.setAmericaRank1(JsonUtils.getString(map, "usnews_national_ranking"));
			school.setAmericaRank2(JsonUtils.getString(map, "usnews_ranking"));
			school.setAmericaRank3(JsonUtils.getString(map, "the_times_ranking"));
			school.setAmericaRank4(JsonUtils.getString(map, "sjtu_global"));
			school.setAmericaRank5(JsonUtils.getString(map, "qs_rank"));
			school.setEnglishRank1(JsonUtils.getString(map, "the_times_ranking"));
			school.setEnglishRank2(JsonUtils.getString(map, "the_times_ranking_2014"));
			school.setIntroduction(JsonUtils.getString(map, "introduction"));
			school.setRating(JsonUtils.getString(map, "rating"));
			school.setCountryName(JsonUtils.getString(map, "country"));
			school.setWorldRank(JsonUtils.getString(map, "world_rank"));
			school.setSecondaryText(JsonUtils.getString(map, "secondary_text"));
			String rank = JsonUtils.getString(map, "rank");
			// Fallback when "rank" yields null: an English college uses its Times ranking and
			// every other type uses its US News national ranking. So a UK item that has only
			// "the_times_ranking" still gets a rank.
			if (rank == null) {
				rank = JsonUtils.getString(map, type == SchoolInfo.SchoolType.ENGLISH_COLLEGE
						? "the_times_ranking" : "usnews_national_ranking");
			}
			school.setFallbackRank(rank);
			if (type == SchoolInfo.SchoolType.ENGLISH_COLLEGE) {
				// Runs after fillNames has already called setId with the "id" value.
				school.setGraduationRate(school.getId());
			}
			result.add(school);
		}
		return result;
	}

	/**
	 * 创建专业排名列表里的学校（rank、world_rank、secondary_text）
	 */
	public static ArrayList createMajorRanks(ArrayList list) {
		return createColleges(list, SchoolInfo.SchoolType.DEFAULT);
	}

	/**
	 * 创建美国大学详情
	 * 
	 * @param map 大学内容（get_undergradudate）
	 * @return 大学对象
	 */
	public static College parseCollege(HashMap map) {
		College college = new College(SchoolInfo.SchoolType.AMERICA_COLLEGE);
		// fillDetail runs first, so the college-specific keys below are set after the shared ones.
		// World rank is read here because fillDetail does not read it.
		fillDetail(college, map);
		college.setWorldRank(JsonUtils.getString(map, "world_rank"));
		college.setNationalRank(JsonUtils.getString(map, "national_rank"));
		college.setEaDeadline(JsonUtils.getString(map, "ea_deadline"));
		college.setSpringInfo(JsonUtils.getString(map, "spring_info"));
		college.setAct(JsonUtils.getString(map, "act"));
		college.setGpa(JsonUtils.getString(map, "gpa"));
		college.setGraduationRate(JsonUtils.getString(map, "graduation_rate"));
		college.setGraduationStartingSalary(JsonUtils.getString(map, "graduation_starting_salary"));
		college.setGraduationAllSalary(JsonUtils.getString(map, "graduation_all_salary"));
		// Detail keys differ from list keys for the same ranks, for example "usnews_rank" here
		// versus "usnews_national_ranking" in createColleges.
		college.setAmericaRank1(JsonUtils.getString(map, "usnews_rank"));
		college.setAmericaRank2(JsonUtils.getString(map, "usnews_world_rank"));
		college.setAmericaRank3(JsonUtils.getString(map, "times_rank"));
		college.setAmericaRank4(JsonUtils.getString(map, "sjt_world_rank"));
		college.setAmericaRank5(JsonUtils.getString(map, "qs_world_rank"));
		college.setStudentEvaluations(JsonUtils.getList(map, "student_evaluations"));
		college.setMajors(JsonUtils.getList(map, "majors"));
		return college;
	}

	/**
	 * 创建美国高中详情
	 * 
	 * @param value 高中内容（get_highschool）
	 * @return 高中对象
	 */
	public static HighSchoolDetail createHighSchool(Object value) {
		// Because the object is a HighSchoolDetail, fillDetail reads its condition tags from
		// "conditions" instead of "condition_tags".
		HashMap map = JsonUtils.toMap(value);
		HighSchoolDetail school = new HighSchoolDetail();
		fillDetail(school, map);
		school.setApplicationCount(JsonUtils.getString(map, "application_count"));
		school.setSpringDeadline(JsonUtils.getString(map, "spring_deadline"));
		school.setAps(JsonUtils.getList(map, "aps"));
		school.setActivities(JsonUtils.getList(map, "activities"));
		school.setUniversities(JsonUtils.getList(map, "universities"));
		return school;
	}

	/**
	 * 创建英国大学详情
	 * 
	 * @param json 大学内容的 JSON 文字（get_uk_undergradudate）
	 * @return 大学对象
	 */
	public static UkSchool createCollege(String json) {
		HashMap map = JsonUtils.toMap(json);
		UkSchool school = new UkSchool();
		// The UK detail uses only fillNames, not fillDetail, so address, SAT, deadlines, office
		// contact, tags and counselor are left unset.
		fillNames(school, map);
		school.setSummary(JsonUtils.getString(map, "summary"));
		school.setDescription(JsonUtils.getString(map, "description"));
		school.setContact(UserInfoParser.parseUserInfo(JsonUtils.getMap(map, "contact")));
		school.setTimesRank2016(JsonUtils.getString(map, "times_rank_2016"));
		school.setTimesRank2015(JsonUtils.getString(map, "times_rank_2015"));
		school.setWeibaoRank(JsonUtils.getString(map, "weibao_rank"));
		// The four lists are appended into the lists the getters return rather than replaced. A
		// null server list leaves its target as it was.
		addAll(school.getRanks(), JsonUtils.getList(map, "ranks"));
		addAll(school.getMajors(), JsonUtils.getList(map, "majors"));
		addAll(school.getEvents(), JsonUtils.getList(map, "events"));
		addAll(school.getPrograms(), JsonUtils.getList(map, "programs"));
		return school;
	}

	private static void fillNames(SchoolInfo school, HashMap map) {
		school.setId(JsonUtils.getString(map, "id"));
		school.setName(JsonUtils.getString(map, "chinese_name"));
		school.setEnglishName(JsonUtils.getString(map, "english_name"));
		school.setLogoUrl(JsonUtils.getString(map, "logo"));
	}

	private static void fillDetail(SchoolInfo school, HashMap map) {
		fillNames(school, map);
		school.setAddress(JsonUtils.getString(map, "address"));
		school.setIntroduce(JsonUtils.getString(map, "introduce"));
		school.setSatAverage(JsonUtils.getString(map, "sat"));
		school.setRdDeadline(JsonUtils.getString(map, "rd_deadline"));
		school.setOfficeEmail(JsonUtils.getString(map, "office_email"));
		school.setOfficeNumber(JsonUtils.getString(map, "office_number"));
		school.setOfficeAddress(JsonUtils.getString(map, "office_address"));
		school.setTags(JsonUtils.getList(map, "tags"));
		// The instanceof check picks the condition-tag key: "conditions" for HighSchoolDetail, and
		// "condition_tags" for College or any other type.
		school.setConditionTags(JsonUtils.getList(map, school instanceof HighSchoolDetail ? "conditions" : "condition_tags"));
		school.setCounselor(UserInfoParser.parseUserInfo(JsonUtils.getMap(map, "counselor")));
	}

	private static void addAll(ArrayList target, ArrayList add) {
		// target must be non-null or addAll throws; a null add is skipped.
		if (add != null) {
			target.addAll(add);
		}
	}
}
